/*
 * Screen that looks up a goods item by a code and opens StationInOperateActivity with the result.
 * Codes come from three places: a scanner whose key events are decoded by ScanKeyManager, a number
 * typed into NumberDialog, or NumberDialog's own scan callback. Each one ends in getGoods, which
 * sends the code with the store id read in onCreate. When the server answers with status "1", the
 * fields are copied into a StationInBean and passed on. Otherwise the server message is shown as a
 * toast. The dialog is built on the first tap and reused after that.
 */
package com.tellanor.facepay.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.tellanor.facepay.R
import com.tellanor.facepay.bean.StationInBean
import com.tellanor.facepay.databinding.ActivityStationInBinding
import com.tellanor.facepay.util.Consts
import com.tellanor.facepay.util.NumberDialog
import com.tellanor.facepay.util.OkHttpRequest
import com.tellanor.facepay.util.PreferenceHelper
import com.tellanor.facepay.util.ScanKeyManager
import java.io.IOException
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * description: 手输站点进货
 */
class StationInActivity : AppCompatActivity(), View.OnClickListener {

    val tag = "StationInActivity"
    lateinit var context: Context
    lateinit var stationBinding: ActivityStationInBinding
    lateinit var numberDialog: NumberDialog
    lateinit var scanKeyManager: ScanKeyManager
    /**
     * Read once in onCreate from preferences under Consts.TAG_SID, and sent with every lookup.
     */
    lateinit var storeId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stationBinding = ActivityStationInBinding.inflate(layoutInflater)
        setContentView(stationBinding.root)
        context = this
        storeId = PreferenceHelper.getInstance(context).getStringValue(Consts.TAG_SID)
        initView()

        // Must exist before any key reaches dispatchKeyEvent, which hands keys to it without
        // checking.
        scanKeyManager = ScanKeyManager(object : ScanKeyManager.OnScanValueListener {
            override fun onScanValue(scanValue: String) {
                Log.e(tag, scanValue)
                getGoods(scanValue)
            }

        })
    }

    /**
     * Every key except Back is consumed and returns true, so no view on this screen receives those
     * keys. Back falls through to the default handling, so the screen can still be closed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode != KeyEvent.KEYCODE_BACK) {
            //除返回键外的按键都交给扫码解析
            scanKeyManager.analysisKeyEvent(event)
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Declared inside the activity, so this extension works only here. It shows the receiver's
     * toString.
     */
    fun Any.toast(context: Context, duration: Int = Toast.LENGTH_SHORT): Toast {
        val toast = Toast.makeText(context, this.toString(), duration)
        toast.show()
        return toast
    }

    /**
     * Sends the code as "sendNo" with "storeId" to Consts.getInSite. The callback handles success,
     * server errors and network errors separately.
     */
    private fun getGoods(code: String) {
        val map = HashMap<String, String>()
        map["sendNo"] = code
        map["storeId"] = storeId
        OkHttpRequest.getInstance().asyncJsonStringByURL(
            Consts.getInSite,
            map,
            object : OkHttpRequest.StringCallback {
                override fun onResponse(result: String) {
                    Log.e(tag, result)
                    try {
                        val jsonObject = JSONObject(result)
                        // Status is compared as text. A missing or different status goes to the
                        // message branch.
                        if (jsonObject.optString("status") == "1") {
                            val bean = StationInBean()
                            bean.goodsName = jsonObject.optString("goodsName")
                            bean.orderId = jsonObject.optString("orderId")
                            bean.sendNo = jsonObject.optString("sendNo")
                            bean.total = jsonObject.optString("total")
                            val intent =
                                Intent(context, StationInOperateActivity::class.java)
                            intent.putExtra("product", bean)
                            // "isPick" is false because this screen handles goods coming in to the
                            // station, not pickups.
                            intent.putExtra("isPick", false)
                            startActivity(intent)
                        } else {
                            jsonObject.optString("msg").toast(context)
                        }
                    } catch (e: JSONException) {
                        // Malformed JSON is only printed, and the user sees no feedback.
                        e.printStackTrace()
                    }
                }

                // Network and server failures are only logged, so the screen stays unchanged.
                override fun onFailure(e: IOException) {
                    Log.e(tag, e.toString())
                }

                override fun onServerFailure(code: String) {
                    Log.e(tag, code)
                }

            })
    }

    private fun initView() {
        stationBinding.back.setOnClickListener(this)
        stationBinding.inputCode.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                finish()
            }
            R.id.input_code -> {
                // The check means the dialog and its listeners are set up once. Later taps only
                // show the same instance.
                if (this::numberDialog.isInitialized) {
                    numberDialog.show()
                } else {
                    numberDialog = NumberDialog(context, R.style.dialog)
                    // The full-width layout is applied to the window attributes before the first
                    // show.
                    val layoutParams: WindowManager.LayoutParams = numberDialog.window!!.attributes
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                    numberDialog.window!!.attributes = layoutParams
                    numberDialog.show()
                    numberDialog.setOnCancelListener(object : NumberDialog.OnCancelListener {
                        override fun close() {
                            numberDialog.dismiss()
                        }
                    })

                    numberDialog.setOnConfirmListener(object : NumberDialog.OnConfirmListener {
                        override fun confirm(num: String) {
                            Log.e("num", num)
                            // Empty input is not sent, but the dialog closes in both cases.
                            if (num.isNotEmpty()) {
                                getGoods(num)
                            }
                            numberDialog.dismiss()
                        }
                    })

                    numberDialog.setOnScanDialogListener(object : NumberDialog.OnScanDialogListener {
                        override fun onScanResult(scanValue: String?) {
                            Log.e(tag, scanValue)
                            // A scan made while the dialog is open starts the lookup directly and
                            // leaves the dialog showing.
                            getGoods(scanValue!!)
                        }
                    })
                }

            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
