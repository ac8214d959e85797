/*
 * Shows a title-less dialog with a spinning progress bar beside a single line of grey text on a
 * white, rounded background. The first constructor computes the padding and width into static
 * fields, and every later dialog reuses them. Each constructor builds the content row and adds it
 * to the window at four fifths of the display width. show(String) opens the dialog if it is not
 * already open and then sets the message.
 */
package com.zalsara.lbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsara.lbase.LBase;
import com.zalsara.lbase.util.Scale;

/**
 * 进度Dialog
 *
 */

public class ProgressDialog extends Dialog {

	/**
	 * One drawable is shared by every dialog instance. It is created on first use with the radius
	 * passed on that first call.
	 */
	private static GradientDrawable mGradientDrawable;
	private static final int BACKGROUND_COLOR = 0xFFFFFFFF;// 背景色
	private static final int TEXT_COLOR = Color.parseColor("#797979");//文字颜色

	/**
	 * Both values are filled in by the first constructor and then reused for the life of the
	 * process; zero means not yet computed.
	 */
	private static int WIDTH = 0;// 对话框宽度
	private static int DIP10 = 0;// 10dip，用于计算边距

	private DialogView mDialogView;
	public ProgressDialog(Context context) {
		super(context);
		if (DIP10 == 0) {
			DIP10 = Scale.dip2px(context, 10);
		}
		if (WIDTH == 0) {
			// The width is divided before it is multiplied, so integer rounding can trim a few
			// pixels. A width of 1082 gives 1082 / 5 * 4 = 864, while 1082 * 4 / 5 would give 865.
			WIDTH = LBase.getApplication().getDisplayWidth() / 5 * 4;
		}
		// Window features must be requested before any content is added to the window, so this
		// call has to stay ahead of addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogView = new DialogView(context);
		Window window = getWindow();
		if (window != null) {
			// This fixed width replaces the wrap-content params that DialogView sets on itself,
			// and the height follows the content.
			window.addContentView(mDialogView, new ViewGroup.LayoutParams(WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 设置对话框背景为圆角
			window.getDecorView().setBackgroundDrawable(getViewGradientDrawable(DIP10));
		}
		
	}

	public void show(String message) {
		// If the dialog is already showing, only the text is updated.
		if (!isShowing()) {
			show();
		}
		mDialogView.setText(message);
	}
	
	/**
	 * A horizontal row with the progress bar at child index 0 and the text at index 1. Each init
	 * method adds its child only when that slot is empty.
	 */
	private static class DialogView extends LinearLayout {
		private static final int INDEX0 = 0;
		private static final int INDEX1 = 1;
		/**
		 * 上下文
		 */
		private Context context;
		/**
		 * 等待进度条
		 */
		private ProgressBar mProgressBar;
		/**
		 * 文字
		 */
		private TextView mTextView;

		public DialogView(Context context) {
			super(context);
			this.context = context;
			initView();
			initProgressBar();
			initTextView();
		}
		
		private void initView() {
			// 设置宽、高
			setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 设置内边距
			setPadding(DIP10, DIP10, DIP10, DIP10);
			// 设置垂直居中
			setGravity(Gravity.CENTER_VERTICAL);
			// 设置为水平显示
			setOrientation(HORIZONTAL);
		}

		private void initProgressBar() {
			if (mProgressBar == null) {
				mProgressBar = new ProgressBar(context);
			}
			if (getChildAt(INDEX0) == null) {
				LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				addView(mProgressBar, INDEX0, params);;
			}
		}
		
		private void initTextView() {
			if (mTextView == null) {
				mTextView = new TextView(context);
			}
			if (getChildAt(INDEX1) == null) {
				// FILL_PARENT lets the text take the rest of the row after the bar and its 10dip
				// margin. Single-line mode with an end ellipsis cuts long messages.
				LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(DIP10, 0, 0, 0);
				mTextView.setGravity(Gravity.CENTER_VERTICAL);
				mTextView.setTextColor(TEXT_COLOR);
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				mTextView.setSingleLine(true);
				mTextView.setEllipsize(TextUtils.TruncateAt.END);
				addView(mTextView, INDEX1, params);
			}
		}

		public void setText(String text) {
			if (mTextView == null) {
				initTextView();
			}
			mTextView.setText(text);
		}
	}

	/**
	 * 获取一个GradientDrawable
	 *
	 * @param radius 半径
	 * @return
	 */
	private static GradientDrawable getViewGradientDrawable(int radius) {
		// The drawable is built only once, so later calls ignore radius and get the same instance.
		if (mGradientDrawable == null) {
			mGradientDrawable = new GradientDrawable();
			// 设置圆角半径
			mGradientDrawable.setCornerRadius(radius);
			// 设置背景颜色
			mGradientDrawable.setColor(BACKGROUND_COLOR);
		}
		return mGradientDrawable;
	}
}
