/*
 * Collects a rating for a job: not good (0), normal (1) or satisfied (2). It also takes optional
 * tags from the matching list of the server bean, and free text checked against a 140 limit.
 * Callers launch it for result with request code 300, preselecting type 0 or 1. Tapping a rating
 * restyles the three buttons, refills the shared options list and rebuilds the tag adapter.
 * Confirm checks the text length, joins the selected tags and sends them through the
 * JobSatisfactionFeedback method for the current type. On success it shows a toast, sets RESULT_OK
 * and closes. A missing bean closes the screen at once.
 */
package com.mitera.bradelia.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.main.helper.JobSatisfactionFeedback;
import com.mitera.bradelia.utils.FeedbackToast;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.TextLengthLimiter;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.ui.flexbox.StringTagAdapter;
import com.lordera.ui.flexbox.callbacks.OnMultiItemSelectListener;
import com.lordera.ui.flexbox.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerJobSatisfactionBean;

public class JobSatisfactionActivity extends BaseActivity implements View.OnClickListener,ProgressView {
    private ScrollView scrollView;
    private MTextView descView;
    private MTextView notGoodView;
    private MTextView normalView;
    private MTextView satisfiedView;
    private MTextView contentView;
    private TagFlowLayout tagLayout;
    private MEditText inputEdit;
    private MTextView countView;
    private Group group;

    private TextLengthLimiter wordCounter;
    private long jobId;
    private ServerJobSatisfactionBean satisfaction;
    /**
     * Shared list of tag labels. selectSatisfaction clears and refills it on every rating change,
     * then hands it to a new adapter.
     */
    private final List<String> options = new ArrayList<>();

    // 0 不满意 1 一般 2 满意
    private int satisfactionType;

