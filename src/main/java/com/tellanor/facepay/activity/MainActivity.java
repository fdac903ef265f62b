/*
 * Runs the idle and pay screen of a face-pay terminal. Amounts arrive from a USB pay keyboard,
 * serial or magic-line input and EventBus events, show in resumeMoney, and lead either to a
 * WxPayFace face pay or to PayClass.pay for a scanned code. Face pay needs initFacePay, getRawData
 * and getAuthInfo to fill mAuthInfo before pay() can ask for a face code. A one-second Task counts
 * down waitTime, and then startBanner swaps the pay layout for a full-screen ad playlist that any
 * input dismisses. Flags such as isRestart, isShowBanner, advertNotValue and AuthInfoPay are
 * shared by these paths and decide which of them may act.
 */
package com.tellanor.facepay.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.constraint.Group;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.magiclinejar.util.UsbSerialConsoleML;
import com.draberia.paykeyboard.DefaultKeyboardListener;
import com.draberia.paykeyboard.ICheckListener;
import com.draberia.paykeyboard.IPayRequest;
import com.draberia.paykeyboard.PayKeyboard;
import com.draberia.paykeyboard.USBDetector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;
import com.tellanor.facepay.R;
import com.tellanor.facepay.adapter.ImageResourceViewHolder;
import com.tellanor.facepay.banner.ImageVideoBanner;
import com.tellanor.facepay.bean.BannerBean;
import com.tellanor.facepay.util.Consts;
import com.tellanor.facepay.util.Dialogs;
import com.tellanor.facepay.util.DownLoadAdvert;
import com.tellanor.facepay.util.FileUtils;
import com.tellanor.facepay.util.Login_DBHelper;
import com.tellanor.facepay.util.MessageEvent;
import com.tellanor.facepay.util.MyTimeTask;
import com.tellanor.facepay.util.OkHttpRequest;
import com.tellanor.facepay.util.PayClass;
import com.tellanor.facepay.util.PreferenceHelper;
import com.tellanor.facepay.util.PullOperationParser;
import com.tellanor.facepay.util.SerialManager;
import com.tellanor.facepay.util.SoundPlayUtils;
import com.tellanor.facepay.util.UpdateManager;
import com.tellanor.facepay.util.commonUtil;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.adapter.OnPageChangeListenerAdapter;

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

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ICheckListener so the USB detector's onAttach opens the keyboard, OnClickListener for
 * the drawer and pay buttons, and OnPageLastListener so the full-screen banner calls
 * onLastPageStart and lastPageChange around the end of its playlist.
 */
