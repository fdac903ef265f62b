package com.tellanor.facepay.util;

import android.accessibilityservice.AccessibilityService;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.chice.scangun.ScanGun;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听扫码枪
 */

public class ScannerGunService extends AccessibilityService {

    private ScanGun mScanGun = null;
    static final String TAG = "ScannerGunService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs only when the service is started with startService. The system binds
        // accessibility services without calling it. A sticky restart passes a null intent.
        PendingIntent pi = PendingIntent.getService(this, 0, intent != null ? intent : new Intent(this, ScannerGunService.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker("XXX")
                .setContentIntent(pi)
                .setContentTitle("service保活")
                .setAutoCancel(true)
                .setContentText("live")
                .setWhen(System.currentTimeMillis());
        // startId is used as the notification id. START_STICKY asks the system to recreate the
        // service if it is killed.
        startForeground(startId, builder.build());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Starts itself again as it is destroyed.
        startService(new Intent(this, ScannerGunService.class));
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        // Only key-down events are examined. Up events go to the default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyEvent(event);
        }
        int keyCode = event.getKeyCode();
        // Codes 0 to 6 cover UNKNOWN, the soft keys, HOME, BACK, CALL and ENDCALL, and are never
        // treated as scanner input.
        if (keyCode <= KeyEvent.KEYCODE_ENDCALL) {
            return false;
        }
        // Returning true consumes the key, so scanner keystrokes do not reach the focused app.
        if (mScanGun.isMaybeScanning(keyCode, event)) {
            return true;
        }
        return super.onKeyEvent(event);
    }

    @Override
    public void onCreate() {
        // Created in onCreate so that it exists before any key event arrives.
        mScanGun = new ScanGun(code -> {
            if(!TextUtils.isEmpty(code)){
                Log.e(TAG, "扫码返回: "+code);
                // Empty scans are dropped. Subscribers identify scanner input by the "scan_woopay"
                // tag.
                EventBus.getDefault().post(new MessageEvent(Consts.SCAN_WooPay,code));
            }
        });
        ScanGun.setMaxKeysInterval(50);
        super.onCreate();
    }
}
