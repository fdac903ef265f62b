/*
 * Runs the login screen: it restores a remembered account from preferences, lets the user pick or
 * delete saved accounts from a drop-down, and posts credentials to the login endpoint. onCreate
 * inflates the binding and calls initView, which wires every click to onClick and opens the
 * account database helper. Once storage permissions are held, either at once, below Android M, or
 * through onRequestPermissionsResult, initValue installs text watchers that enable the button and
 * may auto-login. login() is guarded by the logining flag. On success it stores session values,
 * upserts the account row, saves "name,password" under TAG_NAME and starts one of three activities
 * chosen by preference flags.
 */
package com.tellanor.facepay.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.tellanor.facepay.R
import com.tellanor.facepay.adapter.LoginListAdapter
import com.tellanor.facepay.baidu.BaiduSpeak
import com.tellanor.facepay.bean.Login_user
import com.tellanor.facepay.databinding.ActivityLoginBinding
import com.tellanor.facepay.util.Consts
import com.tellanor.facepay.util.Login_DBHelper
import com.tellanor.facepay.util.OkHttpRequest
import com.tellanor.facepay.util.PreferenceHelper
import com.tellanor.facepay.util.ProgressDialog
import com.tellanor.facepay.util.commonUtil

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

class LoginActivity : Activity(), View.OnClickListener, LoginListAdapter.OnItemClickListener,
    LoginListAdapter.OnDelBtnClickListener {

    lateinit var loginBinding: ActivityLoginBinding
    /**
     * Preference key for the remember checkbox. onClick writes 1 when it is checked and 2 when
     * unchecked, and only 1 counts as checked when the screen is restored.
     */
    private val ck = "isCK"
    /**
     * Mirrors the "See" preference, which records whether the password is currently shown as plain
     * text.
     */
    private var issee: Boolean? = null
    private var mInflater: LayoutInflater? = null
    private var mSelectWindow: PopupWindow? = null


    /**
     * Comes from the "exchange" intent extra. When it is true, initValue returns before restoring
     * any saved account, so the fields stay empty and no auto-login happens.
     */
    private var exchange: Boolean = false
    /**
     * Read from the ck preference in initValue. Only the value 1 fills in the password and allows
     * auto-login.
     */
    private var rememberFlag = 0
    /**
     * Set, together with loginPass, only by the login button. The auto-login path and login() use
     * their own local or parameter values instead.
     */
    private var loginName: String? = null
    private var loginPass: String? = null
    private var dlg: AlertDialog? = null
    /**
     * Parsed from the "bs" column of the restored account's row. It stays 0 when no row matches,
     * and only 1 triggers auto-login.
     */
    private var sqlbs: Int = 0
    private var isCK: Int = 0
    private var progressDialog: ProgressDialog? = null

    /**
     * Saved accounts shown in the drop-down. initView sets an empty placeholder, and initValue and
     * the drop-down button reload it from the database. Adapter positions index into it.
     */
    private var list: List<Login_user>? = null
    private var adapter: LoginListAdapter? = null

    /**
     * Created in initView. initView must therefore run before initValue, login or any list
     * callback, all of which dereference it with !!.
     */
    internal var login_dbHelper: Login_DBHelper? = null
    /**
     * Shared cursor reused by auto-login, successful login and account deletion. Each of those
     * paths closes it after reading.
     */
    internal var cursor: Cursor? = null
    var mContext: Context? = null
    /**
     * Becomes true once the name field holds non-blank text and is never reset. Clearing the name
     * later does not make the password watcher treat it as empty again.
     */
    internal var inputName: Boolean = false
    /**
     * Blocks a second request while one is in flight. Every callback path of login() sets it back
     * to false.
     */
    internal var logining = false
    lateinit var context: Context

    /**
     * The order matters: exchange is read and initView runs before initValue, which needs
     * exchange, mContext and login_dbHelper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginBinding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(loginBinding.root)
        context = this@LoginActivity
        exchange = intent.getBooleanExtra("exchange", false)
        initView()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            // Both storage permissions must already be granted to skip the request. Otherwise
            // initValue is deferred until the permission result arrives.
            if (permissions.all { ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
                baiduSpeak = BaiduSpeak.getInstance(context)
                initValue()
            } else {
                // Request code 1. The answer is handled in onRequestPermissionsResult.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 1
                )
            }
        } else {
            baiduSpeak = BaiduSpeak.getInstance(context)
            initValue()
        }
    }

    /**
     * Ignores the request code and checks only the first result, which is READ_EXTERNAL_STORAGE in
     * the order requested. If that is denied, initValue never runs, so no watchers are installed
     * and no account is restored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            baiduSpeak = BaiduSpeak.getInstance(this)
            initValue()
        }
    }

    /**
     * Restores the checkbox and the saved account list, installs the field watchers and, when the
     * network is available, refills the form from TAG_NAME. It logs in automatically when remember
     * is on and the stored row's bs is 1.
     */
    private fun initValue() {
        rememberFlag = PreferenceHelper.getInstance(mContext).getIntValue(ck)

        loginBinding.loginCheck.isChecked = rememberFlag == 1

        list = login_dbHelper!!.all

        loginBinding.loginPwd.setTextColor(ContextCompat.getColor(context, R.color.login_font_color))
        loginBinding.loginName.setTextColor(ContextCompat.getColor(context, R.color.login_font_color))
        // With no saved accounts the button starts disabled and greyed. Only the password watcher
        // enables it again. When accounts exist, the button keeps its layout state.
        if (list!!.isEmpty()) {
            loginBinding.loginBtn.isEnabled = false
            loginBinding.loginBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.back_whitle))
            loginBinding.loginBtn.background = ContextCompat.getDrawable(context, R.drawable.shape_main_edit)
            loginBinding.loginBtn.setTextColor(ContextCompat.getColor(context, R.color.login_text_color))
        }
        loginBinding.loginName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // count - after gives the length after the edit. Typing one character into an
                // empty field gives 0 - 0 + 1 = 1, so the clear icon shows. Deleting both
                // characters of "ab" gives 2 - 2 + 0 = 0, so it hides.
                if (s.length - count + after > 0) {
                    loginBinding.loginDelete.visibility = View.VISIBLE
                } else {
                    loginBinding.loginDelete.visibility = View.GONE
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val text = loginBinding.loginName.text.toString()
                val cs = text.trim { it <= ' ' }
                if (cs.length > 0) {
                    inputName = true
                }
            }
        })
        loginBinding.loginPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (s.length - count + after > 0) {
                    loginBinding.loginPwdDelete.visibility = View.VISIBLE
                } else {
                    loginBinding.loginPwdDelete.visibility = View.GONE
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val text = loginBinding.loginPwd.text!!.toString()
                val pw = text.trim { it <= ' ' }
                // The button is enabled only when the password is non-blank and a name was entered
                // at some point. No watcher path disables it again.
                if (pw.length > 0) {
                    if (inputName) {
                        loginBinding.loginBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.zhuse))
                        loginBinding.loginBtn.background = ContextCompat.getDrawable(context, R.drawable.shape_btn)
                        loginBinding.loginBtn.setTextColor(ContextCompat.getColor(context, R.color.white))
                        loginBinding.loginBtn.isEnabled = true
                    }
                }
            }
        })
        // Returning false leaves the keyboard's editor action to default handling.
        loginBinding.loginName.setOnEditorActionListener { v, actionId, event -> false }
        loginBinding.loginPwd.setOnEditorActionListener { v, actionId, event -> false }
        // Restoring the saved account happens only online. Offline, the screen shows a toast and
        // the fields stay empty.
        if (commonUtil.isNetWorkAvailable(context)) {
            if (exchange) {
                return
            }
            val tagName =
                PreferenceHelper.getInstance(mContext).getStringValue("TAG_NAME")
            if (tagName != null && tagName.isNotEmpty()) {
                // stored as "name,password"; the password may itself hold commas
                val nameAndPass = tagName.split(",".toRegex(), 2).toTypedArray()
                val loginName = nameAndPass[0]
                // TAG_NAME is written by login() as name + "," + password. With split limit 2,
                // "bob,p,1" gives name "bob" and password "p,1".
                val loginPass = nameAndPass[1]
                // With remember on, both fields are filled with the cursor at the end. With
                // remember off, only the name is filled.
                if (rememberFlag == 1) {
                    loginBinding.loginName.setText(loginName)
                    loginBinding.loginPwd.setText(loginPass)
                    loginBinding.loginName.setSelection(loginName.length)
                    loginBinding.loginPwd.setSelection(loginPass.length)
                    // Looks up the bs column for this name. If no row matches, sqlbs keeps its
                    // current value (0 initially), so no auto-login happens.
                    cursor = login_dbHelper!!.getbs(loginName)
                    if (cursor!!.moveToFirst()) {
                        val bs = cursor!!.getString(cursor!!.getColumnIndex("bs"))
                        sqlbs = Integer.parseInt(bs)
                    }
                    cursor!!.close()
                    if (sqlbs == 1) {
                        login(loginName, loginPass)
                    }
                } else {
                    loginBinding.loginName.setText(loginName)
                    loginBinding.loginName.setSelection(loginName.length)
                }
            }
        } else {
            Toast.makeText(context, "请检查网络!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Posts the credentials asynchronously and handles the reply in the callback. Status "1" is
     * success, "0" shows the server's msg in a dialog, and any other status or unparsable JSON
     * just ends the attempt.
     */
    private fun login(loginName: String, loginPass: String) {//登录
        Log.d(TAG, Build.SERIAL)
        if (logining) return
        logining = true
        // The dialog is created once and then reused. After a successful login it is set to null,
        // so the next attempt creates a new one.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this@LoginActivity)
            progressDialog!!.setText("登录中...")
            progressDialog!!.show()
        } else {
            progressDialog!!.setText("登录中...")
            progressDialog!!.show()
        }
        // Form fields sent to Consts.login: the user, the password, the fixed source "face", the
        // fixed type "new" and the device serial.
        val map = HashMap<String, String>()
        map.put("user", loginName)
        map.put("password", loginPass)
        map.put("source", "face")
        map.put("type", "new")
        map.put("deviceId", Build.SERIAL)
        OkHttpRequest.getInstance().asyncJsonStringByURL(Consts.login, map, object : OkHttpRequest.StringCallback {
            // Network failure and server failure only reset the flag and close the dialog. The
            // user sees no message.
            override fun onFailure(e: IOException) {
                logining = false
                progressDialog!!.dismiss()
                Log.e(TAG, e.toString())

            }

            override fun onServerFailure(code: String) {
                logining = false
                progressDialog!!.dismiss()

            }

            override fun onResponse(result: String) {
                Log.e(TAG, result)
                try {
                    val jsonObject = JSONObject(result)
                    val status = jsonObject.optString("status")
                    var sid: String? = null
                    if (status == "1") {
                        // Session values are stored only when the reply has an "ios" object.
                        // Otherwise sid stays null and null is what gets passed to insert.
                        if (jsonObject.has("ios")) {
                            val iosObject = jsonObject.getJSONObject("ios")
                            sid = iosObject.optString("sid")
                            val bmid = iosObject.optString("bmid")
                            val prepay = iosObject.optString("prepay")
                            PreferenceHelper.getInstance(mContext).setStringValue("tag_sid", sid)
                            PreferenceHelper.getInstance(mContext).setStringValue("tag_bmid", bmid)
                            // Only the exact string "1" sets tag_prepay to true. Any other value,
                            // including a missing one, stores false.
                            if (prepay == "1") {
                                PreferenceHelper.getInstance(mContext).setBooleanValue("tag_prepay", true)
                            } else {
                                PreferenceHelper.getInstance(mContext).setBooleanValue("tag_prepay", false)
                            }

                        }
                        // Upserts by user name. A new name is inserted with the sid and the
                        // current ck preference. An existing row gets updateIsCk with the current
                        // ck preference and this password, and no sid is passed to that call.
                        cursor = login_dbHelper!!.getId(loginName)
                        if (!cursor!!.moveToFirst()) {
                            login_dbHelper!!.insert(
                                sid,
                                loginName,
                                loginPass,
                                1,
                                PreferenceHelper.getInstance(mContext).getIntValue(ck)
                            )
                        } else {
                            login_dbHelper!!.updateIsCk(
                                loginName,
                                PreferenceHelper.getInstance(mContext).getIntValue(ck),
                                loginPass,
                                1
                            )

                        }
                        cursor!!.close()
                        // This string is what initValue later splits with limit 2. For example,
                        // name "bob" and password "p,1" give "bob,p,1".
                        val tag = loginName + "," + loginPass
                        PreferenceHelper.getInstance(mContext).setStringValue("TAG_NAME", tag)
                        if (progressDialog != null) {
                            progressDialog!!.dismiss()
                            progressDialog = null
                        }
                        val cashier =
                            PreferenceHelper.getInstance(mContext).getBooleanValue("cashier")
                        val selfStation =
                            PreferenceHelper.getInstance(mContext).getBooleanValue("selfStation")
                        val intent: Intent
                        // cashier takes precedence over selfStation. If both are false,
                        // MainActivity opens. finish() then removes this screen from the back
                        // stack.
                        if (cashier) {
                            intent = Intent(mContext, RetailActivity::class.java)
                        } else if (selfStation) {
                            intent = Intent(mContext, SelfStationActivity::class.java)
                        } else {
                            intent = Intent(mContext, MainActivity::class.java)
                        }
                        startActivity(intent)
                        logining = false
                        finish()

                    } else if (status == "0") {
                        logining = false
                        progressDialog!!.dismiss()
                        // The custom layout is set on the dialog's window after show(), and the
                        // two text views are then found in it. The sure text only dismisses the
                        // dialog.
                        dlg = AlertDialog.Builder(mContext).create()
                        dlg!!.show()
                        val window = dlg!!.window
                        window!!.setContentView(R.layout.exit_dialog)
                        val contentText = dlg!!.findViewById<TextView>(R.id.login_content_dialog)
                        val sureText = dlg!!.findViewById<TextView>(R.id.login_sure_dialog)
                        contentText.gravity = Gravity.CENTER
                        contentText.text = jsonObject.optString("msg")
                        contentText.textSize = 15f
                        sureText.setOnClickListener { dlg!!.dismiss() }
                    } else {
                        logining = false
                        progressDialog!!.dismiss()
                    }
                } catch (e: JSONException) {
                    logining = false
                    progressDialog?.dismiss()
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Makes this activity the single click listener for every control, so onClick dispatches by
     * view id. It also creates the database helper that later steps depend on.
     */
    private fun initView() {
        mInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mContext = this@LoginActivity

        loginBinding.loginDown.setOnClickListener(this)
        loginBinding.loginBtn.setOnClickListener(this)
        loginBinding.loginPwdType.setOnClickListener(this)
        loginBinding.loginName.setOnClickListener(this)
        loginBinding.loginPwd.setOnClickListener(this)
        loginBinding.loginDelete.setOnClickListener(this)
        loginBinding.loginPwdDelete.setOnClickListener(this)
        loginBinding.loginCheck.setOnClickListener(this)
        loginBinding.privacy.setOnClickListener(this)

        list = ArrayList()
        login_dbHelper = Login_DBHelper(this@LoginActivity)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Reloads accounts from the database on every open, so earlier deletions drop out. If
            // no accounts exist, nothing is shown.
            R.id.login_down -> {
                list = login_dbHelper!!.all
                adapter = LoginListAdapter(this, list)
                adapter!!.notifyDataSetChanged()
                if (!list!!.isEmpty()) {
                    val contentView = mInflater!!.inflate(R.layout.login_list, null)
                    val layout = contentView.findViewById<View>(R.id.login_relative_listlayout) as RelativeLayout
                    val listView = contentView.findViewById<ListView>(R.id.login_list)
                    adapter!!.setOnItemClickListener(this)
                    adapter!!.setOnDelBtnClickListener(this)
                    listView.adapter = adapter
                    setListViewHeight(listView)
                    adapter!!.notifyDataSetChanged()
                    // The popup is 70 px narrower than loginXian and shifted 70 px right, so it
                    // lines up under the right-hand part of that view.
                    mSelectWindow = PopupWindow(
                        layout,
                        loginBinding.loginXian.measuredWidth - 70,
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        true
                    )
                    mSelectWindow!!.isOutsideTouchable = true
                    // A background drawable is set so that touches outside the popup dismiss it.
                    mSelectWindow!!.setBackgroundDrawable(BitmapDrawable())
                    mSelectWindow!!.showAsDropDown(loginBinding.loginXian, 70, 0)
                }
            }
            // Both values are trimmed before the emptiness check, so a password of only spaces is
            // rejected. The trimmed password is what gets sent.
            R.id.login_btn -> {
                var text = loginBinding.loginName.text.toString()
                loginName = text.trim { it <= ' ' }
                text = loginBinding.loginPwd.text.toString()
                loginPass = text.trim { it <= ' ' }

                if ("" == loginName || "" == loginPass) {
                    Toast.makeText(this@LoginActivity, "用户名、密码不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                if (commonUtil.isNetWorkAvailable(context)) {
                    login(loginName!!, loginPass!!)
                } else {
                    Toast.makeText(context, "请检查网络!", Toast.LENGTH_SHORT).show()
                }
            }
            // Flips the persisted "See" flag and swaps between the plain and masked transformation
            // and their icons. The cursor is moved to the end of the trimmed text.
            R.id.login_pwd_type -> {
                issee = PreferenceHelper.getInstance(mContext).getBooleanValue("See")
                if (!issee!!) {
                    loginBinding.loginPwdType.setImageResource(R.mipmap.xianshi)
                    loginBinding.loginPwd.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    loginBinding.loginPwd.setSelection(loginBinding.loginPwd.text!!.toString().trim { it <= ' ' }.length)
                    issee = true
                    PreferenceHelper.getInstance(mContext).setBooleanValue("See", issee)
                } else {
                    loginBinding.loginPwd.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    loginBinding.loginPwdType.setImageResource(R.mipmap.yincang)
                    loginBinding.loginPwd.setSelection(loginBinding.loginPwd.text!!.toString().trim { it <= ' ' }.length)
                    issee = false
                    PreferenceHelper.getInstance(mContext).setBooleanValue("See", issee)
                }
            }
            // The click has already toggled isChecked, so this branch only persists it: 1 for
            // checked, 2 for unchecked. initValue reads the value back, and login() stores it with
            // the account row.
            R.id.login_check -> {
                if (loginBinding.loginCheck.isChecked) {
                    loginBinding.loginCheck.isChecked = true
                    isCK = 1
                } else {
                    loginBinding.loginCheck.isChecked = false
                    isCK = 2
                }
                PreferenceHelper.getInstance(mContext).setIntValue(ck, isCK)
            }
            R.id.login_delete -> loginBinding.loginName.setText("")
            R.id.login_pwd_delete -> loginBinding.loginPwd.setText("")
            // Clicking the name or password field only ever shows its clear icon. Hiding it is
            // left to the text watchers.
            R.id.login_name ->
                if (loginBinding.loginName.text.toString().trim { it <= ' ' }.length > 0) {
                    loginBinding.loginDelete.visibility = View.VISIBLE
                }
            R.id.login_pwd ->
                if (loginBinding.loginPwd.text.toString().trim { it <= ' ' }.length > 0) {
                    loginBinding.loginPwdDelete.visibility = View.VISIBLE
                }
            R.id.privacy -> startActivity(Intent(this,PrivacyActivity::class.java))
            else -> {
            }
        }

    }

    /**
     * Sizes the list so the popup shows at most five and a half rows. Each row is measured with
     * measure(0, 0), which means an unspecified size. A list without an adapter is left unchanged.
     */
    private fun setListViewHeight(aListView: ListView) {
        val listAdapter = aListView.adapter ?: return
        var totalHeight = 0
        // show at most five and a half rows
        if (listAdapter.count > 5) {
            var listItem: View? = null
            for (i in 0..4) {
                listItem = listAdapter.getView(i, null, aListView)
                listItem!!.measure(0, 0)
                totalHeight += listItem!!.measuredHeight
            }
            // Example: 7 rows of 100 px with 2 px dividers give 5 * 100 + 50 = 550, plus 2 * 6 =
            // 12 for the dividers, so 562. With 3 rows the result is 300 + 2 * 2 = 304.
            totalHeight += listItem!!.measuredHeight / 2

        } else {
            for (i in 0 until listAdapter.count) {
                val listItem = listAdapter.getView(i, null, aListView)
                listItem!!.measure(0, 0)
                totalHeight += listItem!!.measuredHeight
            }
        }
        val params = aListView.layoutParams
        params.height = totalHeight + aListView.dividerHeight * (listAdapter.count - 1)
        aListView.layoutParams = params
    }


    /**
     * Dismisses the popup, then reads the chosen account's isck and pwd columns. With isck 1 it
     * fills both name and password. Otherwise it fills only the name, and isck stays 0 when no row
     * is found.
     */
    override fun onItemClicked(position: Int) {
        var pwd: String? = null
        var isck = 0
        mSelectWindow!!.dismiss()
        val name = list!![position].user_name
        if (!list!!.isEmpty()) {
            val ckCursor = login_dbHelper!!.getCk(name)
            if (ckCursor.moveToFirst()) {
                val ck = ckCursor.getString(ckCursor.getColumnIndex("isck"))
                isck = Integer.parseInt(ck)
            }
            ckCursor.close()
            val pwdCursor = login_dbHelper!!.getPwd(name)
            if (pwdCursor.moveToFirst()) {
                pwd = pwdCursor.getString(pwdCursor.getColumnIndex("pwd"))
            }
            pwdCursor.close()
            if (isck == 1) {
                loginBinding.loginName.setText(name)
                loginBinding.loginPwd.setText(pwd)
                loginBinding.loginName.setSelection(loginBinding.loginName.text!!.toString().trim { it <= ' ' }.length)
            } else {
                loginBinding.loginName.setText(list!![position].user_name)
                loginBinding.loginName.setSelection(loginBinding.loginName.text!!.toString().trim { it <= ' ' }.length)
            }
        }
        PreferenceHelper.getInstance(mContext).setBooleanValue("Down", false)
    }


    /**
     * Looks up the chosen account's sid by name and deletes the row by that sid. It clears both
     * fields only if a row was removed, and closes the popup in every case. The list is reloaded
     * the next time the drop-down opens.
     */
    override fun onDelBtnClicked(position: Int) {
        var sid: String? = null
        cursor = login_dbHelper!!.getSid(list!![position].user_name)!!
        if (cursor!!.moveToFirst()) {
            sid = cursor!!.getString(cursor!!.getColumnIndex("sid"))
            Log.e(TAG, "onDelBtnClicked: $sid")
        }
        cursor!!.close()
        val row = login_dbHelper!!.delete(sid)
        if (row > 0) {
            loginBinding.loginName.setText("")
            loginBinding.loginPwd.setText("")
        }
        mSelectWindow!!.dismiss()
    }

    companion object {
        var TAG = "LoginActivity"
        @JvmField
        var baiduSpeak: BaiduSpeak? = null
    }


}