    /**
     * Message 1 scrolls the form to its bottom. Any other message is consumed with no effect.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
            return true;
        }
    });

    public static void startBad(Context context, ServerJobSatisfactionBean satisfaction,long jobId) {
        Intent intent = new Intent(context, JobSatisfactionActivity.class);
        intent.putExtra(AppConstants.dataEntity, satisfaction);
        intent.putExtra(AppConstants.dataInt, 0);
        intent.putExtra(AppConstants.dataJobId, jobId);
        // Request code 300 is what the caller sees in onActivityResult, and 3 is the same
        // animation used when finishing.
        ActivityNavigator.startActivityForResultWithAnim(context, intent, 300, 3);
    }

    public static void startGeneral(Context context, ServerJobSatisfactionBean satisfaction,long jobId) {
        Intent intent = new Intent(context, JobSatisfactionActivity.class);
        intent.putExtra(AppConstants.dataEntity, satisfaction);
        intent.putExtra(AppConstants.dataInt, 1);
        intent.putExtra(AppConstants.dataJobId, jobId);
        ActivityNavigator.startActivityForResultWithAnim(context, intent, 300, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        satisfaction = (ServerJobSatisfactionBean) intent.getSerializableExtra(AppConstants.dataEntity);
        // With no bean, the screen toasts and finishes before setContentView. No view field is
        // assigned on that path.
        if (satisfaction == null) {
            T.ss("数据错误");
            ActivityNavigator.finishActivity(this);
        } else {
            satisfactionType = intent.getIntExtra(AppConstants.dataInt, -1);
            jobId = intent.getLongExtra(AppConstants.dataJobId, 0);
            // The counter and the submit check both go through this limiter, so they apply the
            // same 140 limit.
            wordCounter = new TextLengthLimiter(this, 140);

            if (satisfactionType == 0 && !LList.isEmpty(satisfaction.bad)) {
                options.addAll(satisfaction.bad);
            } else if (satisfactionType == 1 && !LList.isEmpty(satisfaction.general)) {
                options.addAll(satisfaction.general);
            } else if (satisfactionType == 2 && !LList.isEmpty(satisfaction.good)) {
                options.addAll(satisfaction.good);
            }

            setContentView(R.layout.activity_job_satisfaction);
            initViews();
            bindData();
        }
    }

    private void initViews() {
        AppTitleView titleView = findViewById(R.id.title_view);

        titleView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.finishActivityWithAnim(JobSatisfactionActivity.this, 3);
            }
        });
        titleView.setTitle("评价");

        scrollView = findViewById(R.id.sv);
        descView = findViewById(R.id.tv_satisfaction_desc);
        notGoodView = findViewById(R.id.tv_not_good);
        normalView = findViewById(R.id.tv_normal);
        satisfiedView = findViewById(R.id.tv_satisfied);
        contentView = findViewById(R.id.tv_satisfaction_content);
        countView = findViewById(R.id.tv_input_count);
        // Shows the count for empty input before the user types.
        wordCounter.applyCountStyle(countView, "");

        inputEdit = findViewById(R.id.et_input);
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the input posts message 1 with a 100 ms delay, so the scroll to the
                // bottom runs after the tap is handled.
                handler.sendEmptyMessageDelayed(1, 100);
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed like the text in submit, so leading and trailing spaces count toward
                // neither the display nor the check.
                String inputContent = s != null ? s.toString().trim() : "";
                wordCounter.applyCountStyle(countView, inputContent);
            }
        });

        tagLayout = findViewById(R.id.flow_layout);
        group = findViewById(R.id.group);
        notGoodView.setOnClickListener(this);
        satisfiedView.setOnClickListener(this);
        normalView.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    private void bindData() {
        descView.setText(getString(R.string.string_job_satisfaction_title, satisfaction.title));
        // Besides styling, this builds the tag adapter. Tags exist only after bindData has run.
        selectSatisfaction(satisfactionType);
    }

    /**
     * A new adapter is built each time the rating changes. Tags picked under the previous rating
     * are not carried over by this code.
     */
    private void setupTags() {
        final StringTagAdapter tagAdapter = new StringTagAdapter(this, options);
        // Both callbacks are empty. Selections are read only at submit, from the adapter's
        // getSelectedList.
        tagAdapter.setOnMultiItemSelectListener(new OnMultiItemSelectListener<String>() {

            @Override
            public void onItemSelected(List<String> selectedList) {

            }

            @Override
            public void onMaxItemSelectedToast(int maxSelectedCount) {

            }
        });
        tagLayout.setAdapter(tagAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_not_good: {
                // Tapping the rating that is already selected does nothing. Its tags and their
                // selection stay as they are.
                if (satisfactionType != 0) {
                    selectSatisfaction(0);
                }
                break;
            }
            case R.id.tv_normal: {
                if (satisfactionType != 1) {
                    selectSatisfaction(1);
                }
                break;
            }
            case R.id.tv_satisfied: {
                if (satisfactionType != 2) {
                    selectSatisfaction(2);
                }
                break;
            }
            case R.id.btn_confirm: {
                submit();
                break;
            }
        }
    }

    private void submit() {
        String inputContent = inputEdit.getText().toString().trim();
        // Over-limit text shows a throttled toast on the input and returns, so nothing is sent.
        if (wordCounter.isOverMax(inputContent)) {
            ViewThrottle.throttleClickWithToast(inputEdit, "字数超过限制");
            return;
        }

        String tags = "";
        // tags stays "" when there is no adapter or nothing is selected. Otherwise the selected
        // labels are joined by ImageUtils.join.
        if (tagLayout.getAdapter() != null) {
            StringTagAdapter tagAdapter = (StringTagAdapter) tagLayout.getAdapter();
            if (!LList.isEmpty(tagLayout.getAdapter().getSelectedList())) {
                tags = ImageUtils.join(tagAdapter.getSelectedList());
            }
        }

        // A new helper is made for each submit, bound to jobId. Type 0 calls submitThirdStatus, 1
        // calls submitSecondStatus and 2 calls submitWithLabels. Any other type sends nothing.
        JobSatisfactionFeedback messageHelper = new JobSatisfactionFeedback(this, jobId);
        if (satisfactionType == 0) {
            messageHelper.submitThirdStatus(tags, inputContent, new JobSatisfactionFeedback.FeedbackCallback() {
                @Override
                public void onSubmitted() {
                    FeedbackToast.showNotGoodToast();
                    // The result is set before finishing, so the caller receives RESULT_OK for
                    // request 300 along with the toast.
                    setResult(RESULT_OK);
                    ActivityNavigator.finishActivityWithAnim(JobSatisfactionActivity.this, 3);
                }
            });
        } else if (satisfactionType == 1) {
            messageHelper.submitSecondStatus(tags, inputContent, new JobSatisfactionFeedback.FeedbackCallback() {
                @Override
                public void onSubmitted() {
                    FeedbackToast.showNormalToast();
                    setResult(RESULT_OK);
                    ActivityNavigator.finishActivityWithAnim(JobSatisfactionActivity.this, 3);
                }
            });
        } else if (satisfactionType == 2) {
            messageHelper.submitWithLabels(tags, inputContent, new JobSatisfactionFeedback.FeedbackCallback() {
                @Override
                public void onSubmitted() {
                    FeedbackToast.showSatisfiedToast();
                    setResult(RESULT_OK);
                    ActivityNavigator.finishActivityWithAnim(JobSatisfactionActivity.this, 3);
                }
            });
        }
    }

