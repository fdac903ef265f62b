/*
 * Runs a retail checkout screen: key events go to a ScanKeyManager, whose codes (or codes typed in
 * NumberDialog) are looked up by getGoods, which opens ProductListActivity on success. After
 * waitTime idle seconds, Task shows a banner that plays local adverts from image_video.xml
 * followed by standBy adverts fetched from the server. The fields timer, recLen and advertNotValue
 * are shared: startCountDown resets recLen, failures and cancelled dialogs restart it, and
 * advertNotValue blocks it while getStandBy polls every 15 seconds. The drawer also switches
 * modes, logs out, checks for app updates and resyncs advert files, and a USB pay keyboard is kept
 * open.
 */
package com.tellanor.facepay.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draberia.paykeyboard.DefaultKeyboardListener;
import com.draberia.paykeyboard.ICheckListener;
import com.draberia.paykeyboard.IPayRequest;
import com.draberia.paykeyboard.PayKeyboard;
import com.draberia.paykeyboard.USBDetector;
import com.google.gson.Gson;
import com.tellanor.facepay.R;
import com.tellanor.facepay.banner.ImageVideoBanner;
import com.tellanor.facepay.bean.BannerBean;
import com.tellanor.facepay.bean.ProductBean;
import com.tellanor.facepay.util.Consts;
import com.tellanor.facepay.util.Dialogs;
import com.tellanor.facepay.util.DownLoadAdvert;
import com.tellanor.facepay.util.FileUtils;
import com.tellanor.facepay.util.Login_DBHelper;
import com.tellanor.facepay.util.MessageEvent;
import com.tellanor.facepay.util.MyTimeTask;
import com.tellanor.facepay.util.NumberDialog;
import com.tellanor.facepay.util.OkHttpRequest;
import com.tellanor.facepay.util.PreferenceHelper;
import com.tellanor.facepay.util.PullOperationParser;
import com.tellanor.facepay.util.ScanKeyManager;
import com.tellanor.facepay.util.ScannerGunService;
import com.tellanor.facepay.util.UpdateManager;
import com.tellanor.facepay.util.commonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * lastPageChange and onLastPageStart are the banner's last-page callbacks, registered in initView.
 * onAttach is reached through the USB detector, which gets this activity as its listener there.
 */
public class RetailActivity extends AppCompatActivity implements View.OnClickListener, ImageVideoBanner.OnPageLastListener, ICheckListener {

