/*
 * Lets a customer pick up parcels, either by a pick-up code or by face. A code comes from a
 * hardware scanner, whose key events dispatchKeyEvent feeds to ScanKeyManager, or from the number
 * dialog; both go to getGoods. A face goes through a chain of WxPayFace calls and one backend call
 * that end with an openid for getGoodsByFace. Both lookups send the store id read once in
 * onCreate, and on status "1" both open StationInOperateActivity with isPick set.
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
import com.tellanor.facepay.databinding.ActivityStationOutBinding
import com.tellanor.facepay.util.Consts
import com.tellanor.facepay.util.NumberDialog
import com.tellanor.facepay.util.OkHttpRequest
import com.tellanor.facepay.util.PreferenceHelper
import com.tellanor.facepay.util.ScanKeyManager
import com.tencent.wxpayface.IWxPayfaceCallback
import com.tencent.wxpayface.WxPayFace
import java.io.IOException
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * description: 驿站取件，取件码（扫码或手输）或刷脸
 */
class StationOutActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * This is the log tag for every message this screen writes, including the response bodies.
     */
    val tag = "StationOutActivity"
    lateinit var context: Context
    lateinit var outBinding: ActivityStationOutBinding
    lateinit var numberDialog: NumberDialog
    lateinit var scanKeyManager: ScanKeyManager
    /**
     * Read from preferences in onCreate and sent with every request, so no lookup may run before
     * onCreate.
     */
    lateinit var storeId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        outBinding = ActivityStationOutBinding.inflate(layoutInflater)
        setContentView(outBinding.root)
        context = this
        storeId = PreferenceHelper.getInstance(context).getStringValue(Consts.TAG_SID)
        outBinding.back.setOnClickListener(this)
        outBinding.textInput.setOnClickListener(this)
        outBinding.faceOut.setOnClickListener(this)

        // The scanner types its value as key events; every value ScanKeyManager reports is looked
        // up as a pick-up code.
        scanKeyManager = ScanKeyManager(object : ScanKeyManager.OnScanValueListener {
            override fun onScanValue(scanValue: String) {
                Log.e(tag, scanValue)
                getGoods(scanValue)
            }
        })
    }

    /**
     * Every key except back is consumed here and goes only to the scanner parser; back keeps its
     * normal handling, which closes the screen.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode != KeyEvent.KEYCODE_BACK) {
            scanKeyManager.analysisKeyEvent(event)
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * Shows any value's toString as a toast; here it shows the backend's msg text when a lookup
     * finds nothing.
     */
    fun Any.toast(context: Context, duration: Int = Toast.LENGTH_SHORT): Toast {
        val toast = Toast.makeText(context, this.toString(), duration)
        toast.show()
        return toast
    }

    /**
     * Looks the pick-up code up; a found parcel opens StationInOperateActivity in pick mode.
     */
    private fun getGoods(code: String) {
        // The code is sent as takeNo together with the store id; the scanner path and the dialog
        // path both come here.
        val map = HashMap<String, String>()
        map["takeNo"] = code
        map["storeId"] = storeId
        OkHttpRequest.getInstance().asyncJsonStringByURL(Consts.checkInfo, map, object : OkHttpRequest.StringCallback {
            override fun onResponse(result: String) {
                Log.e(tag, result)
                try {
                    val jsonObject = JSONObject(result)
                    // optString gives an empty string for a missing field, so a reply without
                    // status is handled as not found and its msg is shown.
                    if (jsonObject.optString("status") == "1") {
                        val bean = StationInBean()
                        bean.goodsName = jsonObject.optString("goodsName")
                        bean.orderId = jsonObject.optString("orderId")
                        bean.sendNo = jsonObject.optString("sendNo")
                        bean.total = jsonObject.optString("total")
                        bean.imagePath = jsonObject.optString("firstImage")
                        // getJSONObject throws when "order" is missing; the catch below only
                        // prints the trace, so no screen opens and no message appears.
                        val order = jsonObject.getJSONObject("order")
                        bean.picker = order.optString("picker")
                        bean.pickerTel = order.optString("pickerTel")
                        bean.takeNo = order.optString("takeNo")
                        // Opens the detail screen for a single parcel; getGoodsByFace opens the
                        // same screen with a JSON array string and isMore instead.
                        val intent = Intent(context, StationInOperateActivity::class.java)
                        intent.putExtra("product", bean)
                        intent.putExtra("isPick", true)
                        startActivity(intent)
                    } else {
                        jsonObject.optString("msg").toast(context)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Network and server failures are only logged; the user sees nothing.
            override fun onFailure(e: IOException) {
                Log.e(tag, e.toString())
            }

            override fun onServerFailure(code: String) {
                Log.e(tag, code)
            }
        })
    }

    /**
     * Reads the customer's face: init, rawdata, authinfo from the backend, then the face code.
     */
    private fun faceOut() {
        // Initialisation gets an empty parameter map; the raw data is requested only after it
        // reports success.
        WxPayFace.getInstance().initWxpayface(this, HashMap<String, String>(), object : IWxPayfaceCallback() {
            override fun response(info: MutableMap<Any?, Any?>?) {
                // Each step of the chain stops silently if isSuccess fails, leaving only a log
                // line.
                if (!isSuccess(info)) return
                WxPayFace.getInstance().getWxpayfaceRawdata(object : IWxPayfaceCallback() {
                    override fun response(info: MutableMap<Any?, Any?>?) {
                        if (!isSuccess(info)) return
                        // The non-null assertion holds because isSuccess returns true only for a
                        // non-null map.
                        getAuthInfo(info!!["rawdata"].toString())
                    }
                })
            }
        })
    }

    /**
     * Posts the SDK's raw data with the store id and uses the whole response body, unparsed, as
     * the authinfo for the face-code request.
     */
    private fun getAuthInfo(rawdata: String) {
        val map = HashMap<String, String>()
        map["storeId"] = storeId
        map["rawdata"] = rawdata
        OkHttpRequest.getInstance().postByForm(Consts.rawDataUrl, map, object : OkHttpRequest.StringCallback {
            override fun onResponse(authInfo: String) {
                val faceMap = HashMap<String, String>()
                // These keys and values are passed to getWxpayfaceCode as they are.
                faceMap[Consts.PARAMS_FACE_AUTHTYPE] = "FACEID-ONCE"
                faceMap[Consts.PARAMS_STORE_ID] = storeId
                faceMap[Consts.PARAMS_AUTHINFO] = authInfo
                faceMap["ask_face_permit"] = "1"
                WxPayFace.getInstance().getWxpayfaceCode(faceMap, object : IWxPayfaceCallback() {
                    override fun response(info: MutableMap<Any?, Any?>?) {
                        if (!isSuccess(info)) return
                        // The openid is taken from SUB_OPENID and handed to getGoodsByFace on the
                        // main thread.
                        runOnUiThread { getGoodsByFace(info!![Consts.SUB_OPENID].toString()) }
                    }
                })
            }

            override fun onFailure(e: IOException) {
                Log.e(tag, e.toString())
            }

            override fun onServerFailure(code: String) {
                Log.e(tag, code)
            }
        })
    }

    /**
     * Returns true only when RETURN_CODE equals "SUCCESS". A null map or any other code logs
     * RETURN_MSG, read null-safely, and returns false.
     */
    private fun isSuccess(info: Map<Any?, Any?>?): Boolean {
        if (info != null && info[Consts.RETURN_CODE] == "SUCCESS") return true
        Log.e(tag, "face " + info?.get(Consts.RETURN_MSG))
        return false
    }

    /**
     * The customer's parcels open StationInOperateActivity with the whole list.
     */
    private fun getGoodsByFace(openid: String) {
        val map = HashMap<String, String>()
        map[Consts.OPEN_ID] = openid
        map["storeId"] = storeId
        OkHttpRequest.getInstance().postByForm(Consts.getGoodsByFace, map, object : OkHttpRequest.StringCallback {
            override fun onResponse(result: String) {
                Log.e(tag, result)
                try {
                    val jsonObject = JSONObject(result)
                    if (jsonObject.optString("status") == "1") {
                        val intent = Intent(context, StationInOperateActivity::class.java)
                        // The whole data array travels as a JSON string, together with the path
                        // field (empty if missing).
                        intent.putExtra("product", jsonObject.getJSONArray("data").toString())
                        intent.putExtra("path", jsonObject.optString("path"))
                        intent.putExtra("isPick", true)
                        intent.putExtra("isMore", true)
                        startActivity(intent)
                    } else {
                        jsonObject.optString("msg").toast(context)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(e: IOException) {
                Log.e(tag, e.toString())
            }

            override fun onServerFailure(code: String) {
                Log.e(tag, code)
            }
        })
    }

    /**
     * A null view matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> finish()
            R.id.face_out -> faceOut()
            R.id.text_input -> {
                // The dialog is built on the first tap and reused afterwards, so its listeners are
                // registered only once.
                if (this::numberDialog.isInitialized) {
                    numberDialog.show()
                } else {
                    numberDialog = NumberDialog(context, R.style.dialog)
                    // The window is widened to the full screen width before the first show.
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
                            // An empty confirmed number just closes the dialog without a lookup.
                            if (num.isNotEmpty()) {
                                getGoods(num)
                            }
                            numberDialog.dismiss()
                        }
                    })
                    numberDialog.setOnScanDialogListener(object : NumberDialog.OnScanDialogListener {
                        override fun onScanResult(scanValue: String?) {
                            // A null scan value from the dialog makes the non-null assertion
                            // throw.
                            getGoods(scanValue!!)
                        }
                    })
                }
            }
        }
    }
}
