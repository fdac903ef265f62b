/*
 * Drives the self-service parcel station through its screens under Robolectric, against the
 * parcels TestBackend serves. Most tests log in with Screens.logIn, which lands on
 * SelfStationActivity because setUp stores the mode flags first, and then follow each activity a
 * screen starts with Screens.next. The last two tests skip login and start
 * StationInOperateActivity directly with the extras the in and out screens build: a product bean
 * or JSON list, isPick, and for face pick-up isMore and path. Every screen goes through Screens,
 * so tearDown can close all of them after each test.
 */
package com.tellanor.facepay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberia.paykeyboard.PayKeyboard;
import com.tellanor.facepay.activity.LoginActivity;
import com.tellanor.facepay.activity.RetailActivity;
import com.tellanor.facepay.activity.SelfStationActivity;
import com.tellanor.facepay.activity.StationInOperateActivity;
import com.tellanor.facepay.bean.StationInBean;
import com.tellanor.facepay.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The self-service parcel station, against the backend stand-in's parcels. */
@RunWith(RobolectricTestRunner.class)
public class SelfStationTest {
    private PreferenceHelper prefs;

    @Before
    public void setUp() {
        // Started before any screen is created, so login and the station screens have a server to
        // answer their requests.
        TestBackend.start();
        prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        // Login opens the screen of the stored mode: cashier off and selfStation on lead to
        // SelfStationActivity, which each logIn call below types its result as.
        prefs.setBooleanValue("cashier", false);
        prefs.setBooleanValue("selfStation", true);
    }

    @After
    public void tearDown() {
        // Closes every screen Screens started, newest first, so no activity or subscription
        // carries into the next test.
        Screens.closeAll();
    }

    /** The operate screen started the way the in and out screens start it. */
    private static StationInOperateActivity operate(Intent intent) {
        // Going through Screens registers the activity, so tearDown closes it like the screens
        // reached by login.
        return Screens.start(StationInOperateActivity.class, intent);
    }

    /**
     * Builds the single-parcel bean passed under the product extra; the check-in cases pass a null
     * takeNo, the pick-up case a six-digit one.
     */
    private static StationInBean parcel(String orderId, String sendNo, String takeNo) {
        StationInBean bean = new StationInBean();
        bean.setGoodsName("Parcel");
        bean.setTotal("1");
        bean.setOrderId(orderId);
        bean.setSendNo(sendNo);
        bean.setTakeNo(takeNo);
        return bean;
    }

    /** Types digits on the open NumberDialog's keypad and confirms. */
    private static void type(String digits) {
        // Screens.keypad finds each key as KEYPAD[c - '0'], so digits must hold only 0 to 9;
        // number_ok_bottom is the confirm button pressed afterwards.
        Screens.keypad(digits, R.id.number_ok_bottom);
    }

