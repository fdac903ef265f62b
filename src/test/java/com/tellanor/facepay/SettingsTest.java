/*
 * Exercises the cash-register serial wizard, the work-type screen and the magic-line key-step
 * screen under Robolectric, plus the price patterns of SerialManager. setUp starts TestBackend and
 * stores cashier and selfStation off with workType 1, so logIn lands on MainActivity; tests then
 * walk screen to screen with Screens.next, or start one screen directly with the intent its
 * predecessor builds. Register output reaches SerialThreeActivity either through a named pipe at
 * /dev/ttyS9 or, when none can be made there, as the MessageEvent posted on EventBus. USB serial
 * devices come from FakeUsb, and tearDown closes every screen Screens started.
 */
package com.tellanor.facepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.magiclinejar.driver.Pl2303SerialDriverML;
import com.example.magiclinejar.util.UsbSerialConsoleML;
import com.tellanor.facepay.activity.MagicLineSuccessActivity;
import com.tellanor.facepay.activity.MainActivity;
import com.tellanor.facepay.activity.SerialSuccessActivity;
import com.tellanor.facepay.activity.SerialThreeActivity;
import com.tellanor.facepay.activity.SerialTwoActivity;
import com.tellanor.facepay.util.Dialogs;
import com.tellanor.facepay.util.MessageEvent;
import com.tellanor.facepay.util.PreferenceHelper;
import com.tellanor.facepay.util.SerialManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Serial set-up wizard, work type, magic-line key steps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The path register writes to; the wizard test makes a FIFO here only when nothing exists at
     * the path, and deletes only a FIFO it made.
     */
    private static final File TTY = new File("/dev/ttyS9");
    private Context app;
    private PreferenceHelper prefs;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceHelper.getInstance(app);
        prefs.setBooleanValue("cashier", false);
        prefs.setBooleanValue("selfStation", false);
        // 1 is the single mode: the work-type test selects layout_single and reads 1 back.
        prefs.setIntValue("workType", 1);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /** The cash register sends its display text: over the pipe at /dev/ttyS9, else as the reader posts it. */
    private static void register(boolean pipe, String data) throws Exception {
        // Without a pipe the text is posted as a tag_tosuccess event, trimmed of its CR LF line
        // end.
        if (!pipe) {
            EventBus.getDefault().post(new MessageEvent("tag_tosuccess", data.trim()));
            return;
        }
        // Opening a FIFO for writing waits until the reading side has it open, so this does not
        // return before the reader is listening.
        try (FileOutputStream out = new FileOutputStream(TTY)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void serialWizardWaitsForTheRegisterAndSavesItsRate() throws Exception {
        MainActivity main = Screens.logIn();
        main.findViewById(R.id.layout_kexian).performClick();
        Activity one = Screens.next(main);
        one.findViewById(R.id.serial_one_next).performClick();
        SerialTwoActivity two = Screens.next(one);
        two.findViewById(R.id.serial_other).performClick();
        // Choosing other and then 9600 sets the rate the wizard passes on and, on success, saves
        // as BaudRate.
        two.findViewById(R.id.botelv_9600).performClick();
        two.findViewById(R.id.serial_two_next).performClick();
        // pipe is false when the path already exists or mkfifo fails, for example without write
        // access to /dev; the test then posts events instead of writing bytes.
        boolean pipe = !TTY.exists() && new ProcessBuilder("mkfifo", TTY.getPath()).start().waitFor() == 0;
        try {
            SerialThreeActivity three = Screens.next(two);
            // Marks SerialThreeActivity as the top task, which the app routes device input by.
            Screens.onTop(SerialThreeActivity.class);
            String text = "Total: 0.00";
            if (pipe) {
                // One message in two writes with a short pause, a character across its first 32-byte read.
                text = "谢谢惠顾欢迎您下次光临 " + text;
                Thread.sleep(650);
                // Eleven CJK characters at three UTF-8 bytes each plus a space make 34 bytes, so a
                // 32-byte read ends two bytes into the eleventh character and the reader must join
                // it with the next write.
                register(true, "谢谢惠顾欢迎您下次光临 ");
                Thread.sleep(550);
            }
            register(pipe, "Total: 0.00\r\n");
            // A final copy for the lambda; in pipe mode the toast must show both writes joined
            // into one line.
            String shown = text;
            Await.until(() -> shown.equals(ShadowToast.getTextOfLatestToast()));
            // A zero total is shown but does not end the wait; only the non-zero total below
            // finishes the screen and saves the rate.
            assertFalse(three.isFinishing());
            register(pipe, "Total: 12.50\r\n");
            Await.until(three::isFinishing);
            assertEquals("9600", prefs.getStringValue("BaudRate"));
            assertTrue(prefs.getBooleanValue("BaudRateOpen"));
            SerialSuccessActivity success = Screens.next(three);
            success.findViewById(R.id.serial_complete).performClick();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Only a FIFO this test created is removed; a path that existed before is left alone.
            if (pipe) TTY.delete();
        }
    }

    /** Runs the last second of the 120 s wait and answers the time-out dialog with the given button. */
    private static void timeOut(SerialThreeActivity three, int button) {
        // With recLen at 1 one tick of the countdown is left, so the next tick ends the wait and
        // shows the Dialogs time-out prompt.
        ReflectionHelpers.setField(three, "recLen", 1);
        // An older dialog may still be the latest one, so this waits for a showing Dialogs
        // instance.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof Dialogs && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void serialWaitTimesOutToWaitAgainOrGoBack() {
        SerialThreeActivity three = Screens.start(SerialThreeActivity.class, new Intent().putExtra("baudRate", "2400"));
        // submit restarts the countdown at 120 and keeps the screen open; cancel, below, finishes
        // it.
        timeOut(three, R.id.submit);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(120, (int) ReflectionHelpers.getField(three, "recLen"));
        assertFalse(three.isFinishing());
        timeOut(three, R.id.cancel);
        assertTrue(three.isFinishing());
    }

    @Test
    public void workTypeSavesItsChoiceAndOpensOrClosesTheMagicLine() {
        // The PL2303 ids give the app a serial device for the magic line once mix mode is
        // confirmed.
        FakeUsb.attach(app, Pl2303SerialDriverML.VENDOR_PROLIFIC, Pl2303SerialDriverML.PRODUCT_PL2303);
        MainActivity main = Screens.logIn();
        main.findViewById(R.id.layout_work).performClick();
        Activity work = Screens.next(main);
        // The label of the stored type is drawn white: with workType 1 that is text_three.
        assertEquals(app.getColor(R.color.white), ((TextView) work.findViewById(R.id.text_three)).getCurrentTextColor());
        EditText waitTime = work.findViewById(R.id.edit_wait_time);
        // An empty wait time is refused with a toast, and the screen stays open without saving.
        waitTime.setText("");
        work.findViewById(R.id.confirm).performClick();
        assertEquals("请设置广告等待时间", ShadowToast.getTextOfLatestToast());
        assertFalse(work.isFinishing());

        waitTime.setText("30");
        ((Switch) work.findViewById(R.id.welcome_switch)).setChecked(true);
        // layout_mix is type 3, read back after confirm; choosing it starts the magic-line serial
        // connection.
        work.findViewById(R.id.layout_mix).performClick();
        assertEquals(app.getColor(R.color.white), ((TextView) work.findViewById(R.id.text_five)).getCurrentTextColor());
        work.findViewById(R.id.confirm).performClick();
        assertEquals(3, prefs.getIntValue("workType"));
        assertEquals(30, prefs.getIntTimeValue("waitTime"));
        assertTrue(prefs.getBooleanValue("welcomeOpen"));
        // The serial io manager is set asynchronously after confirm, so the test polls for it.
        Await.until(() -> UsbSerialConsoleML.mSerialIoManager != null);

        main.findViewById(R.id.layout_work).performClick();
        Activity again = Screens.next(main);
        // Switching back to single closes the magic line, which clears the static console and port
        // fields.
        again.findViewById(R.id.layout_single).performClick();
        again.findViewById(R.id.confirm).performClick();
        assertEquals(1, prefs.getIntValue("workType"));
        assertNull(MainActivity.usbSerialConsoleML);
        assertNull(UsbSerialConsoleML.sPort);
    }

    /** Presses a key of the keyboard view as a finger would. */
    private static void press(KeyboardView view, int code) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] != code) continue;
            // Key coordinates are relative to the keyboard's content, so the padding is added to
            // hit the key's centre; a key at x 0 and width 100 with padding 8 is touched at x 58.
            float x = key.x + key.width / 2f + view.getPaddingLeft();
            float y = key.y + key.height / 2f + view.getPaddingTop();
            long now = SystemClock.uptimeMillis();
            view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // UP 50 ms after DOWN at the same point makes a tap rather than a long press.
            view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            return;
        }
        throw new AssertionError("no key " + code);
    }

    @Test
    public void magicLineKeyStepsAreSavedAndSentToTheMagicLine() throws Exception {
        FakeUsb.attach(app, Pl2303SerialDriverML.VENDOR_PROLIFIC, Pl2303SerialDriverML.PRODUCT_PL2303);
        MainActivity main = Screens.logIn();
        main.findViewById(R.id.layout_work).performClick();
        Activity work = Screens.next(main);
        work.findViewById(R.id.layout_mix).performClick();
        work.findViewById(R.id.text_mix_set).performClick();
        // text_mix_set starts MagicLineSuccessActivity for a result; starting it with that intent
        // lets the test read the result code it sets.
        ShadowActivity.IntentForResult setUp = shadowOf(work).getNextStartedActivityForResult();
        MagicLineSuccessActivity magic = Screens.start(MagicLineSuccessActivity.class, setUp.intent);
        Await.until(() -> UsbSerialConsoleML.mSerialIoManager != null);
        RecyclerView steps = magic.findViewById(R.id.recyclerView_step);
        steps.getChildAt(0).findViewById(R.id.text_edit).performClick();
        // The first edit opens a popup that dims the screen to alpha 0.5; BACK on the popup's root
        // view dismisses it and restores alpha 1.
        PopupWindow dimming = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Await.until(dimming.getContentView()::isAttachedToWindow);
        assertEquals(0.5f, magic.getWindow().getAttributes().alpha, 0f);
        View root = dimming.getContentView().getRootView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dimming.isShowing());
        assertEquals(1f, magic.getWindow().getAttributes().alpha, 0f);
        steps.getChildAt(0).findViewById(R.id.text_edit).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        KeyboardView keys = popup.getContentView().findViewById(R.id.keyboard_view);
        Await.until(keys::isAttachedToWindow);
        press(keys, 225);   // Shift
        press(keys, -1000); // to the letters
        press(keys, 4);     // a
        popup.getContentView().findViewById(R.id.confirm).performClick();
        // Confirming writes the chosen keys into the first step's label.
        Await.until(() -> "Shift + a ".equals(((TextView) steps.getChildAt(0).findViewById(R.id.text_key)).getText().toString()));
        ((SeekBar) magic.findViewById(R.id.seekBar)).setProgress(2);
        assertEquals("300ms", ((TextView) magic.findViewById(R.id.tv_keyDelay)).getText().toString());

        magic.findViewById(R.id.confirm_set).performClick();
        // The saved steps store Shift + a as key code 0204.
        assertTrue(prefs.getStringValue("magicStep").contains("\"keyCode\":\"0204\""));
        byte[] packet = new byte[256];
        // Reads from the device side what the app wrote to the port; ISO-8859-1 maps each byte to
        // one char, so the search works on the raw bytes.
        FakeUsb.deviceSide(UsbSerialConsoleML.sPort).readOutgoingData(packet);
        assertTrue(new String(packet, StandardCharsets.ISO_8859_1).contains("\"succ_keyseq\":\"EF1e,0204\""));
        // 222 is the result code the screen sets once the steps are saved and sent.
        assertEquals(222, shadowOf(magic).getResultCode());
    }

    @Test
    public void getPriceReadsTheRegistersPatternsPerEncoding() {
        prefs.setBooleanValue("isGBK", false);
        // initSerial loads the price patterns for the encoding stored in isGBK, so the manager is
        // created again after each switch. With two amounts, as in Total: 1.00 Total: 2.00, the
        // later one is returned; text no pattern matches gives 0.
        new SerialManager(app, "9600").initSerial();
        assertEquals("12.50", SerialManager.GetPrice("QA 5.00 Total: 12.50"));
        assertEquals("2.00", SerialManager.GetPrice("Total: 1.00 Total: 2.00"));
        assertEquals("3.00", SerialManager.GetPrice("SUB: 3.00"));
        assertEquals("8.80", SerialManager.GetPrice("\u001bs2\u001bQA8.80\r"));
        assertEquals("0.00", SerialManager.GetPrice("Total: 0.00"));
        assertEquals("0", SerialManager.GetPrice("abc"));
        assertEquals("12.50", SerialManager.GetPrice("QAs2 12.50"));
        assertEquals("12.50", SerialManager.GetPrice("C1;AMT:12.50"));

        prefs.setBooleanValue("isGBK", true);
        // With GBK patterns a Latin Total label no longer matches and the result is an empty
        // string, not 0.
        new SerialManager(app, "9600").initSerial();
        assertEquals("12.50", SerialManager.GetPrice("合计 : 12.50"));
        assertEquals("9.90", SerialManager.GetPrice("RA总额 9.90"));
        assertEquals("4.00", SerialManager.GetPrice("Q2金额: 4.00"));
        assertEquals("", SerialManager.GetPrice("Total: 12.50"));
        // Restores isGBK to false so later readings use the default patterns.
        prefs.setBooleanValue("isGBK", false);
    }

    @Test
    public void serialTwoSendsTheCommonRateOrTheChosenOtherOne() {
        SerialTwoActivity two = Screens.start(SerialTwoActivity.class, new Intent());
        // GBK is stored as soon as it is chosen; with no other rate picked, next passes the common
        // rate 2400.
        two.findViewById(R.id.encode_type_gbk).performClick();
        assertTrue(prefs.getBooleanValue("isGBK"));
        two.findViewById(R.id.serial_two_next).performClick();
        assertEquals("2400", shadowOf(two).getNextStartedActivity().getStringExtra("baudRate"));

        two.findViewById(R.id.serial_other).performClick();
        // other with no rate chosen toasts and starts nothing; picking 38400 then passes that rate
        // on.
        two.findViewById(R.id.serial_two_next).performClick();
        assertEquals("请选择波特率!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(two).getNextStartedActivity());
        two.findViewById(R.id.botelv_38400).performClick();
        two.findViewById(R.id.serial_two_next).performClick();
        assertEquals("38400", shadowOf(two).getNextStartedActivity().getStringExtra("baudRate"));
        assertEquals(View.GONE, two.findViewById(R.id.serial_reone).getVisibility());
    }
}
