/*
 * LinearLayout that stores page-indicator settings: a count, a gap, and a padding. When inflated
 * from XML, the gap and padding are read from the pcv_gap and pcv_padding attributes. The count
 * and gap can be changed after construction, and the count can be read back.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;

public class PageControlView extends LinearLayout {
	private Context context;
	private int count;
	private int gap = 0;
	private int padding = 0;
	private int selectedPosition = -1;
	private int lastPosition = -1;

	public PageControlView(Context context) {
		super(context);
		bindContext(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PageControlView);
		// Attributes are read by their index in R.styleable.PageControlView.
		gap = (int) a.getDimension(R.styleable.PageControlView_pcv_gap, 0);
		// Dimensions are converted to pixels and truncated to int, and both default to 0 when the
		// attribute is absent.
		padding = (int) a.getDimension(R.styleable.PageControlView_pcv_padding,
				0);
		a.recycle();

		bindContext(context);
	}

	public PageControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		bindContext(context);
		// This path reads no styled attributes and passes no defStyle to super. The gap is taken
		// from the third argument, and padding stays 0.
		this.gap = defStyle;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}

	private void bindContext(Context cxt) {
		context = cxt;
	}
}
