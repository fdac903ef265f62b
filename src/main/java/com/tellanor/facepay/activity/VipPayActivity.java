/*
 * Shows a member-payment web page in a Tencent X5 WebView and turns the page's script calls and
 * the hardware scanner's key input into payments through PayClass.pay. onCreate builds the page
 * URL from intent extras, configures and loads the WebView, starts a floating animation on the
 * scan image, registers for EventBus and creates the ScanKeyManager. The page calls back through
 * JavaScriptObject: facePay starts a member face payment, payresult opens ScanResult with the
 * outcome and closes this screen, and back only closes it. facePay and payresult are ignored
 * unless the page most recently started is on the host of Consts.vipPayUrl; the WebView client
 * records that URL in pageUrl.
 */
package com.tellanor.facepay.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tellanor.facepay.R;
import com.tellanor.facepay.util.Consts;
import com.tellanor.facepay.util.MessageEvent;
import com.tellanor.facepay.util.PayClass;
import com.tellanor.facepay.util.ScanKeyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VipPayActivity extends Activity {

    private static final String TAG = "VipPayActivity";
    private WebView mWebView;
    /**
     * openid, storeId and waiterId come from intent extras and go both into the page URL and into
     * each PayClass.pay call; url holds the built page address.
     */
    private String openid, storeId, waiterId, url;
    /**
     * Amount from the intent extras, sent to the page as the pm parameter and passed to both
     * payment paths.
     */
    private String money;
    private ScanKeyManager scanKeyManager;
    /**
     * 1024*1024*8 = 8,388,608 bytes, handed to the WebView's app cache.
     */
    private final long CACHE_SIZE = 1024*1024*8;//设置缓存大小8M
    private boolean prepay;
    private ImageView scanImage;
    /**
     * Face code from the intent, used only by the page-driven facePay path; scanner payments use
     * the scanned code instead.
     */
    private String faceCode;
    /**
     * Written by onPageStarted and read by isVipPayPage from the bridge methods, so it is volatile
     * to keep the latest URL visible across threads.
     */
    private volatile String pageUrl;
    /** The endlessly repeating float animation of the scan image, cancelled at destroy. */
    private AnimatorSet animatorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);

        money = getIntent().getStringExtra("money");
        openid = getIntent().getStringExtra("openid");
        storeId = getIntent().getStringExtra("storeId");
        waiterId = getIntent().getStringExtra("waiterId");
        faceCode = getIntent().getStringExtra("faceCode");

        mWebView = findViewById(R.id.webview);
        scanImage = findViewById(R.id.image_scan);

        // Parameters are appended straight after Consts.vipPayUrl with no encoding, so that prefix
        // must already end where a query parameter can follow, and a missing extra becomes the
        // text "null" in the URL.
        url = Consts.vipPayUrl + "openid=" + openid + "&pm=" + money + "&from=facepay" + "&storeId=" + storeId + "&waiterId=" + waiterId
                + "&deviceNo=" + Build.SERIAL;
        Log.d(TAG, "vipUrl " + " " + url);
        mWebView.getSettings().setAppCacheMaxSize(CACHE_SIZE);
        // The app cache lives in the app's external cache directory.
        String appCacheDir = getExternalCacheDir().getPath();
        mWebView.getSettings().setAppCachePath(appCacheDir);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // The mixed-content setting exists only from API 21, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setPluginsEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes JavaScriptObject to page scripts as "Android"; any page the WebView loads can
        // reach it, which is why the payment methods check isVipPayPage.
        mWebView.addJavascriptInterface(new JavaScriptObject(), "Android");
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient(){

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Recorded when each navigation begins, before that page's scripts can call the
                // bridge, so the host check follows the newest page.
                pageUrl = s;
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false keeps every link inside this WebView instead of handing it to
                // another app.
                return false;
            }
        });
        mWebView.loadUrl(url);

        // The image starts floating after a 1000 ms delay; this call also creates animatorSet,
        // which onDestroy cancels.
        floatAnim(scanImage, 1000);

        // Must be balanced by the unregister in onDestroy so EventBus keeps no reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        // Each code the scanner delivers is paid directly: openid and the wallet strings are empty
        // and the source is "facepay".
        scanKeyManager = new ScanKeyManager(code -> {
            PayClass.closeAdvert = false;
            PayClass.pay(VipPayActivity.this, code, "", money, storeId, waiterId,false, true,
                    "", "", "facepay",false, new HashMap<>(),
                    "","","");
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Compares hosts ignoring case; it is false before any page has started (null pageUrl) and for
     * URLs without a host, such as about:blank, because getHost then returns null.
     */
    private boolean isVipPayPage() {
        // Reads the volatile field once so the null check and the parse see the same value.
        String current = pageUrl;
        if (current == null) {
            return false;
        }
        String host = Uri.parse(current).getHost();
        String payHost = Uri.parse(Consts.vipPayUrl).getHost();
        return host != null && host.equalsIgnoreCase(payHost);
    }

    /**
     * Methods called from page JavaScript through the "Android" object.
     */
    class JavaScriptObject {
        @JavascriptInterface
        public void facePay(String wxpay, String alipay) {

            if (!isVipPayPage()) {
                return;
            }

            Log.d(TAG, "wxpay  " + wxpay + "  " + alipay);

            PayClass.closeAdvert = false;
            // Pays with the intent's faceCode and openid plus the wxpay and alipay strings the
            // page supplies, under the source "memberfacepay".
            PayClass.pay(VipPayActivity.this, faceCode, openid, money, storeId, waiterId,false, true,
                    wxpay, alipay, "memberfacepay",false, new HashMap<>(),
                    "","","");
        }

        /**
         * Turns the page's JSON result into extras for ScanResult. optString yields "" for missing
         * keys, so a result without status is treated as a failure and one without type adds no
         * name or discount data; malformed JSON is only logged and the screen stays open.
         */
        @JavascriptInterface
        public void payresult(String result) {

            if (!isVipPayPage()) {
                return;
            }

            Log.e(TAG, "payresult  " + result);

            try {
                JSONObject resObj = new JSONObject(result);
                String status = resObj.optString("status");
                String type = resObj.optString("type");
                String money = resObj.optString("money");
                String perMoney = resObj.optString("perMoney");
                Intent i = new Intent(VipPayActivity.this, ScanResult.class);
                i.putExtra("type", type);
                // Only TIME and CYCLE results carry a name.
                if (type.equals("TIME") || type.equals("CYCLE")) {
                    String name = resObj.optString("name");
                    i.putExtra("name", name);
                }
                i.putExtra("money", money);
                i.putExtra("rMoney", perMoney);
                if (type.equals("DISCOUNT")) {
                    String disAndPrice = resObj.optString("disAndPrice");
                    i.putExtra("discountData", disAndPrice);
                }
                // Only status "1" counts as success and adds order details; anything else sends
                // result=false with the page's msg.
                if (status.equals("1")) {
                    String orderId = resObj.optString("payId");
                    String segment = resObj.optString("segment");
                    String mediumUrl = resObj.optString("mediumUrl");
                    i.putExtra("orderId", orderId);
                    i.putExtra("segment", segment);
                    i.putExtra("openid", openid);
                    i.putExtra("mediumUrl", mediumUrl);
                    startActivity(i);
                } else {
                    String msg = resObj.optString("msg");
                    i.putExtra("result", false);
                    i.putExtra("openid", openid);
                    i.putExtra("msg", msg);
                    startActivity(i);
                }
                // Finishing after starting ScanResult keeps Back from returning to this payment
                // page.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void back() {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key except Back is consumed and fed to the scanner decoder, so none reaches the
        // WebView; Back takes the normal path.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK){
            scanKeyManager.analysisKeyEvent(event);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent){
        // Runs on the main thread; events with any other name are ignored.
        if (messageEvent.name.equals("tag_close_vip_activity")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(VipPayActivity.this);
        // floatAnim also starts the float animator on its own, so it is cancelled with the set.
        animatorSet.cancel();
        for (Animator animator : animatorSet.getChildAnimations()) {
            animator.cancel();
        }
    }

    /**
     * Builds a repeating vertical float of the image and stores it in animatorSet, which onDestroy
     * relies on, so this must run in onCreate before the activity can be destroyed.
     */
    private void floatAnim(ImageView imageView, int startDelay) {
        // 属性动画列表
        List<Animator> animatorList = new ArrayList<>();

        //ObjectAnimator是属性动画的核心类，沿Y轴上下浮动4px
        ObjectAnimator translationUp = ObjectAnimator.ofFloat(imageView, "translationY", -4f, 4f, -4f);
        // Each 1000 ms cycle moves from -4 to +4 and back to -4 px, 8 px each way.
        translationUp.setDuration(1000);
        //表示animator 一直执行，知道调用 animator.cancel()方法才结束
        translationUp.setRepeatCount(ObjectAnimator.INFINITE);
        //表示执行类型，连续执行(RESTART)或者逆向执行(REVERSE)
        translationUp.setRepeatMode(ObjectAnimator.INFINITE);
        //这里只有执行了start()方法，才真正开始执行
        translationUp.start();
        //添加动画到列表中
        animatorList.add(translationUp);

        //创建一个动画集compose，用于添加多个同时执行的动画
        animatorSet = new AnimatorSet();
        //playTogether作用是让所有添加的动画同时执行，还有playSequentially是顺序执行，他们都接受Animator或者AnimatorList为参数，
        animatorSet.playTogether(animatorList);
        // The delay applies to the set's start only; the float animator itself was already started
        // above.
        animatorSet.setStartDelay(startDelay);
        //只有调用了start()才会开始执行
        animatorSet.start();
    }
}
