package com.lordera.moudle.video;

/**
 * States of a call, as AVChatActivity moves through them.
 */
public enum CallStateEnum {
    OUTGOING_VIDEO_CALLING,
    VIDEO_CONNECTING,
    VIDEO,
    OUTGOING_AUDIO_TO_VIDEO,
    VIDEO_OFF;

    /** True for the states that show the video views. */
    public static boolean isVideoMode(CallStateEnum state) {
        return state != null && state != VIDEO_OFF;
    }
}
