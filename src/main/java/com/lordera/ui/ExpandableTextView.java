/*
 * Shows text trimmed either to a character count or to a number of laid-out lines, followed by an
 * ellipsis and a colored label, and shows the full text once expanded. The raw text given to
 * setText is kept in a field, and every render rebuilds the displayed text from it through
 * getTrimmedText, with readMore as the collapsed or expanded state. In line mode the trim point is
 * only known after layout, so a one-shot global layout listener posts a message that measures
 * lineEndIndex and renders again. A click on the view expands the text and notifies the
 * OnTextExpandListener.
 */
package com.lordera.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class ExpandableTextView extends AppCompatTextView {

    public static final int DEFAULT_TRIM_LINES = 2;
    public static final int DEFAULT_TRIM_LENGTH = 240;
    public static final String ELLIPSIZE = "... ";

    public static final int TRIM_MODE_LINES = 0;
    public static final int TRIM_MODE_LENGTH = 1;
    public static final boolean DEFAULT_SHOW_TRIM_EXPANDED_TEXT = true;

    // Whether a click on the view expands the collapsed text
    private boolean shouldExpandText = true;
    /**
     * True while collapsed; getTrimmedText reads it on every render.
     */
    private boolean readMore = true;
    /**
     * Character offset where the last visible line ends; 0 means line trimming does not apply.
     */
    private int lineEndIndex;
    // visible lines when trimming by lines
    private int trimLines;
    // default visible text length
    private int trimLength = DEFAULT_TRIM_LENGTH;

    private int trimMode = TRIM_MODE_LINES;
    private boolean showTrimExpandedText = DEFAULT_SHOW_TRIM_EXPANDED_TEXT;
    private CharSequence trimCollapsedText;
    private CharSequence trimExpandedText;
    private int colorClickableText;

    private ReadMoreClickableSpan viewMoreSpan;
    private OnTextExpandListener listener;
    /**
     * Untrimmed text as last passed to setText; the displayed text is always derived from it.
     */
    private CharSequence text;

    private TextView.BufferType bufferType;

    /**
     * Bound to the looper of the constructing thread; its only message re-measures lines and
     * re-renders after layout.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            refreshLineEndIndex();
            setText();
            return true;
        }
    });

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is registered only if the trim mode is lines at this point, which is the
        // field's default; setting line mode later does not register it.
        onGlobalLayoutLineEndIndex();
        setText();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only expands: once readMore is false a click does nothing, so clicking the
                // view cannot collapse it again.
                if (shouldExpandText && readMore) {
                    readMore = false;
                    setText();
                    if (listener != null) {
                        listener.onTextExpand();
                    }
                }
            }
        });
    }

    private void setText() {
        super.setText(getDisplayableText(), bufferType);
        // LinkMovementMethod lets clickable spans in the text receive touches, and the transparent
        // highlight hides the tap highlight on them.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    private CharSequence getDisplayableText() {
        return getTrimmedText(text);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Keeps the raw text so later renders, after layout or a click, can re-trim it.
        this.text = text;
        bufferType = type;

        setText();
    }

    private CharSequence getTrimmedText(CharSequence text) {
        // Length mode trims only text longer than trimLength and adds the expanded label when
        // open; line mode trims only after layout has set lineEndIndex, and shows the raw text
        // when expanded.
        if (trimMode == TRIM_MODE_LENGTH && text != null && text.length() > trimLength) {
            if (readMore) {
                text = updateCollapsedText();
            } else {
                text = updateExpandedText();
            }
        } else if (trimMode == TRIM_MODE_LINES && text != null && lineEndIndex > 0 && readMore) {
            text = updateCollapsedText();
        }
        return text;
    }

    private CharSequence updateCollapsedText() {
        int trimEndIndex = text.length();
        switch (trimMode) {
            case TRIM_MODE_LENGTH:
                // Keeps trimLength + 1 characters, for example 241 with the default of 240.
                trimEndIndex = trimLength + 1;
                break;
            case TRIM_MODE_LINES:
                // Leaves room for the four-character ellipsis, the extra space and the label so
                // the result ends at the measured line end. Example: lineEndIndex 50 and a
                // 4-character label give 50 - 9 = 41 kept characters, and 41 + 4 + 1 + 4 = 50.
                trimEndIndex = lineEndIndex - (ELLIPSIZE.length() + trimCollapsedText.length() + 1);
                if (trimEndIndex < 0) {//保证进入
                    trimEndIndex = 4;
                }
                break;
        }

        // If the cut point lies past the end, as the fallback of 4 can on very short text, the
        // whole text is returned with no ellipsis or label.
        if (trimEndIndex > text.length()) {
            return new SpannableStringBuilder(text);
        }

        // The label is wrapped in an HTML font tag carrying colorClickableText so that it is drawn
        // in that color.
        return new SpannableStringBuilder(text, 0, trimEndIndex)
                .append(ELLIPSIZE).append(" ").append(Html.fromHtml("<font color=" + colorClickableText + ">" + trimCollapsedText + "</font>"));
    }

    private CharSequence updateExpandedText() {
        if (showTrimExpandedText) {
            // Appends a space and the expanded label after the full text; with
            // showTrimExpandedText false the raw text is returned.
            return new SpannableStringBuilder(text, 0, text.length()).append(" ").append(Html.fromHtml("<font color=" + colorClickableText + ">" + trimExpandedText + "</font>"));
        }
        return text;
    }

    private CharSequence addClickableSpan(SpannableStringBuilder spannableStringBuilder, CharSequence trimText) {
        // Marks the last trimText.length() characters with viewMoreSpan, so trimText must be
        // exactly what was just appended to the builder.
        spannableStringBuilder.setSpan(viewMoreSpan,
                spannableStringBuilder.length() - trimText.length(),
                spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }


    /**
     * Setters
     */

    public void setTrimLength(int trimLength) {
        // Re-renders at once, unlike the other setters, which take effect on the next render.
        this.trimLength = trimLength;
        setText();
    }

    public void setShowTrimExpandedText(boolean showTrimExpandedText) {
        this.showTrimExpandedText = showTrimExpandedText;
    }

    public void setColorClickableText(int color) {
        this.colorClickableText = color;
    }

    public void setTrimCollapsedText(CharSequence trimCollapsedText) {
        this.trimCollapsedText = trimCollapsedText;
    }

    public void setTrimExpandedText(CharSequence trimExpandedText) {
        this.trimExpandedText = trimExpandedText;
    }

    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
    }

    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
    }

    public void setShouldExpandText(boolean shouldExpandText) {
        this.shouldExpandText = shouldExpandText;
    }


    private void onGlobalLayoutLineEndIndex() {
        // Checked only once, from the constructor.
        if (trimMode == TRIM_MODE_LINES) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = ExpandableTextView.this.getViewTreeObserver();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeOnGlobalLayoutListener(this);
                    } else {
                        obs.removeGlobalOnLayoutListener(this);
                    }

                    // Removing the listener first makes this a one-shot; the message then runs
                    // about 16 ms later, outside the layout pass.
                    handler.sendEmptyMessageDelayed(0, 16);
                }
            });
        }
    }

    private void refreshLineEndIndex() {
        Layout layout = getLayout();
        if (layout != null) {
            // With trimLines 0 the text collapses to its first line if it wraps; otherwise it
            // collapses at the end of line trimLines. Example: trimLines 2 on five lines gives
            // getLineEnd(1), the offset just past the second line.
            if (trimLines == 0 && getLineCount() > 1) {
                lineEndIndex = layout.getLineEnd(0);
            } else if (trimLines > 0 && getLineCount() > trimLines) {
                lineEndIndex = layout.getLineEnd(trimLines - 1);
            } else {
                // Text that fits, or a view with no layout yet, yields 0, which leaves line-mode
                // text untrimmed.
                lineEndIndex = 0;
            }
        } else {
            lineEndIndex = 0;
        }
    }


    /**
     * Listener
     */
    public interface OnTextExpandListener {
        void onTextExpand();
    }

    public void setOnTextExpandListener(OnTextExpandListener listener) {
        this.listener = listener;
    }


    /**
     * Toggles both ways between collapsed and expanded and re-renders; unlike the view's click
     * listener it does not notify the expand listener.
     */
    private class ReadMoreClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            readMore = !readMore;
            setText();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Colors the span text with colorClickableText; because super is not called, the
            // default underline is not applied.
            ds.setColor(colorClickableText);
        }
    }
}
