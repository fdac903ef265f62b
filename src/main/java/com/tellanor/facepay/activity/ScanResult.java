/*
 * Shows the result of a payment passed in through the launching Intent, then speaks it, prints the
 * receipt on the USB printer and closes itself after a short countdown. onCreate reads the extras
 * and stored preferences, and initView builds the screen. On success, initView calls print, which
 * fetches the receipt text by order id and hands it to UsbPrinter's executor as a TaskPrint; in
 * work type 3 it also sends a notify message through MainActivity's serial console. The payment
 * type picks the label and the voiceData phrase, which is spoken after an advert request or at
 * once on a background thread. A Task ticks every second on the UI thread and, at zero, may open
 * AfterPayAdvertActivity before finishing.
 */
package com.tellanor.facepay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lvrenyang.io.Pos;
import com.tellanor.facepay.R;
import com.tellanor.facepay.util.Consts;
import com.tellanor.facepay.util.OkHttpRequest;
import com.tellanor.facepay.util.PreferenceHelper;
import com.tellanor.facepay.util.UsbPrinter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanResult extends Activity {
    private static final String TAG = "ScanResult";
    private ImageView payImageStatus;
    private TextView payTextStatus;
    private TextView payType;
    private TextView resumeMoney;
    private TextView discount;
    private TextView payMoney;
    private RelativeLayout disLayout;
    private RelativeLayout resLayout;
    private Button button;
    private String type;
    private String tMoney;
    private String discountData;
    private String rMoney;
    private String name;
    private String msg;
    private String pay_type;
    private String orderId;
    private String mediumUrl;
    /**
     * Words appended to the spoken phrase in the non-advert branch, unless they are the literal
     * "null".
     */
    private String segment = null;
    /**
     * Defaults to true when the "result" extra is absent, so a missing extra is treated as a
     * successful payment.
     */
    private boolean payResult = true;
    /**
     * Countdown timer; it is cancelled by the bottom button, by onDestroy and by Task itself at
     * zero.
     */
    private Timer timer;
    /**
     * Seconds left. Task decrements before testing, so with a 1 s delay and a 1 s period the label
     * shows 2, then 1, and the screen closes at about 3 s.
     */
    private int recLen = 3;
    /**
     * Read from preferences. When true it skips the advert request and always opens the advert
     * screen at the end of the countdown.
     */
    private boolean payAdvert = false;
    /**
     * Taken from the boolean "payType" extra, not from the "pay" string. It adds "&type=prepay" to
     * the print URL and switches to the pre-authorisation phrases.
     */
    private boolean hasPrePay = false;
    /**
     * Image address from a successful advert response. A non-empty value makes Task open the
     * advert screen.
     */
    private String url = "";
    private String openid = "";
    /**
     * Filled only by the type switch in initView. If no case matches, it stays empty and only the
     * prefix is spoken.
     */
    String voiceData = "";
    /**
     * Value 3 from preferences makes a successful payment also send a notify message over the
     * serial console.
     */
    private int workType = 1;
    /**
     * Replaced inside print's callback when the printer IO is not open. TaskPrint reads this field
     * when it runs.
     */
    public UsbPrinter usbPrinter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan_result);
        type = getIntent().getStringExtra("type");
        tMoney = getIntent().getStringExtra("money");
        discountData = getIntent().getStringExtra("discountData");
        rMoney = getIntent().getStringExtra("rMoney");
        name = getIntent().getStringExtra("name");
        msg = getIntent().getStringExtra("msg");
        payResult = getIntent().getBooleanExtra("result", true);
        pay_type = getIntent().getStringExtra("pay");
        orderId = getIntent().getStringExtra("orderId");
        segment = getIntent().getStringExtra("segment");
        openid = getIntent().getStringExtra("openid");
        mediumUrl = getIntent().getStringExtra("mediumUrl");
        hasPrePay = getIntent().getBooleanExtra("payType", false);
        payAdvert = PreferenceHelper.getInstance(this).getBooleanValue("payAdvert");
        workType = PreferenceHelper.getInstance(this).getIntValue("workType");
        // Fetched before initView because print, called from there, relies on UsbPrinter's static
        // pos and executor.
        usbPrinter = UsbPrinter.getInstance(this);
        initView();
    }

    private void initView() {
        payImageStatus = findViewById(R.id.image_status);
        payTextStatus = findViewById(R.id.tv_pay_status);
        payType = findViewById(R.id.tv_pay_type);
        resumeMoney = findViewById(R.id.tv_resume_money);
        discount = findViewById(R.id.tv_discount);
        payMoney = findViewById(R.id.tv_pay_money);
        disLayout = findViewById(R.id.layout_discount);
        resLayout = findViewById(R.id.layout_resume);
        // This back view finishes without touching the timer; onDestroy cancels the timer
        // afterwards.
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });
        button = findViewById(R.id.btn_back);
        // Cancelling first stops a later tick from launching the advert screen after the user has
        // already left.
        button.setOnClickListener(v -> {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            finish();
        });
        // On failure, only the message is shown, in a larger font, and print is never called.
        if (!payResult) {
            payImageStatus.setImageResource(R.mipmap.allfail);
            payTextStatus.setText(msg);
            payTextStatus.setTextSize(20f);
        } else {
            print();
            if (workType == 3) {
                // Runs on its own thread because it sleeps 500 ms before writing to the console.
                new Thread(() -> {
                    try {
                        // The "content" field of magicData is itself a JSON string and is parsed a
                        // second time; its bizNo and totalAmount are echoed back. A JSONException
                        // here means nothing is sent.
                        JSONObject magic = new JSONObject(MainActivity.magicData);
                        String content = magic.optString("content");
                        JSONObject res = new JSONObject(content);
                        String bizNo = res.optString("bizNo");
                        String totalAmount = res.optString("totalAmount");
                        JSONObject json = new JSONObject();
                        json.put("target", "pos");
                        JSONObject notifyContent = new JSONObject();
                        notifyContent.put("method", "notify");
                        notifyContent.put("result", "succ");
                        notifyContent.put("bizNo", bizNo);
                        notifyContent.put("totalAmount", totalAmount);
                        notifyContent.put("channel", "wxpay");
                        json.put("content", notifyContent);
                        String result = json.toString();
                        Thread.sleep(500);
                        MainActivity.usbSerialConsoleML.closePic(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        }
        // The "pay" code overrides the type extra: "13" or "14" gives WECHAT, "28" gives ALIPAY,
        // and any other code keeps the extra.
        if (!TextUtils.isEmpty(pay_type)) {
            if (pay_type.equals("13") || pay_type.equals("14")) {
                type = "WECHAT";
            } else if (pay_type.equals("28")) {
                type = "ALIPAY";
            }
        }
        // The amount is shown with a currency sign. The "time" and "cycle" cases overwrite it with
        // the bare value.
        payMoney.setText("￥" + tMoney);
        // A value that matches no case, or none at all (a refused code with another prefix),
        // leaves voiceData empty and payType unchanged.
        switch (String.valueOf(type).toLowerCase()) {
            case "wechat":
                payType.setText("微信支付");
                // Unlike the "discount" case, the wechat discount rows appear only on a successful
                // payment.
                if (!TextUtils.isEmpty(discountData) && payResult) {
                    disLayout.setVisibility(View.VISIBLE);
                    resLayout.setVisibility(View.VISIBLE);
                    discount.setText(discountData);
                    resumeMoney.setText("￥" + rMoney);
                }
                // With tMoney "12.50", the phrase ends in "12.50元"; the pre-authorisation variant
                // only changes the leading words.
                if (hasPrePay) {
                    voiceData = "微信预授权收款" + tMoney + "元";
                } else {
                    voiceData = "微信收款" + tMoney + "元";
                }
                break;
            // Both values share one label and one phrase.
            case "card":
            case "recharge":
                payType.setText("充值卡");
                voiceData = "充值卡收款" + tMoney + "元";
                break;
            case "alipay":
                payType.setText("支付宝");
                if (hasPrePay) {
                    voiceData = "支付宝预授权收款" + tMoney + "元";
                } else {
                    voiceData = "支付宝收款" + tMoney + "元";
                }
                break;
            case "discount":
                payType.setText("折扣卡");
                if (!TextUtils.isEmpty(discountData)) {
                    disLayout.setVisibility(View.VISIBLE);
                    resLayout.setVisibility(View.VISIBLE);
                    // Each hyphen becomes a line break, so "a-b" is displayed on two lines.
                    discount.setText(discountData.replace("-", "\n"));
                    resumeMoney.setText("￥" + rMoney);
                }
                voiceData = "折扣卡收款" + tMoney + "元";
                break;
            // For count cards, tMoney is shown and spoken without a currency sign, after the card
            // name.
            case "time":
                payType.setText("次卡(" + name + ")");
                payMoney.setText(tMoney);
                voiceData = name + "使用" + tMoney;
                break;
            case "cycle":
                payType.setText("周期卡(" + name + ")");
                payMoney.setText(tMoney);
                voiceData = name + "打卡" + tMoney;
                break;
        }
        // The first tick comes one second after the screen is built.
        timer = new Timer();
        timer.schedule(new Task(), 1000, 1000);

        Log.e(TAG, payAdvert + " " + mediumUrl);
        // The advert is fetched only when the advert flag is off and there is no mediumUrl; the
        // literal "null" counts as missing. In this branch the voice is spoken from the response
        // callback, or without the advert's words when the request fails.
        if (!payAdvert && ("null".equals(mediumUrl) || TextUtils.isEmpty(mediumUrl))) {
            // payId is added only for a non-empty orderId, and openId goes in as received.
            Map<String, String> map = new HashMap<String, String>();
            map.put("storeId", PreferenceHelper.getInstance(ScanResult.this).getStringValue("tag_sid"));
            map.put("position", "facePay");
            map.put("openId", openid);
            if (!TextUtils.isEmpty(orderId))
                map.put("payId", orderId);
            map.put("deviceId", Build.SERIAL);
            Log.e(TAG, map.toString());
            // The phrase is spoken from inside the callbacks, so speech waits for the advert
            // request to finish.
            OkHttpRequest.getInstance().postByForm(Consts.chargeAdvert, map, new OkHttpRequest.StringCallback() {

                @Override
                public void onFailure(IOException e) {
                    Log.e(TAG, e.toString());
                    LoginActivity.baiduSpeak.speak(payResult ? "蜗蜗," + voiceData : "支付失败，请重试");
                }

                @Override
                public void onResponse(String s) {
                    Log.e(TAG, s);
                    try {
                        JSONObject response = new JSONObject(s);
                        String adVoice = "";
                        String status = response.optString("status");
                        // Only status "1" leads to adList being parsed, as a JSON string. Any
                        // other status leaves url and adVoice empty.
                        if (status.equals("1")) {
                            String adListText = response.optString("adList");
                            JSONObject adList = new JSONObject(adListText);
                            // Task reads url only at zero, so a response arriving after the
                            // countdown opens no advert.
                            url = adList.optString("image");
                            adVoice = adList.optString("voice");
                        }
                        if (payResult) {
                            // Only the literal "null" is filtered out. An empty adVoice is still
                            // appended after a trailing comma.
                            if (!"null".equals(adVoice)) {
                                LoginActivity.baiduSpeak.speak("蜗蜗," + voiceData + "," + adVoice);
                            } else {
                                LoginActivity.baiduSpeak.speak("蜗蜗," + voiceData);
                            }
                        } else {
                            LoginActivity.baiduSpeak.speak("支付失败，请重试");
                        }
                    } catch (JSONException e) {
                        // A malformed body lands here, and nothing is spoken at all.
                        e.printStackTrace();
                    }
                }


                @Override
                public void onServerFailure(String s) {
                    // Server errors go through onFailure, so the plain phrase is still spoken.
                    onFailure(new IOException(s));
                }
            });
        } else {
            // The speech call runs off the UI thread. segment is appended unless it is the literal
            // "null".
            new Thread(() -> {
                if (payResult) {
                    if (!"null".equals(segment)) {
                        LoginActivity.baiduSpeak.speak("蜗蜗," + voiceData + "," + segment);
                    } else {
                        LoginActivity.baiduSpeak.speak("蜗蜗," + voiceData);
                    }
                } else {
                    LoginActivity.baiduSpeak.speak("支付失败，请重试");
                }
            }).start();

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks, for example after the top back view at 97 finishes without
        // cancelling.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Builds the URL as Consts.printUrl followed by orderId, then prints the "printData" field of
     * the JSON reply. A missing field throws JSONException and nothing is printed.
     */
    public void print() {
        String printUrl = Consts.printUrl + orderId;
        if (hasPrePay) {
            printUrl = printUrl + "&type=prepay";
        }
        OkHttpRequest.getInstance().asyncJsonObjectByURL(printUrl, new OkHttpRequest.ObjectCallback() {
            @Override
            public void onFailure(IOException e) {
                Log.e(TAG, e.toString());
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d(TAG, jsonObject.toString());
                try {
                    // If the printer IO is open, the job is queued at once. Otherwise the instance
                    // is fetched again and the callback thread waits one second before queuing.
                    if (UsbPrinter.mPos.GetIO().IsOpened()) {
                        UsbPrinter.es.submit(new TaskPrint(UsbPrinter.mPos, jsonObject.getString("printData")));
                    } else {
                        usbPrinter = null;
                        usbPrinter = UsbPrinter.getInstance(ScanResult.this);
                        Thread.sleep(1000);
                        UsbPrinter.es.submit(new TaskPrint(UsbPrinter.mPos, jsonObject.getString("printData")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Job queued on UsbPrinter.es. It prints through the activity's current usbPrinter field,
     * which is read when run is called, not when the job is submitted.
     */
    public class TaskPrint implements Runnable {
        String printData;
        Pos pos = null;

        public TaskPrint(Pos pos, String printData) {
            this.pos = pos;
            this.printData = printData;
        }

        @Override
        public void run() {
            usbPrinter.print(printData, pos);
        }
    }

    class Task extends TimerTask {
        @Override
        public void run() {
            // All updates to recLen and the views happen on the UI thread, so ticks never race
            // with button clicks.
            runOnUiThread(() -> {
                recLen--;
                if (recLen == 0) {
                    timer.cancel();
                    // && binds tighter than ||, so the advert screen opens when payAdvert is set,
                    // when mediumUrl is present and not "null", or when url was filled by the
                    // advert response.
                    if (payAdvert || !"null".equals(mediumUrl) && !TextUtils.isEmpty(mediumUrl) || !url.isEmpty()) {
                        Intent intent = new Intent(ScanResult.this, AfterPayAdvertActivity.class);
                        intent.putExtra("mediumUrl", mediumUrl);
                        intent.putExtra("vipUrl", url);
                        startActivity(intent);
                    }
                    finish();
                }
                // Also runs on the last tick, setting the label to "0s" just as the screen
                // finishes.
                button.setText("返回 (" + recLen + "s)");
            });
        }
    }
}
