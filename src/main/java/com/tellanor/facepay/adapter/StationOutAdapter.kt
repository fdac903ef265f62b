/*
 * Binds StationInBean records to RecyclerView rows for outgoing items. Each row shows the
 * shortened goods name with count, the picker name, a labelled phone and send number, and a goods
 * image loaded by Glide. It also shows either a success mark or a message that doubles as a delete
 * button. Rows are inflated with the parent's context. Delete taps reach the OnClickDelListener
 * with the position captured at bind time, so a listener must be set before any tap.
 */
package com.tellanor.facepay.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.tellanor.facepay.R
import com.tellanor.facepay.bean.StationInBean

class StationOutAdapter(val orderList: List<StationInBean>) : RecyclerView.Adapter<StationOutAdapter.ViewHolder>() {

    var listener:OnClickDelListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.adapter_station_out, parent, false)
        return ViewHolder(item)
    }

    override fun getItemCount(): Int {
        return orderList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = orderList[position]
        try{
            val goodsName = bean.getGoodsName() ?: ""
            // This is the same cut as the station-in list: a name over six characters keeps its
            // first six, followed by "‧‧‧" and the total.
            if (goodsName.length > 6){
                holder.goodsName.text = goodsName.substring(0,6) + "‧‧‧" + bean.getTotal() + "件"
            }else{
                holder.goodsName.text = goodsName + "  " + bean.getTotal() + "件"
            }

            holder.name.text = bean.getPicker()
            holder.phone.text = "手机号: " + bean.getPickerTel()
            holder.trackNumber.text = "运单号: " + bean.getSendNo()
            // Glide fetches the image path asynchronously and places it in the row's image view.
            Glide.with(holder.itemView).load(bean.getImagePath()).into(holder.image)
            // type 1 shows the success mark, type 2 shows the message
            if (bean.getType() == 1){
                holder.success.visibility = View.VISIBLE
                holder.del.visibility = View.GONE
            }
            // Type values other than 1 or 2 change neither view, so a recycled row keeps its
            // earlier state.
            if (bean.getType() == 2){
                holder.success.visibility = View.GONE
                holder.del.visibility = View.VISIBLE
                holder.del.text = bean.getMsg()
            }


        }catch (e:Exception){
            e.printStackTrace()
        }
        holder.del.setOnClickListener {
            listener!!.delItem(position)
        }
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var name:TextView
        var trackNumber:TextView
        var goodsName:TextView
        var phone:TextView
        var success:ImageView
        var del:TextView
        var image:ImageView


        init {
            name = item.findViewById(R.id.pick_name)
            trackNumber = item.findViewById(R.id.track_number)
            goodsName = item.findViewById(R.id.goods_name)
            phone = item.findViewById(R.id.phone)
            success = item.findViewById(R.id.order_success)
            del = item.findViewById(R.id.delete)
            image = item.findViewById(R.id.goods_image)
        }
    }

    fun setOnClickDelListener(listener:OnClickDelListener){
        this.listener = listener
    }

    interface OnClickDelListener{
        fun delItem(position:Int)
    }

}
