/*
 * Runs the self-service station screen, which opens the station-in or station-out screen and has a
 * side drawer for switching mode, checking for updates and logging out. Each mode switch writes
 * the "cashier" and "selfStation" preference flags, starts the target activity and finishes this
 * one. A USB detector calls onAttach, and onResume also calls openKeyboard. The pay keyboard's OPT
 * key switches back to the mode stored under "fromWork". The fields keyboard, detector,
 * keyboardExcTime and isActivity are shared between lifecycle methods and the keyboard listener
 * callbacks.
 */
package com.tellanor.facepay.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.draberia.paykeyboard.DefaultKeyboardListener
import com.draberia.paykeyboard.ICheckListener
import com.draberia.paykeyboard.PayKeyboard
import com.draberia.paykeyboard.USBDetector
import com.tellanor.facepay.R
import com.tellanor.facepay.databinding.ActivitySelfStationBinding
import com.tellanor.facepay.databinding.LayoutCashierBinding
import com.tellanor.facepay.util.Dialogs
import com.tellanor.facepay.util.Login_DBHelper
import com.tellanor.facepay.util.PreferenceHelper
import com.tellanor.facepay.util.TextImageView
import com.tellanor.facepay.util.UpdateManager
import com.tellanor.facepay.util.commonUtil
import java.io.IOException

/**
 * 自助收银
 */
class SelfStationActivity : AppCompatActivity(), View.OnClickListener, ICheckListener {

    lateinit var context: Context

    private lateinit var loginDbHelper: Login_DBHelper

    lateinit var binding: ActivitySelfStationBinding

    lateinit var dialog: Dialogs

    lateinit var alertDialog: AlertDialog

    /**
     * Set to false in onDestroy, and onException then stops trying to reopen the keyboard.
     */
    private var isActivity = true

    /**
     * A null value means no keyboard is held, which lets openKeyboard build one; onRelease,
     * onException and onDestroy set it back to null.
     */
    private var keyboard: PayKeyboard? = null
    /**
     * onAvailable resets this counter to 0 once a keyboard works.
     */
    private var keyboardExcTime = 0
    /**
     * USB检测器，主要用于插上钥匙时，能够响应并打开钥匙。
     */
    private var detector: USBDetector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelfStationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //获取当前上下文
        context = this
        initView()

