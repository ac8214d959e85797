/*
 * Holds the stream type, audio mode and speakerphone flag that SoundPlayer applies together to
 * send one playback to the loudspeaker or the earpiece.
 */
package com.mitera.bradelia.module.contacts.voice;

/**
 * 语音设置
 */
public class AudioConfig {

    public int streamType;                    // 音频流类型
    public int audioMode;                     // 音频模式
    public boolean speakerphoneOn;            // 扬声器

    public AudioConfig(int streamType, int audioMode, boolean speakerphoneOn) {
        this.streamType = streamType;
        this.audioMode = audioMode;
        this.speakerphoneOn = speakerphoneOn;
    }
}
