/*
 * Lets the user edit one keyword string passed in through the launching intent, then returns the
 * trimmed text as the result when the done icon or keyboard done action is used. A watcher keeps a
 * character counter against a limit of 46, recolours it when the limit is passed, and records
 * whether the text has moved away from the initial value. Back handling depends on that flag and
 * on the soft keyboard state reported by the keyword layout's callback. When the keyboard is open,
 * title-bar back hides it first and the activity finishes only once the callback reports it
 * closed.
 */
package com.mitera.bradelia.module.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.KeywordLinearLayout;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;

public class InputKeywordActivity extends BaseActivity implements TextWatcher, OnClickListener, KeywordLinearLayout.KeywordStatusCallback {

    /**
     * Used only to post the deferred finish from onKeywordStatusChanged.
     */
    private Handler mHandler = new Handler();
    private MEditText mEdit;
    private MTextView mCountTv;
    /**
     * Written only by onKeywordStatusChanged; goBack and onKeyDown read it to pick their exit
     * path.
     */
    private boolean mHasSoftKeywordOpen;

    private String title = "";
    private String inputData;
    /**
     * Set by goBack when the keyboard is open, so the next keyboard-closed callback finishes the
     * activity.
     */
    private boolean mExitNeedDelay = false;
    /**
     * Becomes true once the trimmed text is non-empty and differs from inputData; no shown code
     * resets it.
     */
    private boolean mContentChanged = false;
    /**
     * Latest text seen by onTextChanged, read by afterTextChanged.
     */
    private CharSequence mEditText;

