/*
 * Keeps voice messages as files in a sound folder under the app cache directory, one file per
 * audio URL. Each URL maps to a fixed name built from MD5.convert of the URL plus the recorder's
 * suffix. Because of this, the player, the downloader and the copy routine all find the same file
 * without any index. A download starts only when that file is missing, and a local recording can
 * be copied in under the URL it was sent as.
 */
package com.mitera.bradelia.module.contacts.voice;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.Request;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.MD5;
import com.lordera.http.HttpExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 语音缓存
 */

public class SoundCache {

    private static SoundCache instance;
    private static final String TAG = SoundCache.class.getName();
    private Request request;

    private SoundCache() {
        request = new Request();
    }

    /**
     * Creates the single shared instance on the first call; the player and the recorder both reach
     * the cache directory through it.
     */
    public static SoundCache getInstance() {
        if (instance == null) {
            instance = new SoundCache();
        }

        return instance;
    }

    /**
     * 获取语音缓存目录
     */
    public String getSoundDir() {
        // Creates the folder when it is missing, so callers can build paths in it right away.
        File dir = new File(App.get().getAppCacheDir(), "sound");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getPath();
    }

    /**
     * 获取语音文件名
     */
    public String getFileName(String audioUrl) {
        // The same URL always gives the same name, which is how playback detects a file that is
        // already cached.
        return MD5.convert(audioUrl) + VoiceRecorder.AUDIO_SUFFIX;
    }

    /**
     * 开启语音缓存
     *
     * @param audioUrl 语音文件地址
     */
    public void downloadSound(String audioUrl) {
        String fileDir = getSoundDir();
        String fileName = getFileName(audioUrl);

        // 如果文件已存在，则无需下载
        File file = new File(fileDir, fileName);
        // A cached copy, whether downloaded earlier or copied from a local recording, prevents a
        // second download.
        if (file.exists()) {
            return;
        }

        HttpExecutor.downloadFile(new net.bradelia.base.FileDownloadRequest(audioUrl, fileDir, fileName,
                new net.bradelia.base.FileDownloadCallback() {
                    @Override
                    public void onFial(String url, com.lordera.http.error.ErrorReason reason) {
                    }

                    @Override
                    public void onSuccess(String url, File file) {
                    }
                }));
    }

    /**
     * 复制音频文件到缓存文件夹
     *
     * @param sourceFile 原始文件
     * @param audioUrl 语音信息
     */
    public boolean copySoundFile(File sourceFile, String audioUrl) {
        boolean result = false;

        FileInputStream is = null;
        FileOutputStream fos = null;

        String fileDir = getSoundDir();
        String fileName = getFileName(audioUrl);

        try {
            if (sourceFile != null && sourceFile.exists()) {
                int byteread = 0;

                is = new FileInputStream(sourceFile);
                fos = new FileOutputStream(new File(fileDir, fileName));
                byte[] buffer = new byte[1444];
                // Copies in chunks until read returns -1 at end of file; write uses byteread, so a
                // short final chunk is written at its real length.
                while ((byteread = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteread);
                }
            }
            result = true;

        } catch (Exception e) {

        } finally {
            // Each stream is closed in its own try, so a failing close on one still lets the other
            // close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    L.i(TAG, "复制语音文件，关闭文件输出流异常", e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    L.i(TAG, "复制语音文件，关闭文件输入流异常", e);
                }
            }
        }

        return result;
    }
}
