/*
 * Logs in as a cashier, builds ScannerGunService from the intent that RetailActivity started, and
 * feeds key events straight into onKeyEvent. A subscriber on the default EventBus collects the
 * messages named scan_woopay. Digits 20 ms apart count as a scan, while digits 300 ms apart count
 * as typing, so only the first code must arrive. The finally block unregisters the subscriber,
 * clears the cashier flag and closes the screens, so later tests in the same process start clean.
 */
package com.tellanor.facepay.util;

import android.app.Application;
import android.view.KeyEvent;

import com.tellanor.facepay.Screens;
import com.tellanor.facepay.TestBackend;
import com.tellanor.facepay.activity.RetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerGunServiceTest {

    public static class Scans {
        final List<String> codes = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            if (event.getName().equals("scan_woopay")) codes.add(event.getMessage());
        }
    }

    /** Key-downs and -ups of the digits and ENTER, gap milliseconds apart, as the system hands them on. */
    private static void keys(ScannerGunService service, String digits, long gap) {
        // The start time grows with gap, so the two runs never overlap. With gap 20 the keys run
        // from 102020 to 102140, and with gap 300 they start at 130300.
        long time = 100000 + gap * 100;
        for (char c : (digits + "\n").toCharArray()) {
            // A digit maps to KEYCODE_0 plus its value, so '3' becomes KEYCODE_0 + 3. The trailing
            // newline becomes ENTER.
            int code = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + c - '0';
            time += gap;
            service.onKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, code, 0));
            // Each key-up shares its key-down's down time and comes 5 ms after it.
            service.onKeyEvent(new KeyEvent(time, time + 5, KeyEvent.ACTION_UP, code, 0));
        }
    }

    @Test
    public void startedFromRetailItPostsFastKeystrokesAsAScanButNotTyping() {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // The cashier flag is set before logIn. The test then expects RetailActivity to have
        // started the service, and getNextStartedService hands that intent to buildService.
        PreferenceHelper.getInstance(app).setBooleanValue("cashier", true);
        RetailActivity retail = Screens.logIn();
        ScannerGunService service = Robolectric.buildService(ScannerGunService.class,
                shadowOf(retail).getNextStartedService()).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        Scans scans = new Scans();
        EventBus.getDefault().register(scans);
        try {
            keys(service, "134567", 20);
            keys(service, "2468", 300);
            // The fast run must arrive exactly once, as its digits without the ENTER. The slow run
            // 2468 must post nothing.
            assertEquals(Collections.singletonList("134567"), scans.codes);
        } finally {
            EventBus.getDefault().unregister(scans);
            PreferenceHelper.getInstance(app).setBooleanValue("cashier", false);
            Screens.closeAll();
        }
    }
}
