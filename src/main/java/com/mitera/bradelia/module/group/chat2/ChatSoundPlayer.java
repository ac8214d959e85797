/*
 * Plays one chat voice clip at a time and reports start and stop to a single callback. Each clip's
 * playing flag is kept in step with what is actually playing. The SoundPlayer is created on the
 * first toggle and reports finished clips back through onPlaybackFinished. While a clip plays, a
 * proximity-sensor listener switches the output between normal and in-call mode. That listener is
 * unregistered when the clip is toggled off, when it finishes, or on release.
 */
package com.mitera.bradelia.module.group.chat2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.voice.PlaybackListener;
import com.mitera.bradelia.module.contacts.voice.SoundPlayer;
import com.mitera.bradelia.module.group.chat.BooleanListener;

public class ChatSoundPlayer
    implements SensorEventListener, PlaybackListener {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static ChatSoundPlayer instance;

    private SensorManager sensorManager;
    private Sensor proximitySensor;
    /**
     * The bean started by togglePlay, which release uses to reset its flag. It is cleared on
     * release and when playback finishes, but not when a clip is toggled off.
     */
    private ChatSoundBean playingSound;
    private SoundPlayer soundPlayer;
    private BooleanListener playCallback;

    public static ChatSoundPlayer getInstance() {
        if (instance == null) {
            instance = new ChatSoundPlayer();
        }
        return instance;
    }

    private ChatSoundPlayer() {
        sensorManager = (SensorManager) App.get().getContext().getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no proximity sensor.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void setPlayCallback(BooleanListener playCallback) {
        this.playCallback = playCallback;
    }

    private void notifyPlayState(boolean isPlay) {
        if (!isPlay) instance = null;
        if (playCallback != null) {
            playCallback.onResult(isPlay);
        }
    }

    /**
     * Only reports false to the callback; the SoundPlayer and the sensor listener are left
     * running.
     */
    public void stopPlaying() {
        if (playCallback != null) {
            playCallback.onResult(false);
        }
    }

    public void togglePlay(ChatSoundBean bean) {
        if (bean == null) return;

        // Built on the first toggle, and again after release drops it. This class is set as its
        // listener so finished clips come back to onPlaybackFinished.
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer(App.get().getContext());
            soundPlayer.setListener(this);
        }

        if (!bean.playing) {
            // 当前音频未播放，播放此条音频
            // 首先还原上一个播放音频的播放状态
            ChatSoundBean preBean = soundPlayer.getCurrentSound();
            if (preBean != null) {
                preBean.playing = false;
            }

            bean.playing = true;
            playingSound = bean;
            // Registered before play so the output mode can follow the sensor for the whole clip.
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            soundPlayer.play(bean);
            notifyPlayState(true);
        } else {
            // 当前音频正在播放，停止播放此条音频
            bean.playing = false;
            soundPlayer.stop();
            sensorManager.unregisterListener(this);
            notifyPlayState(false);
        }
    }

    /**
     * Resets the playing bean, unregisters the sensor and notifies only when a clip is current.
     * The player is then stopped and dropped, so the next toggle builds a new one.
     */
    public void release() {
        if (playingSound != null) {
            playingSound.playing = false;
            sensorManager.unregisterListener(this);
            notifyPlayState(false);
            playingSound = null;
        }
        if (soundPlayer != null) {
            soundPlayer.stop();
            soundPlayer = null;
        }
    }

    @Override
    public void onPlaybackFinished(ChatSoundBean soundBean) {
        sensorManager.unregisterListener(this);
        if (soundBean != null) {
            soundBean.playing = false;
        }
        playingSound = null;
        notifyPlayState(false);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (soundPlayer == null) {
            return;
        }
        // values[0] is the measured distance. A reading equal to the sensor's maximum range means
        // nothing is near, so normal mode is used; any nearer reading selects in-call mode.
        float distance = event.values[0];
        if (distance == proximitySensor.getMaximumRange()) {
            soundPlayer.setNormalPlayMode();
        } else {
            soundPlayer.setInCallPlayMode();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
