/*
 * Extends ScrollView so a listener hears the vertical scroll offset during a touch and also while
 * the content keeps moving after the finger lifts, and a second listener hears when the bottom is
 * reached. Every touch event reports the current offset at once. On ACTION_UP a delayed message
 * starts a polling loop on the handler that re-reads getScrollY every 15 ms and stops once two
 * reads in a row match. The bottom check runs separately in onScrollChanged, and requests to
 * enable the drawing cache are ignored.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义扩展ScrollView，带滚动监听
 */
public class MScrollView extends ScrollView {
	public interface OnScrollListener {
		void onScrolled(int scrolldistance);
	}
	
	public MScrollView(Context context) {
		super(context);
	}

	public MScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * One polling step. While the offset still differs from the previous poll, it stores the new
	 * value and schedules the next step 15 ms later. The listener gets the offset on every step,
	 * including the last one whose value did not change.
	 */
	private Handler scrollHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int curY = MScrollView.this.getScrollY();
			if (lastScrollY != curY) {
				lastScrollY = curY;
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 15);
			}

			if (scrollListener != null) {
				scrollListener.onScrolled(curY);
			}
			return true;
		}
	});
	/**
	 * Carries over between touches: the first poll after a touch compares against the value left
	 * by the previous loop, so a tap with no movement ends the loop on its first step.
	 */
	private int lastScrollY;

	private OnScrollListener scrollListener;

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.scrollListener = onScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollListener != null) {
			scrollListener.onScrolled(this.getScrollY());
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Polling starts 5 ms after the finger lifts rather than at once.
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
			break;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void setDrawingCacheEnabled(boolean enabled) {
		// ignore creating cache
	}

	/**
	 * 滚到底部 监听
	 */
	public interface OnScrollBottomListener {
		void onBottomReached();
	}


	private OnScrollBottomListener scrollBottomListener;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Example: height 800, scroll t 1200, range 2000 gives 2000 >= 2000, so it fires. It fires
		// again on every later scroll change that stays at the bottom, not just once.
		if (getHeight() + t >= computeVerticalScrollRange() && scrollBottomListener != null) {
			scrollBottomListener.onBottomReached();
		}
	}

	public void setOnScrollBottomListener(OnScrollBottomListener scrollBottomListener) {
		this.scrollBottomListener = scrollBottomListener;
	}
}
