/*
 * TextView that hides itself when given empty text. Every set-text variant delegates to showText,
 * which calls showTextWithFallback with an empty fallback. The visibility passed by the caller
 * (INVISIBLE or GONE per the Javadoc) is applied only when the primary text is empty; otherwise
 * the view is made VISIBLE.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MTextView extends TextView {
	public MTextView(Context context) {
		super(context);
		initView();
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
	}

	/**
	 * 显示文本，如果文本为空，隐藏控件
	 * 
	 * @param text
	 *            显示的字符串
	 * @param invisible
	 *            View.INVISIBLE or View.GONE
	 */
	public void showText(CharSequence text, int invisible) {
		showTextWithFallback(text, "", invisible);
	}

	/**
	 * 
	 * @param text
	 *            显示的字符串
	 * @param defValue
	 *            备选字符串
	 * @param invisible
	 *            View.INVISIBLE or View.GONE
	 */
	public void setTextOrHide(CharSequence text, int invisible) {
		showText(text, invisible);
	}

	public void setTextWithVisibility(CharSequence text, int invisible) {
		showText(text, invisible);
	}

	public void setTextOrVisibility(CharSequence text, int invisible) {
		showText(text, invisible);
	}

	public void setTextWithEmptyVisibility(CharSequence text, int invisible) {
		showText(text, invisible);
	}

	public void setContent(CharSequence text, int invisible) {
		showText(text, invisible);
	}

	public void showTextWithFallback(CharSequence text, CharSequence defValue, int invisible) {
		// The fallback is used only when the primary text is null or empty.
		CharSequence displayValue = TextUtils.isEmpty(text) ? defValue : text;
		// A null or empty result is turned into "", so setText never receives null.
		setText(TextUtils.isEmpty(displayValue) ? "" : displayValue);
		// Visibility follows the primary text, not the fallback. With text null and fallback
		// "N/A", "N/A" is set but the view still takes the hidden visibility.
		if (TextUtils.isEmpty(text)) {
			setVisibility(invisible);
		} else {
			setVisibility(VISIBLE);
		}
	}
}
