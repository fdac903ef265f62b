/*
 * Shows StationInBean items in a RecyclerView, each with a shortened goods name and count, a send
 * number, and either a success image or a message. The message text doubles as a delete button. A
 * tap on it goes to the OnClickDelListener with the bound position, so set one through
 * setOnClickDelListener or the listener property before any tap.
 */
package com.tellanor.facepay.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.tellanor.facepay.R
import com.tellanor.facepay.bean.StationInBean

class StationInAdapter(val stationList:List<StationInBean>, val context:Context) : RecyclerView.Adapter<StationInAdapter.ViewHolder>() {

    var listener:OnClickDelListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.adapter_station_in, parent, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return stationList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = stationList[position]
        try {
            val goodsName = bean.getGoodsName() ?: ""
            // Names longer than six characters are cut. "Tellanor" with total 3 becomes
            // "Tellan‧‧‧3件", while "Soap" with total 2 gives "Soap  2件".
            if (goodsName.length > 6){
                holder.name.text = goodsName.substring(0,6) + "‧‧‧" + bean.getTotal() + "件"
            }else{
                holder.name.text =  goodsName + "  " + bean.getTotal() + "件"
            }

            holder.number.text = bean.getSendNo()

        }catch (e:Exception){
            e.printStackTrace()
        }

        // type 1 shows the success mark, type 2 shows the message
        if (bean.getType() == 1){
            holder.del.visibility = View.INVISIBLE
            holder.image.visibility = View.VISIBLE
        }

        // Type values other than 1 or 2 change neither view, so the row keeps whatever the
        // recycled holder last showed.
        if (bean.getType() == 2){
            holder.del.visibility = View.VISIBLE
            holder.image.visibility = View.INVISIBLE
            holder.del.text = bean.getMsg()
        }

        holder.del.setOnClickListener {
            listener!!.delItem(position)
        }


    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name:TextView
        var number:TextView
        var del:TextView
        var image:ImageView

        init {
            name = itemView.findViewById(R.id.goods_name)
            number = itemView.findViewById(R.id.goods_number)
            del = itemView.findViewById(R.id.text_del)
            image = itemView.findViewById(R.id.success)
        }
    }

    fun setOnClickDelListener(listener: OnClickDelListener){
        this.listener = listener
    }

    interface OnClickDelListener{
        fun delItem(position:Int)
    }

}
