/*
 * Turns press-and-hold gestures on the record button into a voice recording. Pressing checks the
 * microphone and storage permissions, discards any earlier file and starts VoiceRecorder on a new
 * file. It also starts a one-second timer and a 100 ms volume poll. Moving reports whether the
 * finger has slid up far enough to cancel. Releasing either hands the file to the RecordCallback
 * or deletes it, and a cancel event always deletes it. When the timer runs out, it replays the
 * last event as a release, so recording stops by itself.
 */
package com.mitera.bradelia.module.contacts.voice;

import android.Manifest;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.PermissionRequester;
import com.mitera.bradelia.exception.MException;
import com.zalsara.lbase.widget.T;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音录制的触摸事件
 */
public class VoiceRecordTouchListener implements View.OnTouchListener {

    private RecordCallback listener;
    private VoiceRecorder recorder;
    /**
     * Set only by startRecording and cleared by discardRecording; while it is non-null,
     * startRecording will not open a second file.
     */
    private File audioFile;

    /**
     * Counted up by the timer's onTick, so it holds whole seconds; finishRecording checks and
     * reports this value.
     */
    private int durationSeconds;                    // 本次录音时长
    private boolean recording = false;              // 是否在录音中
    private boolean timerRunning = false;           // 是否开启计时
    private CountDownTimer timer;
    private Handler handler = new Handler();

    private float startY;                           // 起始y坐标
    private View view;
    /**
     * A copy made with MotionEvent.obtain, kept so the timer can replay it as a release.
     */
    private MotionEvent lastEvent;

    public void setListener(RecordCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = false;

        this.view = view;
        this.lastEvent = event != null ? MotionEvent.obtain(event) : null;

        // Touches on any view other than the record icon are ignored and not consumed.
        if (this.view == null || event == null || view.getId() != R.id.audio_record_layout_icon) {
            return result;
        }

        float height = view.getHeight() * 1.0f;       // 按钮的高度

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recording = true;
                view.setBackgroundResource(R.mipmap.ic_audio_record_selected);
                startY = event.getY();

                // Clears any leftover file first, so startRecording sees audioFile as null and
                // creates a new one for this press.
                discardRecording();

                if (!PermissionRequester.hasPermissions(App.getAppContext(),
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    onRecordPermissionDenied();
                    view.setBackgroundResource(R.mipmap.ic_audio_record_normal);
                    return result;
                }
                try {
                    startRecording();

                    if (listener != null) {
                        listener.onRecordStateChanged(1);           // 录音中
                    }
                } catch (Exception e) {
                    // Failures in startRecording, including a file that cannot be created, take
                    // the same path as a missing permission.
                    onRecordPermissionDenied();
                    MException.printError(e);
                    view.setBackgroundResource(R.mipmap.ic_audio_record_normal);
                    return result;
                }
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!recording) {
                    return result;
                }

                if (listener != null) {

                    // 是否滑动距离足够
                    boolean slidAway = startY - event.getY() > height;
                    if (slidAway) {
                        listener.onRecordStateChanged(2);           // 上滑取消
                    } else {
                        listener.onRecordStateChanged(1);           // 录音中
                    }
                }
                result = true;
                break;
            case MotionEvent.ACTION_UP:
                // 抬起
                listener.onRecordStateChanged(0);                   // 结束
                view.setBackgroundResource(R.mipmap.ic_audio_record_normal);

                if (recording) {
                    recording = false;

                    // The same measure decides the outcome: a release less than one button height
                    // above the start keeps the recording, and anything further deletes it.
                    boolean withinButton = startY - event.getY() < height;
                    if (withinButton) {
                        finishRecording();
                    } else {
                        discardRecording();
                    }

                    stopTimer();
                }
                result = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onRecordStateChanged(0);                   // 结束
                view.setBackgroundResource(R.mipmap.ic_audio_record_normal);

                recording = false;
                discardRecording();
                stopTimer();

                result = true;
                break;
            default:
                result = true;
                break;
        }