    /**
     * Rows appear only after the adapter is filled from an asynchronous answer, so this polls
     * until the list has more than position children; position 0 waits for one row. getChildAt
     * counts laid-out children, so only rows on screen can be reached.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Await.until(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view, so any TextView in the window is found by id.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void parcelsInByNumberOrScanDeleteAndSubmit() {
        SelfStationActivity station = Screens.<SelfStationActivity>logIn();
        station.findViewById(R.id.image_in).performClick();
        Activity in = Screens.next(station);
        // The number 123 matches no parcel, so the in screen only shows a toast and starts
        // nothing; the wait covers the asynchronous lookup.
        in.findViewById(R.id.input_code).performClick();
        type("123");
        Await.until(() -> "No parcel with this number".equals(ShadowToast.getTextOfLatestToast()));
        // A code the backend knows makes the in screen start the operate screen holding that
        // parcel.
        Screens.scan(in, "SF1001234567");
        StationInOperateActivity operate = Screens.next(in);
        assertEquals("SF1001234567", text(row(operate, 0), R.id.goods_number));

        // Deleting asks for confirmation; pressing submit on the newest dialog removes the row,
        // and the total drops to 0 at once.
        row(operate, 0).findViewById(R.id.text_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals("0", text(operate, R.id.total));
        // Scanning the same code again on the operate screen adds the parcel back, but the total
        // changes only after the lookup answers, hence the wait.
        Screens.scan(operate, "SF1001234567");
        Await.until(() -> "1".equals(text(operate, R.id.total)));

        operate.findViewById(R.id.station_button).performClick();
        // getResultStatus turns true once the submit's answer is shown, and the result text and
        // row marks are read only after that.
        Await.until(operate::getResultStatus);
        assertEquals("入库成功", text(operate, R.id.text_result));
        assertEquals(View.VISIBLE, row(operate, 0).findViewById(R.id.success).getVisibility());
        // Idling the main looper ten seconds runs the screen's delayed work, after which the
        // operate screen must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(operate.isFinishing());
    }

    @Test
    public void pickUpByTypedCode() {
        SelfStationActivity station = Screens.<SelfStationActivity>logIn();
        station.findViewById(R.id.image_out).performClick();
        Activity out = Screens.next(station);
        out.findViewById(R.id.text_input).performClick();
        // The take number typed on the out screen opens the operate screen in pick-up mode, with
        // the recipient's name in the row.
        type("200002");
        StationInOperateActivity operate = Screens.next(out);
        assertEquals("Wang Wu", text(row(operate, 0), R.id.pick_name));
        operate.findViewById(R.id.station_button).performClick();
        Await.until(operate::getResultStatus);
        assertEquals("出库成功", text(operate, R.id.text_result));
        // Pick-up rows mark success with order_success, check-in rows with success.
        assertEquals(View.VISIBLE, row(operate, 0).findViewById(R.id.order_success).getVisibility());
    }

    @Test
    public void pickUpByFaceListsTheCustomersParcelsWithPictures() {
        // Set before the face button is pressed and cleared in finally, so no later test sees them
        // even when an assertion fails.
        System.setProperty("wxpayface.face_code", "face0001");
        System.setProperty("wxpayface.openid", "oMember0001");
        try {
            SelfStationActivity station = Screens.<SelfStationActivity>logIn();
            station.findViewById(R.id.text_out).performClick();
            Activity out = Screens.next(station);
            out.findViewById(R.id.face_out).performClick();
            StationInOperateActivity operate = Screens.next(out);
            ImageView picture = row(operate, 0).findViewById(R.id.goods_image);
            // The parcel picture arrives asynchronously; only a BitmapDrawable shows the image has
            // been set.
            Await.until(() -> picture.getDrawable() instanceof BitmapDrawable);
            operate.findViewById(R.id.station_button).performClick();
            Await.until(operate::getResultStatus);
            assertEquals("出库成功", text(operate, R.id.text_result));
        } finally {
            System.clearProperty("wxpayface.face_code");
            System.clearProperty("wxpayface.openid");
        }
    }

    @Test
    public void drawerModeDialogUpdateAndLogout() {
        SelfStationActivity station = Screens.<SelfStationActivity>logIn();
        station.findViewById(R.id.layout_change_cashier).performClick();
        AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
        TextView self = modes.findViewById(R.id.self_station);
        // The entry of the mode in use is drawn white, so the self-station entry is white here.
        assertEquals(station.getColor(R.color.white), self.getCurrentTextColor());
        // Choosing the mode already in use just closes the dialog.
        self.performClick();
        assertFalse(modes.isShowing());

        station.findViewById(R.id.layout_update).performClick();
        Await.until(() -> "当前已是最新版本!".equals(ShadowToast.getTextOfLatestToast()));

        // Logging out asks for confirmation; after submit the station starts LoginActivity with
        // exchange set true.
        station.findViewById(R.id.layout_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Intent login = shadowOf(station).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("exchange", false));
    }

    @Test
    public void payKeyboardOptReturnsToTheModeInFromWork() {
        // Attached before login so the station screen can find the pay keyboard's USB device when
        // it starts.
        FakeUsb.attach(RuntimeEnvironment.getApplication(), PayKeyboard.VENDOR_ID, PayKeyboard.PRODUCT_ID);
        // fromWork names the mode to go back to; the OPT key leaves the station for that mode's
        // screen.
        prefs.setStringValue("fromWork", "retail");
        SelfStationActivity station = Screens.<SelfStationActivity>logIn();
        PayKeyboard keyboard = FakeUsb.payKeyboard(station);
        // Bytes written on the device side arrive at the app as keyboard input, here one
        // newline-ended K:OPT line.
        FakeUsb.deviceSide(keyboard).writeIncomingData("K:OPT\n".getBytes());
        Await.until(station::isFinishing);
        keyboard.release();
        assertEquals(RetailActivity.class.getName(), shadowOf(station).getNextStartedActivity().getComponent().getClassName());
        // Going back to retail also flips the stored flags, so the cashier mode is what the next
        // login opens.
        assertTrue(prefs.getBooleanValue("cashier"));
        assertFalse(prefs.getBooleanValue("selfStation"));
    }

    @Test
    public void aRepeatedCodeIsRefusedInEitherMode() {
        // The parcel given in the intent is already listed, so scanning its sendNo again is
        // refused with a toast.
        StationInOperateActivity in = operate(new Intent()
                .putExtra("product", parcel("9001", "SF1001234567", null)).putExtra("isPick", false));
        Screens.scan(in, "SF1001234567");
        assertEquals("已扫码，请不要重复扫码", ShadowToast.getTextOfLatestToast());

        // The face pick-up's list, as StationOutActivity hands it on.
        StationInOperateActivity pick = operate(new Intent().putExtra("isPick", true).putExtra("isMore", true)
                .putExtra("path", TestBackend.start() + "files/").putExtra("product",
                        "[{\"title\":\"Phone accessories\",\"orderId\":\"9003\",\"sendNo\":\"ZT3003456789\","
                                + "\"takeNo\":\"300003\",\"total\":\"1\",\"firstImage\":\"parcel3.png\"}]"));
        pick.findViewById(R.id.input_code).performClick();
        // Typing the takeNo already in the list is refused, and the total stays 1.
        type("300003");
        assertEquals("已输入，请不要重复输入", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(pick, R.id.total));
    }

    @Test
    public void aRefusedSubmitShowsEachParcelWithItsReason() {
        prefs.setStringValue("tag_sid", "1001");
        prefs.setStringValue("tag_bmid", "2001");
        // YT2002345678 is already in (or out): checking it in again is refused.
        StationInOperateActivity in = operate(new Intent()
                .putExtra("product", parcel("9002", "YT2002345678", null)).putExtra("isPick", false));
        in.findViewById(R.id.station_button).performClick();
        Await.until(in::getResultStatus);
        assertEquals("入库失败", text(in, R.id.text_result));
        // On failure the textDel header shows the reason heading, and each row's text_del is
        // filled with that parcel's reason from the backend.
        assertEquals("原因", in.getOperateBinding().textDel.getText().toString());
        Await.until(() -> text(row(in, 0), R.id.text_del).startsWith("Parcel is "));
        // A refused check-in row keeps its success mark INVISIBLE, while the refused pick-up row
        // below hides order_success as GONE.
        assertEquals(View.INVISIBLE, row(in, 0).findViewById(R.id.success).getVisibility());

        StationInOperateActivity pick = operate(new Intent()
                .putExtra("product", parcel("9999", "XX0000000000", "999999")).putExtra("isPick", true));
        pick.findViewById(R.id.station_button).performClick();
        Await.until(pick::getResultStatus);
        assertEquals("出库失败", text(pick, R.id.text_result));
        Await.until(() -> "No such parcel".equals(text(row(pick, 0), R.id.delete)));
        assertEquals(View.GONE, row(pick, 0).findViewById(R.id.order_success).getVisibility());
    }
}