    private final String TAG = "RetailActivity";
    private EditText goodsCode;
    private Context context;
    private ImageVideoBanner banner;
    private Login_DBHelper login_dbHelper;
    private Dialogs dialog;
    private String storeId;
    private NumberDialog numDialog;
    private DrawerLayout drawerLayout;
    /**
     * Adverts from the standBy endpoint, each built as a type 3 entry holding an image URL. Every
     * fetch replaces this list with a new one.
     */
    private List<BannerBean> vipbannerBeans;
    /**
     * Local adverts parsed from image_video.xml, or null when that file cannot be read. A null
     * value here is what makes initBanner switch to standBy-only polling.
     */
    private List<BannerBean> bannerBeans;
    /**
     * The playlist actually handed to the banner: local entries first, then the standBy ones.
     */
    private List<BannerBean> allBannerBeans;
    private USBDetector detector;
    private PayKeyboard keyboard;
    private ScanKeyManager scanKeyManager;
    /**
     * Message code posted by the retry task, so the standBy fetch is started from mHandler rather
     * than from the timer's own thread.
     */
    private static final int BANNERTIMER = 888;
    private MyTimeTask bannerTask;
    /**
     * True while there is no usable advert set. startCountDown returns early and any running Task
     * cancels itself, so the banner never appears.
     */
    private boolean advertNotValue = false;
    private Timer timer;
    /**
     * Seconds left before the banner is shown. startCountDown resets it from waitTime, and each
     * Task tick subtracts one.
     */
    private int recLen = 60;
    /**
     * Idle seconds before the banner appears; reloaded from preferences in onResume.
     */
    private int waitTime = 60;
    /**
     * Last raw advert-list response, stored as the "json" file when onMessageEvent receives
     * tag_wooadvert.
     */
    private String downUrl = "";
    /**
     * Local file paths of the regular adverts, rebuilt by updateAdvert.
     */
    private List list;
    /**
     * Reconnection attempts since the keyboard was last available. onAvailable resets it, and
     * onException stops retrying at 10.
     */
    private int keyboardExcTime = 0;
    /**
     * Cleared in onDestroy so that a keyboard IOException no longer triggers reopen attempts.
     */
    private boolean isRestart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier);
        // Registered here and unregistered in onDestroy; onMessageEvent receives the advert update
        // and close events while the activity exists.
        EventBus.getDefault().register(this);
        context = this;
        // Store id saved at login, sent with every goods lookup and standBy advert request.
        storeId = PreferenceHelper.getInstance(this).getStringValue("tag_sid");
        initView();
        // true marks the silent startup check, so no toast appears when the app is already
        // current.
        checkUpdate(true);
        // Each complete scanned code cancels the idle countdown and hides the banner before the
        // lookup, so the banner cannot cover the result. getGoods restarts the countdown only when
        // the lookup fails.
        scanKeyManager = new ScanKeyManager(code -> {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            banner.setVisibility(View.GONE);
            banner.stopBanner();
            getGoods(code);
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key except Back is consumed and fed to the scan key manager, so views never
        // receive keystrokes from the scanner. Back still gets the normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        } else {
            scanKeyManager.analysisKeyEvent(event);
            return true;
        }
    }

    /**
     * Wires the drawer and menu items to onClick and registers this activity with the USB
     * detector.
     */
    private void initView() {
        banner = findViewById(R.id.banner);
        banner.setOnLastPageChangeListener(this);
        drawerLayout = findViewById(R.id.drawerLayout_cashier);
        findViewById(R.id.menu).setOnClickListener(this);
        findViewById(R.id.iv_self).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.update_trigger).setOnClickListener(this);
        findViewById(R.id.close_menu).setOnClickListener(this);
        findViewById(R.id.layout_work).setOnClickListener(this);
        findViewById(R.id.layout_advert).setOnClickListener(this);
        findViewById(R.id.input_code).setOnClickListener(this);
        detector = PayKeyboard.getDetector(this);
        detector.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume. Android does not create a second instance of a service that is
        // already running; it only delivers the new start request.
        startService(new Intent(this, ScannerGunService.class));
        // Re-read on each resume, so a newly stored value applies without recreating the activity.
        waitTime = PreferenceHelper.getInstance(this).getIntTimeValue("waitTime");
        // initBanner may set advertNotValue before startCountDown runs, and in that case the
        // countdown does not start.
        initBanner();
        openKeyboard();
        startCountDown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.iv_self:
                // Mode chooser dialog. The retail option is highlighted and only closes the
                // dialog. The other two options write the cashier and selfStation flags, open
                // their screen and finish this activity.
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.layout_cashier);
                TextView tv_cashier = window.findViewById(R.id.cashier_type);
                tv_cashier.setBackgroundResource(R.drawable.shape_btn_white);
                tv_cashier.setTextColor(getResources().getColor(R.color.zhuse));
                tv_cashier.setOnClickListener(v1 -> {
                    PreferenceHelper.getInstance(context).setStringValue("fromWork", "none");
                    PreferenceHelper.getInstance(RetailActivity.this).setBooleanValue("cashier", false);
                    PreferenceHelper.getInstance(RetailActivity.this).setBooleanValue("selfStation", false);
                    startActivity(new Intent(RetailActivity.this, MainActivity.class));
                    alertDialog.dismiss();
                    finish();
                });
                TextView tv_retail = window.findViewById(R.id.retail_type);
                tv_retail.setBackgroundResource(R.drawable.shape_btn);
                tv_retail.setTextColor(getResources().getColor(R.color.white));
                tv_retail.setOnClickListener(v12 -> alertDialog.dismiss());
                TextView tv_self_code = window.findViewById(R.id.self_station);
                tv_self_code.setOnClickListener(v13 -> {
                    alertDialog.dismiss();
                    PreferenceHelper.getInstance(context).setStringValue("fromWork", "none");
                    PreferenceHelper.getInstance(RetailActivity.this).setBooleanValue("cashier", false);
                    PreferenceHelper.getInstance(RetailActivity.this).setBooleanValue("selfStation", true);
                    startActivity(new Intent(RetailActivity.this, SelfStationActivity.class));
                    finish();
                });
                break;
            case R.id.exit:
                // Logout confirmation. On confirm, the first comma-separated part of the stored
                // login name is passed with 2 to the login database, cached data is cleared, and
                // LoginActivity opens with exchange=true.
                dialog = new Dialogs(context, R.style.dialog, "确定退出登录吗？",
                        (dialog, confirm) -> {
                            if (confirm) {
                                String login_name = PreferenceHelper.getInstance(context).getStringValue("TAG_NAME");
                                String[] split = login_name.split(",");
                                login_dbHelper = new Login_DBHelper(context);
                                login_dbHelper.update(split[0], 2);
                                commonUtil.clearCache(context);
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("exchange", true);
                                startActivity(intent);
                                finish();
                            } else {
                                dialog.cancel();
                            }
                        });
                dialog.setRight("确  定");
                dialog.show();
                break;
            case R.id.update_trigger:
                // false makes a manual check show a toast even when the installed version is
                // already current.
                checkUpdate(false);
                break;
            case R.id.close_menu:
                drawerLayout.closeDrawers();
                break;
            case R.id.layout_work:
                startActivity(new Intent(this, RetailSetActivity.class));
                drawerLayout.closeDrawers();
                break;
            case R.id.layout_advert:
                // Asks for confirmation before updateAdvert replaces the advert files.
                dialog = new Dialogs(context,
                        R.style.dialog, "确定缓存广告吗？",
                        (dialog, confirm) -> {
                            if (confirm) {
                                updateAdvert();
                                dialog.dismiss();
                            } else {
                                dialog.cancel();
                            }
                        });
                dialog.setRight("确  定");
                dialog.show();
                break;
            case R.id.input_code:
                // The countdown stays stopped while the code dialog is open. Each dialog outcome
                // either starts a lookup or restarts the countdown.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                showNumberDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Looks up a code for this store. Status "1" opens ProductListActivity with the parsed
     * goodsInfo and leaves the countdown stopped. Any other status, a network failure or a server
     * failure restarts the countdown and shows a toast. A malformed JSON body is only logged, so
     * the countdown stays stopped.
     */
    private void getGoods(final String code) {
        Map<String, String> maps = new HashMap<>();
        maps.put("storeId", storeId);
        maps.put("code", code);
        OkHttpRequest.getInstance().asyncJsonStringByURL(Consts.goodsInfo, maps, new OkHttpRequest.StringCallback() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);
                    // optString returns an empty string for a missing status, which takes the
                    // failure branch.
                    if (object.optString("status").equals("1")) {
                        ProductBean bean = new Gson().fromJson(object.optString("goodsInfo"), ProductBean.class);
                        Intent intent = new Intent(RetailActivity.this, ProductListActivity.class);
                        intent.putExtra("product", bean);
                        startActivity(intent);
                    } else {
                        startCountDown();
                        showToast(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.e(TAG, e.toString());
                startCountDown();
                showToast("请检查网络!");
            }

            @Override
            public void onServerFailure(String info) {
                Log.e(TAG, info);
                startCountDown();
                showToast(info);
            }
        });
    }

    /**
     * 显示输入号码Dialog
     */
    public void showNumberDialog() {
        // The dialog and its listeners are built once and reused on later calls.
        if (numDialog == null) {
            numDialog = new NumberDialog(this, R.style.dialog);
            // Stretches the dialog to the full screen width.
            WindowManager.LayoutParams layoutParams = numDialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            numDialog.getWindow().setAttributes(layoutParams);
            numDialog.setOnCancelListener(() -> {
                startCountDown();
                numDialog.dismiss();
            });
            numDialog.setOnConfirmListener(code -> {
                // An empty confirmation sends no request and only restarts the countdown.
                if (code.length() > 0) {
                    getGoods(code);
                } else {
                    startCountDown();
                }
                numDialog.dismiss();
            });
            // A code scanned while the dialog is open goes straight to the lookup.
            numDialog.setOnScanDialogListener(code -> {
                getGoods(code);
                numDialog.dismiss();
            });
        }
        numDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (numDialog != null) {
            numDialog.dismiss();
        }
        // Stops the keyboard's IOException handler from reopening the keyboard during teardown.
        isRestart = false;
        if (detector != null) {
            detector.release();
            detector = null;
        }
        if (keyboard != null) {
            keyboard.release();
            keyboard = null;
        }
        // Without this, the standBy retry task would keep posting to mHandler.
        stopBannerTimer();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.name.equals("tag_wooadvert")) {
            showToast("更新成功");
            advertNotValue = false;
            commonUtil.saveToSDCard("json", downUrl);
            startCountDown();
        } else if (event.name.equals("tag_closeadvert")) {
            banner.setVisibility(View.GONE);
            banner.stopBanner();
            startCountDown();
        }
    }

    /**
     * Reloads the local advert list on each resume. A null result marks adverts unusable and
     * starts polling the standBy endpoint. A non-null list, even an empty one, leaves the
     * countdown to start the banner.
     */
    private void initBanner() {
        vipbannerBeans = new ArrayList<>();
        bannerBeans = new ArrayList<>();
        allBannerBeans = new ArrayList<>();
        bannerBeans = getDatas();
        if (bannerBeans == null) {
            advertNotValue = true;
            getStandBy();
        }
    }

    /**
     * Fetches standBy adverts when no local set exists. Status "1" stops the retry task, makes the
     * playlist only these adverts and re-enables the countdown, even when adList is empty. Any
     * other status, network failure or server failure starts the 15-second retry task.
     */
    private void getStandBy() {
        Map<String, String> maps = new HashMap<>();
        maps.put("storeId", storeId);
        maps.put("position", "standBy");
        maps.put("deviceId", Build.SERIAL);
        OkHttpRequest.getInstance().postByForm(Consts.chargeAdvert, maps, new OkHttpRequest.StringCallback() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "standBy : " + response);
                try {
                    // Replaced before parsing, so a response that fails to parse leaves an empty
                    // standBy list.
                    vipbannerBeans = new ArrayList<>();
                    JSONObject object = new JSONObject(response);
                    if (object.optString("status").equals("1")) {
                        stopBannerTimer();
                        // getJSONArray throws when adList is missing. The catch then skips the
                        // rest of this branch, so adverts stay disabled and no retry is scheduled.
                        JSONArray array = object.getJSONArray("adList");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                String imageUrl = array.getJSONObject(i).optString("image");
                                BannerBean bean = new BannerBean();
                                bean.setUrl(imageUrl);
                                bean.setType(3);
                                vipbannerBeans.add(bean);
                            }
                        }
                        advertNotValue = false;
                        allBannerBeans.clear();
                        allBannerBeans.addAll(vipbannerBeans);
                        startCountDown();
                    } else {
                        setBannerTimer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {
                setBannerTimer();
            }

            @Override
            public void onServerFailure(String info) {
                setBannerTimer();
            }
        });
    }

    private void setBannerTimer() {
        // Starts at most one retry task; while bannerTask is set, further calls do nothing. The
        // task is built with 15000 ms, and its run only posts BANNERTIMER, so the fetch is started
        // through mHandler.
        if (bannerTask == null) {
            bannerTask = new MyTimeTask(15000, new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(BANNERTIMER);
                }
            });
            bannerTask.start();
        }
    }

    private void stopBannerTimer() {
        // Clearing bannerTask lets setBannerTimer create a fresh task later.
        if (bannerTask != null) {
            bannerTask.stop();
            bannerTask = null;
        }
    }


    /**
     * A Handler built with no Looper binds to the looper of the thread that creates the activity,
     * which is the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BANNERTIMER) {
                // Skips the poll while the banner is on screen.
                if (banner.getVisibility() != View.VISIBLE) {
                    getStandBy();
                }
            }
        }
    };

    /**
     * Parses image_video.xml from external storage into banner entries. Any exception while
     * opening or parsing returns null, which callers treat as no local adverts.
     */
    public List<BannerBean> getDatas() {
        try {
            InputStream is = FileUtils.readSdCardXml("image_video.xml");
            return new PullOperationParser(this).parse(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 开始轮播：先放本地广告，再追加会员广告
     */
    private void startBanner() {
        // With a local list, the standBy adverts are fetched again and the playlist is rebuilt as
        // local entries followed by standBy ones. Without a local list, the playlist built by
        // getStandBy plays as it is, at 3000 ms per page.
        if (bannerBeans != null) {
            Map<String, String> maps = new HashMap<>();
            maps.put("storeId", storeId);
            maps.put("position", "standBy");
            maps.put("deviceId", Build.SERIAL);
            OkHttpRequest.getInstance().postByForm(Consts.chargeAdvert, maps, new OkHttpRequest.StringCallback() {
                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "standBy : " + response);
                    try {
                        vipbannerBeans = new ArrayList<>();
                        allBannerBeans = new ArrayList<>();
                        JSONObject object = new JSONObject(response);
                        // A status other than "1" still plays the local entries on their own.
                        if (object.optString("status").equals("1")) {
                            JSONArray array = object.getJSONArray("adList");
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    String imageUrl = array.getJSONObject(i).optString("image");
                                    BannerBean bean = new BannerBean();
                                    bean.setUrl(imageUrl);
                                    bean.setType(3);
                                    vipbannerBeans.add(bean);
                                }
                            }
                        }
                        allBannerBeans.addAll(bannerBeans);
                        if (vipbannerBeans.size() > 0) {
                            allBannerBeans.addAll(vipbannerBeans);
                        }
                        // With nothing to show, lastPageChange decides whether to hide the banner
                        // and poll for adverts.
                        if (allBannerBeans.isEmpty()) {
                            lastPageChange();
                            return;
                        }
                        banner.replaceData(allBannerBeans);
                        int type = allBannerBeans.get(0).getType();
                        // Types 0 and 3 are image entries and use a fixed 3000 ms page. Any other
                        // type, such as the type 1 videos from updateAdvert, uses the duration
                        // getRingDuring reports for its URL, and passes false as the last
                        // argument.
                        if (type == 0 || type == 3) {
                            banner.startBanner(0, 3000, true);
                        } else {
                            Integer ringDuring = commonUtil.getRingDuring(allBannerBeans.get(0).getUrl());
                            banner.startBanner(0, ringDuring, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(IOException e) {

                }

                @Override
                public void onServerFailure(String info) {
                }
            });
        } else {
            banner.replaceData(allBannerBeans);
            Log.e(TAG, allBannerBeans.size() + allBannerBeans.toString());
            banner.startBanner(0, 3000, true);
        }
    }

    /**
     * Restarts the idle countdown from waitTime, and first cancels any earlier Timer so that only
     * one Task ticks. With waitTime 60, the first tick at 1000 ms makes recLen 59, and the 60th
     * tick reaches 0 and shows the banner.
     */
    private void startCountDown() {
        if (advertNotValue) {
            return;
        }
        recLen = waitTime;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new Task(), 1000, 1000);
        Log.e(TAG, "倒计时开始");
    }

    /**
     * Each tick runs on the UI thread because it changes recLen, the timer field and views.
     */
    class Task extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(() -> {
                recLen--;
                Log.e(TAG, "倒计时 : " + recLen);
                // Adverts may have become unusable after the countdown started. In that case the
                // timer stops instead of showing the banner.
                if (advertNotValue) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    return;
                }
                if (recLen <= 0) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // The banner is made visible at once. With local adverts, its content arrives
                    // when startBanner's standBy request returns.
                    startBanner();
                    banner.setVisibility(View.VISIBLE);
                    // An open drawer is closed when the banner appears.
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawers();
                    }
                }
            });
        }
    }

    /**
     * Called when the banner finishes its last page, and directly by startBanner when the playlist
     * is empty. It rebuilds the playlist from the local list and the standBy list that
     * onLastPageStart refreshed. With neither list, it hides the banner, marks adverts unusable
     * and starts the standBy poll.
     */
    @Override
    public void lastPageChange() {
        banner.stopBanner();
        allBannerBeans = new ArrayList<>();
        if (vipbannerBeans.size() > 0) {
            if (bannerBeans != null) {
                allBannerBeans.addAll(bannerBeans);
            }
            allBannerBeans.addAll(vipbannerBeans);
            Log.e("banner", allBannerBeans.toString());
        } else {
            if (bannerBeans == null || bannerBeans.isEmpty()) {
                setBannerTimer();
                advertNotValue = true;
                banner.setVisibility(View.GONE);
                return;
            } else {
                allBannerBeans.addAll(bannerBeans);
            }
        }
        banner.replaceData(allBannerBeans);
        // allBannerBeans cannot be empty here: either a non-empty standBy list or a non-empty
        // local list was added.
        int type = allBannerBeans.get(0).getType();
        if (type == 0 || type == 3) {
            banner.startBanner(0, 3000, true);
        } else {
            Integer ringDuring = commonUtil.getRingDuring(allBannerBeans.get(0).getUrl());
            banner.startBanner(0, ringDuring, false);
        }
    }

    @Override
    public void onLastPageStart() {
        // Refreshes vipbannerBeans while the last page plays, so lastPageChange can append the
        // newest standBy adverts. A status other than "1" leaves the list empty, and a network or
        // server failure keeps the previous list.
        Map<String, String> maps = new HashMap<>();
        maps.put("storeId", storeId);
        maps.put("position", "standBy");
        maps.put("deviceId", Build.SERIAL);
        OkHttpRequest.getInstance().postByForm(Consts.chargeAdvert, maps, new OkHttpRequest.StringCallback() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "standBy : " + response);
                try {
                    vipbannerBeans = new ArrayList<>();
                    JSONObject object = new JSONObject(response);
                    if (object.optString("status").equals("1")) {
                        JSONArray array = object.getJSONArray("adList");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                String imageUrl = array.getJSONObject(i).optString("image");
                                BannerBean bean = new BannerBean();
                                bean.setUrl(imageUrl);
                                bean.setType(3);
                                vipbannerBeans.add(bean);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {
            }

            @Override
            public void onServerFailure(String info) {
            }
        });
    }

    @Override
    public void onAttach() {
        // Retries opening the pay keyboard when the detector reports a USB attach.
        openKeyboard();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback and the standBy poll while the screen is hidden; onResume calls
        // initBanner again.
        banner.stopBanner();
        stopBannerTimer();
    }

    /**
     * 重新获取广告并更新
     */
    private void updateAdvert() {
        // Fetches this device's advert list and syncs the wowoVideo folder with it. The countdown
        // stays stopped until the outcome is known. It restarts when the list is unchanged, when
        // every listed file is already present, when the request fails, or in onMessageEvent on
        // tag_wooadvert.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("deviceId", Build.SERIAL);
        OkHttpRequest.getInstance().postByForm(Consts.advertUrl, maps,
                new OkHttpRequest.StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        downUrl = response;
                        // The "json" file holds the last applied list response, so an identical
                        // reply means nothing has changed.
                        if (response.equals(commonUtil.readTextFile("json"))) {
                            showToast("无广告可更新");
                            startCountDown();
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            // "list" holds the playlist adverts and "ruleList" holds extra files.
                            // Both keys are required: a missing one throws and ends the update
                            // with the countdown still stopped.
                            JSONArray array = object.getJSONArray("list");
                            JSONArray array_rule = object.getJSONArray("ruleList");
                            String filePath = "";
                            String filePath_rule = "";
                            //远程广告列表名
                            List nameList = new ArrayList();
                            //远程广告文件名
                            List<String> fileNames = new ArrayList<>();
                            list = new ArrayList();
                            list.clear();
                            // The local playlist is rebuilt from this response and written to
                            // image_video.xml at the end.
                            bannerBeans = new ArrayList<>();
                            // Records how many names came from "list". Later, an index j < size
                            // uses that list's folder, and j >= size uses the ruleList folder.
                            int size = 0;
                            if (array.length() > 0 || array_rule.length() > 0) {
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        BannerBean bean = new BannerBean();
                                        String type = array.getJSONObject(i).optString("type");
                                        String imageUrl = array.getJSONObject(i).optString("name");
                                        // Each name is a remote path. For example, "a/b/clip.mp4"
                                        // keeps "a/b" as the folder and "clip.mp4" as the file,
                                        // which maps to a path under wowoVideo. filePath ends up
                                        // holding the folder of the last item.
                                        filePath = imageUrl.substring(0, imageUrl.lastIndexOf("/"));
                                        nameList.add(imageUrl);
                                        imageUrl = imageUrl.substring(imageUrl.lastIndexOf("/") + 1,
                                                imageUrl.length()).trim();
                                        fileNames.add(imageUrl);
                                        String path = Environment.getExternalStorageDirectory().getPath()
                                                + "/wowoVideo/" + imageUrl;
                                        // Only "video" maps to type 1. Every other value,
                                        // including a missing type, maps to 0.
                                        if (type.equals("video")) {
                                            bean.setType(1);
                                        } else {
                                            bean.setType(0);
                                        }
                                        list.add(path);
                                        bean.setUrl(path);
                                        bannerBeans.add(bean);
                                    }
                                    Log.e("updateAdvert", bannerBeans.toString());
                                } else {
                                    // With only rule files, the playlist is empty and adverts are
                                    // marked unusable.
                                    advertNotValue = true;
                                }
                                size = fileNames.size();
                                // Rule files are downloaded as well, but they are never added to
                                // the playlist.
                                if (array_rule.length() > 0) {
                                    for (int j = 0; j < array_rule.length(); j++) {
                                        String imageUrl = array_rule.getJSONObject(j).optString("name");
                                        nameList.add(imageUrl);
                                        filePath_rule = imageUrl.substring(0, imageUrl.lastIndexOf("/"));
                                        imageUrl = imageUrl.substring(imageUrl.lastIndexOf("/") + 1,
                                                imageUrl.length()).trim();
                                        fileNames.add(imageUrl);
                                    }
                                    Log.e("allAdvert", nameList.toString());
                                }
                            } else {
                                // When both arrays are empty, local adverts are wiped. The pay
                                // advert is turned off, the response is saved as the current list,
                                // every file in wowoVideo and the playlist XML are deleted, and
                                // the countdown stays off.
                                advertNotValue = true;
                                showToast("无广告可更新");
                                PreferenceHelper.getInstance(context).setBooleanValue("payAdvert", false);
                                commonUtil.saveToSDCard("json", response);

                                File f = new File(Environment.getExternalStorageDirectory()
                                        + "/wowoVideo/");
                                File[] files = f.listFiles();
                                if (f.exists() && files != null) {
                                    for (int i = 0; i < files.length; i++) {
                                        files[i].delete();
                                    }
                                }
                                deleteFile(Environment.getExternalStorageDirectory()
                                        + "/imageVideo/image_video.xml");
                                return;
                            }
                            // 付款广告
                            String showAdvert = object.getString("show");
                            // "show" holds the payment advert as a JSON string. An empty value
                            // turns it off. Otherwise its file name is mapped under wowoVideo and
                            // the path is stored in preferences.
                            if (TextUtils.isEmpty(showAdvert)) {
                                PreferenceHelper.getInstance(context).setBooleanValue("payAdvert", false);

                            } else {
                                PreferenceHelper.getInstance(context).setBooleanValue("payAdvert", true);
                                JSONObject jsonObject = new JSONObject(showAdvert);
                                String show_url = jsonObject.getString("name");
                                jsonObject.getString("type");
                                String path = Environment.getExternalStorageDirectory().getPath()
                                        + "/wowoVideo/" + show_url.substring(show_url.lastIndexOf("/") + 1,
                                        show_url.length()).trim();
                                PreferenceHelper.getInstance(context).setStringValue("payAdvertUrl", path);
                            }

                            //当前广告列表名
                            List<String> nameNow = new ArrayList<>();
                            // nameNow lists the files already in wowoVideo, and allNew collects
                            // the listed names that are already present.
                            File f = new File(Environment.getExternalStorageDirectory()
                                    + "/wowoVideo/");
                            File[] files = f.listFiles();
                            if (f.exists() && files != null) {
                                for (int i = 0; i < files.length; i++) {
                                    nameNow.add(files[i].getName());
                                }
                                List<String> allNew = new ArrayList();
                                // For example, listed [a.jpg, b.mp4] and present [b.mp4, old.jpg]
                                // give allNew [b.mp4].
                                for (int j = 0; j < fileNames.size(); j++) {
                                    for (int k = 0; k < nameNow.size(); k++) {
                                        if (fileNames.get(j).equals(nameNow.get(k))) {
                                            allNew.add(nameNow.get(k));
                                        }
                                    }
                                }
                                // Some listed files are present, so only the missing ones are
                                // downloaded, then any local file the list no longer names is
                                // deleted. In the example, needAdd is [folder/a.jpg] and old.jpg
                                // is deleted.
                                if (allNew.size() > 0) {
                                    List<String> needAdd = new ArrayList();
                                    for (int j = 0; j < fileNames.size(); j++) {
                                        if (!allNew.contains(fileNames.get(j))) {
                                            if (j < size) {
                                                needAdd.add(filePath + "/" + fileNames.get(j));
                                            } else {
                                                needAdd.add(filePath_rule + "/" + fileNames.get(j));
                                            }
                                        }
                                    }
                                    Log.e(TAG, needAdd.toString());
                                    // When every listed file exists, no DownLoadAdvert is started,
                                    // so success is reported and the list is saved here.
                                    if (needAdd.size() > 0) {
                                        new DownLoadAdvert(context, needAdd).start();
                                    } else {
                                        showToast("更新成功");
                                        advertNotValue = false;
                                        startCountDown();
                                        commonUtil.saveToSDCard("json", response);
                                    }
                                    for (int j = 0; j < nameNow.size(); j++) {
                                        if (!allNew.contains(nameNow.get(j))) {
                                            String oldName = nameNow.get(j);
                                            deleteFile(Environment.getExternalStorageDirectory()
                                                    + "/wowoVideo/" + oldName);
                                        }
                                    }
                                } else {
                                    // None of the listed files is present, so every listed file is
                                    // downloaded and every existing file is deleted.
                                    List<String> needAdd = new ArrayList();
                                    for (int j = 0; j < fileNames.size(); j++) {
                                        if (j < size) {
                                            needAdd.add(filePath + "/" + fileNames.get(j));
                                        } else {
                                            needAdd.add(filePath_rule + "/" + fileNames.get(j));
                                        }
                                    }
                                    if (needAdd.size() > 0) {
                                        new DownLoadAdvert(context, needAdd).start();
                                    } else {
                                        showToast("更新成功");
                                    }
                                    for (int j = 0; j < nameNow.size(); j++) {
                                        String oldName = nameNow.get(j);
                                        deleteFile(Environment.getExternalStorageDirectory()
                                                + "/wowoVideo/" + oldName);
                                    }
                                }
                            } else {
                                // The folder does not exist or cannot be listed, so the full
                                // remote names are downloaded.
                                new DownLoadAdvert(context, nameList).start();
                            }
                            // The playlist XML is rewritten for every non-empty list, whichever
                            // download branch ran. An exception while writing is only logged.
                            try {
                                // 我们就保存xml文件到SD卡中
                                OutputStream os = FileUtils.writeSdCardXml("image_video.xml");
                                new PullOperationParser(RetailActivity.this).serialize(bannerBeans, os);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        startCountDown();
                    }

                    @Override
                    public void onServerFailure(String info) {
                        startCountDown();
                    }
                });
    }

    @Override
    public boolean deleteFile(String fileName) {
        File f = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (f.isFile() && f.exists()) {
            return f.delete();
        }
        return false;
    }

    /**
     * 检查更新
     */
    private void checkUpdate(final boolean isFirst) {
        // Compares the server versionCode with the installed one. Zero or less counts as current,
        // with a toast only for a manual check. Exactly 1 behind offers an optional update, and 2
        // or more forces it; for example, server 12 against installed 10 gives 2, a forced update.
        // A status other than "1" counts as current, and failures and bad JSON are silent.
        Map<String, String> maps = new HashMap<>();
        maps.put("from", "retailfacepay");
        OkHttpRequest.getInstance().postByForm(Consts.updateUrl, maps, new OkHttpRequest.StringCallback() {
            @Override
            public void onResponse(String response) {
                Log.i("update", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if ("1".equals(object.getString("status"))) {
                        JSONObject data = object.getJSONObject("data");
                        // Update notes use & as a line separator.
                        String content = data.getString("content").replace("&", "\n");
                        int newFileVersion = data.getInt("versionCode");
                        int versionsBehind = newFileVersion - getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        String url = data.getString("updateUrl");
                        if (versionsBehind <= 0) {
                            if (!isFirst) {
                                showToast("当前已是最新版本!");
                            }
                        } else if (versionsBehind == 1) {
                            update(url, content, false);
                        } else if (versionsBehind >= 2) {
                            update(url, content, true);
                        }
                    } else {
                        if (!isFirst) {
                            showToast("当前已是最新版本!");
                        }
                    }
                } catch (JSONException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onServerFailure(String info) {

            }
        });
    }

    /**
     * 在子线程中弹出Toast
     */
    private void showToast(final String text) {
        // Posts the toast to the UI thread, so network callbacks running on other threads can call
        // it.
        runOnUiThread(() -> {
            // 运行在主（UI）线程的代码
            Toast.makeText(RetailActivity.this, text, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * 下载最新版APK
     *
     * @param url           下载地址
     * @param updateMessage 升级提示信息
     * @param isConstraint  是否强制升级
     */
    private void update(final String url, final String updateMessage, final boolean isConstraint) {
        //清除下载目录文件
        String filePath = Environment.getExternalStorageDirectory() + "/Download/";
        // Empties the Download folder, both files and subfolders, or creates it if missing, so the
        // new package is the only thing left in it.
        File dir = new File(filePath);
        if (dir.exists()) {
            for (File f : dir.listFiles()) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    commonUtil.deleteDirWihtFile(f);
                }
            }
        } else {
            dir.mkdir();
        }
        // The file name is the last URL segment; for example, ".../app.apk" gives "app.apk".
        String apk = url.substring(url.lastIndexOf("/") + 1, url.length()).trim();
        // The forced flag goes to UpdateManager, which runs the download.
        UpdateManager.getInstance().setType(1).setUrl(url).setUpdateMessage(updateMessage).setFileName(apk);
        UpdateManager.getInstance().downloadFile(context, isConstraint);
    }

    /**
     * 打开扩展键盘
     */
    private void openKeyboard() {
        // Builds and opens a keyboard only when none is held or the held one has been released.
        // Otherwise the existing keyboard is reset.
        if (keyboard == null || keyboard.isReleased()) {
            // PayKeyboard.get may return null. In that case nothing is opened until onAttach or
            // onResume calls this method again.
            keyboard = PayKeyboard.get(getApplicationContext());
            if (keyboard != null) {
                // The baud rate and the listener are set before open is called.
                keyboard.setBaudRate(9600);
                keyboard.setListener(new DefaultKeyboardListener() {
                    @Override
                    public void onRelease() {
                        super.onRelease();
                        // Clearing the reference makes the next openKeyboard call build a new
                        // keyboard.
                        keyboard = null;
                    }

                    @Override
                    public void onAvailable() {
                        super.onAvailable();
                        // The field may already be null after a release or an exception, and then
                        // nothing is signalled.
                        if (keyboard == null) {
                            return;
                        }
                        keyboardExcTime = 0;
                        if (detector != null) {
                            // The attach detector is paused while the keyboard is usable;
                            // onException resumes it.
                            detector.pause();
                        }
                        keyboard.updateSign(4, 0);
                    }

                    @Override
                    public void onException(Exception e) {
                        // Clearing the reference lets openKeyboard build a new keyboard, and
                        // resuming the detector lets a later attach call onAttach.
                        keyboard = null;
                        if (detector != null) {
                            detector.resume();
                        }
                        super.onException(e);
                        // Only IOExceptions trigger reconnection. Counted since the last
                        // onAvailable, there are at most 10 attempts in total, 500 ms apart, and
                        // the loop stops as soon as a call leaves keyboard set.
                        if (isRestart && e instanceof IOException) {
                            try {
                                while (keyboardExcTime < 10 && keyboard == null) {
                                    keyboardExcTime++;
                                    Thread.sleep(500);
                                    openKeyboard();
                                }
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                        Log.e(TAG, "usb exception!!  " + e.toString());
                    }

                    @Override
                    public void onPay(IPayRequest request) {
                        super.onPay(request);
                    }

                    @Override
                    public void onDisplayUpdate(String content) {
                        super.onDisplayUpdate(content);
                    }

                    @Override
                    public void onKeyDown(int keyCode, String keyName) {
                        super.onKeyDown(keyCode, keyName);
                        // The OPT key switches to self-station mode. It stores "retail" as
                        // fromWork, opens SelfStationActivity and finishes this screen.
                        if (keyName.equals("OPT")) {
                            PreferenceHelper.getInstance(context).setBooleanValue("cashier", false);
                            PreferenceHelper.getInstance(context).setBooleanValue("selfStation", true);
                            PreferenceHelper.getInstance(context).setStringValue("fromWork", "retail");
                            startActivity(new Intent(RetailActivity.this, SelfStationActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onKeyUp(int keyCode, String keyName) {
                        super.onKeyUp(keyCode, keyName);
                    }
                });
                if (keyboard != null) {
                    keyboard.open();
                }
            }
        } else {
            // A keyboard that is still held, for example on a later onResume, is reset instead of
            // being reopened.
            if (keyboard != null) {
                keyboard.reset();
            }
            Log.i("KeyboardUI", "keyboard exists!!!");
        }
    }
}
