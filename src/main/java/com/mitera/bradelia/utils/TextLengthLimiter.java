/*
 * Shows a text's length against a maximum in a counter TextView: red when the length is outside
 * the min–max range, green otherwise. Lengths are ImageUtils.getLength halved and then rounded.
 */
package com.mitera.bradelia.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.mitera.bradelia.R;

public class TextLengthLimiter {

    private Context context;
    private int minLength;
    private int maxLength;

    public TextLengthLimiter(Context context, int maxLength) {
        this(context, 0, maxLength);
    }

    public TextLengthLimiter(Context context, int minLength, int maxLength) {
        this.context = context;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    public void applyCountStyle(TextView countTv, String text) {
        if (isOverMax(text) || isUnderMin(text)) {
            countTv.setTextColor(ContextCompat.getColor(context, R.color.app_red));
        } else {
            countTv.setTextColor(ContextCompat.getColor(context, R.color.app_green));
        }
        setCountText(countTv, text);
    }

    private void setCountText(TextView countTv, String text) {
        // An odd raw length rounds up, e.g. a raw length of 5 shows as 3/maxLength.
        int textLength = (int) Math.ceil(ImageUtils.getLength(text) / 2.0);
        String textCountStr = textLength + "/" + maxLength;
        countTv.setText(textCountStr);
    }

    public boolean isOverMax(String text) {
        return Math.ceil(ImageUtils.getLength(text) / 2.0) > maxLength;
    }

    public boolean isUnderMin(String text) {
        // The minimum check rounds down instead, so a raw length of 5 counts as 2 against
        // minLength. The two-argument constructor sets minLength to 0, which a non-negative length
        // never falls under.
        return Math.floor(ImageUtils.getLength(text) / 2.0) < minLength;
    }

}
