/*
 * Subclasses call super.onCreate, which reads the TempClass extra and sets the shared layout. They
 * then call initTitleBar and initViews, which need that layout to exist. initViews fills the field
 * from TempClass and updates the length counter and contentChanged on each edit. Both the title
 * bar's back button and the back key go to onExit, so a subclass decides whether and how the
 * screen closes.
 */
package com.mitera.bradelia.module.my.activity.information;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.config.AppConstants;
import com.zalsara.lbase.util.LText;

import java.io.Serializable;

/**
 * A screen that edits one line of the user's information: the text comes in with its hint and
 * its length limit (TempClass), a counter shows the length, a tip row shows what the server says
 * about the field, and leaving asks the subclass (onExit).
 */
public abstract class BaseInformationActivity extends BaseActivity {

    /** What the opener passes: the hint, the current text and the longest text allowed. */
    public static class TempClass implements Serializable {
        private static final long serialVersionUID = 1L;
        private String inputHintText;
        private String inputDefaultText;
        /**
         * 0 means no limit: the counter shows n/0 and isOverMaxLength stays false.
         */
        private int inputMaxValue;

        public void setInputHintText(String inputHintText) {
            this.inputHintText = inputHintText;
        }

        public void setInputDefaultText(String inputDefaultText) {
            this.inputDefaultText = inputDefaultText;
        }

        public void setInputMaxValue(int inputMaxValue) {
            this.inputMaxValue = inputMaxValue;
        }
    }

    protected TempClass data;
    protected EditText etInput;
    protected TextView tvTip;
    protected View tipLayout;
    protected TextView tvCount;
    /**
     * True while the text differs from inputDefaultText; the initial fill does not set it.
     */
    protected boolean contentChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (TempClass) getIntent().getSerializableExtra(AppConstants.dataEntity);
        // A missing extra gives an empty TempClass: no hint, no starting text and no limit.
        if (data == null) {
            data = new TempClass();
        }
        setContentView(R.layout.activity_base_information);
    }

    /** The title bar, whose back button asks onExit. */
    protected void initTitleBar(String title, int backRes, boolean back, View.OnClickListener unused,
                                int button1Res, View.OnClickListener onClick1,
                                int button2Res, View.OnClickListener onClick2,
                                String button3Text, View.OnClickListener onClick3) {
        // The back listener passed in (unused) is ignored; back always goes to onExit.
        setTitleBar(title, backRes, back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExit();
            }
        }, button1Res, onClick1, button2Res, onClick2, button3Text, onClick3);
    }

    protected void initViews() {
        etInput = (EditText) findViewById(R.id.et_information_input);
        tvTip = (TextView) findViewById(R.id.tv_information_tip);
        tipLayout = findViewById(R.id.ll_information_tip);
        tvCount = (TextView) findViewById(R.id.tv_information_count);
        etInput.setHint(data.inputHintText);
        // The text is set before the watcher is added, so the initial fill does not mark
        // contentChanged.
        etInput.setText(data.inputDefaultText);
        updateCount();
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares the untrimmed text. Typing and then restoring the original sets the
                // flag back to false, while an added trailing space counts as a change.
                contentChanged = !LText.equal(s.toString(), data.inputDefaultText);
                updateCount();
            }
        });
    }

    private void updateCount() {
        // Counts the trimmed length against the limit. With a limit of 20, 23 characters show
        // "23/20" in the first color, since isOverMaxLength is then true.
        int length = etInput.getText().toString().trim().length();
        tvCount.setText(length + "/" + data.inputMaxValue);
        tvCount.setTextColor(isOverMaxLength() ? 0xFFFF3200 : 0xFF999999);
    }

    protected boolean isOverMaxLength() {
        return data.inputMaxValue > 0 && etInput.getText().toString().trim().length() > data.inputMaxValue;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExit();
            // Returning true consumes the key, so the activity does not finish by default; onExit
            // has to close it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Leaving the screen (back button or key). */
    public abstract void onExit();
}
