/*
 * Static front over the native YZWG calls for password encoding, signing and response decoding.
 * Each method forwards to YZWG, and empty or null results are logged and posted to the Bugly crash
 * reporter but still returned, so callers must handle empty values. initialize hands YZWG the
 * context it needs to show its reinstall toast.
 */
package com.lordera.signer;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 *
 * Signer
 */
public class Signer {

    public static void initialize(Context c) {
        YZWG.initialize(c);
    }


    /**
     * 加密密码
     */
    public static String encodePassword(String pwd) {
        String result = YZWG.encodePassword(pwd);
        checkResult(result, "");
        return result;
    }

    /**
     * sign
     */
    public static String sign(String content, String authToken) {
        String result = YZWG.signature(content, authToken);
        checkResult(result, content);
        return result;
    }

    /**
     * decode content
     */
    public static String decodeContent(String content, String url) {
        if(content !=null){
            int size = content.length();
            // Input of 10 * 1024 * 1024 = 10485760 characters or more is reported and not decoded,
            // which yields null.
            if(size >= 10 * 1024 * 1024){
                CrashReport.postCatchedException(new Exception("Decode data is too large!!！data size = " + size));
            }else {
                // A length that is not a multiple of 4 is logged and reported, but decoding still
                // goes ahead.
                if(size % 4 != 0){
                    Log.e("Signer", content);
                    CrashReport.postCatchedException(new Exception("Decode data error!!！"));
                }
                String result = YZWG.decodeContent(content, url);
                checkResult(result, content);
                return result;
            }
        }
        // Null content, or input that is too large, returns null.
        return null;
    }

    public static byte[] decodeContentBytes(String content, String url) {
        if(content != null && content.length() > 0) {
            int size = content.length();
            // Unlike decodeContent, input that is too large is reported here and still decoded.
            if(size >= 10 * 1024 * 1024){
                CrashReport.postCatchedException(new Exception("Decode data is too large!!！data size = " + size));
            }

            if(size % 4 != 0){
                Log.e("Signer", content);
                CrashReport.postCatchedException(new Exception("Decode data error!!！"));
            }

            byte[] result = YZWG.decodeContentBytes(content, url);
            if (result == null || content.length() <= 0) {
                Log.e("Signer", content);
                CrashReport.postCatchedException(new Throwable("signer error. value = null."));
            }
            return result;
        }
        // Null or empty content gives an empty array rather than null.
        return new byte[]{};
    }


    /**
     * A null or whitespace-only result logs the content under tag "Signer" and posts a Throwable;
     * it never throws.
     */
    private static void checkResult(String result, String content){
        if(result == null || "".equals(result.trim())) {
            Log.e("Signer", content);
            CrashReport.postCatchedException(new Throwable("signer error. value = null "));
        }
    }


}
