/*
 * Requests or abandons transient audio focus on the music stream, and reports whether the system
 * granted the request.
 */
package com.mitera.bradelia.module.contacts.voice;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频焦点
 */
public class AudioFocus {

    /**
     * Returns false without touching AudioManager when context is null; otherwise it returns true
     * only if the request or abandon call returned AUDIOFOCUS_REQUEST_GRANTED.
     */
    public static boolean setAudioFocus(Context context, boolean gain) {
        boolean result = false;

        if (context != null) {
            AudioManager manager = (AudioManager) context.getSystemService(
                    Context.AUDIO_SERVICE);

            if (gain) {
                result = manager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            } else {
                result = manager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
        }

        return result;
    }
}
