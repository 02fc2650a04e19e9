/*
 * Lazily created singleton around the system AudioManager that switches the speakerphone on or
 * off. The manager is taken from the application context, so the context passed to later
 * getInstance calls is ignored.
 */
package com.fenteto.smartpen.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * 扬声器开关
 */
public class AudioUtil {

    private static AudioUtil instance;
    private AudioManager mAudioManager;

    private AudioUtil(Context context) {
        // The application context keeps the singleton from holding on to the activity that created
        // it.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized AudioUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AudioUtil(context);
        }
        return instance;
    }

    /**
     * 打开/关闭扬声器
     */
    public void setSpeakerStatus(boolean on) {
        // The mode is set to MODE_NORMAL before every switch, so any other audio mode set earlier
        // is replaced.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(on);
    }
}
