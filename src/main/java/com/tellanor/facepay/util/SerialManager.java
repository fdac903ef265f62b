package com.tellanor.facepay.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.telpo.tps550.api.serial.Serial;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads text from a fixed serial device on a background thread, treats each burst followed by a
 * pause as one message, and posts it over EventBus to whichever activity is on top. The streams,
 * buffer and GBK flag are static, so the last initSerial call decides them for every instance and
 * for SendStr and GetPrice.
 */
public class SerialManager {
    public static OutputStream mOutputStream;
    private Serial mSerial;
    private InputStream mInputStream = null;
    private Context context;
    private String BaudRate;
    private String currenpath = "/dev/ttyS9";
    private int count = 0;
    private static ByteArrayOutputStream received;
    private int readByte = 5120;
    private static boolean isGBK;

    public SerialManager(Context context, String baudRate) {
        this.context = context;
        this.BaudRate = baudRate;
    }

    public void initSerial() {
        // Read once here, so a changed preference only takes effect on the next initSerial, for
        // both decoding and price parsing.
        isGBK = PreferenceHelper.getInstance(context).getBooleanValue("isGBK");
        received = new ByteArrayOutputStream();
        try {
            // A non-numeric baud rate or a failed open lands in the catch, and the reader thread
            // is then never started.
            mSerial = new Serial(currenpath, Integer.parseInt(BaudRate), 0);
            mInputStream = mSerial.getInputStream();
            mOutputStream = mSerial.getOutputStream();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        new ReadThread().start();
    }

    /**
     * Sends s as ASCII bytes, so characters outside ASCII go out as '?'. Nothing is sent while
     * mOutputStream is null, and write errors are only logged.
     */
    public static void SendStr(String s) {
        Log.e("Woo", s);
        if (mOutputStream != null) {
            try {
                mOutputStream.write(s.getBytes("ASCII"));
                mOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private class ReadThread extends Thread {

        @Override
        public synchronized void run() {
            super.run();
            while (true) {
                if (mInputStream != null) {
                    // Polls every 30 ms and reads at most 32 bytes per poll. The bytes are kept
                    // and decoded together at the flush, with the charset chosen by isGBK.
                    sleep(30);
                    try {
                        byte[] buff = new byte[32];
                        if (mInputStream.available() > 0) {
                            int readByteLength = mInputStream.read(buff);
                            received.write(buff, 0, readByteLength);
                            count = 0;
                        } else {
                            // count is reset by incoming bytes and by a flush, so a flush happens
                            // on the 31st idle poll in a row. At 30 ms per poll that is roughly
                            // 0.9 s of idle time.
                            count++;
                            if (count > 30) {
                                count = 0;
                                String serialAfter = new String(received.toByteArray(), isGBK ? "GBK" : "utf-8").trim();
                                if (serialAfter.length() > 0) {
                                    Log.d("serialAfter", serialAfter);
                                    // Routing uses the top activity's short class name, so
                                    // renaming or moving these activities changes where data goes.
                                    // Text that arrives while no listed activity is on top is
                                    // discarded by the reset below.
                                    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                    ActivityManager.RunningTaskInfo cinfo = manager.getRunningTasks(1).get(0);
                                    String shortClassName = cinfo.topActivity.getShortClassName();
                                    // This screen gets the raw trimmed text. The other screens get
                                    // the result of GetPrice.
                                    if (shortClassName.equals(".activity.SerialThreeActivity")) {
                                        EventBus.getDefault().post(new MessageEvent(Consts.TAG_TOSUCCESS, serialAfter));
                                    } else if (shortClassName.equals(".activity.BannerActivity")) {
                                        EventBus.getDefault().post(new MessageEvent(Consts.TAG_Banner, GetPrice(serialAfter)));
                                    } else if (shortClassName.equals(".activity.WooPayActivity")) {
                                        EventBus.getDefault().post(new MessageEvent(Consts.TAG_WooPay, GetPrice(serialAfter)));
                                    } else if (shortClassName.equals(".activity.MainActivity")) {
                                        // These exact strings are dropped on this screen. Anything
                                        // else is posted as a price.
                                        if (!serialAfter.equals("QC10100") && !serialAfter.equals("QC01000") && !serialAfter.equals("QC00100") && !serialAfter.equals("s2") && !serialAfter.equals("s")) {
                                            EventBus.getDefault().post(new MessageEvent(Consts.TAG_WooPay, GetPrice(serialAfter)));
                                        }

                                    }
                                }
                                received = new ByteArrayOutputStream();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception is logged and polling continues. If dispatch throws, the
                        // buffer reset is skipped, so the same text plus any new bytes is sent
                        // again at the next flush.
                        e.printStackTrace();
                    }
                }

            }
        }

        /**
         * Interruption is swallowed here, so interrupting the thread cannot end the loop in run.
         */
        private void sleep(int count) {
            try {
                Thread.sleep(count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the last "s<number>" and the last "QA<number>". With no s-number it returns "0", and
     * an s-number of exactly "1" returns the literal "price". Otherwise it returns the QA number:
     * "s2QA 12.50" gives "12.50" and "s1QA 5" gives "price". A bare "s" yields an empty group,
     * which is not "0", so the QA value is returned.
     */
    public static String aGetPrice(String serialAfter) {
        Pattern p1 = Pattern.compile("s(\\d{0,100}\\.?\\d{0,2})");
        Matcher m1 = p1.matcher(serialAfter);
        String start1 = "0";
        while (m1.find()) {
            start1 = m1.group(1);
        }
        Pattern p2 = Pattern.compile("QA[ ]*(\\d{0,100}\\.?\\d{0,2})");
        Matcher m2 = p2.matcher(serialAfter);
        String start2 = "0";
        while (m2.find()) {
            start2 = m2.group(1);
        }
        if (!start1.equals("0")) {
            if (start1.equals("1")) {
                return "price";
            } else {
                return start2;
            }
        } else {
            return "0";
        }
    }

    /**
     * Tries label patterns in a fixed order and returns the first result other than "0". Because
     * "0" also means not found, a real amount of "0" falls through to later patterns. Every number
     * group may match empty, so a label with no digits, such as "Total:", returns "" instead of
     * falling through. Where a while loop is used the last match wins; with a single find the
     * first match wins.
     */
    public static String GetPrice(String serialAfter) {
        String start = "0";
        if (isGBK) {
            Pattern p = Pattern.compile("合计[ ]*:[ ]*(\\d{0,100}\\.?\\d{0,2})");
            Matcher m = p.matcher(serialAfter);
            while (m.find()) {
                start = m.group(1);
            }
            if (!start.equals("0")) {
                return start;
            } else {
                Pattern p2 = Pattern.compile("S[ ]*(\\d{0,100}\\.?\\d{0,2})");
                Matcher m2 = p2.matcher(serialAfter);
                if (m2.find()) {
                    return m2.group(1);
                } else {
                    Pattern p3 = Pattern.compile("RA(.{0,3})[ ]*(\\d{0,100}\\.?\\d{0,2})");
                    Matcher m3 = p3.matcher(serialAfter);
                    while (m3.find()) {
                        start = m3.group(2);
                    }
                    if (!start.equals("0")) {
                        return start;
                    } else {
                        Pattern p4 = Pattern.compile("Q2(.{0,3})[ ]*:[ ]*(\\d{0,100}\\.?\\d{0,2})");
                        Matcher m4 = p4.matcher(serialAfter);
                        while (m4.find()) {
                            start = m4.group(2);
                        }
                        if (!start.equals("0")) {
                            return start;
                        } else {
                            // find() stops at the first position, and an empty match is allowed
                            // there, so this returns a number only when the text starts with one.
                            // "12.5abc" gives "12.5", but "abc12" gives "".
                            Pattern p5 = Pattern.compile("(\\d{0,100}\\.?\\d{0,2})");
                            Matcher m5 = p5.matcher(serialAfter);
                            if (m5.find()) {
                                return m5.group(1);
                            }
                        }
                    }
                }
            }
        } else {
            // Matching is case-sensitive, so "Total" and "total" are separate steps. The broader
            // "Q" pattern also matches any "QA", so this order decides which value is taken.
            Pattern p5 = Pattern.compile("Total[ ]*:[ ]*(\\d{0,100}\\.?\\d{0,2})");
            Matcher m5 = p5.matcher(serialAfter);
            while (m5.find()) {
                start = m5.group(1);
            }
            if (!start.equals("0")) {
                return start;
            } else {
                Pattern p9 = Pattern.compile("QAs(\\d{1})[ ]*(\\d{0,100}\\.?\\d{0,2})");
                Matcher m9 = p9.matcher(serialAfter);
                if (m9.find()) {
                    return m9.group(2);
                } else {
                    Pattern p6 = Pattern.compile("SUB:[ ]*(\\d{0,100}\\.?\\d{0,2})");
                    Matcher m6 = p6.matcher(serialAfter);
                    while (m6.find()) {
                        start = m6.group(1);
                    }
                    if (!start.equals("0")) {
                        return start;
                    } else {
                        Pattern p7 = Pattern.compile("QA;*[ ]*(\\d{0,100}\\.?\\d{0,2})");
                        Matcher m7 = p7.matcher(serialAfter);
                        while (m7.find()) {
                            start = m7.group(1);
                        }
                        if (!start.equals("0")) {
                            return start;
                        } else {
                            Pattern p8 = Pattern.compile("Q[ ]*(\\d{0,100}\\.?\\d{0,2})");
                            Matcher m8 = p8.matcher(serialAfter);
                            while (m8.find()) {
                                start = m8.group(1);
                            }
                            if (!start.equals("0")) {
                                return start;
                            } else {

                                Pattern p4 = Pattern.compile("s2[ ]*(\\d{0,100}\\.?\\d{0,2})");
                                Matcher m4 = p4.matcher(serialAfter);
                                while (m4.find()) {
                                    start = m4.group(1);
                                }
                                if (!start.equals("0")) {
                                    return start;
                                } else {
                                    Pattern p41 = Pattern.compile("total[ ]*:[ ]*(\\d{0,100}\\.?\\d{0,2})");
                                    Matcher m41 = p41.matcher(serialAfter);

                                    while (m41.find()) {
                                        start = m41.group(1);
                                    }
                                    if (!start.equals("0")) {
                                        return start;
                                    } else {
                                        Pattern p10 = Pattern.compile("C1[ ]*;(\\D{0,10})(\\d{0,100}\\.?\\d{0,2})");
                                        Matcher m10 = p10.matcher(serialAfter);
                                        while (m10.find()) {
                                            start = m10.group(2);
                                        }
                                        if (!start.equals("0")) {
                                            return start;
                                        } else {
                                            // Uses the whole match, so surrounding spaces stay in
                                            // the result: "x 42" gives " 42". The last non-empty
                                            // match wins.
                                            Pattern p99 = Pattern.compile("[ ]*(\\d{0,100}\\.?\\d{0,2})[ ]*");
                                            Matcher m99 = p99.matcher(serialAfter);
                                            while (m99.find()) {
                                                if (!m99.group().isEmpty()) {
                                                    start = m99.group();
                                                }
                                            }
                                            if (!start.equals("0")) {
                                                return start;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return "0";
    }

}
