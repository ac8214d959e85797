/*
 * Stand-in for Aliyun's video player SDK, com.aliyun.vodplayer.media.AliyunVodPlayer (not served
 * by any registry). There is no decoder or Aliyun service here: the player keeps its state and
 * reports each change to its listeners on the main thread. prepareAsync with a video id prepares
 * (and, with auto play, starts); without one it reports an error. The position and duration stay
 * 0, as no media is loaded.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.Idle;
    private boolean autoPlay;
    private boolean circlePlay;
    private int networkTimeout;
    private Surface surface;
    private OnPreparedListener onPrepared;
    private OnFirstFrameStartListener onFirstFrameStart;
    private OnLoadingListener onLoading;
    private OnErrorListener onError;
    private OnCompletionListener onCompletion;
    private OnSeekCompleteListener onSeekComplete;
    private OnStoppedListener onStopped;
    private OnChangeQualityListener onChangeQuality;
    private OnCircleStartListener onCircleStart;

    public AliyunVodPlayer(Context context) {
    }

    /**
     * Ignored in this stub, which caches nothing; the Aliyun player caches played video under dir
     * within the given limits.
     */
    public void setPlayingCache(boolean enable, String dir, int maxDurationSeconds, long maxSizeMb) {
    }

    public void setNetworkTimeout(int timeoutMs) {
        networkTimeout = timeoutMs;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * This stub reads only the video id; the play authorisation and quality are never used, and
     * readiness is reported by the next main-looper pass.
     */
    public void prepareAsync(final AliyunPlayAuth auth) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (state == PlayerState.Released) {
                    return;
                }
                if (auth == null || auth.getVid() == null || auth.getVid().isEmpty()) {
                    state = PlayerState.Error;
                    if (onError != null) {
                        onError.onError(4001, 0, "no video id");
                    }
                    return;
                }
                state = PlayerState.Prepared;
                if (onPrepared != null) {
                    onPrepared.onPrepared();
                }
                if (autoPlay) {
                    start();
                    if (onFirstFrameStart != null) {
                        onFirstFrameStart.onFirstFrameStart();
                    }
                }
            }
        });
    }

    public void start() {
        if (state == PlayerState.Prepared || state == PlayerState.Paused || state == PlayerState.Completed) {
            state = PlayerState.Started;
        }
    }

    public void pause() {
        if (state == PlayerState.Started) {
            state = PlayerState.Paused;
        }
    }

    public void stop() {
        if (state != PlayerState.Released && state != PlayerState.Idle) {
            state = PlayerState.Stopped;
            if (onStopped != null) {
                onStopped.onStopped();
            }
        }
    }

    public void release() {
        state = PlayerState.Released;
        surface = null;
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        onFirstFrameStart = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        onLoading = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    public void setOnStoppedListner(OnStoppedListener listener) {
        onStopped = listener;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        onChangeQuality = listener;
    }

    public void setOnCircleStartListener(OnCircleStartListener listener) {
        onCircleStart = listener;
    }
}
