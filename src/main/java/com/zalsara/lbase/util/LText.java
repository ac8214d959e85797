/*
 * String helpers: regex checks for e-mail, mobile number, web address and URL, null-tolerant
 * equality, numeric parsing with defaults, decimal formatting, file and Uri lookup, and loading
 * string resources through LBase's application context. The numeric getters call isNumber first,
 * which accepts whatever Double.parseDouble does. The integer getters therefore also catch
 * NumberFormatException.
 */
package com.zalsara.lbase.util;

import android.net.Uri;
import android.text.TextUtils;

import com.zalsara.lbase.LBase;

import java.io.File;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class LText {

    public static final Pattern WEB_PATTERN = Pattern.compile("(http://|ftp://|https://|www|m\\.)[^\u4e00-\u9fa5\\s\ufe30-\uffa0]*?\\.([a-zA-Z0-9]|[1-255])[^\u4e00-\u9fa5\\s\ufe30-\uffa0]*");
    public static final Pattern URL_PATTERN = Pattern.compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
    public static final Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+\\\uff0d]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    /**
     * Eleven digits in all: a two-digit prefix from 13 to 19 followed by nine digits.
     */
    public static final Pattern PHONE_NUMBER = Pattern.compile("(13|14|15|16|17|18|19)\\d{9}");


    public static boolean empty (String str){
        return TextUtils.isEmpty(str);
    }

    // 始终返回 false
    public static boolean empty (long number){
        return false;
    }

    public static boolean equal(long number, String str){
        // Compares the decimal text exactly, so 5 does not equal "05" or "+5".
        return !empty(str) && String.valueOf(number).equals(str);
    }

    public static boolean equal(long longA, long longB){
        return longA == longB;
    }

    public static boolean equal(String strA, String strB) {
        // Empty strings never count as equal, so two nulls or two "" values give false.
        return !empty(strA) && !empty(strB) && strA.equals(strB);
    }

    public static boolean isEmail(String email) {
        // String.matches needs the whole string to fit and compiles the pattern source again on
        // each call; an address inside longer text gives false.
        return LText.empty(email) ? false : email.matches(EMAIL_PATTERN.pattern());
    }
    public static boolean isMobile(String mobile) {
        return LText.empty(mobile) ? false : mobile.matches(PHONE_NUMBER.pattern());
    }

    public static boolean isWebSite(String webSite) {
        return LText.empty(webSite) ? false : webSite.matches(WEB_PATTERN.pattern());
    }

    public static boolean isValidateURL(String url) {
        return LText.empty(url) ? false : url.matches(URL_PATTERN.pattern());
    }

    /**
     * 判断字符串是否为数字
     *
     * @return 返回参数str的判断结果 注意：空字符串被判断为非数字
     */
    public static boolean isNumber(String str) {
        boolean result = false;
        if (!empty(str)) {
            try {
                // Double.parseDouble also accepts forms such as "1e3", "NaN", "Infinity" and text
                // with surrounding whitespace, so all of these count as numbers.
                Double.parseDouble(str);
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    public static boolean hasFile(final String path) {
        return getFile(path) != null;
    }

    public static File getFile(final String path) {
        File f = null;
        if (!empty(path)) {
            File tmp = new File(path);
            if (tmp != null && tmp.exists()) {
                f = tmp;
            }
        }

        return f;
    }

    public static String getFloat(final float number, final int point) {
        return getDouble(number, point);
    }

    public static String getDouble(final double number, final int point) {
        String tmpString = "##0";
        String picString = "";

        // A point of 2 builds "##0.00", so 3.14159 formats as "3.14" with DecimalFormat's default
        // half-even rounding; a point of 0 or less formats a whole number. Separators follow the
        // default locale.
        if (point > 0) {
            picString = "." ;
            for (int i = 0; i < point; ++i) {
                picString += "0";
            }
        }
        tmpString += picString;


        return new DecimalFormat(tmpString).format(number);
    }

    public static double getDouble(final String number) {
        return isNumber(number) ? Double.parseDouble(number) : 0;

    }

    public static int getInt(final String number) {
        return getInt(number, 0);
    }

    public static int getInt(long time) {
        // The narrowing cast keeps only the low 32 bits, so 4294967297 becomes 1.
        int id = (int)time;
        return id;
    }

    public static int getInt(final String number, final int defVal) {
        try {
            // isNumber passes "1.5" or "1e3", but Integer.parseInt rejects them, so the catch
            // returns defVal; values outside the int range end there too.
            return isNumber(number) ? Integer.parseInt(number) : defVal;
        } catch (NumberFormatException e) {
            return defVal;
        }
    }

    public static long getLong(final String number) {
        try {
            return isNumber(number) ? Long.parseLong(number) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Uri getUri(String number) {
        Uri uri = null;
        if (!empty(number)) {
            uri = Uri.parse(number);
        }

        return uri;
    }

    public static String getString(int resourceId) {
        String resourceStr = "";
        try {
            // Any failure, including an unknown resource id, is swallowed and gives the empty
            // string.
            resourceStr = LBase.getApplication().getContext().getString(resourceId);
        } catch (Throwable e) {

        }
        return resourceStr;
    }

    public static String toUpperCase(String key) {
        return key == null ? null : key.toUpperCase();
    }
}
