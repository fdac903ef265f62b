/*
 * Lets the user set up to four key steps and a delay, then saves them and passes them as one key
 * sequence to MainActivity.usbSerialConsoleML.closePic. onCreate loads the saved steps and delay
 * from PreferenceHelper and lists the steps in a RecyclerView through LineStepAdapter. Tapping a
 * step calls showPopWindow, which opens a popup with a switchable on-screen keyboard. Key releases
 * in keyboardActionListener collect modifiers into keyList and turn the next key into a hex code
 * with generateKey. That code is held in key and code until the popup's confirm writes it into the
 * step. The confirm_set branch of onClick drops empty steps, joins the delay code and step codes,
 * stores everything and returns RESULT_CODE.
 */
package com.tellanor.facepay.activity

import android.app.Activity
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tellanor.facepay.R
import com.tellanor.facepay.adapter.LineStepAdapter
import com.tellanor.facepay.bean.Key
import com.tellanor.facepay.bean.StepBean
import com.tellanor.facepay.util.CustomKeyboardView
import com.tellanor.facepay.util.KeyCodeTrans
import com.tellanor.facepay.util.MessageEvent
import com.tellanor.facepay.util.PreferenceHelper

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class MagicLineSuccessActivity : Activity(), View.OnClickListener {
    private var recyclerView: RecyclerView? = null
    private var list: MutableList<StepBean>? = null
    private var lineStepAdapter: LineStepAdapter? = null
    private var textDelay: TextView? = null
    private var seekBar: SeekBar? = null
    /**
     * Step ordinals used to build names such as 第三步:, indexed by step position; its four entries
     * are why text_add stops at four steps.
     */
    val num = arrayOf("一", "二", "三", "四")
    /**
     * Read from preferences in onCreate and used only to decide whether the open_magic event is
     * posted.
     */
    private var workType = 0
    /**
     * Pending name and hex code for the step being edited; showPopWindow resets them, and they are
     * copied into the step only when the popup's confirm is clicked.
     */
    private var key = ""
    private var code = ""
    /**
     * Result passed to setResult when the steps are saved.
     */
    private val RESULT_CODE = 222
    /**
     * Delay between keys in milliseconds; the seek bar sets it to (progress + 1) * 100.
     */
    private var delayTime = 100
    /**
     * Delay entry that leads the sent sequence: EF followed by KeyCodeTrans.intToHex(delayTime /
     * 10), so 300 ms gives EF plus intToHex(30).
     */
    private var delayCode = "EF0a"
    private var keyPop: PopupWindow? = null
    private var textKey: TextView? = null
    /**
     * Text of the combination being built in the popup, seeded with the step's current key name.
     */
    private var stringBuffer: StringBuffer? = null
    private var confirm: TextView? = null
    private var keyboardView: CustomKeyboardView? = null
    private var mControlKeyboard: Keyboard? = null
    private var mWordKeyboard: Keyboard? = null
    private var mF1F12Keyboard: Keyboard? = null
    private var mOtherKeyboard: Keyboard? = null
    private var mSymbolKeyboard: Keyboard? = null
    private var stepList: String? = null
    /**
     * Modifier keys chosen in the open popup; checkKey prevents duplicates and generateKey folds
     * them into the code's first byte.
     */
    private var keyList: MutableList<Key>? = null
    /**
     * All key handling happens in onRelease; the other callbacks do nothing.
     */
    private val keyboardActionListener = object : KeyboardView.OnKeyboardActionListener {

        override fun onPress(primaryCode: Int) {

        }

        override fun onRelease(primaryCode: Int) {
            // Codes -1000 to -1004 only swap the keyboard layout shown and record nothing.
            when (primaryCode) {
                -1000 -> {
                    keyboardView!!.keyboard = mWordKeyboard
                }
                -1001 -> keyboardView!!.keyboard = mControlKeyboard
                -1002 -> keyboardView!!.keyboard = mF1F12Keyboard
                -1003 -> {
                    keyboardView!!.keyboard = mSymbolKeyboard
                }
                -1004 -> keyboardView!!.keyboard = mOtherKeyboard
                // The placeholder is allowed only when no modifier has been chosen; otherwise a
                // toast refuses it. It fixes the code to FFFF and shows the name KeyCodeTrans
                // gives that code.
                9999 -> {// 金额占位键
                    if (keyList!!.size > 0) {
                        Toast.makeText(this@MagicLineSuccessActivity, "添加金额预留，不允许有功能键", Toast.LENGTH_LONG).show()
                    } else {
                        confirm!!.setBackgroundResource(R.drawable.button_click)
                        confirm!!.isClickable = true
                        val array = ArrayList<String>()
                        array.add("FFFF")
                        val names = KeyCodeTrans.codeToKey(array.toTypedArray())
                        // key ends up as the last name returned; with one code in the array, that
                        // is its only name.
                        for (i in names.indices) {
                            Log.e("key", names[i])
                            key = names[i]
                            textKey!!.text = names[i]
                        }
                        code = "FFFF"
                    }
                }
                // Each modifier is added to keyList once and appended to the shown text with a +
                // separator, so Ctrl then Shift shows Ctrl+Shift. Modifiers set neither key nor
                // code and do not enable confirm themselves.
                225 -> {
                    if (checkKey(225) == false) {
                        keyList!!.add(Key(225, "Shift"))
                        if (TextUtils.isEmpty(stringBuffer)) {
                            stringBuffer!!.append("Shift")
                        } else {
                            stringBuffer!!.append("+Shift")
                        }
                        textKey!!.text = stringBuffer.toString()
                    } else {
                        Toast.makeText(this@MagicLineSuccessActivity, "Shift键已添加", Toast.LENGTH_LONG).show()
                    }
                }
                226 -> {
                    if (checkKey(226) == false) {
                        keyList!!.add(Key(226, "Alt"))
                        if (TextUtils.isEmpty(stringBuffer)) {
                            stringBuffer!!.append("Alt")
                        } else {
                            stringBuffer!!.append("+Alt")
                        }
                        textKey!!.text = stringBuffer.toString()
                    } else {
                        Toast.makeText(this@MagicLineSuccessActivity, "Alt键已添加", Toast.LENGTH_LONG).show()
                    }
                }
                224 -> {
                    if (checkKey(224) == false) {
                        keyList!!.add(Key(224, "Ctrl"))
                        if (TextUtils.isEmpty(stringBuffer)) {
                            stringBuffer!!.append("Ctrl")
                        } else {
                            stringBuffer!!.append("+Ctrl")
                        }
                        textKey!!.text = stringBuffer.toString()
                    } else {
                        Toast.makeText(this@MagicLineSuccessActivity, "Ctrl键已添加", Toast.LENGTH_LONG).show()
                    }
                }
                227 -> {
                    if (checkKey(227) == false) {
                        keyList!!.add(Key(227, "Win"))
                        if (TextUtils.isEmpty(stringBuffer)) {
                            stringBuffer!!.append("Win")
                        } else {
                            stringBuffer!!.append("+Win")
                        }
                        textKey!!.text = stringBuffer.toString()
                    } else {
                        Toast.makeText(this@MagicLineSuccessActivity, "Win键已添加", Toast.LENGTH_LONG).show()
                    }
                }
                else -> {
                    // Any other key completes the combination: it enables confirm and replaces key
                    // and code with the name and hex code built from the chosen modifiers plus
                    // this key.
                    confirm!!.setBackgroundResource(R.drawable.button_click)
                    confirm!!.isClickable = true
                    val hexCode = generateKey(primaryCode)
                    Log.e("keycode", hexCode)
                    val array = ArrayList<String>()
                    array.add(hexCode)
                    val names = KeyCodeTrans.codeToKey(array.toTypedArray())
                    for (i in names.indices) {
                        Log.e("key", names[i])
                        key = names[i]
                        textKey!!.text = names[i]
                    }
                    code = hexCode
                }
            }

        }

        override fun onKey(primaryCode: Int, keyCodes: IntArray) {

        }

        override fun onText(text: CharSequence) {
        }

        override fun swipeLeft() {}
        override fun swipeRight() {}
        override fun swipeUp() {}
        override fun swipeDown() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_magic_success)
        workType = PreferenceHelper.getInstance(this).getIntValue("workType")
        delayTime = PreferenceHelper.getInstance(this).getIntDelayTimeValue("delayTime")
        // Rebuilt from the saved delay, so confirming without touching the seek bar still sends
        // it.
        delayCode = "EF" + KeyCodeTrans.intToHex(delayTime / 10)
        // For workType 3 no open_magic event is posted.
        if (workType != 3) {
            EventBus.getDefault().post(MessageEvent("open_magic", ""))
        }
        findViewById<View>(R.id.image_back).setOnClickListener(this)
        findViewById<View>(R.id.text_add).setOnClickListener(this)
        findViewById<View>(R.id.confirm_set).setOnClickListener(this)
        textDelay = findViewById(R.id.tv_keyDelay)
        seekBar = findViewById(R.id.seekBar)

        mWordKeyboard = Keyboard(this, R.xml.keyboard_word)
        mControlKeyboard = Keyboard(this, R.xml.keyboard_control)
        mF1F12Keyboard = Keyboard(this, R.xml.keyboard_f1_f12)
        mSymbolKeyboard = Keyboard(this, R.xml.keyboard_symbol)
        mOtherKeyboard = Keyboard(this, R.xml.keyboard_other)

        keyList = ArrayList<Key>()
        list = ArrayList<StepBean>()
        // Saved steps are a Gson list of StepBean stored under magicStep; when nothing is saved,
        // the list starts as two empty steps.
        stepList = PreferenceHelper.getInstance(this).getStringValue("magicStep")
        if (TextUtils.isEmpty(stepList)) {
            val stepBean = StepBean()
            stepBean.name = "第一步:"
            val stepBean2 = StepBean()
            stepBean2.name = "第二步:"
            list!!.add(stepBean)
            list!!.add(stepBean2)
        } else {
            val gson = Gson()
            list = gson.fromJson(stepList, object : TypeToken<List<StepBean>>() {}.type)
        }
        recyclerView = findViewById(R.id.recyclerView_step)
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = linearLayoutManager
        lineStepAdapter = LineStepAdapter(this, list)
        recyclerView!!.adapter = lineStepAdapter
        // Tapping a step's set action opens the key popup for that position.
        lineStepAdapter!!.setListener(object : LineStepAdapter.setKeyCodeListener {
            override fun onListener(pos: Int) {

                showPopWindow(pos)
            }

        })

        textDelay!!.text = delayTime.toString() + "ms"
        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress 0 maps to 100 ms and progress 2 to 300 ms.
                delayTime = (progress + 1) * 100
                textDelay!!.text = delayTime.toString() + "ms"
                delayCode = "EF" + KeyCodeTrans.intToHex(delayTime / 10)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })
        // Inverse of the mapping above: 300 ms gives progress 2. When this changes the progress,
        // onProgressChanged fires and rounds delayTime down to a whole hundred, so 250 becomes
        // 200.
        seekBar!!.progress = delayTime / 100 - 1
    }

    /**
     * Opens the key picker for step pos. Each call builds a new popup and binds keyboardView,
     * textKey and confirm from it, which the keyboard listener then uses, so it must run before
     * any key release is handled.
     */
    fun showPopWindow(pos: Int) {
        val view = LayoutInflater.from(this)
                .inflate(R.layout.layout_keyboard, null)
        keyPop = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        val lp = window.attributes
        // Dims the activity behind the popup; alpha is set back to 1 when the popup is dismissed,
        // by confirm or by the back key.
        lp.alpha = 0.5F
        window.attributes = lp
        keyPop!!.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1F
            window.attributes = lp
        }
        keyPop!!.contentView = view
        keyboardView = view.findViewById(R.id.keyboard_view)
        textKey = view.findViewById(R.id.text_choose)
        confirm = view.findViewById(R.id.confirm)
        keyboardView!!.keyboard = mControlKeyboard
        keyboardView!!.isEnabled = true
        keyboardView!!.isPreviewEnabled = false
        keyboardView!!.setOnKeyboardActionListener(keyboardActionListener)
        keyPop!!.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        // Modifiers and the pending key start empty for each popup; the old key text remains only
        // as the starting display.
        keyList = ArrayList<Key>()
        key = ""
        code = ""
        textKey!!.text = list!![pos].key
        // Seeding with the existing name means a modifier added to a step showing A reads A+Shift.
        stringBuffer = StringBuffer(textKey!!.text.toString())
        confirm!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // If only modifiers were pressed after opening a step that already has a key, key
                // and code still hold the stored pair loaded below, so that pair is written back
                // unchanged.
                list!![pos].key = key
                list!![pos].keyCode = code
                lineStepAdapter!!.notifyDataSetChanged()
                keyPop!!.dismiss()
                val lp = window.attributes
                lp.alpha = 1F
                window.attributes = lp
            }
        })

        // Confirm starts disabled for a step with no key; for a step that has one, the stored pair
        // is preloaded so confirming unchanged keeps it.
        if (TextUtils.isEmpty(list!![pos].key)) {
            confirm!!.setBackgroundResource(R.drawable.button_unclick)
            confirm!!.isClickable = false

        } else {
            key = list!![pos].key
            code = list!![pos].keyCode
            confirm!!.setBackgroundResource(R.drawable.button_click)
            confirm!!.isClickable = true

        }
    }

    /**
     * Linear search of keyList; returns false when the list is empty.
     */
    private fun checkKey(key: Int): Boolean {
        var found = false
        for (i in 0 until keyList!!.size) {
            if (keyList!![i].getKeyCode() == key) {
                found = true
                break
            }
        }
        return found
    }

    /**
     * Builds the hex code: a modifier byte with Ctrl as bit 0, Shift bit 1, Alt bit 2 and Win bit
     * 3, followed by the key code. Ctrl+Shift with key 4 gives byteToHex(3) + intToHex(4); with no
     * modifiers the byte is 0.
     */
    private fun generateKey(key: Int): String {
        var data: Byte = 0
        if (keyList!!.size > 0) {

            for (i in 0 until keyList!!.size) {
                when (keyList!![i].getKeyCode()) {
                    224 -> {
                        data = (data.toInt() or 1).toByte()
                    }
                    225 -> {
                        data = (data.toInt() or (1 shl 1)).toByte()
                    }
                    226 -> {
                        data = (data.toInt() or (1 shl 2)).toByte()
                    }
                    227 -> {
                        data = (data.toInt() or (1 shl 3)).toByte()

                    }
                }
            }
        }
        return KeyCodeTrans.byteToHex(data) + KeyCodeTrans.intToHex(key)
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.image_back -> {
                finish()
            }

            // Appends an empty step named by its new position, so a third step gets num[2]; at
            // four steps nothing happens.
            R.id.text_add -> {
                if (list!!.size < 4) {
                    val step = StepBean()
                    step.name = "第" + num[list!!.size] + "步:"
                    list!!.add(step)
                    lineStepAdapter!!.notifyDataSetChanged()
                }
            }
            R.id.confirm_set -> {

                // Empty steps are removed in place; i advances only past kept steps, so the step
                // that slides into a removed slot is checked at the same index.
                var codes = delayCode
                var i = 0
                while (i < list!!.size) {
                    if (TextUtils.isEmpty(list!![i].key)) {
                        list!!.removeAt(i)
                    } else {
                        // Produces "delayCode,code1,code2,…" in step order, so the delay always
                        // comes first. Kept steps are named again by their new place.
                        codes = codes + "," + list!![i].keyCode
                        list!![i].name = "第" + num[i] + "步:"
                        i++
                    }
                }
                // The cleaned, renamed list is saved so the next onCreate restores it.
                val gson = Gson()
                Log.e("key", gson.toJson(list))
                PreferenceHelper.getInstance(this).setStringValue("magicStep", gson.toJson(list))
                // Sends {target: pos, content: {method: config, bizNo: 11, succ_keyseq: codes}};
                // with a 200 ms delay and steps X and Y, succ_keyseq is EF plus intToHex(20), then
                // ,X,Y.
                val jsonOut = JSONObject()
                try {
                    jsonOut.put("target", "pos")
                    val content = JSONObject()
                    content.put("method", "config")
                    content.put("bizNo", "11")
                    content.put("succ_keyseq", codes)
                    jsonOut.put("content", content)
                    MainActivity.usbSerialConsoleML.closePic(jsonOut.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                PreferenceHelper.getInstance(this).setIntValue("delayTime", delayTime)
                setResult(RESULT_CODE)
                finish()
            }
        }
    }
}
