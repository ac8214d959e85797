/*
 * Wraps resume text in a SpannableStringBuilder and paints a colored background, with the given
 * padding, over each server-supplied highlight range. It returns null when the content is null or
 * empty, and leaves the text unstyled when the highlight list is null.
 */
package com.mitera.bradelia.module.resume.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.mitera.bradelia.utils.ColoredBackgroundSpan;

import java.util.List;

import net.bradelia.api.bean.ServerHighlightListBean;

public class ResumeHighlighter {
    public static SpannableStringBuilder buildHighlightText(String content, List<ServerHighlightListBean> highlightListBeanList, int bgColor, int padding) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        int contentLength = content.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        if (highlightListBeanList != null) {
            int size = highlightListBeanList.size();
            for (int i = 0; i < size; i++) {
                ServerHighlightListBean highlightListBean = highlightListBeanList.get(i);
                if (highlightListBean != null) {
                    int startIndex = highlightListBean.startIndex;
                    int endIndex = highlightListBean.endIndex;
                    // Ranges are half-open [start, end) and must fit inside the text; any other
                    // bean is skipped without error. For "Java dev" (length 8), 0..4 paints
                    // "Java", while 5..9 is dropped because 9 > 8.
                    if (startIndex >= 0 && endIndex > startIndex && endIndex <= contentLength) {
                        spannableStringBuilder.setSpan(new ColoredBackgroundSpan(bgColor, padding), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return spannableStringBuilder;
    }
}
