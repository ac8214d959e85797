/*
 * Rejects a whole inserted chunk unless every character is a CJK ideograph, an ASCII letter or
 * digit, a space or one of the listed symbols.
 */
package com.mitera.bradelia.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputCharFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String specialStr = "[~!@#$%^&*()（）_=+\\-/?]";
        Pattern pattern = Pattern.compile("^([一-龥]|[A-Za-z0-9]|"+specialStr+"| )+$");
        Matcher m = pattern.matcher(source);
        if (!m.matches()){
            // A deletion passes an empty source, which fails the match and also returns empty, so
            // the deletion still applies.
            return "";
        }

        return source;
    }
}
