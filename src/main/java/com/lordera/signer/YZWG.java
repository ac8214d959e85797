/*
 * Java side of a native library loaded through SoLoader, offering signing, password encoding and
 * content decoding. The load happens in the static initializer of a nested holder class, which
 * runs on the first loadSo call, so it is tried only once. If the load fails, every method returns
 * an empty default and does not call native code. Load failures and null native results go to the
 * Bugly crash reporter. A 64-bit load error also shows a reinstall toast once initialize has set a
 * context.
 */
package com.lordera.signer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.facebook.soloader.SoLoader;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;

/**
 *
 * Native Signer
 */
public class YZWG {

    private static final String TAG = "YZWG";

    private final static String LIB_NAME = "yzwg";

    private final static String DEFAULT_VALUE = "";

    /**
     * Set only by initialize; while it is null, no reinstall toast is shown.
     */
    static Context gContext;

    static void initialize(Context c) {
        gContext = c;
    }



    /**
     * Static private inner class
     */
    private static class LibraryLoader {

        /**
         * Stays false if the load threw, so later calls skip native code for the life of the
         * process.
         */
        public static boolean loaded = false;

        static {
            try {
                SoLoader.loadLibrary(LIB_NAME);
                loaded = true;
            } catch (Throwable t) {
                // 提示32 64位安装错误
                if (t.getMessage() != null && t.getMessage().contains("64-bit")) {
                    showReinstallToast();
                }
                CrashReport.postCatchedException(t);
            }
        }

        private static void showReinstallToast() {
            try {
                if (gContext == null) return;

                // Posts to the main looper, so the toast is shown from the main thread whichever
                // thread set off the load.
                Handler handler = new Handler(gContext.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(gContext, "App未能正确安装，请重新安装", Toast.LENGTH_LONG)
                                .show();
                    }

                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Touching LibraryLoader the first time runs its static initializer, and with it the one load
     * attempt.
     */
    private static boolean loadSo() {

        return LibraryLoader.loaded;
    }


    /**
     * 加密密码
     */
    static String encodePassword(String password) {
        if (loadSo()) {
            return nativeEncodePassword(password);
        }
        return DEFAULT_VALUE;
    }

    /**
     * Use Native Sign Method
     */
    static String signature(String content, String key) {
        if (loadSo()) {
            try {
                // The content is sent as UTF-8 bytes, while the reply is turned back into text
                // with the platform default charset in bytes2String; an encoding error falls
                // through to the empty default.
                return bytes2String(nativeSignature(content.getBytes("UTF-8"), key));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_VALUE;
    }

    /**
     * 解码，响应体解码
     * @param cipher 密文
     */
    static String decodeContent(String cipher, String origin) {
        // A null native result is logged with the cipher text, reported, and turned into an empty
        // string.
        if (loadSo()) {
            byte[] rs = nativeDecodeContent(cipher, origin);
            if (rs != null) {
                return bytes2String(rs);
            }
            Log.e(TAG, cipher);
            CrashReport.postCatchedException(new Exception("Decode Content return null"));
        }
        return DEFAULT_VALUE;
    }

    static byte[] decodeContentBytes(String cipher, String origin) {
        // The default is an empty array, so this method never returns null.
        byte[] rs = new byte[]{};
        if (loadSo()) {
            byte[] tmp = nativeDecodeContent(cipher, origin);
            if (tmp != null) {
                return tmp;
            }
            Log.e(TAG, cipher);
            CrashReport.postCatchedException(new Exception("Decode Content return null"));
        }

        return rs;
    }

    /**
     * Null input, or any throwable during conversion, gives the empty default; conversion uses the
     * platform default charset.
     */
    private static String bytes2String(byte[] bytes) {
        try {
            if (bytes == null) {
                return DEFAULT_VALUE;
            }
            return new String(bytes);
        } catch (Throwable t) {
            CrashReport.postCatchedException(t);
        }
        return DEFAULT_VALUE;
    }

    /**
     * Native Sign Method
     */
    private static native byte[] nativeSignature(byte[] content, String key);

    /**
     * Native Decode Method
     */
    private static native byte[] nativeDecodeContent(String content, String origin);

    /**
     * 加密密码
     */
    private static native String nativeEncodePassword(String password);

}