    /**
     * Must run before setTitleBar and initViews, which use title and inputData.
     */
    private void init() {
        Intent intent = getIntent();
        title = intent.getStringExtra("com.mitera.bradelia.INPUT_TITLE");
        inputData = intent.getStringExtra("com.mitera.bradelia.INPUT_DATA");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setContentView(R.layout.activity_input);
        // The back icon's listener is this activity, so it arrives in onClick; the done icon calls
        // submit.
        setTitleBar(title, R.mipmap.ic_action_cancel, true, this, R.mipmap.ic_action_done, new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        }, 0, null,
                null, null);
        initViews();
    }

    private void initViews() {
        KeywordLinearLayout mKeywordLinearLayout = (KeywordLinearLayout) findViewById(R.id.ll_keyboard);
        RelativeLayout inputRl = (RelativeLayout) findViewById(R.id.rl_input);
        // Forces the input area to 100dp, converted to pixels for this screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Scale.dip2px(this, 100.0F));
        inputRl.setLayoutParams(layoutParams);

        mEdit = (MEditText) findViewById(R.id.et_input);
        mCountTv = (MTextView) findViewById(R.id.tv_input_count);

        MTextView mAddStr = (MTextView) findViewById(R.id.tv_position_exp);
        mKeywordLinearLayout.setOnKeywordStatusCallback(this);
        mEdit.setFocusable(true);
        mEdit.setFocusableInTouchMode(true);
        mEdit.addTextChangedListener(this);
        // The listener is added first, so the watcher already runs for the initial text; if that
        // text equals inputData, mContentChanged stays false.
        mEdit.setText(inputData);
        updateCountText(inputData);
        // Guarded because inputData can be null or empty; otherwise the cursor goes to the end.
        if (!LText.empty(inputData)) {
            mEdit.setSelection(inputData.length());
        }

        // The hint label is set only for these two titles; for any other title it keeps its layout
        // visibility.
        if (LText.equal(title, getString(R.string.skill))) {
            mAddStr.setVisibility(View.VISIBLE);
            mAddStr.setText("输入牛人的相应技能，如java、axure等");
        } else if (LText.equal(title, getString(R.string.company_experience))) {
            mAddStr.setVisibility(View.VISIBLE);
            mAddStr.setText("请输入公司名称，多词以空格区分");
        }
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {//处理键盘的完成事件
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consume = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {//点击完成
                    ActivityNavigator.hideSoftInput(InputKeywordActivity.this, v);
                    submit();
                    consume = true;
                }
                // Only the done action is consumed; other actions return false.
                return consume;
            }
        });
    }

    /**
     * Halves ImageUtils.getTextLength and rounds up, e.g. 5 gives ceil(2.5) = 3, shown as "3/46".
     */
    private void updateCountText(String text) {
        int length = (int) Math.ceil(ImageUtils.getTextLength(text) / 2.0);
        mCountTv.setText(length + "/46");
    }

    /**
     * Same formula as the counter, so a raw length of 92 passes (46) and 93 fails (47).
     */
    private boolean isOverLimit(String text) {
        int length = (int) Math.ceil(ImageUtils.getTextLength(text) / 2.0);
        return length > 46;
    }

    /**
     * Text is trimmed before the limit check, and an over-limit text keeps the screen open with a
     * toast.
     */
    private void submit() {
        String desc = mEdit.getText().toString().trim();
        boolean contentError = isOverLimit(desc);
        if (contentError) {
            ViewThrottle.throttleClickWithToast(mEdit, "超过字数限制");
            return;
        }
        ActivityNavigator.hideSoftInput(InputKeywordActivity.this, mEdit);
        Intent intent = getIntent();
        // Written back under the same extra key the initial text was read from.
        intent.putExtra("com.mitera.bradelia.INPUT_DATA", desc);
        setResult(Activity.RESULT_OK, intent);
        ActivityNavigator.finishActivityWithAnim(InputKeywordActivity.this, 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Only the title-bar back is handled here; any other id falls through with no action.
            case R.id.title_iv_back:
                if (mContentChanged) {
                    showUnsavedDialog();
                } else {
                    goBack();
                }
                break;
        }
    }

    private void showUnsavedDialog() {
        new CommonDialog.Builder(this).setDoubleButton().setTitle(R.string.warm_prompt).setDesc(R.string.string_content_has_not_save).setNegativeAction(R.string.string_cancel).setPositiveAction(R.string.string_confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        }).build().show();
    }

    /**
     * With the keyboard open it does not finish now: it hides the keyboard and leaves the finish
     * to onKeywordStatusChanged.
     */
    private void goBack() {
        if (!mHasSoftKeywordOpen) {
            ActivityNavigator.finishActivityWithAnim(this, 3);
        } else {
            mExitNeedDelay = true;
            showCursor();
        }
    }

    private void showCursor() {
        ActivityNavigator.hideSoftInput(this, mEdit);
        mEdit.setCursorVisible(true);
    }

    @Override
    public void onKeywordStatusChanged(final boolean open) {
        this.mHasSoftKeywordOpen = open;
        if (!open && this.mExitNeedDelay) {
            // Posting defers the finish until the current callback has returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ActivityNavigator.finishActivityWithAnim(InputKeywordActivity.this, 3);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes at once when unchanged or when the keyboard is open; the dialog appears
            // only for changed text with the keyboard closed. Back always returns true, so the
            // default back handling in super never runs.
            if (!mContentChanged || mHasSoftKeywordOpen) {
                ActivityNavigator.finishActivityWithAnim(this, 3);
            } else {
                showUnsavedDialog();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.mEditText = s;
        // Null input is treated as empty, which never marks the content as changed.
        String val = s != null ? s.toString().trim() : "";
        if (!TextUtils.isEmpty(val) && !val.equals(inputData)) {
            mContentChanged = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Measures mEditText, not s: red above the limit, app green otherwise, then the counter
        // text is refreshed.
        boolean over = isOverLimit(mEditText != null ? mEditText.toString() : "");
        if (over) {
            mCountTv.setTextColor(Color.parseColor("#ff3200"));
        } else {
            mCountTv.setTextColor(getResources().getColor(R.color.app_green));
        }
        updateCountText(mEditText != null ? mEditText.toString() : "");
    }
}