        // Called here with true, while the drawer's update item passes false.
        UpdateManager.checkUpdate(true, context)
    }

    private fun initView() {
        // This activity is the detector's ICheckListener, so its onAttach override runs
        // openKeyboard when the detector reports a device.
        detector = PayKeyboard.getDetector(this)
        detector!!.setListener(this)

        // The shared drawer layout is adapted for this screen: the change item gets the self label
        // and the settings group is hidden.
        binding.drawerLayout.findViewById<TextImageView>(R.id.layout_change_cashier).text =
            getString(R.string.self)
        binding.drawerLayout.findViewById<TextImageView>(R.id.layout_change_cashier)
            .setOnClickListener(this)

        binding.drawerLayout.findViewById<Group>(R.id.group_set).visibility = View.GONE
        binding.drawerLayout.findViewById<TextView>(R.id.layout_update).setOnClickListener(this)
        binding.drawerLayout.findViewById<TextView>(R.id.layout_exit).setOnClickListener(this)
        binding.drawerLayout.findViewById<ImageView>(R.id.main_close).setOnClickListener(this)

        binding.menu.setOnClickListener(this)
        binding.imageIn.setOnClickListener(this)
        binding.textIn.setOnClickListener(this)
        binding.imageOut.setOnClickListener(this)
        binding.textOut.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_change_cashier -> {
                // The mode dialog is built on the first tap only, and later taps show the same
                // instance with its listeners already set.
                if (::alertDialog.isInitialized) {
                    alertDialog.show()
                    return
                }
                alertDialog = AlertDialog.Builder(context).create()
                alertDialog.show()
                // The custom content is set after show(), when the dialog window already exists,
                // so it replaces the window's default content.
                val window = alertDialog.window!!
                val cashierBinding = LayoutCashierBinding.inflate(layoutInflater)
                window.setContentView(cashierBinding.root)
                // The self-station button gets the filled style and the cashier button the white
                // style, marking the current mode.
                cashierBinding.cashierType.setBackgroundResource(R.drawable.shape_btn_white)
                cashierBinding.cashierType.setTextColor(resources.getColor(R.color.zhuse))
                cashierBinding.selfStation.setBackgroundResource(R.drawable.shape_btn)
                cashierBinding.selfStation.setTextColor(resources.getColor(R.color.white))
                cashierBinding.cashierType.setOnClickListener(this)
                cashierBinding.retailType.setOnClickListener(this)
                cashierBinding.selfStation.setOnClickListener(this)
            }
            //菜单
            R.id.menu -> {
                binding.drawerLayout.openDrawer(Gravity.LEFT)
            }
            R.id.main_close -> {
                binding.drawerLayout.closeDrawers()
            }
            // Both mode buttons can only be tapped inside alertDialog, so it is always initialized
            // here. This branch writes cashier=false and selfStation=false, the same pair the OPT
            // key writes for "cashier".
            R.id.cashier_type -> {
                alertDialog.dismiss()
                //判断标志
                PreferenceHelper.getInstance(this).setBooleanValue("cashier", false)
                PreferenceHelper.getInstance(this).setBooleanValue("selfStation", false)
                startActivity(Intent(context, MainActivity::class.java))
                finish()
            }
            // Writes cashier=true and selfStation=false, the same pair the OPT key writes for
            // "retail".
            R.id.retail_type -> {
                alertDialog.dismiss()
                //判断标志
                PreferenceHelper.getInstance(this).setBooleanValue("cashier", true)
                PreferenceHelper.getInstance(this).setBooleanValue("selfStation", false)
                startActivity(Intent(context, RetailActivity::class.java))
                finish()
            }
            // Choosing the mode already shown only closes the dialog.
            R.id.self_station -> {
                alertDialog.dismiss()
            }
            R.id.image_in, R.id.text_in -> {
                startActivity(Intent(context, StationInActivity::class.java))
            }
            R.id.image_out, R.id.text_out -> {
                startActivity(Intent(context, StationOutActivity::class.java))
            }
            R.id.layout_update -> {
                UpdateManager.checkUpdate(false, context)
            }
            R.id.layout_exit -> {
                if (::dialog.isInitialized) {
                    dialog.show()
                    return
                }
                // Like alertDialog, the exit dialog is created once and reused; only a confirm
                // result logs out.
                dialog = Dialogs(context, R.style.dialog, getString(R.string.exit_title),
                    object : Dialogs.OnCloseListener {
                        override fun onClick(dialog: Dialog, confirm: Boolean) {
                            if (confirm) {
                                //更新数据库，使其退出登陆
                                val tagName = PreferenceHelper.getInstance(context).getStringValue(
                                    "TAG_NAME"
                                )
                                // TAG_NAME holds comma-separated fields, and only the first one is
                                // passed to update. For example, "a1,b2" gives "a1". A value with
                                // no comma gives a single-element list, so split[0] always exists.
                                val split = tagName.split(",")
                                loginDbHelper = Login_DBHelper(context)
                                loginDbHelper.update(split[0], 2)
                                commonUtil.clearCache(context)
                                val intent = Intent(context, LoginActivity::class.java)
                                intent.putExtra("exchange", true)
                                startActivity(intent)
                                finish()
                            } else {
                                dialog.cancel()
                            }
                        }
                    })
                dialog.setRight(getString(R.string.space_sure))
                dialog.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared first so an onException still in progress does not start new reopen attempts.
        isActivity = false
        if (detector != null) {
            detector?.release()
            detector = null
        }
        if (keyboard != null) {
            keyboard?.release()
            keyboard = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground; the guard in openKeyboard keeps a held keyboard
        // from being opened twice.
        openKeyboard()
    }

    override fun onAttach() {
        openKeyboard()
    }

    private fun openKeyboard() {
        if (keyboard != null) return
        keyboard = PayKeyboard.get(applicationContext)
        // A null here ends the attempt with no listener set. Another attempt comes from the next
        // onResume, onAttach or retry loop.
        if (keyboard == null) return
        keyboard!!.setBaudRate(9600)
        keyboard!!.setListener(object : DefaultKeyboardListener() {
            override fun onKeyDown(keyCode: Int, keyName: String?) {
                super.onKeyDown(keyCode, keyName)
                // The String? equals extension gives false for a null keyName, so keys without a
                // name are ignored.
                if (keyName.equals("OPT")) {
                    val fromWork =
                        PreferenceHelper.getInstance(this@SelfStationActivity).getStringValue(
                            "fromWork"
                        )
                    // Any other or missing fromWork value does nothing, and the screen stays open.
                    if (fromWork == "cashier") {
                        PreferenceHelper.getInstance(this@SelfStationActivity)
                            .setBooleanValue(
                                "cashier",
                                false
                            )
                        PreferenceHelper.getInstance(this@SelfStationActivity)
                            .setBooleanValue(
                                "selfStation",
                                false
                            )
                        startActivity(
                            Intent(
                                this@SelfStationActivity,
                                MainActivity::class.java
                            )
                        )
                        finish()
                    } else if (fromWork == "retail") {
                        PreferenceHelper.getInstance(this@SelfStationActivity)
                            .setBooleanValue(
                                "cashier",
                                true
                            )
                        PreferenceHelper.getInstance(this@SelfStationActivity)
                            .setBooleanValue(
                                "selfStation",
                                false
                            )
                        startActivity(Intent(this@SelfStationActivity, RetailActivity::class.java))
                        finish()
                    }

                }
            }

            override fun onRelease() {
                super.onRelease()
                // Clearing the field lets the next openKeyboard call get a new keyboard.
                keyboard = null
            }

            override fun onException(error: Exception?) {
                super.onException(error)
                keyboard = null
                // Detection is resumed because onAvailable paused it, so that plugging the device
                // back in can reach onAttach again.
                detector?.resume()
                super.onException(error)
                // After onDestroy, no reopen is tried.
                if (!isActivity) return
                // Only IOException errors are retried. The loop sleeps on whichever thread
                // delivered this callback, and it ends as soon as openKeyboard stores a non-null
                // keyboard. For example, two null results followed by one success leave
                // keyboardExcTime at 3 until onAvailable resets it.
                if (error is IOException) {
                    try {
                        // keyboardExcTime counts the reopen attempts, 500 ms apart, since the
                        // keyboard was last available: at most 10, and none once one succeeds.
                        while (keyboardExcTime < 10 && keyboard == null) {
                            keyboardExcTime++
                            Thread.sleep(500)
                            openKeyboard()
                        }

                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onAvailable() {
                super.onAvailable()
                // If the keyboard was released or failed before this callback arrived, the counter
                // and the detector are left as they are.
                if (keyboard == null) return
                keyboardExcTime = 0
                // 暂停USB检测器
                detector?.pause()
                keyboard!!.updateSign(4, 0)
            }
        })
        // The listener is set before open(), so it receives any callback that open() triggers.
        keyboard?.open()
    }
}
