/*
 * Runs the cashier screen end to end under Robolectric. Each test logs in through the launcher
 * with a chosen work type, then feeds the screen amounts and keys from a fake USB pay keyboard,
 * register serial text, a MagicLine serial line or EventBus messages. It then checks the screens,
 * speech, receipts and notifications that follow. The later tests call PayClass, ScanResult,
 * AfterPayAdvertActivity, UsbPrinter and SerialManager directly against a local HTTP payment
 * service. Much of this state is static (PayClass gates, the PreferenceHelper and UsbPrinter
 * instances, Consts URLs, the wxpayface system properties), so setUp resets it and tearDown
 * restores it. Threads answer later, so every wait goes through Await.until.
 */
package com.tellanor.facepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.draberia.paykeyboard.PayKeyboard;
import com.example.magiclinejar.driver.Pl2303SerialDriverML;
import com.example.magiclinejar.util.UsbSerialConsoleML;
import com.sun.net.httpserver.HttpServer;
import com.tellanor.facepay.activity.*;
import com.tellanor.facepay.baidu.BaiduSpeak;
import com.tellanor.facepay.util.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cashier screen as a user runs it, logged in on the launcher with the devices played by the run;
 * then the rules its payments rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * An 18-digit code starting 13 that the screen accepts and pays. A code starting 99 is
     * refused, as scannedCodePaysShownAmountOthersAreRefused shows.
     */
    private static final String WECHAT_CODE = "134567890123456789";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Device side of the pay keyboard, set by withKeyboard; type writes into it as if the keyboard
     * had sent the lines.
     */
    private ShadowUsbDeviceConnection keyboard;
    /**
     * Answers for requests whose path holds getPayWay. Each is used once except the last, which
     * repeats for every later request.
     */
    private final Deque<String> payReplies = new ArrayDeque<>();
    /**
     * Answers for every other path, the polling queries. They follow the same rule: the last one
     * repeats.
     */
    private final Deque<String> queryReplies = new ArrayDeque<>();
    private HttpServer server;
    /**
     * Consts.payUrl and Consts.lunxunUrl as they were before payService repointed them; tearDown
     * puts them back.
     */
    private String payUrl;
    private String queryUrl;

    @Before
    public void setUp() {
        TestBackend.start();
        Screens.grantStorage();
        // Speech goes through this static object; spoken() reads the TextToSpeech inside it.
        LoginActivity.baiduSpeak = BaiduSpeak.getInstance(app);
        // Drops the shared helper so getInstance builds one over this test's application; tearDown
        // drops it again.
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "instance", null);
        // Opens both PayClass gates, so the first payment of a test is not dropped as too early or
        // as a repeated code.
        PayClass.canPay = true;
        PayClass.oldCode = "";
        // Without this, a printer instance from an earlier test, bound to that test's USB devices,
        // would be reused.
        ReflectionHelpers.setStaticField(UsbPrinter.class, "usbPrinter", null);
        System.clearProperty("wxpayface.face_code");
        // Every test starts as a guest with no face code. memberPage switches to oMember0001,
        // whose openid then appears in the member page URL.
        System.setProperty("wxpayface.openid", "oGuest0002");
        payUrl = Consts.payUrl;
        queryUrl = Consts.lunxunUrl;
    }

    /** The screens end with the test, as the system ends them, so none stays on EventBus. */
    @After
    public void tearDown() throws InterruptedException {
        Screens.closeAll();
        // oldCode is non-empty once any payment has been started in this test.
        if (!PayClass.oldCode.isEmpty()) {
            // One payment at a time: the last one's polling ends after its 1 s pause.
            PayClass.check = false;
            Thread.sleep(1100);
        }
        Consts.payUrl = payUrl;
        Consts.lunxunUrl = queryUrl;
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "instance", null);
        if (server != null) {
            server.stop(0);
        }
    }

    /** Logs in on the launcher in cashier mode and starts the screen it opens. */
    private MainActivity logIn(String user, String password, int workType) {
        // The tests use work type 1 with the register's serial text, 2 with the pay keyboard and 3
        // with the MagicLine line.
        PreferenceHelper.getInstance(app).setIntValue("workType", workType);
        return Screens.logIn(user, password);
    }

    private static String amount(MainActivity main) {
        return text(main, R.id.resume_money);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String spoken() {
        // The shadow of this TextToSpeech records the last text spoken. String.valueOf turns
        // nothing spoken into "null", so equals and contains checks don't throw.
        TextToSpeech tts = ReflectionHelpers.getField(LoginActivity.baiduSpeak, "textToSpeech");
        return String.valueOf(shadowOf(tts).getLastSpokenText());
    }

    private static void assertStarted(Activity from, Class<?> type) {
        assertEquals(type.getName(), Screens.started(from).getComponent().getClassName());
    }

    /** Logs in with the pay keyboard plugged in; keyboard is its device side. */
    private MainActivity withKeyboard(String user, String password) {
        // The device must exist before login, so the screen finds and opens it as it starts.
        FakeUsb.attach(app, PayKeyboard.VENDOR_ID, PayKeyboard.PRODUCT_ID);
        MainActivity main = logIn(user, password, 2);
        keyboard = keyboardOf(main);
        return main;
    }

    /** The device side of the pay keyboard the screen opened. */
    private static ShadowUsbDeviceConnection keyboardOf(MainActivity main) {
        return FakeUsb.deviceSide(FakeUsb.payKeyboard(main));
    }

    private void type(String lines) {
        // In these tests K: lines are keys, D: lines set the shown amount and U:PAY starts a face
        // payment.
        keyboard.writeIncomingData(lines.getBytes(StandardCharsets.US_ASCII));
    }

    /** What the app has sent to a USB device since last asked. */
    private static String sent(ShadowUsbDeviceConnection device, Charset charset) {
        // The printer's receipt is read as GBK and the MagicLine notify as UTF-8.
        return new String(FakeUsb.sent(device), charset);
    }

    private static void post(String name, String message) {
        // Posts on the default bus, where the app's own parts post; tag_woopay carries an amount
        // and scan_woopay a scanned code.
        EventBus.getDefault().post(new MessageEvent(name, message));
    }

    @Test
    public void keyboardDisplayIsAmountAndPayKeyFacePaysNonMember() {
        MainActivity main = withKeyboard("cashier", "123456");
        // K:7 and K:+ are keys, but the shown amount follows only the D line. The + key is checked
        // by the plus sound on the SoundPool shadow.
        type("K:7\nK:+\nD:12.50\n");
        Await.until(() -> amount(main).equals("12.50"));
        assertTrue(shadowOf(ReflectionHelpers.<android.media.SoundPool>getField(SoundPlayUtils.soundPlayUtils,
                "mSoundPlayer")).wasResourcePlayed(R.raw.plus));

        // The face code must be set before U:PAY, because the face scan returns it. The result
        // page shows the pay type, and speech then names the amount.
        System.setProperty("wxpayface.face_code", "13000000000000001");
        type("U:PAY\n");
        assertEquals("微信支付", text(Screens.next(main, ScanResult.class), R.id.tv_pay_type));
        Await.until(() -> spoken().contains("微信收款12.50元"));
    }

    @Test
    public void refundKeyWithPreAuthorisationPaysAsPrepayAndPrintsReceipt() {
        // Another USB device is attached before login; the receipt is later read from the device
        // side of UsbPrinter.mUsb.
        FakeUsb.attach(app, 4070, 33054);
        MainActivity main = withKeyboard("prepay", "654321");
        // REFUND switches the next payment to pre-authorisation, which is only announced by speech
        // until an amount and PAY follow.
        type("K:REFUND\n");
        Await.until(() -> spoken().equals("预授权"));
        type("D:8.00\n");
        Await.until(() -> amount(main).equals("8.00"));
        System.setProperty("wxpayface.face_code", "13000000000000002");
        type("U:PAY\n");
        Await.until(() -> spoken().equals("请支付预授权金额8.00元"));
        Screens.next(main, ScanResult.class);
        Await.until(() -> spoken().contains("微信预授权收款8.00元"));
        ShadowUsbDeviceConnection printer = FakeUsb.deviceSide(UsbPrinter.mUsb);
        StringBuilder receipt = new StringBuilder();
        // The receipt arrives in pieces, so each poll appends what was sent since the last read.
        // The wait ends once the text so far holds Thank you.
        Await.until(() -> receipt.append(sent(printer, Charset.forName("GBK"))).indexOf("Thank you") >= 0);
        assertTrue(receipt.toString(), receipt.indexOf("Pre-authorisation") > 0);
    }

    @Test
    public void escCancelsPendingPaymentOrClosesFacePage() {
        MainActivity main = withKeyboard("cashier", "123456");
        type("D:3.00\n");
        Await.until(() -> amount(main).equals("3.00"));
        post("scan_woopay", WECHAT_CODE);
        // The dialog held now is remembered, so the wait is for a new dialog, the one this payment
        // shows.
        Object submitting = PayClass.progressDialog;
        Await.until(() -> PayClass.progressDialog != null && PayClass.progressDialog != submitting);
        type("K:ESC\n");
        // ESC clears the dialog. Idling the main looper for 2 s then lets any delayed result run,
        // and no screen may start.
        Await.until(() -> PayClass.progressDialog == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Face pay with nobody paying: ESC closes the face page.
        type("U:PAY\n");
        Await.until(() -> spoken().equals("请支付3.00元"));
        Screens.onTop(MainActivity.class);
        type("K:ESC\n");
        // With nobody paying on the face page, ESC starts CloseWxPayActivity, which has already
        // finished when it is checked.
        assertTrue(Screens.next(main, CloseWxPayActivity.class).isFinishing());
    }

    @Test
    public void detectorReopensRepluggedKeyboardAndOptSwitchesToSelfService() throws Exception {
        UsbDevice device = FakeUsb.attach(app, PayKeyboard.VENDOR_ID, PayKeyboard.PRODUCT_ID);
        MainActivity main = logIn("cashier", "123456", 2);
        ShadowUsbDeviceConnection unplugged = keyboardOf(main);
        // Unplugged: the device goes away and its line ends; the screen's retries find nothing.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        // Closing the shadow request's incoming pipe ends the line the screen reads, as pulling
        // the plug would.
        Object request = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "keyboard"), "request");
        ReflectionHelpers.<OutputStream>getField(Shadow.extract(request), "incomingDataPipedOutputStream").close();
        // Waits until the screen's retry counter reaches 10 after the device is gone.
        Await.until(() -> ReflectionHelpers.<Integer>getField(main, "keyboardExcTime") == 10);
        Thread.sleep(600);
        FakeUsb.attach(app, PayKeyboard.VENDOR_ID, PayKeyboard.PRODUCT_ID);
        // The attach broadcast, with 3 s of main looper time, lets the detector find the new
        // device and open a new connection.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        keyboard = keyboardOf(main);
        assertTrue(keyboard != unplugged);
        // OPT starts SelfStationActivity, finishes this screen and stores selfStation; the D line
        // shows first that the new connection reads.
        type("D:5\nK:OPT\n");
        Await.until(() -> amount(main).equals("5"));
        assertStarted(main, SelfStationActivity.class);
        assertTrue(main.isFinishing() && PreferenceHelper.getInstance(app).getBooleanValue("selfStation"));
    }

    @Test
    public void cashRegisterAmountShowsAndScannedCodeGoesToRegister() {
        MainActivity main = logIn("cashier", "123456", 1);
        // What SerialManager posts for the register's text (its device file is fixed at /dev/ttyS9).
        post("tag_woopay", SerialManager.GetPrice("Total: 23.40"));
        assertEquals("23.40", amount(main));
        assertEquals("23.40", spoken());
        ByteArrayOutputStream register = new ByteArrayOutputStream();
        // Capturing the register's output stream shows that in work type 1 a scanned code is
        // written to the register as is, and no payment screen starts.
        SerialManager.mOutputStream = register;
        post("scan_woopay", "6901234567892");
        assertEquals("6901234567892", register.toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void magicLineAmountShowsAndPaidResultIsNotifiedBack() {
        // Cleared so the wait below sees the IO manager opened for this test's device, not one
        // left from before.
        UsbSerialConsoleML.mSerialIoManager = null;
        FakeUsb.attach(app, Pl2303SerialDriverML.VENDOR_PROLIFIC, Pl2303SerialDriverML.PRODUCT_PL2303);
        MainActivity main = logIn("cashier", "123456", 3);
        Await.until(() -> UsbSerialConsoleML.mSerialIoManager != null);
        ShadowUsbDeviceConnection line = FakeUsb.deviceSide(UsbSerialConsoleML.sPort);
        // The packet's content field is a JSON string holding bizNo B77 and totalAmount 9.90. The
        // total becomes the shown and spoken amount.
        line.writeIncomingData(FakeUsb.magicLinePacket(
                "{\"content\":\"{\\\"bizNo\\\":\\\"B77\\\",\\\"totalAmount\\\":\\\"9.90\\\"}\"}"));
        Await.until(() -> amount(main).equals("9.90"));
        assertEquals("9.90", spoken());

        post("scan_woopay", WECHAT_CODE);
        Screens.next(main, ScanResult.class);
        StringBuilder notify = new StringBuilder();
        // Output is collected until B77 appears; the text must then carry method notify, the paid
        // result sent back on the line.
        Await.until(() -> notify.append(sent(line, StandardCharsets.UTF_8)).indexOf("B77") > 0);
        assertTrue(notify.toString(), notify.indexOf("\"method\":\"notify\"") > 0);
    }

    @Test
    public void scannedCodePaysShownAmountOthersAreRefused() {
        MainActivity main = logIn("cashier", "123456", 2);
        post("tag_woopay", "6.50");
        // A code starting 99 is refused with the same text shown and spoken; one starting 28 is
        // paid and labelled 支付宝.
        post("scan_woopay", "9912345");
        assertEquals("请出示微信或支付宝付款码", ShadowToast.getTextOfLatestToast());
        assertEquals("请出示微信或支付宝付款码", spoken());
        post("scan_woopay", "2812345678901234");
        assertEquals("支付宝", text(Screens.next(main, ScanResult.class), R.id.tv_pay_type));
        Await.until(() -> spoken().contains("支付宝收款6.50元"));
    }

    /** A member pays by face: the pay button, waiting for authinfo, opens the member page. */
    private Object memberPage(MainActivity main, String faceCode, VipPayActivity[] page) {
        post("tag_woopay", "20");
        System.setProperty("wxpayface.face_code", faceCode);
        System.setProperty("wxpayface.openid", "oMember0001");
        // With no authinfo held, the click has to wait for it before opening the member page.
        ReflectionHelpers.setField(main, "mAuthInfo", null);
        main.findViewById(R.id.pay_button_main).performClick();
        page[0] = Screens.next(main, VipPayActivity.class);
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page[0].findViewById(R.id.webview)).getView();
        String url = shadowOf(web).getLastLoadedUrl();
        // The amount posted as 20 reaches the URL as pm=20.00, along with the openid, from=facepay
        // and storeId=1001.
        assertTrue(url, url.startsWith(Consts.vipPayUrl + "openid=oMember0001&pm=20.00&from=facepay&storeId=1001"));
        // The page starts loading, as the WebView tells its client.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // The object registered as the page's Android bridge; tests call its methods by
        // reflection, as the page would.
        return shadowOf(web).getJavascriptInterface("Android");
    }

    @Test
    public void memberPagePaysByFaceOrCardClosesOnBackOrEscAndPaysScannedCode() throws Exception {
        MainActivity main = withKeyboard("cashier", "123456");
        // With no amount yet, the pay button only asks for the total by speech.
        main.findViewById(R.id.pay_button_main).performClick();
        assertEquals("请输入消费总额", spoken());
        VipPayActivity[] page = new VipPayActivity[1];

        // Each round uses a new face code, because PayClass drops a code it has already seen.
        ReflectionHelpers.callInstanceMethod(memberPage(main, "13000000000000003", page), "back");
        assertTrue(page[0].isFinishing());
        memberPage(main, "13000000000000004", page);
        Screens.onTop(VipPayActivity.class);
        type("K:ESC\n");
        Await.until(page[0]::isFinishing);

        Object android = memberPage(main, "13000000000000005", page);
        // facePay with empty arguments pays by face for 20.00, and the member page finishes as the
        // result opens.
        ReflectionHelpers.callInstanceMethod(android, "facePay",
                ClassParameter.from(String.class, ""), ClassParameter.from(String.class, ""));
        ScanResult result = Screens.next(page[0], ScanResult.class);
        assertTrue(page[0].isFinishing());
        Await.until(() -> spoken().contains("微信收款20.00元"));
        Screens.close(result);

        android = memberPage(main, "13000000000000006", page);
        // The page pays by the stored-value card and hands the answer to the bridge.
        String paid = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(Consts.vipPayUrl + "openid=oMember0001&pm=20.00&storeId=1001")
                .post(new okhttp3.FormBody.Builder().add("cid", "5001").build()).build()).execute().body().string();
        // The backend's answer to the stored-value card payment, handed to the bridge, opens a
        // result labelled 充值卡.
        ReflectionHelpers.callInstanceMethod(android, "payresult", ClassParameter.from(String.class, paid));
        result = Screens.next(page[0], ScanResult.class);
        assertEquals("充值卡", text(result, R.id.tv_pay_type));
        assertTrue(page[0].isFinishing());
        Screens.close(result);

        memberPage(main, "13000000000000007", page);
        // A code scanned while the member page is open is paid, and the page closes.
        Screens.scan(page[0], "1456789012345678901");
        Screens.next(page[0], ScanResult.class);
        assertTrue(page[0].isFinishing());
    }

    @Test
    public void failedMemberCheckAfterFaceScanSaysPaymentFailed() {
        MainActivity main = logIn("cashier", "123456", 2);
        String isPay = Consts.isPay;
        // Port 1 on loopback makes the member check fail. Consts is static, so the finally block
        // restores it for the next tests.
        Consts.isPay = "http://127.0.0.1:1/method=ispay";
        try {
            post("tag_woopay", "20");
            System.setProperty("wxpayface.face_code", "13000000000000008");
            main.findViewById(R.id.pay_button_main).performClick();
            Await.until(() -> "支付失败,请重试!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Consts.isPay = isPay;
        }
    }

    @Test
    public void paidResultCountsDownToAfterPayAdvertWhoseCloseReachesMain() throws Exception {
        MainActivity main = logIn("cashier", "123456", 2);
        // The standby adverts have come, and with them the idle countdown.
        Await.until(() -> !ReflectionHelpers.<Boolean>getField(main, "advertNotValue"));
        post("tag_woopay", "4.00");
        post("scan_woopay", WECHAT_CODE);
        ScanResult result = Screens.next(main, ScanResult.class);
        // While the result is showing, the sale screen's idle countdown is stopped.
        assertNull(ReflectionHelpers.getField(main, "timer"));
        // The result screen counts down by itself; after 3 s it finishes and opens the after-pay
        // advert.
        Thread.sleep(3000);
        Await.until(result::isFinishing);
        AfterPayAdvertActivity advert = Screens.next(result, AfterPayAdvertActivity.class);
        assertEquals(View.VISIBLE, advert.findViewById(R.id.image).getVisibility());
        advert.findViewById(R.id.image).performClick();
        assertTrue(advert.isFinishing());
        Screens.close(advert);
        // The sale screen took the close: its idle countdown runs again.
        assertTrue(ReflectionHelpers.getField(main, "timer") != null);
    }

    @Test
    public void drawerOpensItsScreensSwitchesModeAndLogsOut() {
        MainActivity main = logIn("cashier", "123456", 2);
        main.findViewById(R.id.layout_privacy).performClick();
        assertStarted(main, PrivacyActivity.class);
        main.findViewById(R.id.layout_kexian).performClick();
        assertStarted(main, SerialOneActivity.class);
        main.findViewById(R.id.layout_work).performClick();
        assertStarted(main, WorkTypeActivity.class);
        // The cashier dialog offers retail_type and self_station. Each starts its screen and
        // stores its flag; the first is tried here, the second on a new screen.
        main.findViewById(R.id.cashier).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.retail_type).performClick();
        assertStarted(main, RetailActivity.class);
        assertTrue(PreferenceHelper.getInstance(app).getBooleanValue("cashier"));

        MainActivity again = Screens.start(MainActivity.class, new Intent());
        again.findViewById(R.id.cashier).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.self_station).performClick();
        assertStarted(again, SelfStationActivity.class);
        assertTrue(PreferenceHelper.getInstance(app).getBooleanValue("selfStation"));

        MainActivity last = Screens.start(MainActivity.class, new Intent());
        last.findViewById(R.id.exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        // After confirming exit, LoginActivity starts with exchange set and this screen finishes.
        Intent login = Screens.started(last);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("exchange", false) && last.isFinishing());
        // getbs for cashier reads back "2"; this test logged in with work type 2.
        Cursor bs = new Login_DBHelper(last).getbs("cashier");
        assertTrue(bs.moveToFirst());
        assertEquals("2", bs.getString(0));
        bs.close();
    }

    @Test
    public void checkUpdateSaysUpToDateOrPromptsAndDownloads() throws Exception {
        MainActivity main = logIn("cashier", "123456", 2);
        main.findViewById(R.id.checkupdate).performClick();
        // The standard backend's version is not newer, so the check ends in this toast.
        Await.until(() -> "当前已是最新版本!".equals(ShadowToast.getTextOfLatestToast()));

        // A backend with a newer version.
        Path dir = Files.createTempDirectory("backend");
        Files.createDirectories(dir.resolve("files"));
        // A second backend serves a copy of store.json with versionCode 1 raised to 12, plus an
        // apk file holding the text apk.
        Files.writeString(dir.resolve("store.json"), Files.readString(Path.of("stubs/backend/store.json"))
                .replace("\"versionCode\": 1", "\"versionCode\": 12"));
        Files.writeString(dir.resolve("files/facepay.apk"), "apk");
        String updateUrl = Consts.updateUrl;
        Consts.updateUrl = backend.BackendServer.baseUrl(TestBackend.startFrom(dir)) + "method=appcheckupdate";
        try {
            main.findViewById(R.id.checkupdate).performClick();
            Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.is_ok) != null);
            // The dialog shows the update's release notes. is_ok starts an ACTION_VIEW intent, and
            // the file lands in Download on external storage.
            assertEquals("Bug fixes\nFaster face pay", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.is_ok).performClick();
            assertEquals(Intent.ACTION_VIEW, Screens.started(main).getAction());
        } finally {
            Consts.updateUrl = updateUrl;
        }
        assertEquals("apk", Files.readString(Path.of(android.os.Environment.getExternalStorageDirectory().getPath(), "Download/facepay.apk")));
    }

    // ---- the rules the payments rest on ----

    /** Points PayClass at a payment service that answers what the case gives it. */
    private void payService() throws java.io.IOException {
        // Port 0 lets the system pick a free loopback port, read back below to build the URLs.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            Deque<String> replies = ex.getRequestURI().getPath().contains("getPayWay") ? payReplies : queryReplies;
            // For example, with query answers end 0 then end 1, the first query gets end 0 and
            // every later one gets end 1.
            byte[] body = (replies.size() > 1 ? replies.poll() : replies.peek()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The base ends in /method=, so the two services differ only by the text after it,
        // getPayWay or query.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/method=";
        Consts.payUrl = base + "getPayWay";
        Consts.lunxunUrl = base + "query?key=v";
    }

    private static void pay(Activity till, String code, boolean finish) {
        // Only the till, the code and the finish flag vary; the amount is always 5.00 and the
        // other arguments are fixed.
        PayClass.pay(till, code, "", "5.00", "1001", "2001", false, finish, "", "", "facepay", false,
                new HashMap<>(), "", "", "");
    }

    @Test
    public void isSuccessInfoRetriesFailuresButNotUserCancel() {
        MainActivity main = logIn("cashier", "123456", 2);
        // Waits for the first authinfo, so each clear below can show whether a failure fetched it
        // again.
        Await.until(() -> ReflectionHelpers.getField(main, "mAuthInfo") != null);
        Map<String, String> fail = Map.of("return_code", "FAIL", "return_msg", "SYSTEMERROR");
        Map<String, String> cancel = Map.of("return_code", "USER_CANCEL", "return_msg", "USER_CANCEL");
        // Null, FAIL and USER_CANCEL all return false. Only the first two start initialisation
        // over; after a cancel, authinfo stays null even after 1 s.
        for (Map<String, String> answer : new Map[]{null, fail, cancel}) {
            ReflectionHelpers.setField(main, "mAuthInfo", null);
            assertFalse(ReflectionHelpers.callInstanceMethod(main, "isSuccessInfo", ClassParameter.from(Map.class, answer)));
            if (answer == cancel) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertNull(ReflectionHelpers.getField(main, "mAuthInfo"));
            } else {
                // Initialisation starts over and fetches authinfo again.
                Await.until(() -> ReflectionHelpers.getField(main, "mAuthInfo") != null);
            }
        }
        assertEquals("调用返回为空, 请重新发起刷脸请求", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardResultAndStatus2ShowAtOnceAndCloseThePayingScreenOrNot() throws Exception {
        payService();
        Activity till = Screens.start(Activity.class, new Intent());
        // Status 1 of type DISCOUNT opens the result at once. payId becomes orderId, and the till
        // closes even though finish is false.
        payReplies.add("{\"status\":\"1\",\"type\":\"DISCOUNT\",\"data\":{\"money\":\"4.50\",\"disAndPrice\":\"9/10-Saved 0.50\"},\"payInfo\":{\"payId\":\"77\"}}");
        pay(till, "13000000000000010", false);
        Intent result = Screens.started(till);
        assertEquals("DISCOUNT", result.getStringExtra("type"));
        assertEquals("77", result.getStringExtra("orderId"));
        assertEquals("9/10-Saved 0.50", result.getStringExtra("discountData"));
        assertTrue(till.isFinishing());

        Activity other = Screens.start(Activity.class, new Intent());
        payReplies.clear();
        // Status 2 also shows the result at once, typed from orderType, but leaves the till open.
        payReplies.add("{\"status\":\"2\",\"orderType\":\"ALIPAY\",\"data\":{\"money\":\"5.00\",\"orderId\":\"78\"}}");
        // A new code is taken only once the gate has reopened after the last payment.
        Await.until(() -> PayClass.canPay);
        pay(other, "28000000000000011", false);
        result = Screens.started(other);
        assertEquals("ALIPAY", result.getStringExtra("type"));
        assertEquals("5.00", result.getStringExtra("money"));
        assertFalse(other.isFinishing());
    }

    @Test
    public void pollingGoesOnUntilQueryEndsThenShowsFailure() throws Exception {
        payService();
        Activity till = Screens.start(Activity.class, new Intent());
        // Status 1 for WECHAT starts polling. The first query's end 0 keeps it going, and end 1
        // stops it with a failed result carrying msg.
        payReplies.add("{\"status\":\"1\",\"type\":\"WECHAT\",\"data\":{\"money\":\"5.00\",\"storeId\":\"1001\",\"orderId\":\"79\"}}");
        queryReplies.add("{\"status\":\"0\",\"end\":\"0\"}");
        queryReplies.add("{\"status\":\"0\",\"end\":\"1\",\"msg\":\"Order closed\"}");
        pay(till, "14000000000000012", true);
        Intent result = Screens.started(till);
        assertFalse(result.getBooleanExtra("result", true));
        assertEquals("Order closed", result.getStringExtra("msg"));
        // pay is the code's first two digits: 14000000000000012 gives 14.
        assertEquals("14", result.getStringExtra("pay"));
        assertTrue(till.isFinishing());
    }

    @Test
    public void refusedCodeShowsFailureAndGatesDropRepeatsUntilNetworkFailureFreesTheCode() throws Exception {
        payService();
        Activity till = Screens.start(Activity.class, new Intent());
        // Status 0 refuses the code and shows its msg; pay is 13, from 13000000000000013.
        payReplies.add("{\"status\":\"0\",\"msg\":\"Invalid payment code\"}");
        pay(till, "13000000000000013", false);
        Intent result = Screens.started(till);
        assertEquals("Invalid payment code", result.getStringExtra("msg"));
        assertEquals("13", result.getStringExtra("pay"));
        // Within 3 s any code is dropped; after that the same code still is.
        pay(till, "13000000000000014", false);
        Await.until(() -> PayClass.canPay);
        pay(till, "13000000000000013", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(till).getNextStartedActivity());

        // With the service stopped, the next payment fails on the network; that empties oldCode
        // and toasts a retry message.
        server.stop(0);
        pay(till, "13000000000000015", false);
        Await.until(() -> "".equals(PayClass.oldCode));
        Await.until(() -> "支付失败,请重试!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resultTypeComesFromPayCodeWhenGiven() {
        // Each row gives the pay prefix, the type and the expected label. 25 with type card gives
        // 充值卡, and 69 gives no label.
        String[][] cases = {{"14", null, "微信支付"}, {"28", null, "支付宝"}, {"25", "card", "充值卡"}, {"69", null, ""}};
        for (String[] c : cases) {
            Intent failed = new Intent(app, ScanResult.class)
                    .putExtra("result", false).putExtra("pay", c[0]).putExtra("type", c[1])
                    .putExtra("money", "5.00").putExtra("msg", "Declined");
            ScanResult result = Screens.start(ScanResult.class, failed);
            assertEquals(c[2], text(result, R.id.tv_pay_type));
            assertEquals("Declined", text(result, R.id.tv_pay_status));
        }
    }

    @Test
    public void afterPayVideoPlaysInMVideoViewUntilAKeyClosesIt() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        // With payAdvert on and a video path, the video view plays that path and the image stays
        // hidden.
        prefs.setBooleanValue("payAdvert", true);
        prefs.setStringValue("payAdvertUrl", "/sdcard/wowoVideo/after.mp4");
        AfterPayAdvertActivity advert = Screens.start(AfterPayAdvertActivity.class, new Intent());
        View video = advert.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, advert.findViewById(R.id.image).getVisibility());
        assertEquals("/sdcard/wowoVideo/after.mp4", shadowOf((VideoView) video).getVideoURIString());
        // What the sale screen posts for a keyboard key while the advert is on top.
        post("tag_close_advert_activity", "");
        assertTrue(advert.isFinishing());
        // No stored, downloaded or member advert: nothing to show.
        prefs.setBooleanValue("payAdvert", false);
        // With payAdvert off and an empty vipUrl, the advert has nothing to show and finishes as
        // it starts.
        assertTrue(Screens.start(AfterPayAdvertActivity.class, new Intent().putExtra("vipUrl", "")).isFinishing());
    }

    @Test
    public void receiptLineRightMarkedWithNothingAfterItLeavesTheRestPrinted() {
        ByteArrayOutputStream paper = new ByteArrayOutputStream();
        com.lvrenyang.io.Pos pos = new com.lvrenyang.io.Pos();
        // The Pos writes into the paper buffer, so the whole printed output can be read back.
        pos.Set(new com.lvrenyang.io.base.IO() {
            @Override
            public int Write(byte[] buffer, int offset, int count) {
                paper.write(buffer, offset, count);
                return count;
            }
        });
        // An r| line with nothing after it, then a break and a c| line: the Thank you after the
        // empty line must still be printed.
        UsbPrinter.getInstance(app).print("r|{br}c|Thank you", pos);
        assertTrue(paper.toString().contains("Thank you"));
    }

    @Test
    public void registerTextGivesItsTotal() {
        // The total is found after Total:, SUB: or QA. QA 0 followed by Total: 23.40 gives 23.40,
        // and s2QA 7.80 gives 7.80.
        assertEquals("23.40", SerialManager.GetPrice("QA 0\r\nTotal: 23.40"));
        assertEquals("5.50", SerialManager.GetPrice("SUB: 5.50"));
        assertEquals("7.80", SerialManager.GetPrice("s2QA 7.80"));
    }
}
