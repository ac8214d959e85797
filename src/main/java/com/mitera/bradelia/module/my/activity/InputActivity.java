/*
 * One line of text is edited, configured entirely by intent extras read in onCreate. A counter
 * shows the trimmed length as the user types. The title button calls submit, which checks that the
 * text is not empty and fits the length bounds. It then either returns the text at once, or in
 * save mode hands it to save, which closes the screen only after a save request succeeds.
 */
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
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.common.pub.request.ApiFactory;
import com.mitera.bradelia.common.pub.request.ResultCallback;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.ResultStringResponse;
import net.bradelia.api.UpdateWeixinRequest;
import net.bradelia.base.BaseApiCallback;

/**
 * Edits one text: its title, hint and current text come in as extras, with the length limits,
 * whether it spans lines and whether it may be left empty. The text goes back to the opener as
 * "com.mitera.bradelia.INPUT_DATA"; IS_INPUT_SAVE shows a "save" button instead of "done", and
 * there the screen itself saves the profile field its title names (WeChat, email, team
 * introduction) before it returns, since its openers don't.
 */
public class InputActivity extends BaseActivity {
    /**
     * These three constants hold the same key, so an opener that uses any one of them sets the
     * same max length.
     */
    public static final String INPUT_MAX_LENGTH = "com.mitera.bradelia.INPUT_MAX_LENGTH";
    public static final String EXTRA_MAX_LENGTH = INPUT_MAX_LENGTH;
    public static final String INPUT_LIMIT = INPUT_MAX_LENGTH;
    public static final String EXTRA_MIN_LENGTH = "com.mitera.bradelia.INPUT_MIN_LENGTH";

    private MEditText inputEdit;
    private MTextView countView;
    /**
     * A value of 0, which is also what a missing extra gives, means no upper limit: the counter
     * then shows the bare length and submit skips the max check.
     */
    private int maxLength;
    /**
     * Checked only for non-empty text, so an allowed empty result never fails the minimum.
     */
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
        // The field is single-line unless IS_INPUT_MORE is true, in which case it accepts
        // multi-line text.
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
        // Puts the cursor after the prefilled text; the null/empty guard keeps data.length() from
        // running on a null extra.
        if (!LText.empty(data)) {
            inputEdit.setSelection(data.length());
        }
        // Makes the counter match the prefilled text as soon as the screen opens.
        updateCount();
    }

    private void updateCount() {
        // The count uses the trimmed text, which is also what submit checks and returns; for
        // example, "  abc " counts as 3.
        int length = inputEdit.getText().toString().trim().length();
        // With maxLength 20 and 5 characters this shows "5/20"; with maxLength 0 it shows just
        // "5".
        countView.setText(maxLength > 0 ? length + "/" + maxLength : String.valueOf(length));
        // The color changes only when a limit is set and exceeded. Typing past the limit is not
        // blocked; submit is where the text is rejected.
        countView.setTextColor(maxLength > 0 && length > maxLength ? 0xFFFF3200 : 0xFF999999);
    }

    private void submit() {
        String text = inputEdit.getText().toString().trim();
        // Empty trimmed text is refused unless the opener passed IS_CAN_RETURN_EMPTY.
        if (LText.empty(text) && !canReturnEmpty) {
            T.ss(getString(R.string.input_empty));
            return;
        }
        // For example, with minLength 2 and maxLength 10, "a" and any 11-character text are
        // refused, while "" skips both checks.
        if (!LText.empty(text) && ((maxLength > 0 && text.length() > maxLength) || text.length() < minLength)) {
            T.ss(getString(R.string.input_length_format, minLength, maxLength));
            return;
        }
        ActivityNavigator.hideSoftInput(this, inputEdit);
        // In save mode, save returns true when it has taken over closing the screen. Otherwise the
        // text goes straight back to the opener without being saved.
        if (getIntent().getBooleanExtra("com.mitera.bradelia.IS_INPUT_SAVE", false) && save(text)) {
            return;
        }
        finishWith(text);
    }

    /**
     * Saves the field of the title: the boss's through the profile update task of its type, the
     * geek's WeChat through its own request. False when the title names no such field.
     */
    private boolean save(final String text) {
        // The field is picked by comparing the title with localized string resources, so the
        // opener must pass one of those exact strings as INPUT_TITLE.
        String title = getIntent().getStringExtra("com.mitera.bradelia.INPUT_TITLE");
        int type;
        Params params = new Params();
        // For WeChat, a user who is not a boss goes through saveGeekWeixin, while a boss uses the
        // type-0 task with a "weixin" param.
        if (getString(R.string.weixin).equals(title)) {
            if (UserManager.getUserRole() != ROLE.BOSS) {
                saveGeekWeixin(text);
                return true;
            }
            type = 0;
            params.put("weixin", text);
        } else if (getString(R.string.email).equals(title)) {
            type = 10;
            params.put("resumeEmail", text);
        } else if (getString(R.string.boss_advantage_title).equals(title)) {
            type = 8;
            params.put("description", text);
        } else {
            // For any other title, submit returns the text unsaved.
            return false;
        }
        showProgressDialog("信息保存中，请稍候");
        // The screen closes only when the task reports success. On failure the error is shown and
        // the entered text stays on screen, so the user can try again.
        ApiFactory.getInstance().getRequestTask(type).request(params, new ResultCallback() {
            @Override
            public void onResult(boolean succeed, String errorMessage) {
                dismissProgressDialog();
                if (succeed) {
                    finishWith(text);
                } else {
                    T.ss(errorMessage);
                }
            }
        }, text);
        return true;
    }

    private void saveGeekWeixin(final String text) {
        UpdateWeixinRequest request = new UpdateWeixinRequest(new BaseApiCallback<ResultStringResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("信息保存中，请稍候");
            }

            @Override
            public void onSuccess(HttpResponse2<ResultStringResponse> response) {
                // Updates the cached login user so other screens see the new WeChat value; this is
                // skipped when there is no user or no geekInfo.
                UserBean user = UserManager.getLoginUser();
                if (user != null && user.geekInfo != null) {
                    user.geekInfo.weixin = text;
                    UserManager.saveLoginUser(user);
                }
                finishWith(text);
            }

            @Override
            public void onComplete() {
                // Runs after either outcome, so the dialog opened in onStart is always closed.
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        request.weixin = text;
        HttpExecutor.execute(request);
    }

    private void finishWith(String text) {
        // Reuses the incoming intent, so the opener gets back its own extras with INPUT_DATA
        // overwritten by the final text.
        Intent intent = getIntent();
        intent.putExtra("com.mitera.bradelia.INPUT_DATA", text);
        setResult(Activity.RESULT_OK, intent);
        ActivityNavigator.finishActivityWithAnim(this, 3);
    }
}
