/*
 * Feeds Login_user records to a ListView-style widget, one row per record showing the user name
 * and a delete icon. Row views are inflated once and then recycled, with a ViewHolder kept in each
 * view's tag. Every bind rewires the row click and the delete-icon click to the two listeners,
 * passing the row position. Set both listeners before any row is tapped, because the click
 * handlers dereference them with !!.
 */
package com.tellanor.facepay.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellanor.facepay.R
import com.tellanor.facepay.bean.Login_user

import java.util.ArrayList

class LoginListAdapter(context: Context, list: List<Login_user>?) : BaseAdapter() {

    companion object {
        var TAG = "LoginListAdapter"
    }

    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnDelBtnClickListener: OnDelBtnClickListener? = null
    private val inflater: LayoutInflater
    /**
     * The constructor argument replaces this in init, and a null list makes getCount report 0
     * rows.
     */
    private var mList: List<Login_user>? = ArrayList()

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mList = list
    }

    override fun getCount(): Int = if (mList == null) 0 else mList!!.size

    override fun getItem(position: Int): Any = if (mList == null) 0 else mList!!.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val view: View
        // A null convertView means no row is free for reuse, so a fresh one is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            holder = ViewHolder()
            view = inflater.inflate(R.layout.login_list_item, null)
            holder.mItem = view.findViewById(R.id.login_list_item_layout)
            holder.txt_name = view.findViewById(R.id.list_item_name)
            holder.img_delete = view.findViewById(R.id.list_item_delete)
            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        holder.txt_name!!.text = mList!!.get(position).getUser_name()
        // The handlers are reassigned on every bind because a recycled row may now show a
        // different position.
        holder.mItem!!.setOnClickListener { mOnItemClickListener!!.onItemClicked(position) }
        holder.img_delete!!.setOnClickListener { mOnDelBtnClickListener!!.onDelBtnClicked(position) }
        return view
    }

    private class ViewHolder {
        var mItem: RelativeLayout? = null
        var txt_name: TextView? = null
        var img_delete: ImageView? = null
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener
    }

    fun setOnDelBtnClickListener(onDeleteBtnClickListener: OnDelBtnClickListener?) {
        this.mOnDelBtnClickListener = onDeleteBtnClickListener
    }

    interface OnItemClickListener {
        fun onItemClicked(position: Int)
    }

    interface OnDelBtnClickListener {
        fun onDelBtnClicked(position: Int)
    }

}