public class MainActivity extends AppCompatActivity implements ICheckListener, View.OnClickListener, ImageVideoBanner.OnPageLastListener {
    public static final String TAG = "MainActivity";
    /**
     * Handler message codes. TIMER comes from task and refetches the half-screen ads; BANNERTIMER
     * comes from bannerTask and retries getStandBy. The handler skips both while the full-screen
     * banner is shown.
     */
    private static final int TIMER = 999;
    private static final int BANNERTIMER = 888;
    /**
     * Last raw line from the magic line, stored even while the screen is inactive. It is JSON
     * whose content field holds another JSON text carrying totalAmount.
     */
    public static String magicData = "";
    private BannerViewPager<String, ImageResourceViewHolder> viewPager;
    private Group layoutTypeTwo, layoutTypeOne;
    private TextView work, configBaudRate, checkUpdate, cashier, advert, exit, resumeMoney, textTypeOne, textTop, couponMoney, textBottom;
    private ImageVideoBanner banner;
    /**
     * Seconds left before the idle banner starts. Task lowers it once a second, and startCountDown
     * sets it back to waitTime, which onCreate and each onResume read from preferences.
     */
    private int recLen = 60;
    private int waitTime = 60;
    private String storeId, waiterId;
    /**
     * Static, so at most one magic-line reader is held; setMagicLine replaces it, and closeMagic
     * closes and clears it, also from onDestroy.
     */
    public static UsbSerialConsoleML usbSerialConsoleML;
    private PayKeyboard keyboard;
    private Button payButton, payButtonSecond;
    private Login_DBHelper login_dbHelper;
    private USBDetector detector;
    private Dialogs dialog;
    private Context context;
    private ImageView menu, close;
    private DrawerLayout drawerLayout;
    private String money = "";
    private String faceCode = "";
    private String openId = "";
    /**
     * Set when the amount came from the keyboard display, magic-line input or a tag_woopay event.
     * For a scanned code it picks the seventh argument of PayClass.pay; pay() clears it.
     */
    private boolean isSerialPay = false;
    /**
     * Set while a pay is waiting for authinfo. A successful getAuthInfo then calls pay(), and
     * while it is set a failed fetch does not restart the countdown.
     */
    private boolean AuthInfoPay = false;
    /**
     * Whether the cached playlist has banner media; after an ad update the countdown restarts only
     * when this is true.
     */
    private boolean hasBannerAdvert = true;
    /**
     * initSerial opens 9600 baud serial for mode 1, and the saved baud rate for mode 2 only when
     * BaudRateOpen is set. A scanned code is written to serial only in mode 1.
     */
    private int workType = 1;//工作模式，3 为魔线
    /**
     * When true, startCountDown does nothing and a running Task cancels itself, so the idle banner
     * never starts. It is set when neither local nor server ads are available and cleared once
     * getStandBy or an ad update succeeds.
     */
    private boolean advertNotValue = false;
    private boolean welcomeOpen = false;
    /**
     * True until the first onResume, which then always speaks the welcome and skips setTimer,
     * leaving polling to onCreate's halfAdvertSet.
     */
    private boolean isFirst = true;
    /**
     * Last response of the ad list request. The tag_wooadvert handler saves it as the json file so
     * the next updateAdvert can tell that nothing changed.
     */
    private String downUrl = "";
    /**
     * Index of the last half-screen ad; when the pager selects it, the ads are fetched again five
     * seconds later.
     */
    private int halfPos = 0;
    /**
     * True while the full-screen banner plays. The TIMER and BANNERTIMER messages and the delayed
     * half-ad refetch do nothing then.
     */
    private boolean isShowBanner = false;
    /**
     * Set in onResume and cleared by onStop, onDestroy and pay(). Keyboard display, magic-line and
     * tag_woopay amounts are used only while it is true, and onKeyDown takes its other branch when
     * it is false.
     */
    private boolean isRestart = true;
    /**
     * Set by the REFUND key when hasPrePay is on. It is passed to PayClass.pay, makes pay() skip
     * the member check, and is cleared on each onResume.
     */
    private boolean PrePay = false;
    private boolean hasPrePay = false;
    /**
     * Stops repeated PAY key-ups from starting several face pays. Only a zero amount, a failed
     * getAuthInfo and onResume clear it, so further PAY presses are ignored until then.
     */
    private boolean isStartFacePay = false;
    /**
     * Local cached playlist read from image_video.xml, or null when there is none. vipbannerBeans
     * holds the server standBy images as type 3, and allBannerBeans is the list actually handed to
     * the banner.
     */
    private List<BannerBean> bannerBeans;
    private List<BannerBean> allBannerBeans;
    private List<BannerBean> vipbannerBeans;
    /**
     * Idle countdown. Each start replaces it, and every payment path cancels it so the banner
     * cannot start in the middle of a sale.
     */
    private Timer timer;
    private List list;
    /**
     * task polls the half-screen ads while viplist is empty; bannerTask retries getStandBy while
     * the server has none.
     */
    private MyTimeTask task,bannerTask;
    /**
     * Image URLs of the half-screen pager. When it is non-empty the pager loops; when it is empty,
     * task polls for ads instead. That is why many paths branch on its size.
     */
    private List<String> viplist = new ArrayList<>();
    /**
     * wordSet sets this from the server. "1" selects layoutTypeTwo and any other value selects
     * layoutTypeOne in setGroupGone and setGroupVisible.
     */
    private String activityType = "0";
    /**
     * Keyboard reopen retries stop once this reaches 10. An opened keyboard sets it back to 0.
     */
    private int keyboardExcTime = 0;
    /**
     * Created on the main thread during construction, so its messages are handled there. Timer
     * tasks and the magic-line listener post to it instead of touching views themselves.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMER:
                    // The half ads are refetched only while the pay layout is showing.
                    if (!isShowBanner)
                        halfAdvertSet();
                    break;
                case 1:
                    magicData = (String) msg.obj;
                    // The amount is used only while the screen is active; an inactive screen still
                    // records magicData above.
                    if (isRestart) {
                        try {
                            isSerialPay = true;
                            // The JSON is parsed twice. For a line whose content field holds the
                            // text {"totalAmount":"12.50"}, the inner parse gives "12.50", which
                            // is spoken and shown. A parse error leaves the screen unchanged.
                            JSONObject magicJson = new JSONObject(magicData);
                            String content = magicJson.optString("content");
                            JSONObject contentJson = new JSONObject(content);
                            String totalAmount = contentJson.optString("totalAmount");
                            LoginActivity.baiduSpeak.speak(totalAmount);
                            resumeMoney.setText(totalAmount);
                            // An amount that arrives during the full-screen banner closes it. The
                            // half ads resume looping or polling, the pay layout returns, and face
                            // pay is initialised again because startBanner released it.
                            if (banner.getVisibility() == View.VISIBLE) {
                                if (viplist.size() > 0) {
                                    viewPager.startLoop();
                                } else {
                                    setTimer();
                                }
                                isShowBanner = false;
                                banner.setVisibility(View.GONE);
                                setGroupVisible();
                                banner.stopBanner();
                                initFacePay();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case BANNERTIMER:
                    if (!isShowBanner){
                        getStandBy();
                    }
                    break;
            }
        }
    };


    /**
     * Wires views and listeners, reads the work mode and the store and waiter ids from
     * preferences, and starts the first network requests. The idle countdown is started later by
     * onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_new);
        context = this;
        // Registered here and unregistered in onDestroy; onMessageEvent receives amount, scan and
        // ad events on the main thread.
        EventBus.getDefault().register(this);
        // The detector calls onAttach when a USB keyboard is attached. openKeyboard's listener
        // pauses it while a keyboard is open and resumes it after a keyboard exception.
        detector = PayKeyboard.getDetector(this);
        detector.setListener(this);
        SoundPlayUtils.getInstance(getApplicationContext());
        workType = PreferenceHelper.getInstance(this).getIntValue("workType");
        storeId = PreferenceHelper.getInstance(context).getStringValue("tag_sid");
        waiterId = PreferenceHelper.getInstance(context).getStringValue("tag_bmid");
        viewPager = findViewById(R.id.banner_view);
        menu = findViewById(R.id.menu);
        close = findViewById(R.id.close);
        drawerLayout = findViewById(R.id.drawerLayout);
        resumeMoney = findViewById(R.id.resume_money);
        configBaudRate = findViewById(R.id.layout_kexian);
        textTypeOne = findViewById(R.id.text_type_one_word);
        banner = findViewById(R.id.banner);
        banner.setOnLastPageChangeListener(this);
        payButton = findViewById(R.id.pay_button_main);
        payButtonSecond = findViewById(R.id.pay_button_main_second);
        couponMoney = findViewById(R.id.coupon_money);
        textTop = findViewById(R.id.text_type_top);
        textBottom = findViewById(R.id.text_type_bottom);
        layoutTypeOne = findViewById(R.id.layout_pay_type_one);
        layoutTypeTwo = findViewById(R.id.layout_pay_type_two);
        exit = findViewById(R.id.exit);
        work = findViewById(R.id.layout_work);
        advert = findViewById(R.id.layout_advert);
        checkUpdate = findViewById(R.id.checkupdate);
        cashier = findViewById(R.id.cashier);
        findViewById(R.id.layout_privacy).setOnClickListener(this);
        checkUpdate.setOnClickListener(this);
        exit.setOnClickListener(this);
        menu.setOnClickListener(this);
        close.setOnClickListener(this);
        work.setOnClickListener(this);
        advert.setOnClickListener(this);
        cashier.setOnClickListener(this);
        payButton.setOnClickListener(this);
        payButtonSecond.setOnClickListener(this);
        configBaudRate.setOnClickListener(this);

        // Both requests start before the banner lists exist; their responses touch only the
        // promotion views and the half-ad pager.
        wordSet();
        halfAdvertSet();

        vipbannerBeans = new ArrayList<>();
        bannerBeans = new ArrayList<>();
        allBannerBeans = new ArrayList<>();

        // hasPrePay lets the REFUND key switch the next sale to pre-authorisation.
        hasPrePay = PreferenceHelper.getInstance(this).getBooleanValue("tag_prepay");
        welcomeOpen = PreferenceHelper.getInstance(this).getBooleanValue("welcomeOpen");
        // The remaining time and the full wait come from the same preference, so the first
        // countdown starts from the full wait.
        recLen = waitTime = PreferenceHelper.getInstance(this).getIntTimeValue("waitTime");
        UpdateManager.checkUpdate(true, context);
        // Opens the input channel chosen by workType once per activity; onResume rereads workType
        // but does not reopen the channel.
        initSerial();
        // The pager shows the half-screen ads, switching pages every 5000 ms, the same delay used
        // before a refetch on the last page.
        viewPager.setHolderCreator(() -> new ImageResourceViewHolder(this))
                .setIndicatorVisibility(View.INVISIBLE)
                .setPageStyle(8)
                .setPageMargin(20)
                .setRevealWidth(70)
                .setInterval(5000);
    }

    /**
     * Fetches the half-screen ads for this store and device, identified by its serial number, from
     * chargeAdvert. Status "1" with images stops polling and reloads the pager. Any other status
     * starts polling and empties the pager. Network and server failures are ignored, so this call
     * schedules no retry then.
     */
    private void halfAdvertSet() {
        Map<String, String> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("position", "half");
        map.put("deviceId", Build.SERIAL);
        OkHttpRequest.getInstance().postByForm(Consts.chargeAdvert, map, new OkHttpRequest.StringCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("HALF", "half : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    if (status.equals("1")) {
                        JSONArray adList = jsonObject.getJSONArray("adList");
                        // The loop is stopped first. With status "1" but an empty adList it stays
                        // stopped and viplist keeps its old entries.
                        viewPager.stopLoop();
                        if (adList.length() > 0) {
                            viplist.clear();
                            stopTimer();
                            final int size = adList.length();
                            halfPos = adList.length() - 1;
                            // A single image is added twice so the pager gets two pages. For one
                            // ad, viplist is [a, a] and halfPos is 0.
                            if (size == 1) {
                                String image = adList.getJSONObject(0).optString("image");
                                viplist.add(image);
                                viplist.add(image);
                            } else {
                                for (int i = 0; i < adList.length(); i++) {
                                    String image = adList.getJSONObject(i).optString("image");
                                    viplist.add(image);
                                }
                            }
                            viewPager.create(viplist);
                            viewPager.startLoop();
                            Log.e("HALF", "viewPager start loop");
                        }
                        // The listener is set again on each successful fetch; only onPageSelected
                        // adds behaviour.
                        viewPager.setOnPageChangeListener(new OnPageChangeListenerAdapter() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                            }

                            @Override
                            public void onPageSelected(int position) {
                                super.onPageSelected(position);
                                // On the last ad a thread waits 5000 ms and then refetches unless
                                // the full-screen banner is showing. With three ads halfPos is 2,
                                // so reaching the third page starts the refetch.
                                if (halfPos == position) {
                                    new Thread(() -> {
                                        try {
                                            Thread.sleep(5000);
                                            if (!isShowBanner) {
                                                halfAdvertSet();
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }).start();
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                                super.onPageScrollStateChanged(state);
                            }
                        });
                    } else {
                        // Any status other than "1" starts the poll and clears the pager so no
                        // stale ads remain.
                        setTimer();
                        viplist.clear();
                        viewPager.create(viplist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onServerFailure(String msg) {

            }
        });
    }

    /**
     * Starts the half-ad poll only if none is running, so repeated calls do not stack tasks. The
     * task is built with 15000 ms and only posts TIMER, leaving the fetch to the handler.
     */
    private void setTimer() {
        if (task == null) {
            task = new MyTimeTask(15000, new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(TIMER);
                }
            });
            task.start();
        }
    }

