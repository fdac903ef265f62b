/*
 * Builds and submits a list of parcels for one station operation: check-in when the "isPick" extra
 * is false, pickup (check-out) when it is true. The list starts from intent extras. Scanner
 * keystrokes, the number dialog's typed code and the dialog's own scan each pass a code to
 * getGoods, which looks the parcel up and appends it to the shared stationList shown by whichever
 * adapter matches the mode. Pressing the station button calls inSite, which posts every orderId
 * with the member id. Its response switches the screen into a result state where resultStatus
 * turns the button into a back button and a 10-second countdown closes the activity.
 */
package com.tellanor.facepay.activity

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tellanor.facepay.R
import com.tellanor.facepay.adapter.StationInAdapter
import com.tellanor.facepay.adapter.StationOutAdapter
import com.tellanor.facepay.bean.StationInBean
import com.tellanor.facepay.databinding.ActivityStationOperateBinding
import com.tellanor.facepay.util.Consts
import com.tellanor.facepay.util.Dialogs
import com.tellanor.facepay.util.NumberDialog
import com.tellanor.facepay.util.OkHttpRequest
import com.tellanor.facepay.util.PreferenceHelper
import com.tellanor.facepay.util.ScanKeyManager

import java.io.IOException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the click listener for the three views registered in initView, dispatching on view id in
 * onClick.
 */
class StationInOperateActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * 是否是取件
     */
    var isPick: Boolean = false

    /**
     * 是否传入多个商品
     */
    var isMore: Boolean = false
    /**
     * Read from preferences in onCreate and sent as "storeId" with every lookup in getGoods.
     */
    lateinit var storeId: String
    lateinit var context: Context
    /**
     * Becomes true once a submission response parses, after which station_button finishes the
     * activity instead of submitting again.
     */
    var resultStatus: Boolean = false

    /**
     * Single list backing whichever adapter is active; positions passed to the delete callbacks
     * index directly into it, and the total view is recomputed from its size after each change.
     */
    private val stationList: ArrayList<StationInBean> = ArrayList()

    /**
     * Only the adapter matching isPick is ever assigned; each !! use of either adapter sits inside
     * the same isPick branch that created it.
     */
    private var stationAdapter: StationInAdapter? = null
    private var stationOutAdapter: StationOutAdapter? = null
    /**
     * 提交时作为 memberId
     */
    var waiterId: String? = null

    /**
     * Created on the first input_code click and reused afterwards, so its listeners are attached
     * only once.
     */
    lateinit var numberDialog: NumberDialog

    lateinit var operateBinding: ActivityStationOperateBinding


    val tag = "StationInOperate"
    /**
     * Reassigned with a new confirmation dialog on every delete request.
     */
    lateinit var dialog: Dialogs

    /**
     * Receives every non-back key event from dispatchKeyEvent and reports an assembled scan value
     * to the listener set in onCreate.
     */
    lateinit var scanKeyManager: ScanKeyManager

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        operateBinding = ActivityStationOperateBinding.inflate(layoutInflater)
        setContentView(operateBinding.root)
        context = this
        // Store id must be loaded before any scan can reach getGoods, which puts it in every
        // request.
        storeId = PreferenceHelper.getInstance(context).getStringValue(Consts.TAG_SID)
        isPick = intent.getBooleanExtra("isPick", false)
        isMore = intent.getBooleanExtra("isMore", false)
        waiterId = PreferenceHelper.getInstance(context).getStringValue("tag_bmid")
        initView()

        // The scanned value is forced non-null and handed straight to getGoods, the same path the
        // number dialog uses.
        scanKeyManager = ScanKeyManager(object : ScanKeyManager.OnScanValueListener {
            override fun onScanValue(value: String?) {
                Log.e(tag, value)
                getGoods(value!!)
            }

        })
    }

    /**
     * Every key except BACK is passed to the scan manager and consumed by returning true, so
     * scanner keystrokes never reach focused views; BACK keeps default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            if (event.keyCode != KeyEvent.KEYCODE_BACK) {
                scanKeyManager.analysisKeyEvent(event)
            }else{
                return super.dispatchKeyEvent(event)
            }
        return true
    }


    /**
     * The mode chosen here decides which adapter exists for the rest of the activity's life.
     */
    private fun initView() {
        operateBinding.back.setOnClickListener(this)
        operateBinding.stationButton.setOnClickListener(this)
        operateBinding.inputCode.setOnClickListener(this)

        if (isPick) {
            setStationOut()
        } else {
            setStationIn()
        }
    }

    /**
     * With isMore, "product" is a JSON array string and each entry's firstImage is prefixed with
     * the "path" extra (path "img/" and firstImage "a.jpg" give "img/a.jpg"); otherwise a single
     * serialized bean is added.
     */
    private fun setStationOut() {
        if (isMore) {
            val products: String = intent.getStringExtra("product")
            val path: String = intent.getStringExtra("path")
            try {
                val jsonArray = JSONArray(products)
                for (i in 0 until jsonArray.length()) {
                    val bean = StationInBean()
                    // getString("title") throws when the key is absent; the catch below then keeps
                    // only the entries parsed before it, e.g. a third entry without a title leaves
                    // two items.
                    val jsonObject = jsonArray.get(i) as JSONObject
                    bean.goodsName = jsonObject.getString("title")
                    bean.orderId = jsonObject.optString("orderId")
                    bean.sendNo = jsonObject.optString("sendNo")
                    bean.picker = jsonObject.optString("picker")
                    bean.total = jsonObject.optString("total")
                    bean.pickerTel = jsonObject.optString("pickerTel")
                    bean.takeNo = jsonObject.optString("takeNo")
                    bean.imagePath = path + jsonObject.optString("firstImage")
                    stationList.add(bean)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else {
            val product = intent.getSerializableExtra("product") as StationInBean
            stationList.add(product)
        }

        // Pickup mode hides the cons view and relabels the submit button with check_in.
        operateBinding.cons.visibility = View.GONE
        operateBinding.total.text = stationList.size.toString()
        operateBinding.stationButton.text = getString(R.string.check_in)

        stationOutAdapter = StationOutAdapter(stationList)
        // A delete asks for confirmation first; on confirm the item at that position is removed,
        // the whole list is refreshed and the total is recounted.
        stationOutAdapter!!.setOnClickDelListener(object : StationOutAdapter.OnClickDelListener {
            override fun delItem(position: Int) {
                dialog = Dialogs(context, R.style.dialog, getString(R.string.ask_del), object : Dialogs.OnCloseListener {
                    override fun onClick(dialog: Dialog, confirm: Boolean) {
                        if (confirm) {
                            Log.e(tag, position.toString())
                            stationList.removeAt(position)
                            stationOutAdapter!!.notifyDataSetChanged()
                            operateBinding.total.text = stationList.size.toString()
                            dialog.cancel()
                        } else {
                            dialog.cancel()
                        }
                    }
                })
                dialog.setRight(getString(R.string.space_sure))
                dialog.show()
            }
        })

        operateBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        operateBinding.recyclerView.adapter = stationOutAdapter
    }

    /**
     * Check-in always starts from exactly one serialized bean, so the total starts at 1.
     */
    private fun setStationIn() {
        val product = intent.getSerializableExtra("product") as StationInBean
        stationList.add(product)
        operateBinding.total.text = stationList.size.toString()
        stationAdapter = StationInAdapter(stationList, context)
        stationAdapter!!.setOnClickDelListener(object : StationInAdapter.OnClickDelListener {
            override fun delItem(position: Int) {
                dialog = Dialogs(context, R.style.dialog, getString(R.string.ask_del), object : Dialogs.OnCloseListener {
                    override fun onClick(dialog: Dialog, confirm: Boolean) {
                        if (confirm) {
                            Log.e(tag, position.toString())
                            stationList.removeAt(position)
                            stationAdapter!!.notifyDataSetChanged()
                            operateBinding.total.text = stationList.size.toString()
                            dialog.cancel()
                        } else {
                            dialog.cancel()
                        }
                    }
                })
                dialog.setRight(getString(R.string.space_sure))
                dialog.show()
            }
        })
        operateBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        operateBinding.recyclerView.adapter = stationAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                finish()
            }
            R.id.input_code -> {

                // Later clicks just show the existing dialog; the width, hint and listeners set
                // below persist from the first creation.
                if (this::numberDialog.isInitialized) {
                    numberDialog.show()
                    return
                }
                numberDialog = NumberDialog(this, R.style.dialog)
                // The dialog is widened to full screen width by rewriting its window attributes.
                val layoutParams = numberDialog.window!!.attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                numberDialog.window!!.attributes = layoutParams
                numberDialog.show()
                if (isPick) {
                    // Only pickup mode changes the hint, since it expects a pickup code rather
                    // than a send number.
                    numberDialog.setHint("请输入取件码")
                }
                numberDialog.setOnCancelListener(object : NumberDialog.OnCancelListener {
                    override fun close() {
                        numberDialog.dismiss()
                    }
                })
                numberDialog.setOnConfirmListener(object : NumberDialog.OnConfirmListener {
                    override fun confirm(num: String) {
                        Log.e("num", num)
                        // An empty entry triggers no lookup, but the dialog is still dismissed.
                        if (num.isNotEmpty()) {
                            getGoods(num)
                        }

                        numberDialog.dismiss()
                    }

                })

                // A scan made inside the dialog follows the same lookup path as a typed code and
                // then closes the dialog.
                numberDialog.setOnScanDialogListener(object : NumberDialog.OnScanDialogListener {
                    override fun onScanResult(scanValue: String?) {
                        Log.e(tag, scanValue)
                        getGoods(scanValue!!)
                        numberDialog.dismiss()
                    }

                })
            }

            R.id.station_button -> {
                // 已显示结果时按钮作为返回键
                if (resultStatus) {
                    finish()
                    return
                }
                inSite()
            }


        }
    }

    /**
     * Shows any value's toString as a toast with the activity context; the network callbacks use
     * it on string literals.
     */
    fun Any.toast(duration: Int = Toast.LENGTH_SHORT): Toast {
        val toast: Toast = Toast.makeText(context, this.toString(), duration)
        toast.show()
        return toast
    }

    /**
     * Does nothing with an empty list; otherwise posts all orderIds as one array plus memberId, to
     * Consts.check for pickup or Consts.setInSite for check-in; two items give orderId as a
     * two-element array.
     */
    private fun inSite() {
        if (stationList.size <= 0) {
            return
        }
        val uri: String = if (isPick) Consts.check else Consts.setInSite
        val orderIdList: ArrayList<String> = ArrayList()
        for (data in stationList) {
            // A null orderId throws here, before any request is made.
            orderIdList.add(data.orderId!!)
        }
        val map: HashMap<String, Any> = HashMap()
        map["orderId"] = orderIdList
        // waiterId comes from the "tag_bmid" preference read in onCreate and is forced non-null.
        map["memberId"] = waiterId!!

        val gson: Gson = GsonBuilder().enableComplexMapKeySerialization().create()
        Log.e(tag, gson.toJson(map))
        Log.e(tag, uri)
        OkHttpRequest.getInstance().postByjson(uri, gson.toJson(map), object : OkHttpRequest.StringCallback {
            override fun onFailure(e: IOException?) {
                "请检查网络!".toast()
            }

            override fun onServerFailure(code: String?) {
                "提交失败,请重试!".toast()
            }

            // Once the body parses as JSON the screen enters the result state whatever the status,
            // so the button stops resubmitting.
            override fun onResponse(result: String?) {
                Log.e(tag, result)
                try {
                    val jsonObject = JSONObject(result)
                    val status = jsonObject.optString("status")
                    operateBinding.result.visibility = View.VISIBLE
                    operateBinding.bottom.visibility = View.GONE
                    operateBinding.stationButton.text = getString(R.string.back)
                    operateBinding.stationButton.setTextColor(getColor(R.color.zhuse))
                    operateBinding.stationButton.background = getDrawable(R.drawable.shape_btn_white)
                    resultStatus = true
                    // Status "1" marks every item type 1 before the adapter refresh, so each row
                    // can be drawn in its success state.
                    if (status == "1") {
                        for (data in stationList) {
                            data.type = 1
                        }
                        if (isPick) {
                            operateBinding.textResult.text = getString(R.string.outsuccess)
                            stationOutAdapter!!.notifyDataSetChanged()
                            // 10000 ms in 1000 ms steps: the button counts down its label each
                            // second, then the activity finishes.
                            countDownTimer = MyCountDownTimer(10 * 1000, 1000, operateBinding.stationButton)
                            countDownTimer!!.start()
                        } else {
                            operateBinding.textDel.text = getString(R.string.status)
                            stationAdapter!!.notifyDataSetChanged()
                            countDownTimer = MyCountDownTimer(10 * 1000, 1000, operateBinding.stationButton)
                            countDownTimer!!.start()
                        }
                    } else {
                        // Any status other than "1" is treated as failure, with mode-specific
                        // texts and the same countdown.
                        if (isPick) {
                            operateBinding.textResult.text = getString(R.string.outfail)
                            stationOutAdapter!!.notifyDataSetChanged()
                            countDownTimer = MyCountDownTimer(10 * 1000, 1000, operateBinding.stationButton)
                            countDownTimer!!.start()
                        } else {
                            operateBinding.textResult.text = getString(R.string.infail)
                            operateBinding.textDel.text = getString(R.string.reason)
                            stationAdapter!!.notifyDataSetChanged()
                            countDownTimer = MyCountDownTimer(10 * 1000, 1000, operateBinding.stationButton)
                            countDownTimer!!.start()
                        }
                        operateBinding.imageResult.background = getDrawable(R.mipmap.allfail)
                        // The list is emptied and rebuilt from the response's "data" array, each
                        // entry typed 2 and carrying the server's msg.
                        stationList.clear()

                        val stringData = jsonObject.optString("data")
                        // If "data" is absent or not an array, the JSONArray constructor throws
                        // and the catch leaves the list empty.
                        val jsonArray = JSONArray(stringData)
                        for (i in 0 until jsonArray.length()) {
                            val bean = StationInBean()
                            val item = jsonArray.get(i) as JSONObject
                            bean.goodsName = item.getString("title")
                            bean.orderId = item.optString("orderId")
                            bean.sendNo = item.optString("sendNo")
                            bean.picker = item.optString("picker")
                            bean.pickerTel = item.optString("pickerTel")
                            bean.total = item.optString("total")
                            bean.msg = item.optString("msg")
                            bean.imagePath = item.optString("firstImage")
                            bean.type = 2
                            stationList.add(bean)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Rejects a code already in the list, compared against takeNo in pickup mode and sendNo in
     * check-in mode, so scanning the same send number twice only toasts and sends no request.
     */
    private fun getGoods(code: String) {
        if (isPick) {
            for (data in stationList) {
                if (data.takeNo.equals(code)) {
                    "已输入，请不要重复输入".toast()
                    return
                }
            }

        } else {
            for (data in stationList) {
                if (data.sendNo.equals(code)) {
                    "已扫码，请不要重复扫码".toast()
                    return
                }
            }
        }
        // The endpoint and code key follow the mode: checkInfo with takeNo for pickup, getInSite
        // with sendNo otherwise; storeId is added in both cases.
        var url = Consts.getInSite
        val map: HashMap<String, String> = HashMap()
        if (isPick) {
            url = Consts.checkInfo
            map["takeNo"] = code
        } else {
            map["sendNo"] = code
        }
        map["storeId"] = storeId

        OkHttpRequest.getInstance().asyncJsonStringByURL(url, map, object : OkHttpRequest.StringCallback {
            // Network and server failures in the lookup are only logged, with no message to the
            // user.
            override fun onFailure(e: IOException) {
                Log.e(tag, e.toString())
            }

            override fun onServerFailure(code: String) {
                Log.e(tag, code)
            }

            override fun onResponse(result: String) {
                Log.e(tag, result)
                try {
                    val jsonObject = JSONObject(result)
                    val status = jsonObject.optString("status")
                    // Status "1" appends a new bean; pickup mode also reads the nested "order"
                    // object, and getJSONObject throws if it is missing, so the catch skips adding
                    // the bean.
                    if (status == "1") {
                        val bean = StationInBean()
                        bean.goodsName = jsonObject.optString("goodsName")
                        bean.orderId = jsonObject.optString("orderId")
                        bean.sendNo = jsonObject.optString("sendNo")
                        bean.total = jsonObject.optString("total")
                        if (isPick) {
                            bean.imagePath = jsonObject.optString("firstImage")
                            val order = jsonObject.getJSONObject("order")
                            bean.picker = order.optString("picker")
                            bean.pickerTel = order.optString("pickerTel")
                            bean.takeNo = order.optString("takeNo")
                        }
                        stationList.add(bean)
                        operateBinding.total.text = stationList.size.toString()
                        if (isPick) {
                            stationOutAdapter!!.notifyDataSetChanged()
                        } else {
                            stationAdapter!!.notifyDataSetChanged()
                        }
                        // Scrolls to the item just appended, which is always the last one.
                        operateBinding.recyclerView.scrollToPosition(stationList.size - 1)
                    } else {
                        // On any other status the server's msg is shown as a toast and the list is
                        // left unchanged.
                        val msg = jsonObject.optString("msg")
                        msg.toast()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Inner class so onFinish can call the activity's finish; onTick shows whole seconds by
     * integer division, e.g. 9400 ms left gives "返回(9s)".
     */
    private inner class MyCountDownTimer constructor(millisInFuture: Long, countDownInterval: Long, internal var button: Button)
        : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            button.text = "返回(" + millisUntilFinished / 1000 + "s)"
        }

        override fun onFinish() {
            finish()
        }
    }

    /**
     * Cancelling here stops a running countdown from calling finish after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    /**
     * Holds the one timer started by the result branch of inSite; null until a response arrives
     * and cleared in onDestroy.
     */
    private var countDownTimer: MyCountDownTimer? = null

}
