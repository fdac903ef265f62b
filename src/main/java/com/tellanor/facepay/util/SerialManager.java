/*
 * Connects the app to a serial port and turns what the port sends into text messages. initSerial
 * opens the port and starts a reader thread, and SendStr writes ASCII text out. The reader
 * collects incoming bytes until the line goes quiet, then decodes them as one message. Each
 * message is routed by the activity on top of the most recent task and posted on the default
 * EventBus, either as raw text or after GetPrice pulls an amount out of it. The output stream,
 * buffer and GBK flag are static, so SendStr and GetPrice work without an instance, and GetPrice
 * reads isGBK as the last initSerial set it.
 */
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

public class SerialManager {
    /**
     * Static so SendStr can write without an instance. It stays null until initSerial opens the
     * port, and SendStr does nothing while it is null.
     */
    public static OutputStream mOutputStream;
    private Serial mSerial;
    private InputStream mInputStream = null;
    private Context context;
    private String baudRate;
    /**
     * Fixed device node opened by initSerial; the constructor only supplies the baud rate.
     */
    private String currenpath = "/dev/ttyS9";
    /**
     * Idle-poll counter, read and written only by the reader thread.
     */
    private int count = 0;
    /**
     * Bytes gathered since the last flush. After each flush it is replaced with a new stream
     * rather than cleared.
     */
    private static ByteArrayOutputStream received;
    private int readByte = 5120;
    /**
     * Chooses both the charset used at a flush and which pattern chain GetPrice runs. It is
     * reloaded from preferences on every initSerial call.
     */
    private static boolean isGBK;

    /**
     * Only stores its arguments and opens nothing. baudRate is kept as text and parsed when
     * initSerial opens the port.
     */
    public SerialManager(Context context, String baudRate) {
        this.context = context;
        this.baudRate = baudRate;
    }

