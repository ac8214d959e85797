package com.mitera.bradelia.utils;

/**
 * Text widths where a wide (CJK) character counts 2 and an ASCII character 1.
 */
public class StringUtils {

    public static int getCharWidth(CharSequence text) {
        return ImageUtils.getCharLength(text);
    }
}
