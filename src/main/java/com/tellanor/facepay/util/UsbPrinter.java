/*
 * Connects a receipt printer over USB and prints marked-up text on it. getInstance builds one
 * shared object, and its init pairs a Pos command layer with a USB transport, registers itself as
 * the transport's callback and probes the attached devices. probe either asks for USB permission
 * or opens the matching printer on the executor. OnClose probes again, so a closed connection
 * leads to a new open attempt. print turns a receipt string into alignment, text and line-feed
 * commands on the Pos it is given.
 */
package com.tellanor.facepay.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.Toast;

import com.lvrenyang.io.Pos;
import com.lvrenyang.io.USBPrinting;
import com.lvrenyang.io.base.IOCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsbPrinter implements IOCallBack {
    public Context context;
    public static UsbPrinter usbPrinter = null;
    public static Pos mPos;
    public static USBPrinting mUsb;
    public static ExecutorService es;

    public static UsbPrinter getInstance(Context context) {
        if (usbPrinter == null) {
            usbPrinter = new UsbPrinter(context);
        }
        return usbPrinter;
    }

    public UsbPrinter(Context context) {
        this.context = context;
        init();
    }

    private void init() {

        mPos = new Pos();
        mUsb = new USBPrinting();
        // Thirty core threads. Each open is submitted here, so it does not run on the thread that
        // called probe.
        es = Executors.newScheduledThreadPool(30);

        // Binding the transport, registering the callback and probing happen only when the Pos is
        // not already open.
        if (!mPos.GetIO().IsOpened()) {
            mPos.Set(mUsb);
            mUsb.SetCallBack(this);
            probe();
        }
    }

    @Override
    public void OnOpen() {

    }

    @Override
    public void OnOpenFailed() {
        // Shown when the transport reports a failed open; the message tells the user the printer
        // is faulty and asks for a device restart.
        Toast.makeText(context.getApplicationContext(), "打印机异常,请重启设备", Toast.LENGTH_LONG).show();
    }

    @Override
    public void OnClose() {
        probe();
    }


    private void probe() {
        // Get UsbManager from Android.

        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        // Get usb device list
        HashMap<String, UsbDevice> deviceMap = manager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceMap.values().iterator();
        int count = deviceMap.size();
        if (count > 0) {
            while (iterator.hasNext()) {
                UsbDevice usbDevice = iterator.next();
                Log.e("usbDevice", usbDevice.getVendorId() + "  " + usbDevice.getProductId());
                // Only two fixed vendor and product ID pairs are treated as the printer. Other
                // devices are only logged.
                if ((usbDevice.getVendorId() == 4070 && usbDevice.getProductId() == 33054) || (usbDevice.getVendorId() == 10473 && usbDevice.getProductId() == 649))
                {

                    // The broadcast's action is the package name, so a receiver registered for
                    // that action gets the permission result.
                    PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0,
                            new Intent(context.getApplicationInfo().packageName), 0);

                    if (!manager.hasPermission(usbDevice)) {
                        // This pass does not open the device. Only a probe that finds permission
                        // already granted submits TaskOpen; the toast says there is no permission.
                        manager.requestPermission(usbDevice, mPermissionIntent);
                        Toast.makeText(context.getApplicationContext(), "没有权限", Toast.LENGTH_LONG).show();
                    } else {
                        es.submit(new TaskOpen(mUsb, manager, usbDevice, context));
                    }
                }
            }

        }
    }

    /**
     * Segments are split on {br}. A segment containing c| is checked first and uses alignment 1.
     * One with r| uses 2, and one with 9| or plain text uses 0. An empty segment prints no text
     * but, like every segment, is still followed by a feed, and three more feeds end the receipt.
     * Example: "c|Shop{br}{br}Tea 5" prints Shop, a blank line, then Tea 5.
     */
    public void print(String receipt, Pos mPos) {
        String[] segments = receipt.split("\\{br\\}");
        Log.e("JS", "打印的数据----------" + receipt);
        for (int i = 0; i < segments.length; i++) {
            if (segments[i].contains("c|")) {
                // Splits on every |, so only the text between the first and second | is printed:
                // "c|Total|5" prints Total.
                String[] split = segments[i].split("\\|");
                if (split.length > 1) {
                    mPos.POS_S_Align(1);
                    mPos.POS_TextOut(split[1], 0, 0, 0, 0, 0, 0);
                    Log.e("print", split[1]);
                }

            } else {
                if (segments[i].contains("r|")) {
                    // Splits on r| itself, so text before the marker is dropped and only the text
                    // up to any second r| is printed.
                    String[] split = segments[i].split("r\\|");
                    if (split.length > 1) {
                        mPos.POS_S_Align(2);
                        mPos.POS_TextOut(split[1], 0, 0, 0, 0, 0, 0);
                        Log.e("print", split[1]);
                    }
                } else if (segments[i].equals("")) {

                } else if (segments[i].contains("9|")) {
                    String[] split = segments[i].split("9\\|");
                    if (split.length > 1) {
                        mPos.POS_S_Align(0);
                        mPos.POS_TextOut(split[1], 0, 0, 0, 0, 0, 0);
                        Log.e("print", split[1]);
                    }
                } else {
                    mPos.POS_S_Align(0);
                    mPos.POS_TextOut(segments[i], 0, 0, 0, 0, 0, 0);
                    Log.e("print", segments[i]);
                }
            }
            mPos.POS_FeedLine();
        }
        mPos.POS_FeedLine();
        mPos.POS_FeedLine();
        mPos.POS_FeedLine();
    }

    /**
     * Runs the transport's open on an executor thread, using the manager, device and context
     * captured when probe found the device.
     */
    public class TaskOpen implements Runnable {
        USBPrinting usb = null;
        UsbManager usbManager = null;
        UsbDevice usbDevice = null;
        Context context = null;


        public TaskOpen(USBPrinting usb, UsbManager usbManager, UsbDevice usbDevice, Context context) {
            super();
            this.usb = usb;
            this.usbManager = usbManager;
            this.usbDevice = usbDevice;
            this.context = context;
        }

        @Override
        public void run() {
            this.usb.Open(usbManager, usbDevice, context);

        }
    }
}
