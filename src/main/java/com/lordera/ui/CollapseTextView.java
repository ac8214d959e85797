/*
 * TextView that cuts text down to its maximum line count and then shows "..." followed by a
 * colored "查看详情" suffix. setCloseText measures text with a StaticLayout whose width is the value
 * given to initWidth minus horizontal padding. It cuts at the end of the last allowed line, then
 * drops one character at a time until the text, the ellipsis and the suffix fit. initWidth must be
 * called with the intended width before setCloseText, because measurement never uses the laid-out
 * width.
 */
package com.lordera.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * description：可折叠收缩TextView
 */
public class CollapseTextView extends AppCompatTextView {

    /**
     * Built once, with the color span covering the whole suffix.
     */
    private SpannableStringBuilder SPAN_EXPAND;
    /**
     * Copy of the limit for releases before Jelly Bean, where getMaxLines cannot be used; the
     * default is 3.
     */
    private int mMaxLines = 3;
    private int initWidth;

    public CollapseTextView(Context context) {
        this(context, null);
    }

    public CollapseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCollapse();
    }

    private void initCollapse() {
        SPAN_EXPAND = new SpannableStringBuilder("查看详情");
        SPAN_EXPAND.setSpan(new ForegroundColorSpan(Color.parseColor("#2db4b4")), 0, "查看详情".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.mMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    public void initWidth(int width) {
        this.initWidth = width;
    }

    /**
     * 设置收起的文本
     */
    public void setCloseText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            setText("");
            return;
        }
        String str = text.toString();
        boolean modify = false;
        // A value of -1 means no line limit and skips truncation.
        int maxLine = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? getMaxLines() : mMaxLines;
        String result = str;
        try {
            if (maxLine != -1) {
                Layout layout = createWorkingLayout(str);
                if (layout.getLineCount() > maxLine) {
                    // With maxLine 3, getLineEnd(2) is the offset just past the third line, so the
                    // kept text fills exactly three lines.
                    result = str.substring(0, layout.getLineEnd(maxLine - 1)).trim();
                    // The suffix joins as plain text for measuring. If the cut text plus "...查看详情"
                    // wraps to a fourth line, trailing characters are removed one by one until it
                    // fits in three.
                    while (createWorkingLayout(result + "..." + SPAN_EXPAND).getLineCount() > maxLine) {
                        int lastSpace = result.length() - 1;
                        // Stops once the text is empty, so substring never gets a negative end.
                        if (lastSpace == -1) {
                            break;
                        }
                        result = result.substring(0, lastSpace);
                    }
                    result = result + "...";
                    modify = true;
                }
            }
            setText(result);
            if (modify) {
                // append keeps the span, so the suffix shows in color after the ellipsis.
                append(SPAN_EXPAND);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any error, shows the text as far as it was cut, without the suffix.
            setText(result);
        }
    }

    @SuppressWarnings("deprecation")
    private Layout createWorkingLayout(String workingText) {
        // Before Jelly Bean, fixed spacing of 1.0 and 0 is used, because the line spacing getters
        // arrived with that release.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                ? new StaticLayout(workingText, getPaint(), initWidth - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false)
                : new StaticLayout(workingText, getPaint(), initWidth - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }
}
