/*
 * Debug-only logging over android.util.Log. Every d, i and e overload, and the format variants
 * debug, info and error, ends in a three-argument method. That method does nothing unless DEBUG is
 * set, cuts the message with makeList into pieces of at most LINE_MAX_LENGTH characters, and
 * writes each piece at its level. LOCK is shared by all three levels.
 */
package com.zalsara.lbase.util;

import android.util.Log;

import com.zalsara.lbase.LBase;

public class L {

    private static final int LINE_MAX_LENGTH = 2000;

    /**
     * TAG and DEBUG are read in the static initializer, so LBase must already hold its application
     * when L is first used; if getApplication() returned null here, the class would fail to
     * initialize.
     */
    private static String TAG = LBase.getApplication().getPackageName();
    private static boolean DEBUG = LBase.getAppBuildConfig().DEBUG;

    private static final Object LOCK = new Object();


    public static void d(String msg){
        if(DEBUG){
            d(TAG,msg);
        }
    }

    public static void d(String tag, String msg) {
        if(DEBUG){
            d(tag,msg,null);
        }
    }

    public static void debug(String tag,String format,Object ... args){
        if(DEBUG){
            // String.format runs only inside the DEBUG check, so release builds skip the
            // formatting; a malformed pattern or a missing argument throws from String.format.
            d(tag,String.format(format,args),null);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if(DEBUG){
            String[]lines = makeList(msg);

            // A one-piece message skips the lock. Only multi-piece messages hold LOCK, so two long
            // messages logged at once from different threads do not interleave their pieces. tr
            // goes with every piece, so its stack trace prints once per piece.
            if(lines.length == 1){
                Log.d(tag,lines[0],tr);
            }else{
                synchronized (LOCK){
                    int len = lines.length;
                    for(int i=0;i<len;i++){
                        Log.d(tag,lines[i],tr);
                    }
                }
            }
        }
    }

    public static void i(String msg){
        if(DEBUG){
            i(TAG,msg);
        }
    }

    public static void i(String tag, String msg) {
        if(DEBUG){
            i(tag,msg,null);
        }
    }

    public static void info(String tag,String format,Object ... args){
        if(DEBUG){
            i(tag,String.format(format,args),null);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if(DEBUG){
            String[]lines = makeList(msg);

            if(lines.length == 1){
                Log.i(tag,lines[0],tr);
            }else{
                synchronized (LOCK){
                    int len = lines.length;
                    for(int i=0;i<len;i++){
                        Log.i(tag,lines[i],tr);

                    }
                }
            }
        }
    }

    public static void e(String msg){
        if(DEBUG){
            e(TAG,msg);
        }
    }

    public static void e(String tag, String msg) {
        if(DEBUG){
            e(tag, msg, null);
        }
    }

    public static void e(String msg, Throwable tr){
        if(DEBUG){
            e(TAG,msg,tr);
        }
    }

    public static void error(String tag,String format,Object ... args){
        if(DEBUG){
            e(tag, String.format(format,args), null);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if(DEBUG){
            String []lines= makeList(msg);
            if(lines.length == 1){
                Log.e(tag,lines[0],tr);
            }else{
                synchronized (LOCK){
                    int len = lines.length;
                    for(int i=0;i<len;i++){
                        Log.e(tag,lines[i],tr);
                    }
                }
            }
        }
    }


    // Splits the message into chunks of at most LINE_MAX_LENGTH characters
    private static String[] makeList(Object msg) {


        String s = String.valueOf(msg);
        int length = s.length();
        // Gives one more than the count of whole 2000-character pieces: 4500 characters give
        // 4500/2000+1 = 3 pieces, 0-2000, 2000-4000 and 4000-4500. An empty message yields one
        // empty piece, and null becomes the text "null" through String.valueOf.
        int listLength = length / LINE_MAX_LENGTH + 1;
        String [] arr = new String[listLength];
        int end;
        for(int i=0;i<listLength;i++){
            end = i == listLength - 1 ? length : (i+1)*LINE_MAX_LENGTH;
            arr[i] = s.substring(i*LINE_MAX_LENGTH,end);
        }

        return arr;
    }

}