    public void initSerial() {
        // Read before the open, so the flag is set even when the port then fails to open.
        isGBK = PreferenceHelper.getInstance(context).getBooleanValue("isGBK");
        received = new ByteArrayOutputStream();
        try {
            // A baud string that is not an integer throws NumberFormatException, and a port that
            // cannot be opened also throws. Both land in the catch, which returns before any
            // reader thread starts.
            mSerial = new Serial(currenpath, Integer.parseInt(baudRate), 0);
            mInputStream = mSerial.getInputStream();
            mOutputStream = mSerial.getOutputStream();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Started only after both streams are assigned, because the loop reads from mInputStream.
        new ReadThread().start();
    }

    /**
     * An IOException, including an unknown charset name, is only printed, so the caller gets no
     * sign that the write failed.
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

    /**
     * The loop has no exit condition. A message is produced only after a pause in the incoming
     * bytes, never at a delimiter, so two sends separated by less than the idle time come out as
     * one message.
     */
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
                            // read takes up to 32 bytes into buff, and only the count it reports
                            // is appended.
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
                                // trim drops surrounding whitespace such as line endings. A buffer
                                // holding only whitespace becomes empty and is not dispatched.
                                String serialAfter = new String(received.toByteArray(), isGBK ? "GBK" : "utf-8").trim();
                                if (serialAfter.length() > 0) {
                                    Log.d("serialAfter", serialAfter);
                                    // getRunningTasks(1) gives the most recent task. Its top
                                    // activity's short class name is relative to the package,
                                    // hence the leading dots in the comparisons below.
                                    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                    ActivityManager.RunningTaskInfo topTask = manager.getRunningTasks(1).get(0);
                                    String shortClassName = topTask.topActivity.getShortClassName();
                                    // SerialThreeActivity gets the raw text under TAG_TOSUCCESS,
                                    // and the other three screens get GetPrice's result. Text
                                    // arriving while any other activity is on top is not posted.
                                    if (shortClassName.equals(".activity.SerialThreeActivity")) {
                                        EventBus.getDefault().post(new MessageEvent(Consts.TAG_TOSUCCESS, serialAfter));
                                    } else if (shortClassName.equals(".activity.BannerActivity")) {
                                        EventBus.getDefault().post(new MessageEvent(Consts.TAG_Banner, GetPrice(serialAfter)));
                                    } else if (shortClassName.equals(".activity.WooPayActivity")) {
                                        EventBus.getDefault().post(new MessageEvent(Consts.TAG_WooPay, GetPrice(serialAfter)));
                                    } else if (shortClassName.equals(".activity.MainActivity")) {
                                        // On MainActivity these five exact messages are not
                                        // posted, and anything else goes out with the same tag as
                                        // on WooPayActivity. Text that merely contains one of them
                                        // among other characters is still posted.
                                        if (!serialAfter.equals("QC10100") && !serialAfter.equals("QC01000") && !serialAfter.equals("QC00100") && !serialAfter.equals("s2") && !serialAfter.equals("s")) {
                                            EventBus.getDefault().post(new MessageEvent(Consts.TAG_WooPay, GetPrice(serialAfter)));
                                        }

                                    }
                                }
                                // Runs after every completed flush, whether or not anything was
                                // posted, so the next message starts from an empty buffer.
                                received = new ByteArrayOutputStream();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        /**
         * The argument is milliseconds and shadows the count field. An interrupt is printed and
         * the loop carries on.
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
     * Takes the last 's' with the optional number after it, and the last 'QA' number. If no s
     * occurs or the last s capture is exactly "0", it returns "0"; if the capture is "1", it
     * returns the word price; otherwise it returns the QA number, which is "0" when there is no
     * QA. Example: "s2 QA 12.50" captures "2" and "12.50", so it returns "12.50". A bare 's'
     * captures an empty string and takes the QA branch.
     */
    public static String aGetPrice(String serialAfter) {
        Pattern sPattern = Pattern.compile("s(\\d{0,100}\\.?\\d{0,2})");
        Matcher sMatcher = sPattern.matcher(serialAfter);
        String sNumber = "0";
        while (sMatcher.find()) {
            sNumber = sMatcher.group(1);
        }
        Pattern qaPattern = Pattern.compile("QA[ ]*(\\d{0,100}\\.?\\d{0,2})");
        Matcher qaMatcher = qaPattern.matcher(serialAfter);
        String qaNumber = "0";
        while (qaMatcher.find()) {
            qaNumber = qaMatcher.group(1);
        }
        if (!sNumber.equals("0")) {
            if (sNumber.equals("1")) {
                return "price";
            } else {
                return qaNumber;
            }
        } else {
            return "0";
        }
    }

    /**
     * Tries a fixed sequence of labelled patterns and returns the first stage that yields
     * something other than "0". The GBK and non-GBK chains use different patterns and orders.
     * Stages built on while keep the last match in the text, and stages built on if return the
     * first match at once. A capture of exactly "0" counts as no match and falls through. An empty
     * capture, where the label is present with no digits, is returned as an empty string.
     */
    public static String GetPrice(String serialAfter) {
        String price = "0";
        if (isGBK) {
            // The number group takes up to 100 integer digits and at most two decimals, so
            // "12.345" captures "12.34". 合计 is the Chinese label for total: "合计 : 25.80" yields
            // "25.80", and the last such label wins.
            Pattern sumPattern = Pattern.compile("合计[ ]*:[ ]*(\\d{0,100}\\.?\\d{0,2})");
            Matcher sumMatcher = sumPattern.matcher(serialAfter);
            while (sumMatcher.find()) {
                price = sumMatcher.group(1);
            }
            if (!price.equals("0")) {
                return price;
            } else {
                // Matches any capital S, not only a label, and returns the first one even when no
                // digits follow it.
                Pattern sPattern = Pattern.compile("S[ ]*(\\d{0,100}\\.?\\d{0,2})");
                Matcher sMatcher = sPattern.matcher(serialAfter);
                if (sMatcher.find()) {
                    return sMatcher.group(1);
                } else {
                    // Up to three arbitrary characters may sit between RA and the number, so the
                    // amount is group 2. For example, "RA1  8.00" gives "8.00".
                    Pattern raPattern = Pattern.compile("RA(.{0,3})[ ]*(\\d{0,100}\\.?\\d{0,2})");
                    Matcher raMatcher = raPattern.matcher(serialAfter);
                    while (raMatcher.find()) {
                        price = raMatcher.group(2);
                    }
                    if (!price.equals("0")) {
                        return price;
                    } else {
                        Pattern q2Pattern = Pattern.compile("Q2(.{0,3})[ ]*:[ ]*(\\d{0,100}\\.?\\d{0,2})");
                        Matcher q2Matcher = q2Pattern.matcher(serialAfter);
                        while (q2Matcher.find()) {
                            price = q2Matcher.group(2);
                        }
                        if (!price.equals("0")) {
                            return price;
                        } else {
                            // This pattern can match zero characters, so find always succeeds and
                            // the GBK chain never reaches the final return. It returns what sits
                            // at the first position: "7.5 items" gives "7.5", and text starting
                            // with a non-digit gives an empty string.
                            Pattern leadingNumberPattern = Pattern.compile("(\\d{0,100}\\.?\\d{0,2})");
                            Matcher leadingNumberMatcher = leadingNumberPattern.matcher(serialAfter);
                            if (leadingNumberMatcher.find()) {
                                return leadingNumberMatcher.group(1);
                            }
                        }
                    }
                }
            }
        } else {
            // Labels are case-sensitive, so "Total" is tried first here and "total" only much
            // later.
            Pattern totalPattern = Pattern.compile("Total[ ]*:[ ]*(\\d{0,100}\\.?\\d{0,2})");
            Matcher totalMatcher = totalPattern.matcher(serialAfter);
            while (totalMatcher.find()) {
                price = totalMatcher.group(1);
            }
            if (!price.equals("0")) {
                return price;
            } else {
                // QAs plus exactly one digit comes before the amount, and the first match is
                // returned. For example, "QAs1 9.99" gives "9.99".
                Pattern qasPattern = Pattern.compile("QAs(\\d{1})[ ]*(\\d{0,100}\\.?\\d{0,2})");
                Matcher qasMatcher = qasPattern.matcher(serialAfter);
                if (qasMatcher.find()) {
                    return qasMatcher.group(2);
                } else {
                    Pattern subPattern = Pattern.compile("SUB:[ ]*(\\d{0,100}\\.?\\d{0,2})");
                    Matcher subMatcher = subPattern.matcher(serialAfter);
                    while (subMatcher.find()) {
                        price = subMatcher.group(1);
                    }
                    if (!price.equals("0")) {
                        return price;
                    } else {
                        // Any number of semicolons may follow QA before the amount.
                        Pattern qaPattern = Pattern.compile("QA;*[ ]*(\\d{0,100}\\.?\\d{0,2})");
                        Matcher qaMatcher = qaPattern.matcher(serialAfter);
                        while (qaMatcher.find()) {
                            price = qaMatcher.group(1);
                        }
                        if (!price.equals("0")) {
                            return price;
                        } else {
                            // Any capital Q counts. If the last Q is followed by a character that
                            // is neither a digit nor a space, the capture is empty and "" is
                            // returned.
                            Pattern qPattern = Pattern.compile("Q[ ]*(\\d{0,100}\\.?\\d{0,2})");
                            Matcher qMatcher = qPattern.matcher(serialAfter);
                            while (qMatcher.find()) {
                                price = qMatcher.group(1);
                            }
                            if (!price.equals("0")) {
                                return price;
                            } else {

                                Pattern s2Pattern = Pattern.compile("s2[ ]*(\\d{0,100}\\.?\\d{0,2})");
                                Matcher s2Matcher = s2Pattern.matcher(serialAfter);
                                while (s2Matcher.find()) {
                                    price = s2Matcher.group(1);
                                }
                                if (!price.equals("0")) {
                                    return price;
                                } else {
                                    Pattern lowerTotalPattern = Pattern.compile("total[ ]*:[ ]*(\\d{0,100}\\.?\\d{0,2})");
                                    Matcher lowerTotalMatcher = lowerTotalPattern.matcher(serialAfter);

                                    while (lowerTotalMatcher.find()) {
                                        price = lowerTotalMatcher.group(1);
                                    }
                                    if (!price.equals("0")) {
                                        return price;
                                    } else {
                                        // After C1 and a semicolon, up to ten non-digit characters
                                        // are skipped, and the amount is group 2.
                                        Pattern c1Pattern = Pattern.compile("C1[ ]*;(\\D{0,10})(\\d{0,100}\\.?\\d{0,2})");
                                        Matcher c1Matcher = c1Pattern.matcher(serialAfter);
                                        while (c1Matcher.find()) {
                                            price = c1Matcher.group(2);
                                        }
                                        if (!price.equals("0")) {
                                            return price;
                                        } else {
                                            // Last resort. Every position matches, often emptily,
                                            // so only non-empty matches replace price. The last
                                            // one wins, and group() keeps the spaces around it:
                                            // "Paid 3 of 12.5" gives " 12.5". Text with no digits
                                            // and no spaces leaves price at "0".
                                            Pattern anyNumberPattern = Pattern.compile("[ ]*(\\d{0,100}\\.?\\d{0,2})[ ]*");
                                            Matcher anyNumberMatcher = anyNumberPattern.matcher(serialAfter);
                                            while (anyNumberMatcher.find()) {
                                                if (!anyNumberMatcher.group().isEmpty()) {
                                                    price = anyNumberMatcher.group();
                                                }
                                            }
                                            if (!price.equals("0")) {
                                                return price;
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
        // Reached only from the non-GBK chain, when every stage left price at "0".
        return "0";
    }

}
