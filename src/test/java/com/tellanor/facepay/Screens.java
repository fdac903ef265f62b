package com.tellanor.facepay;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.tellanor.facepay.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens screens as the app joins them: log in, then follow the activity a screen starts. Types on
 * them as the scanner gun and the code keypad do.
 */
public final class Screens {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    private static final int[] KEYPAD = {R.id.number_zero, R.id.number_one, R.id.number_two, R.id.number_three,
            R.id.number_four, R.id.number_five, R.id.number_six, R.id.number_seven, R.id.number_eight, R.id.number_nine};

    private Screens() {
    }

    /** The storage permissions the app asks for at start, as the user grants them. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Logs in as the cashier; login opens the screen of the stored mode. */
    public static <T extends Activity> T logIn() {
        return logIn("cashier", "123456");
    }

    /** Logs in as the given user; login opens the screen of the stored mode. */
    public static <T extends Activity> T logIn(String user, String password) {
        grantStorage();
        LoginActivity login = start(LoginActivity.class, new Intent());
        enter(login, user, password);
        Await.until(login::isFinishing);
        return next(login);
    }

    /** Types user and password into the login screen and presses its log-in button. */
    public static void enter(LoginActivity login, String user, String password) {
        ((TextView) login.findViewById(R.id.login_name)).setText(user);
        ((TextView) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** Waits for the next activity from starts and takes its intent. */
    public static Intent started(Activity from) {
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the activity that from started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = started(from);
        try {
            return (T) start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that from started last, which must be a type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Starts a screen with the intent another screen builds for it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** Closes one screen started here, as the system ends it. */
    public static void close(Activity screen) {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            if (STARTED.get(i).get() == screen) {
                STARTED.remove(i).pause().stop().destroy();
                return;
            }
        }
        throw new AssertionError("not started here: " + screen);
    }

    /** Closes the screens started here, so none stays subscribed to events or holds a device. */
    public static void closeAll() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            STARTED.get(i).pause().stop().destroy();
        }
        STARTED.clear();
    }

    /** The system's view of the top activity, which the app routes device input by. */
    public static void onTop(Class<? extends Activity> activity) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, activity);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A scanner gun types the code (shift around capitals) and ENTER into the window. */
    public static void scan(Window.Callback window, String code) {
        for (char c : (code + "\n").toCharArray()) {
            int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : Character.isDigit(c)
                    ? KeyEvent.KEYCODE_0 + c - '0' : KeyEvent.KEYCODE_A + Character.toUpperCase(c) - 'A';
            boolean shift = Character.isUpperCase(c);
            if (shift) window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            if (shift) window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
        }
    }

    /** Types digits on the open NumberDialog's keypad and presses its OK button ok. */
    public static void keypad(String digits, int ok) {
        Dialog keypad = ShadowDialog.getLatestDialog();
        for (char c : digits.toCharArray()) {
            keypad.findViewById(KEYPAD[c - '0']).performClick();
        }
        keypad.findViewById(ok).performClick();
    }
}
