package com.mitera.bradelia.module.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

/**
 * Edits one text: its title, hint and current text come in as extras, with the length limits,
 * whether it spans lines and whether it may be left empty. The text goes back to the opener as
 * "com.mitera.bradelia.INPUT_DATA"; IS_INPUT_SAVE shows a "save" button instead of "done".
 */
public class InputActivity extends BaseActivity {
    public static final String INPUT_MAX_LENGTH = "com.mitera.bradelia.INPUT_MAX_LENGTH";
    public static final String EXTRA_MAX_LENGTH = INPUT_MAX_LENGTH;
    public static final String INPUT_LIMIT = INPUT_MAX_LENGTH;
    public static final String EXTRA_MIN_LENGTH = "com.mitera.bradelia.INPUT_MIN_LENGTH";

    private MEditText inputEdit;
    private MTextView countView;
    private int maxLength;
    private int minLength;
    private boolean canReturnEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxLength = intent.getIntExtra(INPUT_MAX_LENGTH, 0);
        minLength = intent.getIntExtra(EXTRA_MIN_LENGTH, 0);
        canReturnEmpty = intent.getBooleanExtra("com.mitera.bradelia.IS_CAN_RETURN_EMPTY", false);
        boolean save = intent.getBooleanExtra("com.mitera.bradelia.IS_INPUT_SAVE", false);
        setContentView(R.layout.activity_input);
        setTitleWithButtons(intent.getStringExtra("com.mitera.bradelia.INPUT_TITLE"), true, null, 0, null, 0, null,
                getString(save ? R.string.resume_item_save : R.string.input_done), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
        inputEdit = (MEditText) findViewById(R.id.et_input);
        countView = (MTextView) findViewById(R.id.tv_input_count);
        findViewById(R.id.tv_position_exp).setVisibility(View.GONE);
        if (!intent.getBooleanExtra("com.mitera.bradelia.IS_INPUT_MORE", false)) {
            inputEdit.setSingleLine(true);
        } else {
            inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
        inputEdit.setHint(intent.getStringExtra("com.mitera.bradelia.INPUT_HINT_DATA"));
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        String data = intent.getStringExtra("com.mitera.bradelia.INPUT_DATA");
        inputEdit.setText(data);
        if (!LText.empty(data)) {
            inputEdit.setSelection(data.length());
        }
        updateCount();
    }

    private void updateCount() {
        int length = inputEdit.getText().toString().trim().length();
        countView.setText(maxLength > 0 ? length + "/" + maxLength : String.valueOf(length));
        countView.setTextColor(maxLength > 0 && length > maxLength ? 0xFFFF3200 : 0xFF999999);
    }

    private void submit() {
        String text = inputEdit.getText().toString().trim();
        if (LText.empty(text) && !canReturnEmpty) {
            T.ss(getString(R.string.input_empty));
            return;
        }
        if (!LText.empty(text) && ((maxLength > 0 && text.length() > maxLength) || text.length() < minLength)) {
            T.ss(getString(R.string.input_length_format, minLength, maxLength));
            return;
        }
        ActivityNavigator.hideSoftInput(this, inputEdit);
        Intent intent = getIntent();
        intent.putExtra("com.mitera.bradelia.INPUT_DATA", text);
        setResult(Activity.RESULT_OK, intent);
        ActivityNavigator.finishActivityWithAnim(this, 3);
    }
}
