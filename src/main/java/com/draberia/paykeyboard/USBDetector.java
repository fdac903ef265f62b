/*
 * Debounces USB attach broadcasts and reports them to an ICheckListener on the main thread.
 * Construction registers a receiver for device-attach intents. Each attach seen while not paused
 * posts a message, delayed three seconds and tagged with a newly incremented event number. The
 * handler calls onAttach only for the newest tag, so a burst of attaches yields one callback.
 * pause and resume gate only new broadcasts, and release unregisters the receiver.
 */
package com.draberia.paykeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class USBDetector {

    private ICheckListener listener = null;
    private boolean attached = false;
    private Handler handler;
    private BroadcastReceiver attachReceiver;
    /**
     * Tag of the newest attach event, carried in each message's what: for attaches at 0 s and 1 s,
     * the message tagged 1 arrives at 3 s and is dropped, and only the one tagged 2 fires at 4 s.
     */
    private int eventNumber = 0;
    private Context context;
    private boolean paused;
    private boolean released;

    public USBDetector(Context context) {
        this.context = context;
        // The handler runs on the main looper, and a receiver registered without a handler also
        // runs there, so eventNumber is read and bumped on one thread.
        handler = new Handler(context.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // ignore old events
                if (msg.what < eventNumber)
                    return true;
                onAttach();
                return true;
            }
        });
        detech();
    }

    private void detech() {
        attachReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                Log.i("KeyboardSDK", "usb event " + action);
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) && !paused) {
                    Log.i("KeyboardSDK", "USB Attach!!!!!!");
                    handler.sendEmptyMessageDelayed(++eventNumber, 3000);
                }
            }
        };
        Log.i("KeyboardSDK", "set attach receiver");

        IntentFilter filter = new IntentFilter();

        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);

        context.registerReceiver(attachReceiver, filter);
    }

    private void check() {
        PayKeyboard keyboard = PayKeyboard.get(context);
        if (keyboard != null) {
            keyboard.release();
            if (!attached) {
                onAttach();
                attached = true;
            }
        }
    }

    public void onAttach() {
        if (listener != null)
            listener.onAttach();
    }

    public void setListener(ICheckListener listener) {
        this.listener = listener;
    }

    public void release() {
        released = true;
        if (context != null && attachReceiver != null)
            context.unregisterReceiver(attachReceiver);

        // Context is cleared after unregistering, so a second release call skips the unregister.
        context = null;
        attachReceiver = null;
    }

    public void pause(){
        paused = true;
    }
    public void resume(){
        paused = false;
    }


}
