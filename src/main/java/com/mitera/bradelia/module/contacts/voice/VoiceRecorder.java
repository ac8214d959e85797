/*
 * Records the microphone to a given file path as AMR narrowband through MediaRecorder, always
 * stopping any earlier recording first. stopRecording tolerates failures and always leaves no
 * recorder behind, so it can be called repeatedly. Recording files are named by MD5.convert of the
 * current time and placed in SoundCache's folder.
 */
package com.mitera.bradelia.module.contacts.voice;

import android.media.MediaRecorder;

import com.mitera.bradelia.exception.MException;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.MD5;

import java.io.IOException;

/**
 * 语音录制
 */

public class VoiceRecorder {

    private MediaRecorder recorder;

    /**
     * 开始录音
     *
     * @param filePath
     */
    public void startRecording(String filePath) throws IOException {
        // An empty path is refused before any earlier recording is stopped.
        if (LText.empty(filePath)) {
            throw new NullPointerException("filePath is null");
        }

        stopRecording();

        recorder = new MediaRecorder();

        // 异常数据处理
        recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            public void onError(MediaRecorder mr, int what, int extra) {
                if (mr != null) {
                    try {
                        mr.reset();
                    } catch (Exception e) {
                        MException.printError(e);
                    }
                }
            }
        });

        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);

        // The setters must run in this order, source then format then encoder and output file,
        // before prepare, and start must follow prepare.
        recorder.prepare();
        recorder.start();
    }

    public void stopRecording() {

        if (recorder != null) {
            try {
                // The error listener is removed first, so stopping does not trigger the reset
                // handler.
                recorder.setOnErrorListener(null);
                recorder.stop();
            } catch (Exception e) {
                MException.printError(e);
            }
            try {
                recorder.reset();
                recorder.release();
            } catch (Exception e) {
                MException.printError(e);
            }
        }

        recorder = null;
    }

    /**
     * 获取录音时麦克风音量
     *
     * @return 音量等级
     */
    public int getAmplitudeLevel() {
        int result = 0;

        if (recorder != null) {
            // Example: a maximum amplitude of 6000 gives 10, and 20 times log10(10) divided by 4
            // is 5; 32767 gives 54 and level 8; below 1200 the level is 0.
            int volume = (int) (recorder.getMaxAmplitude() / 600);
            if (volume > 1) {
                result = (int) (20 * Math.log10(volume) / 4);
            }
        }
        return result;
    }

    /**
     * 语音文件文件名
     */
    public String createFileName() {
        return MD5.convert(System.currentTimeMillis() + ".amr") + AUDIO_SUFFIX;
    }

    /**
     * 语音缓存文件路径
     */
    public String getSoundDir() {
        return SoundCache.getInstance().getSoundDir();
    }

    public static final String AUDIO_SUFFIX = ".amr";
    /**
     * In seconds; the touch listener's timer runs for this value plus one second.
     */
    public static final int MAX_RECORD_TIME = 60;
}
