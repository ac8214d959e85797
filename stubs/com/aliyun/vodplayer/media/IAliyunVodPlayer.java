/*
 * Stand-in for Aliyun's video-on-demand player SDK, com.aliyun.vodplayer.media.IAliyunVodPlayer
 * (not served by any registry): the player's states and the listeners it reports to.
 */
package com.aliyun.vodplayer.media;

/**
 * Holds only states and listeners, unlike the SDK's interface, which also declares the player's
 * own calls such as start and pause.
 */
public interface IAliyunVodPlayer {
    enum PlayerState {
        Idle, Prepared, Started, Paused, Stopped, Completed, Released, Error
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnLoadingListener {
        void onLoadStart();

        void onLoadEnd();

        void onLoadProgress(int progress);
    }

    interface OnErrorListener {
        void onError(int code, int extraCode, String msg);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnStoppedListener {
        void onStopped();
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String finalQuality);

        void onChangeQualityFail(int code, String msg);
    }

    interface OnCircleStartListener {
        void onCircleStart();
    }
}
