/*
 * Robolectric tests of retail mode against the local test backend, on a tall w600dp-h2000dp
 * screen. They cover goods found by scanner or typed code, the cart screen and its totals, paying
 * by face or by a scanned code, and the drawer's update, advert, settings, mode and exit actions.
 * Plain unit checks of ProductAdapter, ScanKeyManager and Arith complete the class. setUp starts
 * the backend and grants storage. tearDown closes screens and clears the face-pay system
 * properties and the shared preferences. retail() logs in with the cashier flag on, and cart()
 * scans a barcode and takes the cart screen it opens.
 */
package com.tellanor.facepay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.draberia.paykeyboard.PayKeyboard;
import com.tellanor.facepay.activity.LoginActivity;
import com.tellanor.facepay.activity.MainActivity;
import com.tellanor.facepay.activity.ProductListActivity;
import com.tellanor.facepay.activity.RetailActivity;
import com.tellanor.facepay.activity.RetailSetActivity;
import com.tellanor.facepay.activity.ScanResult;
import com.tellanor.facepay.activity.SelfStationActivity;
import com.tellanor.facepay.adapter.ProductAdapter;
import com.tellanor.facepay.bean.ProductBean;
import com.tellanor.facepay.util.Arith;
import com.tellanor.facepay.util.PayClass;
import com.tellanor.facepay.util.PreferenceHelper;
import com.tellanor.facepay.util.ScanKeyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Retail mode: goods by barcode or code, the cart, paying for it, the drawer and its settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h2000dp")
public class RetailTest {
    private static final String WATER = "6901234567892"; // 2.00, member 1.80
    private static final String CHIPS = "6902345678901"; // 6.50
    private static final String MILK = "6903456789012"; // 3.50, member 3.00

    @Before
    public void setUp() {
        TestBackend.start();
        PayClass.canPay = true;
        Screens.grantStorage();
    }