        return result;
    }

    /**
     * 录音权限被拒绝
     */
    private void onRecordPermissionDenied() {
        T.ss("您已拒绝语音相关权限，此功能将无法使用");
        discardRecording();
        stopTimer();

        if (listener != null) {
            // discardRecording has just cleared audioFile, so null is what reaches the callback
            // here.
            listener.onRecordPathChanged(audioFile != null ? audioFile.getPath() : null);
        }
    }

    private void finishRecording() {
        if (recorder != null) {
            recorder.stopRecording();
        }
        // A recording of one counted second or less is rejected; its file stays until the next
        // discard.
        if (durationSeconds <= 1) {
            T.ss("语音录制时间过短");
        } else if (audioFile == null || !audioFile.exists()) {
            T.ss("语音录制失败");
        } else {
            // 判断文件是否有效
            int fileSize = 0;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(audioFile);
                if (fis == null) {
                    throw new IOException();
                }
                // available on a newly opened file stream gives its byte count; zero bytes means
                // the recorder wrote nothing, which is reported as a likely permission block.
                fileSize = fis.available();
            } catch (IOException ioE) {

            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ioE) {
                    }
                }
            }

            if (fileSize <= 0) {
                T.ss("您的设备可能未开启录音权限，无法录制语音");
                discardRecording();
            } else {
                if (listener != null) {
                    if (recorder != null) {
                        recorder.stopRecording();
                    }
                    listener.onRecordFinish(audioFile.getPath(), durationSeconds);
                }
            }
        }
    }

    private void startRecording() throws IOException, NullPointerException {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        if (recorder == null) {
            recorder = new VoiceRecorder();
        }

        if (audioFile == null) {
            String fileDir = recorder.getSoundDir();
            String fileName = recorder.createFileName();

            audioFile = new File(fileDir, fileName);

            if (!audioFile.getParentFile().exists()) {
                audioFile.getParentFile().mkdirs();
            }

            if (audioFile.exists()) {
                audioFile.delete();
            }

            try {
                audioFile.createNewFile();
            } catch (Exception e) {
                MException.printError(e);
                // Raised as an exception so that the catch in onTouch takes the permission-denied
                // path.
                throw new NullPointerException("创建录音文件失败");
            }

            recorder.startRecording(audioFile.getPath());

            // 开启计时
            startTimer();

            updateProgress();
        }
    }

    /**
     * 开启计时
     */
    private void startTimer() {
        durationSeconds = 0;

        if (timer != null) {
            stopTimer();
        }

        // With MAX_RECORD_TIME at 60, this runs for 61000 ms with a tick each second; onFinish
        // then fires the release path.
        timer = new CountDownTimer(VoiceRecorder.MAX_RECORD_TIME * 1000 + 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                durationSeconds++;
            }

            @Override
            public void onFinish() {
                // Reuses the copied last event as an ACTION_UP, so the time limit ends recording
                // through the same finish and cleanup as lifting the finger.
                lastEvent.setAction(MotionEvent.ACTION_UP);
                VoiceRecordTouchListener.this.onTouch(view, lastEvent);
            }
        }.start();

        timerRunning = true;
    }

    /**
     * Stops the timer and deletes any current file without calling onRecordFinish or
     * onRecordStateChanged.
     */
    public void reset() {
        stopTimer();
        discardRecording();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }

        timer = null;
        // Clearing this stops the progress poll at its next run.
        timerRunning = false;
    }

    /**
     * 释放资源
     */
    private void discardRecording() {
        if (recorder != null) {
            recorder.stopRecording();
        }

        if (audioFile != null) {
            if (audioFile.exists()) {
                audioFile.delete();
            }

            audioFile = null;
        }

        if (listener != null) {
            listener.onRecordPathChanged(null);
        }

        // Removes a pending poll, so no progress is reported after the file is gone.
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * 更新音量
     */
    private void updateProgress() {
        if (recorder != null && listener != null) {
            int volume = recorder.getAmplitudeLevel();
            listener.onRecordProgress(volume, durationSeconds);
            // Reposts itself through progressRunnable every 100 ms; the chain ends once stopTimer
            // clears timerRunning or discardRecording removes the pending post.
            handler.postDelayed(progressRunnable, 100);
        }
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (timerRunning) {
                updateProgress();
            }
        }
    };
}
