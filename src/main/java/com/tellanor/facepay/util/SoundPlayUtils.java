/*
 * Plays short preloaded sound clips through one shared SoundPool. getInstance lazily builds the
 * instance, whose init sets up a pool of up to 16 streams on the music stream, fixes a volume and
 * loads sixteen raw clips. play starts a clip by its pool sample ID. stop releases the pool and
 * clears the shared reference, so the next getInstance rebuilds everything and loads the clips
 * again.
 */
package com.tellanor.facepay.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.tellanor.facepay.R;

public class SoundPlayUtils {

    private SoundPool mSoundPlayer;
    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile SoundPlayUtils soundPlayUtils;

    private Context context;

    private static AudioManager audioManager;
    static float volume;


    public SoundPlayUtils(Context context) {
        this.context = context;
        init();

    }

    public static SoundPlayUtils getInstance(Context context) {
        if (soundPlayUtils == null) {
            synchronized (SoundPlayUtils.class) {
                if (soundPlayUtils == null) {
                    soundPlayUtils = new SoundPlayUtils(context);
                }
            }
        }
        return soundPlayUtils;
    }

    private void init() {
        Log.e("sound", "初始化");
        SoundPool.Builder builder = new SoundPool.Builder();
        // 传入最多播放音频数量
        builder.setMaxStreams(16);
        // 传入音频流类型
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuilder.build());
        mSoundPlayer = builder.build();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Ratio of current to maximum music volume, read once here: 9 of 15 gives 0.6 for both
        // channels. Later volume changes take effect only when a new instance is built.
        volume = (float) streamVolume / streamMaxVolume;

        // The sample IDs returned by load are not kept, so callers of play must pass IDs they
        // already know. Loading is asynchronous, so a clip played before it finishes loading may
        // not sound.
        mSoundPlayer.load(context, R.raw.num1, 1);

        mSoundPlayer.load(context, R.raw.num2, 1);
        mSoundPlayer.load(context, R.raw.num3, 1);
        mSoundPlayer.load(context, R.raw.num4, 1);
        mSoundPlayer.load(context, R.raw.num5, 1);
        mSoundPlayer.load(context, R.raw.num6, 1);
        mSoundPlayer.load(context, R.raw.num7, 1);
        mSoundPlayer.load(context, R.raw.num8, 1);
        mSoundPlayer.load(context, R.raw.num9, 1);
        mSoundPlayer.load(context, R.raw.num0, 1);
        mSoundPlayer.load(context, R.raw.plus, 1);
        mSoundPlayer.load(context, R.raw.minus, 1);
        mSoundPlayer.load(context, R.raw.multiply, 1);
        mSoundPlayer.load(context, R.raw.divide, 1);
        mSoundPlayer.load(context, R.raw.point, 1);
        mSoundPlayer.load(context, R.raw.delete, 1);

    }

    public void play(int sound) {

        // Once stop has cleared the shared reference, a new instance and a fresh set of loads are
        // started on a background thread.
        if (soundPlayUtils == null) {
            new Thread(() -> {
                getInstance(context);
            }).start();
        }
        // Priority 0, no looping, normal rate. The sound plays on this instance's pool even when
        // the shared reference points elsewhere.
        mSoundPlayer.play(sound, volume, volume, 0, 0, 1);
    }

    public void stop() {
        mSoundPlayer.release();
        soundPlayUtils = null;
    }

}