    /** PreferenceHelper is a process-wide singleton, so the mode and settings chosen here would outlive the test. */
    @After
    public void tearDown() {
        Screens.closeAll();
        // Set only by the face-pay test, and cleared here so they cannot affect later tests.
        System.clearProperty("wxpayface.face_code");
        System.clearProperty("wxpayface.openid");
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    /** Logs in as the cashier in retail mode and starts the screen the login opens. */
    private RetailActivity retail() {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setBooleanValue("cashier", true);
        return Screens.logIn();
    }

    /** The cart screen as the retail screen opens it for a scanned barcode. */
    private ProductListActivity cart(String barcode) {
        RetailActivity retail = retail();
        // Screens.next returns the screen that the retail screen started for this scan.
        scan(retail, barcode);
        return Screens.next(retail);
    }

    /** The scanner types the digits and ENTER into the focused window: a showing dialog, else the screen. */
    private static void scan(Activity activity, String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.scan(dialog != null && dialog.isShowing() ? dialog : activity, code);
    }

    /** Opens the code keypad of the screen, types the code on it and presses OK. */
    private static void typeCode(Activity activity, String code) {
        activity.findViewById(R.id.input_code).performClick();
        // number_ok_top is the keypad's OK key.
        Screens.keypad(code, R.id.number_ok_top);
    }

    private static String text(Object screen, int id) {
        // Dialog and Activity each have findViewById but share no type that declares it, hence the
        // cast on each side.
        TextView view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return view.getText().toString();
    }

    private static String totals(Activity cart) {
        // Joins the three texts with spaces. For goods without a member price the member text is
        // empty, which gives the double space in "￥6.50  共1件商品".
        return text(cart, R.id.normal_money) + " " + text(cart, R.id.vip_money) + " " + text(cart, R.id.product_num);
    }

    private static RecyclerView rows(Activity cart) {
        // Runs pending main-looper work first, so the RecyclerView has laid out its rows before
        // children are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return cart.findViewById(R.id.recyclerView);
    }

    @Test
    public void goodsCodeFromScannerOrKeypadOpensCartOrShowsServerMessage() {
        RetailActivity retail = retail();
        scan(retail, WATER);
        Intent cart = Screens.started(retail);
        assertEquals(ProductListActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("Mineral water", ((ProductBean) cart.getSerializableExtra("product")).getName());

        // An empty code causes no request and no toast: only one toast is counted below, the one
        // for code 12.
        typeCode(retail, "");
        typeCode(retail, "12");
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No goods with code 12", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // A failed lookup opens no screen.
        assertNull(shadowOf(retail).getNextStartedActivity());
    }

    @Test
    public void cartAddsReducesTakesTypedQuantitiesAndClosesWhenEmpty() {
        ProductListActivity cart = cart(WATER);
        assertEquals("￥2.00 会员价:￥1.80 共1件商品", totals(cart));
        rows(cart).getChildAt(0).findViewById(R.id.add).performClick();
        // One added water: 2 × 2.00 = 4.00 and 2 × 1.80 = 3.60.
        Await.until(() -> totals(cart).equals("￥4.00 会员价:￥3.60 共2件商品"));
        ((TextView) rows(cart).getChildAt(0).findViewById(R.id.product_count)).setText("5");
        // Typing a quantity of 5 recomputes the totals: 5 × 2.00 = 10.00 and 5 × 1.80 = 9.00.
        Await.until(() -> totals(cart).equals("￥10.00 会员价:￥9.00 共5件商品"));
        ((TextView) rows(cart).getChildAt(0).findViewById(R.id.product_count)).setText("1");
        // The quantity is set back to 1, so one reduce empties the cart and the cart screen
        // finishes.
        rows(cart).getChildAt(0).findViewById(R.id.reduce).performClick();
        assertTrue(cart.isFinishing());
    }

    @Test
    public void goPayByFaceOffersMemberFundsAndPaysTheChosenOneForTheCart() throws Exception {
        System.setProperty("wxpayface.face_code", "13000000000001");
        System.setProperty("wxpayface.openid", "oMember0001");
        ProductListActivity cart = cart(WATER);
        scan(cart, CHIPS);
        Await.until(() -> totals(cart).endsWith("共2件商品"));
        // String.valueOf turns a null field into "null", so the check stays false until auth info
        // for store 1001 has been set.
        Await.until(() -> String.valueOf((Object) ReflectionHelpers.getField(cart, "mAuthInfo")).startsWith("authinfo_1001_"));
        cart.findViewById(R.id.gopay).performClick();
        Dialog prepay = ShadowDialog.getLatestDialog();
        // 2.00 + 6.50 = 8.50. The member total, 1.80 + 6.50 = 8.30, counts the chips at their
        // normal price because they have no member price.
        assertEquals("￥8.50", text(prepay, R.id.dialog_pay_money));
        assertEquals("会员价:￥8.30", text(prepay, R.id.dialog_pay_vip_money));

        prepay.findViewById(R.id.layout_go_face).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != prepay);
        Dialog ways = ShadowDialog.getLatestDialog();
        // Choosing face pay starts CloseWxPayActivity and then shows the fund choice, whose amount
        // is the member total.
        assertEquals("com.tellanor.facepay.activity.CloseWxPayActivity",
                shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        assertEquals("￥8.30", text(ways, R.id.text_real_pay));
        RecyclerView funds = ways.findViewById(R.id.recycler_pay);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < funds.getChildCount(); i++) {
            TextView notEnough = funds.getChildAt(i).findViewById(R.id.text_not_enough);
            // The card's balance is cut from its label, and the text_not_enough text is appended
            // when it is shown.
            shown.add(((TextView) funds.getChildAt(i).findViewById(R.id.pay_button)).getText().toString()
                    .replaceAll("card\\(￥[0-9.]+\\)", "card") + (notEnough.getVisibility() == android.view.View.VISIBLE ? " " + notEnough.getText() : ""));
        }
        // Card balances are left out: the backend keeps them across tests.
        assertEquals(Arrays.asList("Stored-value card", "10% off card 余额不足", "微信支付(￥8.30)"), shown);
        funds.getChildAt(1).findViewById(R.id.pay_button).performClick();
        // A card marked as not enough leaves the fund dialog open.
        assertEquals(ways, ShadowDialog.getLatestDialog());
        funds.getChildAt(0).findViewById(R.id.pay_button).performClick();

        Await.until(cart::isFinishing);
        Intent result = shadowOf(cart).getNextStartedActivity();
        assertEquals(ScanResult.class.getName(), result.getComponent().getClassName());
        assertEquals("RECHARGE", result.getStringExtra("type"));
        // Asks the backend's printer method for the receipt of the returned order id;
        // TestBackend.start() supplies the base URL.
        String receipt = new OkHttpClient().newCall(new Request.Builder().url(TestBackend.start()
                + "method=orderprinter?payId=" + result.getStringExtra("orderId")).build()).execute().body().string();
        // The receipt is the failure message, so a failing run shows what was printed.
        assertTrue(receipt, receipt.contains("Mineral water x1") && receipt.contains("Potato chips x1"));
    }

    @Test
    public void drawerSwitchesModeLogsOutChecksUpdateAsksToCacheAdvertsAndSetsWaitTime() {
        // The fake keyboard must exist before login, so the retail screen can find it.
        FakeUsb.attach(RuntimeEnvironment.getApplication(), PayKeyboard.VENDOR_ID, PayKeyboard.PRODUCT_ID);
        RetailActivity retail = retail();
        PreferenceHelper prefs = PreferenceHelper.getInstance(retail);
        retail.findViewById(R.id.update_trigger).performClick();
        // With the installed version equal to the backend's, the check ends with a toast rather
        // than a dialog.
        Await.until(() -> "当前已是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
        // the backend's version 1 is newer than an installed version 0
        shadowOf(retail.getPackageManager()).getInternalMutablePackageInfo(retail.getPackageName()).versionCode = 0;
        retail.findViewById(R.id.update_trigger).performClick();
        // The update dialog is recognised by its is_ok view.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.is_ok) != null);
        ShadowDialog.getLatestDialog().dismiss();
        retail.findViewById(R.id.layout_advert).performClick();
        assertEquals("确定缓存广告吗？", text(ShadowDialog.getLatestDialog(), R.id.content));

        retail.findViewById(R.id.layout_work).performClick();
        RetailSetActivity settings = Screens.next(retail);
        ((TextView) settings.findViewById(R.id.edit_wait_time)).setText("");
        // An empty wait time is refused with a toast, and the settings screen stays open.
        settings.findViewById(R.id.confirm).performClick();
        assertEquals("请设置广告等待时间", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        ((TextView) settings.findViewById(R.id.edit_wait_time)).setText("99999999999");
        settings.findViewById(R.id.confirm).performClick();
        assertFalse(settings.isFinishing());
        ((TextView) settings.findViewById(R.id.edit_wait_time)).setText("30");
        settings.findViewById(R.id.confirm).performClick();
        // 30 is saved and the settings screen closes.
        assertEquals(30, prefs.getIntTimeValue("waitTime"));
        assertTrue(settings.isFinishing());

        retail.findViewById(R.id.iv_self).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cashier_type).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(retail).getNextStartedActivity().getComponent().getClassName());
        // Switching to the cashier type starts MainActivity and turns the cashier flag off.
        assertFalse(prefs.getBooleanValue("cashier"));

        // The keyboard's OPT line starts SelfStationActivity and sets the selfStation flag.
        FakeUsb.deviceSide(FakeUsb.payKeyboard(retail)).writeIncomingData("K:OPT\n".getBytes());
        assertEquals(SelfStationActivity.class.getName(), Screens.started(retail).getComponent().getClassName());
        assertTrue(prefs.getBooleanValue("selfStation"));

        retail.findViewById(R.id.exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Intent login = shadowOf(retail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Exiting after confirmation returns to LoginActivity with the exchange extra set to true.
        assertTrue(login.getBooleanExtra("exchange", false));
    }

    @Test
    public void anotherScanOrCodeAddsOneOfAKnownIdOrAppendsANewOne() {
        ProductListActivity cart = cart(CHIPS);
        assertEquals("￥6.50  共1件商品", totals(cart));
        scan(cart, CHIPS);
        // The same goods id raises the count of the existing row: 2 × 6.50 = 13.00, and there is
        // still a single row.
        Await.until(() -> totals(cart).equals("￥13.00  共2件商品"));
        assertEquals(1, rows(cart).getChildCount());
        typeCode(cart, WATER);
        // Water has a new id, so it is added as a second row with count 1. The totals are 13.00 +
        // 2.00 = 15.00 and, with member prices, 13.00 + 1.80 = 14.80.
        Await.until(() -> totals(cart).equals("￥15.00 会员价:￥14.80 共3件商品"));
        assertEquals("1", ((TextView) rows(cart).getChildAt(1).findViewById(R.id.product_count)).getText().toString());
    }

    @Test
    public void adapterTotalsAtPricesAndMemberPricesAndZeroWhenEmpty() {
        // Fields are id, price, member price, vipSet and quantity.
        List<ProductBean> goods = new ArrayList<>(Arrays.asList(
                bean("1", "2.00", "1.80", "1", "2"), bean("2", "6.50", "6.50", "0", "3"), bean("3", "3.50", "3.00", "1", "1")));
        ProductAdapter adapter = new ProductAdapter(goods, RuntimeEnvironment.getApplication());
        List<String> totals = new ArrayList<>();
        adapter.setListener((money, vipMoney, num, vipSet) -> totals.add(money + " " + vipMoney + " " + num + " " + vipSet));
        goods.clear();
        adapter.notifyDataSetChanged();
        // 2 × 2.00 + 3 × 6.50 + 3.50 = 27.00 and 2 × 1.80 + 3 × 6.50 + 3.00 = 26.10, over 6 items.
        // 6.60 = 3.60 + 3.00 sums only the rows whose vipSet is 1. After the list is cleared,
        // every value is reported as 0.
        assertEquals(Arrays.asList("27.00 26.10 6 6.60", "0 0 0 0"), totals);
    }

    private static ProductBean bean(String id, String price, String vipPrice, String vipSet, String num) {
        ProductBean bean = new ProductBean();
        bean.setId(id);
        bean.setPrice(price);
        bean.setVipPrice(vipPrice);
        bean.setVipSet(vipSet);
        bean.setNum(num);
        return bean;
    }

    @Test
    public void scanPaysWhileAPayDialogIsOpenAndAddsGoodsOnceItIsClosed() {
        ProductListActivity cart = cart(MILK);
        cart.findViewById(R.id.gopay).performClick();
        // Closing the pay dialog lets the next scan add goods again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_detail_close).performClick();
        scan(cart, MILK);
        // Two milks: 2 × 3.50 = 7.00 and 2 × 3.00 = 6.00.
        Await.until(() -> totals(cart).equals("￥7.00 会员价:￥6.00 共2件商品"));

        cart.findViewById(R.id.gopay).performClick();
        // With the pay dialog showing, the scan goes to the dialog and is taken as a payment code,
        // not as goods.
        scan(cart, "134567890123456781");
        Intent result = Screens.started(cart);
        assertEquals(ScanResult.class.getName(), result.getComponent().getClassName());
        assertEquals("WECHAT", result.getStringExtra("type"));
        // The amount paid is the normal total of 7.00, not the member total.
        assertEquals("7.00", result.getStringExtra("rMoney"));
    }

    @Test
    public void scannerKeysMakeOneCodePerEnterWithShiftForCapitals() {
        List<String> codes = new ArrayList<>();
        ScanKeyManager scanner = new ScanKeyManager(codes::add);
        int down = KeyEvent.ACTION_DOWN, up = KeyEvent.ACTION_UP;
        int[][] keys = {{down, KeyEvent.KEYCODE_SHIFT_LEFT}, {down, KeyEvent.KEYCODE_A}, {up, KeyEvent.KEYCODE_A},
                {up, KeyEvent.KEYCODE_SHIFT_LEFT}, {down, KeyEvent.KEYCODE_B}, {up, KeyEvent.KEYCODE_B},
                {down, KeyEvent.KEYCODE_1}, {up, KeyEvent.KEYCODE_1}, {down, KeyEvent.KEYCODE_0}, {down, KeyEvent.KEYCODE_ENTER},
                {up, KeyEvent.KEYCODE_ENTER}, {down, KeyEvent.KEYCODE_ENTER}, {down, KeyEvent.KEYCODE_7}, {down, KeyEvent.KEYCODE_ENTER}};
        for (int[] key : keys) {
            // Shift held while A goes down gives "A". Each character is added on its key-down, and
            // key-ups add nothing. ENTER closes "Ab10"; a second ENTER with nothing typed adds no
            // code, and "7" then ENTER gives the second code.
            scanner.analysisKeyEvent(new KeyEvent(key[0], key[1]));
        }
        assertEquals(Arrays.asList("Ab10", "7"), codes);
    }

    @Test
    public void arithAddsAmountsAndQuantitiesExactly() {
        // The exact decimal result is 0.3, where double addition would give 0.30000000000000004.
        assertEquals("0.3", Arith.add("0.1", "0.2"));
        // The two-decimal scale is kept, so the result is "8.30" rather than "8.3".
        assertEquals("8.30", Arith.add("1.80", "6.50"));
        // Whole quantities add up without a decimal part.
        assertEquals("3", Arith.add("2", "1"));
    }
}