    /**
     * The type is stored first, so submit and the re-tap guards see the new value. The chosen
     * button gets its green icon and text_c6, and the other two get gray icons and text_c3. The
     * prompt, the tag visibility and the options all follow the type, and an empty or missing
     * server list leaves options empty. For any value other than 0, 1 or 2, only the type changes
     * before the tags are rebuilt.
     */
    private void selectSatisfaction(int type) {
        satisfactionType = type;
        switch (type) {
            case 0: {
                notGoodView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_evaluation_not_good_green, 0, 0);
                notGoodView.setTextColor(ContextCompat.getColor(this,R.color.text_c6));

                normalView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_evaluation_normal_gray, 0, 0);
                normalView.setTextColor(ContextCompat.getColor(this,R.color.text_c3));

                satisfiedView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_evaluation_satisfied_gray, 0, 0);
                satisfiedView.setTextColor(ContextCompat.getColor(this,R.color.text_c3));

                group.setVisibility(View.VISIBLE);
                tagLayout.setVisibility(View.VISIBLE);
                contentView.setText("哪些方面不满意");

                options.clear();
                if (!LList.isEmpty(satisfaction.bad)) {
                    options.addAll(satisfaction.bad);
                }
                break;
            }
            case 1: {
                normalView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_evaluation_normal_green, 0, 0);
                normalView.setTextColor(ContextCompat.getColor(this,R.color.text_c6));

                notGoodView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_evaluation_not_good_gray, 0, 0);
                notGoodView.setTextColor(ContextCompat.getColor(this,R.color.text_c3));

                satisfiedView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_evaluation_satisfied_gray, 0, 0);
                satisfiedView.setTextColor(ContextCompat.getColor(this,R.color.text_c3));

                group.setVisibility(View.VISIBLE);
                tagLayout.setVisibility(View.VISIBLE);
                contentView.setText("哪些方面需要提高");

                options.clear();
                if (!LList.isEmpty(satisfaction.general)) {
                    options.addAll(satisfaction.general);
                }
                break;
            }
            case 2: {
                satisfiedView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_evaluation_satisfied_green, 0, 0);
                satisfiedView.setTextColor(ContextCompat.getColor(this,R.color.text_c6));

                notGoodView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_evaluation_not_good_gray, 0, 0);
                notGoodView.setTextColor(ContextCompat.getColor(this,R.color.text_c3));

                normalView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_evaluation_normal_gray, 0, 0);
                normalView.setTextColor(ContextCompat.getColor(this,R.color.text_c3));

                // For satisfied, the group and tags are hidden and the prompt is cleared. Options
                // are still refilled from the good list.
                group.setVisibility(View.GONE);
                tagLayout.setVisibility(View.GONE);
                contentView.setText("");

                options.clear();
                if (!LList.isEmpty(satisfaction.good)) {
                    options.addAll(satisfaction.good);
                }
                break;
            }
        }
        setupTags();
    }

    @Override
    protected boolean isTransparentStatusBar() {
        // Tells BaseActivity to use a transparent status bar for this screen.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On finger-up outside the focused view, the keyboard is hidden. super still runs, so the
        // touch reaches its target.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View view = getCurrentFocus();
            if (ViewUtils.isTouchOutside(view, event)) {
                ActivityNavigator.hideSoftInput(this, view);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes with the same animation as the title button. No result is set, so the
            // caller gets RESULT_CANCELED.
            ActivityNavigator.finishActivityWithAnim(this, 3);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
