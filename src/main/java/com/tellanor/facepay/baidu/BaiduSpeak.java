package com.tellanor.facepay.baidu;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

/**
 * Voice prompts, spoken by Android's TextToSpeech. One instance for the app; speak may be called
 * from any thread and returns at once, since TextToSpeech queues the text itself.
 */
public class BaiduSpeak {
    private static final String TAG = "BaiduSpeak";
    private static BaiduSpeak baiduSpeak;
    private TextToSpeech textToSpeech;

    private BaiduSpeak(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.CHINA);
                } else {
                    Log.e(TAG, "TextToSpeech init failed: " + status);
                }
            }
        });
    }

    public static synchronized BaiduSpeak getInstance(Context context) {
        if (baiduSpeak == null) {
            baiduSpeak = new BaiduSpeak(context);
        }
        return baiduSpeak;
    }

    /**
     * Replaces whatever is being spoken with text.
     */
    public void speak(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    public void stop() {
        textToSpeech.stop();
    }
}