    /**
     * Same pattern for the standBy retry: at most one bannerTask, which posts BANNERTIMER to the
     * handler.
     */
    private void setBannerTimer() {
        if (bannerTask == null) {
            bannerTask = new MyTimeTask(15000, new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(BANNERTIMER);
                }
            });
            bannerTask.start();
        }
    }

    /**
     * Clearing the field lets setBannerTimer create a new task later. onStop, onDestroy and a
     * successful getStandBy call this.
     */
    private void stopBannerTimer(){
        if (bannerTask != null) {
            bannerTask.stop();
            bannerTask = null;
        }
    }

    /**
     * Called when half ads arrive, when the banner starts, and from onStop and onDestroy; clearing
     * the field lets setTimer start again.
     */
    private void stopTimer() {
        if (task != null) {
            task.stop();
            task = null;
        }
    }

    /**
     * 初始化串口
     */
    private void initSerial() {
        // Mode 2 uses the saved BaudRate string only when BaudRateOpen is set. Mode 2 without it,
        // or any mode value other than 1, 2 or 3, opens no channel.
        if (workType == 2 && PreferenceHelper.getInstance(context).getBooleanValue("BaudRateOpen")) {
            String baud = PreferenceHelper.getInstance(context).getStringValue("BaudRate");
            new SerialManager(MainActivity.this, baud).initSerial();
        } else {
            if (workType == 1) {
                new SerialManager(MainActivity.this, "9600").initSerial();
            } else {
                if (workType == 3) {
                    setMagicLine();
                }
            }
        }
    }

    /**
     * Each received line becomes message 1, so parsing and view changes happen on the handler.
     * Errors are ignored. A line already open is closed first, so its receiver is unregistered.
     */
    private void setMagicLine() {
        closeMagic();
        usbSerialConsoleML = new UsbSerialConsoleML(this);
        usbSerialConsoleML.setMagicLineListener(new UsbSerialConsoleML.MagicLineListener() {
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void DataChange(String data) {
                Message message = new Message();
                message.what = 1;
                message.obj = data;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Runs on the main thread. tag_woopay carries an amount, scan_woopay a scanned payment code,
     * tag_wooadvert the end of an ad download, and tag_closeadvert closes the full-screen ads;
     * open_magic and close_magic switch the magic line. Events with other names are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String msg = event.getMessage();
        // An empty amount is ignored, and so is any amount while the screen is inactive.
        if (event.getName().equals("tag_woopay") && !TextUtils.isEmpty(msg)) {
            if (isRestart) {
                isSerialPay = true;
                money = msg;
                resumeMoney.setText(msg);
                // An amount of "0" does not restart the countdown; any other amount does.
                if (!msg.equals("0")) {
                    startCountDown();
                }
                LoginActivity.baiduSpeak.speak(msg);
                if (banner.getVisibility() == View.VISIBLE) {
                    if (viplist.size() > 0) {
                        viewPager.startLoop();
                    } else {
                        setTimer();
                    }
                    isShowBanner = false;
                    banner.setVisibility(View.GONE);
                    setGroupVisible();
                    banner.stopBanner();
                    initFacePay();
                }
            }
        } else if (event.getName().equals("scan_woopay")) {
            // A scan always closes the full-screen banner first, even while the screen is
            // inactive.
            if (banner.getVisibility() == View.VISIBLE) {
                if (viplist.size() > 0) {
                    viewPager.startLoop();
                } else {
                    setTimer();
                }
                isShowBanner = false;
                banner.setVisibility(View.GONE);
                setGroupVisible();
                banner.stopBanner();
                initFacePay();
            }
            // In mode 1 the raw code is only written to the serial line and the countdown
            // restarts; this screen starts no payment for it.
            if (workType == 1) {
                SerialManager.SendStr(event.getMessage());
                startCountDown();
            } else {
                // && binds tighter than ||, so the 18-character length is required only for codes
                // starting with 13; codes starting with 28 or 14 pass at any length. For example,
                // an 18-digit code beginning 13 is accepted, and a 10-digit one is rejected.
                if (msg.length() == 18 && msg.indexOf("13") == 0
                        || msg.indexOf("28") == 0 || msg.indexOf("14") == 0) {
                    //开始支付
                    money = resumeMoney.getText().toString();
                    // The shown amount is normalised to two decimals: "12.5" becomes "12.50", and
                    // "0" becomes "0.00", which is rejected with a spoken prompt and a fresh
                    // countdown.
                    money = String.format("%.2f", Double.parseDouble(money));
                    Log.e(TAG, "应收金额：" + money);
                    if (money.equals("0.00")) {
                        startCountDown();
                        LoginActivity.baiduSpeak.speak("请输入消费总额");
                        return;
                    }
                    // The countdown is cancelled so the idle banner cannot start while the payment
                    // runs.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    openId = "";
                    PayClass.closeAdvert = true;
                    // The two calls differ only in the seventh argument: false for an amount from
                    // the keyboard display, magic line or tag_woopay, and true otherwise. openId
                    // is empty because no face was read.
                    if (isSerialPay) {
                        PayClass.pay(MainActivity.this, msg, openId, money, storeId, waiterId, false, false, "", "", "facepay", PrePay, new HashMap<String, String>(), "", "", "");
                    } else {
                        PayClass.pay(MainActivity.this, msg, openId, money, storeId, waiterId, true, false, "", "", "facepay", PrePay, new HashMap<String, String>(), "", "", "");
                    }
                    // After the payment call, the same code is reported to WxPayFace through
                    // reportOrder.
                    reportOrder(msg);
                } else {
                    Toast.makeText(context, "请出示微信或支付宝付款码", Toast.LENGTH_SHORT).show();
                    LoginActivity.baiduSpeak.speak("请出示微信或支付宝付款码");
                    startCountDown();
                }
            }
        } else if (event.name.equals("tag_wooadvert")) {
            // Saving downUrl as the json file makes the next updateAdvert treat the same list as
            // unchanged. The countdown restarts only when the playlist has banner media.
            showToast("更新成功");
            if (hasBannerAdvert) {
                advertNotValue = false;
                startCountDown();
            }
            commonUtil.saveToSDCard("json", downUrl);
        } else if (event.name.equals("tag_closeadvert")) {
            // Closing the ads also clears AuthInfoPay, so a pay waiting for authinfo is dropped.
            // Face pay is initialised again before the countdown restarts.
            banner.setVisibility(View.GONE);
            setGroupVisible();
            if (viplist.size() > 0) {
                viewPager.startLoop();
            } else {
                setTimer();
            }
            isShowBanner = false;
            banner.stopBanner();
            AuthInfoPay = false;
            initFacePay();
            startCountDown();
        } else if (event.name.equals("open_magic")) {//打开魔线
            // open_magic replaces any open magic line with a new one.
            setMagicLine();
        } else if (event.name.equals("close_magic")) {//关闭魔线
            closeMagic();
        }
    }

    /**
     * Restarts the idle wait from the full waitTime. The previous Timer is cancelled and a new one
     * runs Task every 1000 ms after a 1000 ms delay, so with a wait of 60 the banner starts on the
     * 60th tick, about a minute later. Every click and key press calls this, so any activity
     * starts the wait over.
     */
    private void startCountDown() {
        if (advertNotValue)
            return;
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
     * Called by the banner at the end of its playlist to build the next round: local items first,
     * then the server images fetched by onLastPageStart. With neither, the banner is dropped,
     * advertNotValue stops the countdown and bannerTask retries getStandBy.
     */
    @Override
    public void lastPageChange() {
        banner.stopBanner();
        allBannerBeans = new ArrayList<>();
        // When there are server images, they follow the local items, or play alone when
        // bannerBeans is null.
        if (vipbannerBeans.size() > 0) {
            if (bannerBeans != null)
                allBannerBeans.addAll(bannerBeans);
            allBannerBeans.addAll(vipbannerBeans);
            Log.e("banner", allBannerBeans.toString());
        } else {
            if (bannerBeans == null) {
                setBannerTimer();
                isShowBanner = false;
                advertNotValue = true;
                banner.setVisibility(View.GONE);
                setGroupVisible();
                if (viplist.size() > 0) {
                    viewPager.startLoop();
                } else {
                    setTimer();
                }
                initFacePay();
                return;
            } else {
                allBannerBeans.addAll(bannerBeans);
            }
        }
        banner.replaceData(allBannerBeans);
        int firstType = allBannerBeans.get(0).getType();
        // Types 0 and 3 are images shown for 3000 ms. Any other first item is played for the
        // duration getRingDuring returns for its url.
        if (firstType == 0 || firstType==3) {
            banner.startBanner(0, 3000, true);
        }else {
            Integer during = commonUtil.getRingDuring(allBannerBeans.get(0).getUrl());
            banner.startBanner(0, during, false);
        }
    }

    /**
     * Refreshes vipbannerBeans from the standBy position before the playlist ends, so
     * lastPageChange can append them. A status other than "1" leaves the list empty; a network or
     * server failure keeps the previous list.
     */
    @Override
    public void onLastPageStart() {
        Map<String, String> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("position", "standBy");
        map.put("deviceId", Build.SERIAL);
        OkHttpRequest.getInstance().postByForm(Consts.chargeAdvert, map, new OkHttpRequest.StringCallback() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "standBy : " + response);
                try {
                    vipbannerBeans = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    if (status.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("adList");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String vipImage = jsonArray.getJSONObject(i).optString("image");
                                BannerBean banner = new BannerBean();
                                banner.setUrl(vipImage);
                                banner.setType(3);
                                vipbannerBeans.add(banner);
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
            public void onServerFailure(String msg) {

            }
        });
    }

    /**
     * Every click first restarts the idle countdown. The settings and pay cases then cancel it
     * again when they leave the screen or start a payment.
     */
    @Override
    public void onClick(View v) {
        startCountDown();
        switch (v.getId()) {
            case R.id.close:
                drawerLayout.closeDrawers();
                break;
            case R.id.layout_kexian:
                // The countdown is cancelled before another screen opens; onResume starts it again
                // on return.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                startActivity(new Intent(this, SerialOneActivity.class));
                drawerLayout.closeDrawers();
                break;
            case R.id.menu:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.layout_privacy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.pay_button_main:
            case R.id.pay_button_main_second:
                // Same two-decimal handling as a scan: an amount above zero starts face pay, and
                // zero only speaks a prompt.
                money = resumeMoney.getText().toString();
                money = String.format("%.2f", Double.parseDouble(money));
                if (Double.parseDouble(money) > 0) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // Without authinfo the pay is deferred: AuthInfoPay is set, the init chain
                    // runs, and getAuthInfo calls pay() when its fetch succeeds.
                    if (mAuthInfo == null) {
                        Log.e(TAG, "参数为空，先获取再发起刷脸");
                        AuthInfoPay = true;
                        initFacePay();
                        return;
                    }
                    pay();
                } else {
                    LoginActivity.baiduSpeak.speak("请输入消费总额");
                }
                break;
            case R.id.exit:
                dialog = new Dialogs(context, R.style.dialog, "确定退出登录吗？", (dialog, confirm) -> {
                    if (confirm) {
                        // The saved TAG_NAME is split on commas, and only its first part is passed
                        // to the database update. The cache is then cleared and the login screen
                        // opens with exchange set.
                        String[] user = PreferenceHelper.getInstance(context).getStringValue("TAG_NAME").split(",");
                        login_dbHelper = new Login_DBHelper(context);
                        login_dbHelper.update(user[0], 2);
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
            case R.id.cashier:
                // A dialog with three choices. cashier_type only closes it, while the retail and
                // self-station choices save the mode flags and replace this screen.
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.show();
                final Window window = alertDialog.getWindow();
                window.setContentView(R.layout.layout_cashier);
                TextView cashier = window.findViewById(R.id.cashier_type);
                cashier.setOnClickListener(v1 -> alertDialog.dismiss());
                TextView retail = window.findViewById(R.id.retail_type);
                retail.setOnClickListener(v1 -> {
                    alertDialog.dismiss();
                    PreferenceHelper.getInstance(MainActivity.this).setBooleanValue("cashier", true);
                    PreferenceHelper.getInstance(MainActivity.this).setBooleanValue("selfStation", false);
                    startActivity(new Intent(MainActivity.this, RetailActivity.class));
                    finish();
                });
                TextView self = window.findViewById(R.id.self_station);
                self.setOnClickListener(v1 -> {
                    alertDialog.dismiss();
                    PreferenceHelper.getInstance(context).setStringValue("fromWork", "none");
                    PreferenceHelper.getInstance(MainActivity.this).setBooleanValue("cashier", false);
                    PreferenceHelper.getInstance(MainActivity.this).setBooleanValue("selfStation", true);
                    startActivity(new Intent(MainActivity.this, SelfStationActivity.class));
                    finish();
                });
                break;
            case R.id.layout_work:
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                startActivity(new Intent(this, WorkTypeActivity.class));
                drawerLayout.closeDrawers();
                break;
            case R.id.layout_advert:
                // Confirming runs updateAdvert, which cancels the countdown until the ad files are
                // handled.
                dialog = new Dialogs(context, R.style.dialog, "确定缓存广告吗？", (dialog, confirm) -> {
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
            case R.id.checkupdate:
                UpdateManager.checkUpdate(false, context);
                break;
        }
    }

    /**
     * Fetches the promotion text with an empty JSON body. Type "1" shows layoutTypeTwo with the
     * coupon amount and both lines; any other type puts the two lines, joined by a comma, in
     * textTypeOne. Until the response arrives activityType is "0", so the banner code hides and
     * shows layoutTypeOne.
     */
    private void wordSet() {
        OkHttpRequest.getInstance().postByjson(Consts.getAdFont, "", new OkHttpRequest.StringCallback() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "main word " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    activityType = jsonObject.optString("type");
                    String descOne = jsonObject.optString("descOne");
                    String descTwo = jsonObject.optString("descTwo");
                    if (activityType.equals("1")) {
                        layoutTypeOne.setVisibility(View.GONE);
                        layoutTypeTwo.setVisibility(View.VISIBLE);
                        String money = jsonObject.optString("money");
                        couponMoney.setText(money);
                        textTop.setText(descOne);
                        textBottom.setText(descTwo);
                    } else {
                        textTypeOne.setText(descOne + "," + descTwo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onServerFailure(String msg) {

            }
        });
    }

    /**
     * Hides whichever promotion layout activityType selects; startBanner calls it so the banner
     * covers the pay screen.
     */
    private void setGroupGone() {
        if (activityType.equals("1"))
            layoutTypeTwo.setVisibility(View.GONE);
        else
            layoutTypeOne.setVisibility(View.GONE);
    }

    /**
     * Shows the selected promotion layout again when the banner closes.
     */
    private void setGroupVisible() {
        if (activityType.equals("1"))
            layoutTypeTwo.setVisibility(View.VISIBLE);
        else
            layoutTypeOne.setVisibility(View.VISIBLE);
    }

    //广告缓存
    private void updateAdvert() {
        // Syncs the local ad folder with the list the server returns for this device. An unchanged
        // response only restarts the countdown. Otherwise list gives the playlist media, ruleList
        // gives extra files and show gives the after-pay ad. Missing files are downloaded,
        // unwanted ones are deleted, and the playlist is written to image_video.xml.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", Build.SERIAL);
        OkHttpRequest.getInstance().postByForm(Consts.advertUrl, map, new OkHttpRequest.StringCallback() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                downUrl = response;
                // If the response equals the saved json file, the cached files already match and
                // nothing is downloaded.
                if (response.equals(commonUtil.readTextFile("json"))) {
                    showToast("无广告可更新");
                    startCountDown();
                    return;
                }
                banner.stopBanner();
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray array = obj.getJSONArray("list");
                    JSONArray ruleArray = obj.getJSONArray("ruleList");
                    List<String> files = new ArrayList<>();
                    List<String> allFiles = new ArrayList<>();
                    list = new ArrayList();
                    list.clear();
                    String downPath = "", ruleDown = "";
                    bannerBeans = new ArrayList<>();
                    // When list and ruleList are both empty there are no ads. The playlist is
                    // cleared, the after-pay ad is turned off and the response is saved. Every
                    // file in wowoVideo and the playlist XML are deleted, and getStandBy is asked
                    // for server images. advertNotValue stays set until that succeeds.
                    if (array.length() <= 0 && ruleArray.length() <= 0) {
                        bannerBeans = null;
                        advertNotValue = true;
                        showToast("更新成功");
                        PreferenceHelper.getInstance(context).setBooleanValue("payAdvert", false);
                        commonUtil.saveToSDCard("json", response);
                        File myPath = new File(Environment.getExternalStorageDirectory() + "/wowoVideo/");
                        File[] filesName = myPath.listFiles();
                        if (myPath.exists() && filesName != null) {
                            for (int i = 0; i < filesName.length; i++) {
                                filesName[i].delete();
                            }
                        }
                        deleteFile(Environment.getExternalStorageDirectory() + "/imageVideo/image_video.xml");
                        getStandBy();
                        return;
                    }
                    if (array.length() > 0) {
                        hasBannerAdvert = true;
                        for (int j = 0; j < array.length(); j++) {
                            BannerBean bannerBean = new BannerBean();
                            String bannerType = array.getJSONObject(j).optString("type");
                            String imageUrl = array.getJSONObject(j).optString("name");
                            // For an entry named dir/ad/a.mp4 of type video, downPath becomes
                            // dir/ad, the file name a.mp4, the local path wowoVideo/a.mp4 under
                            // external storage, and the type 1; any other type gives 0. downPath
                            // ends up holding the folder of the last entry.
                            downPath = imageUrl.substring(0, imageUrl.lastIndexOf("/"));
                            allFiles.add(imageUrl);
                            files.add(imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length()).trim());
                            String url = Environment.getExternalStorageDirectory().getPath() + "/wowoVideo/" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length()).trim();
                            if (bannerType.equals("video")) {
                                bannerBean.setType(1);
                            } else {
                                bannerBean.setType(0);
                            }
                            list.add(url);
                            bannerBean.setUrl(url);
                            bannerBeans.add(bannerBean);
                        }
                        Log.e("updateAdvert", bannerBeans.toString());
                    } else {
                        // With no playlist media but some rule files, bannerBeans is null and
                        // getStandBy supplies the banner images.
                        bannerBeans = null;
                        hasBannerAdvert = false;
                        getStandBy();
                    }
                    // i is the count of playlist names. Later, names at an index below i download
                    // from downPath and the rest from ruleDown. With files [a, b, r] and i equal
                    // to 2, r uses ruleDown.
                    int i = files.size();
                    if (ruleArray.length() > 0) {
                        for (int a = 0; a < ruleArray.length(); a++) {
                            String vipName = ruleArray.getJSONObject(a).optString("name");
                            allFiles.add(vipName);
                            ruleDown = vipName.substring(0, vipName.lastIndexOf("/"));
                            files.add(vipName.substring(vipName.lastIndexOf("/") + 1, vipName.length()).trim());
                        }
                        Log.e("allAdvert", allFiles.toString());
                    }
                    // show holds JSON text for the after-pay ad, whose local path is saved in
                    // payAdvertUrl; an empty value or the text null turns payAdvert off. A missing
                    // show key throws JSONException, which skips the rest of the update.
                    String show = obj.getString("show");
                    if (!TextUtils.isEmpty(show) && !show.equals("null")) {
                        PreferenceHelper.getInstance(context).setBooleanValue("payAdvert", true);
                        JSONObject jsonObject = new JSONObject(show);
                        String url = jsonObject.getString("name");
                        jsonObject.getString("type");
                        String payAdverUrl = Environment.getExternalStorageDirectory().getPath() + "/wowoVideo/" + url.substring(url.lastIndexOf("/") + 1, url.length()).trim();
                        PreferenceHelper.getInstance(context).setStringValue("payAdvertUrl", payAdverUrl);
                    } else {
                        PreferenceHelper.getInstance(context).setBooleanValue("payAdvert", false);
                    }
                    //本地文件进行对比
                    List<String> temps = new ArrayList<>();
                    // Local names are read from wowoVideo. If the folder is missing or cannot be
                    // listed, every remote file is downloaded by its full URL.
                    File myPath = new File(Environment.getExternalStorageDirectory() + "/wowoVideo/");
                    File[] filesName = myPath.listFiles();
                    if (myPath.exists() && filesName != null) {
                        for (int a = 0; a < filesName.length; a++) {
                            temps.add(filesName[a].getName());
                        }
                        List<String> validFiles = new ArrayList<>();
                        for (int a = 0; a < files.size(); a++) {
                            for (int j = 0; j < temps.size(); j++) {
                                if (files.get(a).equals(temps.get(j))) {
                                    validFiles.add(temps.get(j));
                                }
                            }
                        }
                        // validFiles holds the names that are both wanted and already on disk.
                        // Only the other wanted files are downloaded, and local files not in
                        // validFiles are deleted.
                        if (validFiles.size() > 0) {
                            List<String> downLoadAdvert = new ArrayList<>();//处理后需要下载的路径
                            for (int b = 0; b < files.size(); b++) {
                                if (!validFiles.contains(files.get(b))) {
                                    if (b < i) {
                                        downLoadAdvert.add(downPath + "/" + files.get(b));
                                    } else {
                                        downLoadAdvert.add(ruleDown + "/" + files.get(b));
                                    }
                                }
                            }
                            Log.e(TAG, downLoadAdvert.toString());
                            // When everything wanted is already on disk, the update finishes here:
                            // the countdown is allowed again and the response is saved. Otherwise
                            // DownLoadAdvert takes over, and saving the json file is left to the
                            // tag_wooadvert handler.
                            if (downLoadAdvert.size() > 0) {
                                new DownLoadAdvert(context, downLoadAdvert).start();
                            } else {
                                showToast("更新成功");
                                advertNotValue = false;
                                if (hasBannerAdvert)
                                    startCountDown();

                                commonUtil.saveToSDCard("json", response);
                            }

                            for (int a = 0; a < temps.size(); a++) {
                                if (!validFiles.contains(temps.get(a))) {
                                    String fileName = temps.get(a);
                                    deleteFile(Environment.getExternalStorageDirectory() + "/wowoVideo/" + fileName);
                                }
                            }
                        } else {
                            //下载对应的视频
                            List<String> downLoadAdvert = new ArrayList<>();//处理后需要下载的路径
                            // None of the wanted files exist locally, so all of them are
                            // downloaded and every file already in the folder is deleted.
                            for (int a = 0; a < files.size(); a++) {
                                if (a < i) {
                                    downLoadAdvert.add(downPath + "/" + files.get(a));
                                } else {
                                    downLoadAdvert.add(ruleDown + "/" + files.get(a));
                                }
                            }
                            // With no files wanted, only the toast shows; the json file is not
                            // saved on this path.
                            if (downLoadAdvert.size() > 0) {
                                new DownLoadAdvert(context, downLoadAdvert).start();
                            } else {
                                showToast("更新成功");
                            }

                            for (int a = 0; a < temps.size(); a++) {
                                String fileName = temps.get(a);
                                deleteFile(Environment.getExternalStorageDirectory() + "/wowoVideo/" + fileName);
                            }
                        }
                    } else {//下载远程的url
                        // allFiles holds the full URLs, playlist entries first and rule files
                        // after.
                        new DownLoadAdvert(context, allFiles).start();
                    }
                    // The playlist is written even when bannerBeans is null; initData reads it
                    // back through getDatas on the next onResume. Write errors are only logged.
                    try {
                        OutputStream outputStream = FileUtils.writeSdCardXml("image_video.xml");
                        new PullOperationParser(MainActivity.this).serialize(bannerBeans, outputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onServerFailure(String msg) {

            }
        });
    }

    /**
     * 删除单个文件
     *
     * @param filePath$Name 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    @Override
    public boolean deleteFile(String filePath$Name) {
        // Unlike Context.deleteFile, which it overrides, the argument is an absolute path. A
        // directory or missing path returns false and is left alone.
        File file = new File(filePath$Name);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Called by the USB detector when a device is attached; it opens a new pay keyboard or resets
     * the one already held.
     */
    @Override
    public void onAttach() {
        Log.e(TAG, "keyboard onattach");
        openKeyboard();
    }

    /**
     * With no cached playlist, advertNotValue stops the countdown until getStandBy succeeds. An
     * empty playlist counts as none, so bannerBeans is null whenever there are no local ads.
     */
    private void initData() {
        // getDatas returns null on any read or parse error, which counts as having no playlist.
        bannerBeans = getDatas();
        if (bannerBeans == null || bannerBeans.size() == 0) {
            bannerBeans = null;
            advertNotValue = true;
            hasBannerAdvert = true;
            getStandBy();
        }
    }

    /**
     * Asks chargeAdvert for standBy images. Status "1" stops the retry task, makes the server
     * images the whole banner list, clears advertNotValue and restarts the countdown, even when
     * adList is empty. Any other status starts bannerTask to retry. Failures are ignored.
     */
    private void getStandBy() {
        Map<String, String> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("position", "standBy");
        map.put("deviceId", Build.SERIAL);
        OkHttpRequest.getInstance().postByForm(Consts.chargeAdvert, map, new OkHttpRequest.StringCallback() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "standBy : " + response);
                try {
                    vipbannerBeans = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    if (status.equals("1")) {
                        // Stopping bannerTask ends the retries started by lastPageChange or by an
                        // earlier non-"1" status.
                        stopBannerTimer();
                        JSONArray jsonArray = jsonObject.getJSONArray("adList");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String vipImage = jsonArray.getJSONObject(i).optString("image");
                                BannerBean banner = new BannerBean();
                                banner.setUrl(vipImage);
                                banner.setType(3);
                                vipbannerBeans.add(banner);
                            }
                        }
                        // Local items are not added here; lastPageChange and startBanner merge
                        // them in when the banner plays.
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

            }

            @Override
            public void onServerFailure(String msg) {

            }
        });
    }

    /**
     * Reads the playlist written by updateAdvert from image_video.xml. Any exception, such as a
     * file not yet written, gives null.
     */
    public List<BannerBean> getDatas() {
        List<BannerBean> lists;
        try {
            InputStream in = FileUtils.readSdCardXml("image_video.xml");
            lists = new PullOperationParser(this).parse(in);
        } catch (Exception e) {
            e.printStackTrace();
            lists = null;
        }
        return lists;
    }

    /**
     * Switches to idle: hides the pay layout, stops the half ads and their poll, and drops
     * mAuthInfo while releasing WxPayFace, so the next pay runs the init chain again. With a local
     * playlist it first fetches standBy images. Without one it plays allBannerBeans from
     * getStandBy as 3000 ms images.
     */
    private void startBanner() {
        setGroupGone();
        isShowBanner = true;
        viewPager.stopLoop();
        mAuthInfo = null;
        stopTimer();
        // Releasing the SDK here is why each path that closes the banner calls initFacePay again.
        WxPayFace.getInstance().releaseWxpayface(this);
        if (bannerBeans != null) {
            Map<String, String> map = new HashMap<>();
            map.put("storeId", storeId);
            map.put("position", "standBy");
            map.put("deviceId", Build.SERIAL);
            OkHttpRequest.getInstance().postByForm(Consts.chargeAdvert, map, new OkHttpRequest.StringCallback() {
                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "standBy : " + response);
                    try {
                        vipbannerBeans = new ArrayList<>();
                        allBannerBeans = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.optString("status");
                        if (status.equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("adList");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String vipImage = jsonArray.getJSONObject(i).optString("image");
                                    BannerBean banner = new BannerBean();
                                    banner.setUrl(vipImage);
                                    banner.setType(3);
                                    vipbannerBeans.add(banner);
                                }
                            }
                        }
                        // Local items come first and server images after. Only type 0 counts as an
                        // image here, so any other first type is timed by its media; a status
                        // other than "1" plays the local items alone.
                        allBannerBeans.addAll(bannerBeans);
                        if (vipbannerBeans.size() > 0)
                            allBannerBeans.addAll(vipbannerBeans);
                        banner.replaceData(allBannerBeans);
                        Log.e(TAG, allBannerBeans.toString());
                        int first = allBannerBeans.get(0).getType();
                        if (first == 0) {
                            banner.startBanner(0, 3000, true);
                        } else {
                            Integer during = commonUtil.getRingDuring(allBannerBeans.get(0).getUrl());
                            banner.startBanner(0, during, false);
                        }
                        // The banner is shown only inside this response, so a network or server
                        // failure shows none.
                        banner.setVisibility(View.VISIBLE);
                        setGroupGone();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(IOException e) {

                }

                @Override
                public void onServerFailure(String msg) {

                }
            });
        } else {
            banner.replaceData(allBannerBeans);
            Log.e(TAG, allBannerBeans.size() + allBannerBeans.toString());
            banner.startBanner(0, 3000, true);
            banner.setVisibility(View.VISIBLE);
            setGroupGone();
        }
    }


    /**
     * Releases what onCreate and the session opened: the countdown, dialog, detector, keyboard,
     * sound, magic line, both poll tasks, WxPayFace and the EventBus registration. isRestart is
     * cleared so any late keyboard callback treats the screen as inactive.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (dialog != null)
            dialog.dismiss();
        if (detector != null) {
            detector.release();
            detector = null;
        }
        if (keyboard != null) {
            keyboard.release();
            keyboard = null;
        }
        if (SoundPlayUtils.soundPlayUtils != null)
            SoundPlayUtils.soundPlayUtils.stop();
        isRestart = false;
        closeMagic();
        stopTimer();
        stopBannerTimer();
        WxPayFace.getInstance().releaseWxpayface(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes the static reader and clears it so that setMagicLine and later calls find none.
     */
    private void closeMagic() {
        if (usbSerialConsoleML != null) {
            usbSerialConsoleML.closeMagic();
            usbSerialConsoleML = null;
        }
    }

    /**
     * Posts to the UI thread, so network and SDK callbacks can call it from any thread.
     */
    private void showToast(String text) {
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_LONG).show());
    }

    /**
     * Starts the face-pay chain with an empty option map. A successful init calls getRawData,
     * which hands rawdata to getAuthInfo to fill mAuthInfo. A failed step goes through
     * isSuccessInfo, which starts this method again unless the user cancelled.
     */
    private void initFacePay() {
        Map map = new HashMap<>();
        WxPayFace.getInstance().initWxpayface(this, map, new IWxPayfaceCallback() {
            @Override
            public void response(Map map) throws RemoteException {
                Log.e(TAG, "onClick | init " + map.toString());
                if (!isSuccessInfo(map)) {
                    return;
                }
                getRawData();
            }
        });
    }

    /**
     * Reads the SDK rawdata and passes it to getAuthInfo. An exception while building that request
     * is printed here, not rethrown.
     */
    public void getRawData() {
        WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (!isSuccessInfo(info)) {
                    return;
                }
                String rawdata = info.get("rawdata").toString();
                try {
                    Log.e(TAG, "Rawdata " + rawdata);
                    getAuthInfo(rawdata);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Authinfo from the server for the next face pay. It is null until getAuthInfo succeeds and is
     * set back to null by startBanner; both pay entry points fetch it first when it is null.
     */
    private String mAuthInfo;

    /**
     * Posts storeId and rawdata as a form to rawDataUrl on a new OkHttpClient. The call is
     * asynchronous, so both results arrive on OkHttp's callback thread.
     */
    private void getAuthInfo(String rawdata) throws IOException {
        Log.e(TAG, "enter | getAuthInfo ");
        try {
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

            Log.e(TAG, storeId);
            FormBody requestBody = new FormBody.Builder()
                    .add("storeId", storeId)
                    .add("rawdata", rawdata)
                    .build();
            okHttpClient.newCall(new Request.Builder().url(Consts.rawDataUrl).post(requestBody).build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "onFailure | getAuthInfo " + e.toString());
                    // On failure the guard is reset and face-pay initialisation starts over 3 s
                    // later. The countdown restarts only when no pay is waiting on this result.
                    isStartFacePay = false;
                    handler.postDelayed(() -> initFacePay(), 3000);
                    if (!AuthInfoPay)
                        startCountDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // An error status is handled as a failure.
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure(call, new IOException("getAuthInfo " + response.code()));
                        return;
                    }
                    try {
                        // The whole body of a successful response is taken as authinfo. A
                        // non-null mAuthInfo lets the next pay request skip the fetch.
                        mAuthInfo = response.body().string();
                        Log.e(TAG, "onResponse | getAuthInfo");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, AuthInfoPay + "");
                    // A deferred pay starts now. pay() sets AuthInfoPay again, so clearing it
                    // after the call keeps a later authinfo refresh from starting another pay.
                    if (AuthInfoPay) {
                        Log.e(TAG, "获取刷脸参数后再次吊起刷脸");
                        pay();
                        AuthInfoPay = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any error while building the request is rethrown unchecked; getRawData catches and
            // prints it.
            throw new RuntimeException(e);
        }
    }

    /**
     * Asks WxPayFace for a face code using mAuthInfo. It marks AuthInfoPay, clears isSerialPay and
     * clears isRestart, so keyboard input takes the inactive branch until onResume. On success,
     * PrePay goes straight to PayClass.pay. Otherwise the isPay server check sends a member to
     * VipPayActivity and pays for anyone else directly.
     */
    public void pay() {
        AuthInfoPay = true;
        isSerialPay = false;
        // PrePay changes only the spoken prompt here and the branch taken once the face code
        // arrives.
        if (PrePay) {
            LoginActivity.baiduSpeak.speak("请支付预授权金额" + money + "元");
        } else {
            LoginActivity.baiduSpeak.speak("请支付" + money + "元");
        }
        Map<String, String> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("mch_id", "YOUR_MCH_ID");
        map.put("face_authtype", "FACEPAY");
        map.put("store_id", "12345");
        // The trade number is the current time in ms, so each sale gets its own.
        map.put("out_trade_no", "" + System.currentTimeMillis());
        map.put("total_fee", "1");
        map.put("authinfo", mAuthInfo);
        map.put("face_code_type", "1"); //动态人脸验证码

        map.put("ask_face_permit", "1"); //是否摄像头刷脸
        map.put("ask_ret_page", "0"); //0,不显示刷脸关闭页面;1,显示刷脸完成按钮;2,显示刷脸结果10s倒计时页面
        map.put("ignore_update_pay_result", "1");
        Log.e(TAG, "请求吊起微信刷脸页面");
        // From here, keyboard input takes the inactive branch, where ESC can cancel the face pay;
        // onResume sets the flag back.
        isRestart = false;
        WxPayFace.getInstance().getWxpayfaceCode(map, new IWxPayfaceCallback() {
            @Override
            public void response(Map map) throws RemoteException {
                Log.e(TAG, "response | getWxpayfaceCode " + map.toString());
                if (!isSuccessInfo(map)) {
                    return;
                }
                // sub_openid and face_code are kept in fields because the member check and
                // VipPayActivity use them after this callback returns.
                openId = (String) map.get("sub_openid");
                faceCode = (String) map.get("face_code");
                AuthInfoPay = false;
                if (PrePay) {
                    PayClass.closeAdvert = true;
                    PayClass.pay(MainActivity.this, faceCode, openId, money, storeId, waiterId, true, false, "", "", "facepay", PrePay, new HashMap<String, String>(), "", "", "");
                    return;
                }
                Map<String, String> memberParams = new HashMap<>();
                memberParams.put("openid", openId);
                memberParams.put("storeId", storeId);
                Gson gson = new GsonBuilder()
                        .enableComplexMapKeySerialization().create();
                OkHttpRequest.getInstance().postByjson(Consts.isPay, gson.toJson(memberParams), new OkHttpRequest.StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "是否是会员 ：" + response);
                        // Only the exact body "1" counts as a member; any other body pays directly
                        // through PayClass.
                        if (response.equals("1")) {
                            Intent intent = new Intent(MainActivity.this, VipPayActivity.class);
                            intent.putExtra("money", money);
                            intent.putExtra("faceCode", faceCode);
                            intent.putExtra("storeId", storeId);
                            intent.putExtra("waiterId", waiterId);
                            intent.putExtra("openid", openId);
                            startActivity(intent);
                        } else {
                            PayClass.closeAdvert = true;
                            PayClass.pay(MainActivity.this, faceCode, openId, money, storeId, waiterId, false, false, "", "", "facepay", PrePay, new HashMap<String, String>(), "", "", "");
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        Log.e(TAG, e.toString());
                        showToast("支付失败,请重试!");
                    }

                    @Override
                    public void onServerFailure(String msg) {
                        showToast("支付失败,请重试!");
                    }
                });
            }
        });
    }

    /**
     * Reports a scanned payment code to WxPayFace as auth_code; the reply is ignored.
     */
    public void reportOrder(String paycode) {
        Map<String, String> map = new HashMap<>();
        map.put("auth_code", paycode);
        WxPayFace.getInstance().reportPaycode(map, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
            }
        });
    }

    /**
     * Pauses the screen: input is ignored, the banner and countdown stop, the half ads stop
     * looping or polling, and the standBy retry stops. onResume restarts them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isRestart = false;
        banner.stopBanner();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (viplist.size() > 0) {
            viewPager.stopLoop();
        } else {
            stopTimer();
        }
        stopBannerTimer();
    }


    /**
     * Starts each visit as a new sale. Pre-auth, a pending pay and the PAY guard are cleared, the
     * amount is reset to 0.00, face pay is initialised and the settings are reread. Then the half
     * ads resume, the welcome may be spoken, the keyboard opens 300 ms later on a background
     * thread, and the cached playlist is loaded before the countdown starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("MainActivity", "onResume");
        PrePay = false;
        isRestart = true;
        AuthInfoPay = false;
        isStartFacePay = false;
        money = "0";
        resumeMoney.setText("0.00");
        initFacePay();
        workType = PreferenceHelper.getInstance(this).getIntValue("workType");
        waitTime = PreferenceHelper.getInstance(this).getIntTimeValue("waitTime");
        welcomeOpen = PreferenceHelper.getInstance(context).getBooleanValue("welcomeOpen");

        if (viplist.size() > 0) {
            viewPager.startLoop();
        } else {
            // On the first resume, onCreate's halfAdvertSet decides whether polling is needed, so
            // setTimer is skipped.
            if (!isFirst)
                setTimer();//halfAdvert
        }
        if (welcomeOpen || isFirst) {
            isFirst = false;
            LoginActivity.baiduSpeak.speak("欢迎使用示例智能刷脸设备");
        }
        new Thread(() -> {
            try {
                Thread.sleep(300);
                openKeyboard();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
        // initData runs before startCountDown so that, with no cached ads, advertNotValue is
        // already set and the countdown does not start.
        initData();//getStandBy
        startCountDown();
    }

    /**
     * 微信信息返回:  mAuthInfo / initFace / start / rawData / getwxfaceInfo
     *
     * @param info
     * @return true 成功 / false 失败
     */
    private boolean isSuccessInfo(Map info) {
        // A null reply shows a toast and restarts face-pay init. The result is true only when
        // return_code is SUCCESS.
        if (info == null) {
            showToast("调用返回为空, 请重新发起刷脸请求");
            initFacePay();
            new RuntimeException("调用返回为空").printStackTrace();
            return false;
        }
        String returnCode = (String) info.get("return_code");
        String returnMsg = (String) info.get("return_msg");
        if (returnCode == null || !returnCode.equals("SUCCESS")) {
            new RuntimeException("调用返回非成功信息: " + returnMsg).printStackTrace();
            // Any other failure restarts the init chain, but a cancel by the user is only logged
            // and not retried here.
            if (!returnMsg.equals("USER_CANCEL")) {
                Log.e(TAG, "Raw Error Request again");
                initFacePay();
            } else {
                Log.e(TAG, "response " + returnCode + " | " + returnMsg);
            }
            return false;
        }
        return true;
    }

    /**
     * Runs on the Timer thread but does all its work on the UI thread. Each tick lowers recLen;
     * advertNotValue cancels the timer, and reaching zero cancels it, starts the banner and closes
     * the drawer. With recLen at 60, the first tick leaves 59 and the sixtieth starts the banner.
     */
    class Task extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(() -> {
                recLen--;
                Log.e("MainActivity", "倒计时 : " + recLen);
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
                    startBanner();
                    if (drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawers();
                    }
                }
            });

        }
    }

    /**
     * Creates and opens a pay keyboard at 9600 baud when none is held or the held one is released;
     * otherwise resets the existing one. The listener drives amount entry, key sounds, pay keys
     * and recovery after USB errors.
     */
    private void openKeyboard() {
        if (keyboard == null || keyboard.isReleased()) {
            keyboard = PayKeyboard.get(getApplicationContext());
            if (keyboard != null) {
                keyboard.setBaudRate(9600);
                keyboard.setListener(new DefaultKeyboardListener() {
                    @Override
                    public void onRelease() {
                        // onRelease clears the field so the next openKeyboard creates a new
                        // keyboard.
                        super.onRelease();
                        keyboard = null;
                    }

                    @Override
                    public void onAvailable() {
                        super.onAvailable();
                        if (keyboard == null)
                            return;
                        // An opened keyboard pauses the detector until an exception resumes it;
                        // updateSign(4, 0) is sent each time the keyboard becomes available.
                        keyboardExcTime = 0;
                        if (detector != null)
                            detector.pause();
                        keyboard.updateSign(4, 0);
                    }

                    @Override
                    public void onException(Exception e) {
                        // The detector is resumed so a later attach calls onAttach again.
                        keyboard = null;
                        if (detector != null)
                            detector.resume();
                        super.onException(e);
                        if (isRestart) {
                            if (e instanceof IOException) {
                                try {
                                    // Each pass sleeps 500 ms and calls openKeyboard. Passes stop
                                    // once a keyboard is obtained or keyboardExcTime reaches 10;
                                    // onAvailable sets it back to 0. This runs only for
                                    // IOException and only while the screen is active.
                                    while (keyboardExcTime<10 && keyboard == null){
                                        keyboardExcTime++;
                                        Thread.sleep(500);
                                        openKeyboard();
                                    }
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        Log.e(TAG, "usb exception!!  " + e.toString());
                    }

                    @Override
                    public void onPay(IPayRequest iPayRequest) {
                        super.onPay(iPayRequest);
                        Log.e(TAG, "paying");
                        // Every pay request from the keyboard is accepted.
                        iPayRequest.setResult(true);
                    }

                    @Override
                    public void onDisplayUpdate(String s) {
                        super.onDisplayUpdate(s);
                        Log.e(TAG, "键盘显示   : " + s);
                        // Only numeric display text becomes the amount, and only while the screen
                        // is active; the text view is set through handler on the main thread.
                        if (commonUtil.isNumeric(s)) {
                            if (isRestart) {
                                money = s;
                                isSerialPay = true;
                                handler.post(() -> resumeMoney.setText(s));
                            }
                        }
                    }

                    @Override
                    public void onKeyDown(int keyCode, String key) {
                        super.onKeyDown(keyCode, key);
                        Log.e(TAG, key);
                        Log.e(TAG, isRestart + "");
                        // While active, each key plays its sound. ESC zeroes money and cancels the
                        // PayClass payment, and OPT saves self-station mode and opens
                        // SelfStationActivity.
                        if (isRestart) {
                            switch (key) {
                                case "0":
                                    SoundPlayUtils.soundPlayUtils.play(10);
                                    break;
                                case "1":
                                    SoundPlayUtils.soundPlayUtils.play(1);
                                    break;
                                case "2":
                                    SoundPlayUtils.soundPlayUtils.play(2);
                                    break;
                                case "3":
                                    SoundPlayUtils.soundPlayUtils.play(3);
                                    break;
                                case "4":
                                    SoundPlayUtils.soundPlayUtils.play(4);
                                    break;
                                case "5":
                                    SoundPlayUtils.soundPlayUtils.play(5);
                                    break;
                                case "6":
                                    SoundPlayUtils.soundPlayUtils.play(6);
                                    break;
                                case "7":
                                    SoundPlayUtils.soundPlayUtils.play(7);
                                    break;
                                case "8":
                                    SoundPlayUtils.soundPlayUtils.play(8);
                                    break;
                                case "9":
                                    SoundPlayUtils.soundPlayUtils.play(9);
                                    break;
                                case ".":
                                    SoundPlayUtils.soundPlayUtils.play(15);
                                    break;
                                case "+":
                                    SoundPlayUtils.soundPlayUtils.play(11);
                                    break;
                                case "-":
                                    SoundPlayUtils.soundPlayUtils.play(12);
                                    break;
                                case "*":
                                    SoundPlayUtils.soundPlayUtils.play(13);
                                    break;
                                case "/":
                                    SoundPlayUtils.soundPlayUtils.play(14);
                                    break;
                                case "Backspace":
                                    SoundPlayUtils.soundPlayUtils.play(16);
                                    break;
                                case "ESC":
                                    money = "0";
                                    PayClass.canclePay();
                                    break;
                                case "OPT":
                                    PreferenceHelper.getInstance(context).setBooleanValue("cashier", false);
                                    PreferenceHelper.getInstance(context).setBooleanValue("selfStation", true);
                                    PreferenceHelper.getInstance(context).setStringValue("fromWork", "cashier");
                                    startActivity(new Intent(MainActivity.this, SelfStationActivity.class));
                                    finish();
                                    break;
                            }
                            // Any key closes the full-screen banner on the main thread. Keys other
                            // than PAY clear a waiting pay and reinitialise face pay, while PAY
                            // leaves AuthInfoPay for onKeyUp.
                            handler.post(() -> {
                                if (banner.getVisibility() == View.VISIBLE) {
                                    banner.setVisibility(View.GONE);
                                    setGroupVisible();
                                    if (viplist.size() > 0) {
                                        viewPager.startLoop();
                                    } else {
                                        setTimer();
                                    }
                                    isShowBanner = false;
                                    if (!key.equals("PAY")) {
                                        AuthInfoPay = false;
                                        initFacePay();
                                    }
                                    banner.stopBanner();
                                }
                            });
                            // REFUND turns on pre-authorisation only when hasPrePay is set; = is
                            // spoken, and any other key stops speech.
                            if (key.equals("REFUND") && hasPrePay) {
                                PrePay = true;
                                LoginActivity.baiduSpeak.speak("预授权");
                            } else if (key.equals("=")) {
                                LoginActivity.baiduSpeak.speak("等于");
                            } else {
                                LoginActivity.baiduSpeak.stop();
                            }
                            startCountDown();
                        } else {
                            // While inactive, for example during a face pay or with another screen
                            // on top, the top activity decides what happens. On VipPayActivity ESC
                            // posts its close event, on this screen ESC opens CloseWxPayActivity
                            // and cancels the pay, and on AfterPayAdvertActivity any key posts its
                            // close event.
                            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
                            String currentActivity = runningTaskInfos.get(0).topActivity.getShortClassName();
                            Log.d(TAG, "当前activity: " + currentActivity);
                            if (currentActivity.equals(".activity.VipPayActivity")) {
                                if (key.equals("ESC")) {
                                    EventBus.getDefault().post(new MessageEvent("tag_close_vip_activity", ""));
                                }
                            } else if (currentActivity.equals(".activity.MainActivity")) {
                                if (key.equals("ESC")) {
                                    startActivity(new Intent(MainActivity.this, CloseWxPayActivity.class));
                                    PayClass.canclePay();
                                }
                            } else if (currentActivity.equals(".activity.AfterPayAdvertActivity")) {
                                EventBus.getDefault().post(new MessageEvent("tag_close_advert_activity", ""));
                            }
                        }
                    }

                    @Override
                    public void onKeyUp(int keyCode, String key) {
                        super.onKeyUp(keyCode, key);
                        // PAY acts on key-up and only while active. The countdown is cancelled,
                        // and isStartFacePay lets only one start through at a time.
                        if (key.equals("PAY")) {
                            if (isRestart) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                if (isStartFacePay) {
                                    return;
                                }
                                isStartFacePay = true;
                                // After 500 ms the shown amount is read and formatted to two
                                // decimals. 0.00 clears the guard and speaks a prompt; any other
                                // amount runs pay(), or the init chain first when mAuthInfo is
                                // null.
                                new Thread(() -> {
                                    try {
                                        Thread.sleep(500);
                                        money = resumeMoney.getText().toString();
                                        money = String.format("%.2f", Double.parseDouble(money));
                                        Log.e(TAG, "应收金额：" + money);
                                        if (money.equals("0.00")) {
                                            isStartFacePay = false;
                                            startCountDown();
                                            LoginActivity.baiduSpeak.speak("请输入消费总额");
                                            return;
                                        }
                                        if (mAuthInfo == null) {
                                            Log.e(TAG, "参数为空，先获取再发起刷脸");
                                            AuthInfoPay = true;
                                            initFacePay();
                                        } else {
                                            pay();
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }).start();
                            }
                        }
                    }
                });
                // open() is called only after the listener is set, so its callbacks are in place.
                if (keyboard != null)
                    keyboard.open();
            }
        } else {
            // A held keyboard that is not released is reset rather than recreated.
            if (keyboard != null) {
                keyboard.reset();
            }
            Log.i("KeyboardUI", "keyboard exists!!!");
        }
    }

}
