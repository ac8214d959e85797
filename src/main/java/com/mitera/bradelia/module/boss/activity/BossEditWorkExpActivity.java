/*
 * Adds or edits one work experience entry: company, position, a date range and a description. A
 * missing entity extra means add mode; otherwise the entry is edited and can be deleted. Company
 * and position come back from other activities under request codes 1 and 2. Dates come from wheel
 * dialogs and the description from a text watcher, and each input is written into workExp straight
 * away. Change detection compares the Gson JSON of workExp with a deep copy taken when the screen
 * is filled. Save validates the fields and posts them as a string map. Delete asks for
 * confirmation first. Both set RESULT_OK and finish on success.
 */
package com.mitera.bradelia.module.boss.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.my.activity.InputActivity;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.utils.TextLengthLimiter;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ShowDataSampleView;
import com.mitera.bradelia.views.wheelview.RangeWheelView;
import com.mitera.bradelia.views.wheelview.b.DateWheelAdapter;
import com.mitera.bradelia.views.wheelview.b.LevelDataUtil;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.lordera.ui.listener.KeyboardChangeListener;
import com.lordera.util.GsonHolder;

import java.util.HashMap;
import java.util.Map;

import net.bradelia.api.BossWorkExpDeleteRequest;
import net.bradelia.api.BossWorkExpUpdateRequest;
import net.bradelia.api.BossWorkExpUpdateResponse;
import net.bradelia.api.SuccessResponse;
import net.bradelia.api.bean.ServerBossWorkBean;
import net.bradelia.base.BaseApiCallback;

/**
 * Implements View.OnClickListener itself to handle clicks on the rows, the date fields, the sample
 * toggle and the delete button.
 */
public class BossEditWorkExpActivity extends BaseActivity implements View.OnClickListener {
    // 1 when adding a new entry, 0 when editing
    private int mode = 0;
    // Data; the original is a snapshot used to detect changes
    private ServerBossWorkBean workExp;
    private ServerBossWorkBean originalWorkExp;
    // Views
    private ScrollView scrollView;
    private MTextView companyNameView;
    private MTextView companyNameLabel;
    private MTextView positionTitleView;
    private MTextView positionTitleLabel;
    private MTextView timeRangeLabel;
    private MEditText descriptionEdit;
    private MTextView startDateView;
    private MTextView endDateView;
    private MTextView descriptionCountView;
    private ShowDataSampleView sampleView;
    private KeyboardChangeListener keyboardListener;
    /**
     * Created with a limit of 100. It styles the character counter and decides whether the
     * description is over the limit at save time.
     */
    private TextLengthLimiter textLimitHelper;
    // Handler
    private Handler handler = new Handler();
    /**
     * An unchanged entry just finishes, with no request and no result. Otherwise the fields are
     * validated before submitting.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!hasChanges()) {
                ActivityNavigator.finishActivity(BossEditWorkExpActivity.this);
            } else {
                validateAndSave();
            }
        }
    };

    /**
     * Passing null opens the screen in add mode with an empty entry.
     */
    public static void launch(Context context, @Nullable ServerBossWorkBean workExp, int requestCode) {
        Intent intent = new Intent(context, BossEditWorkExpActivity.class);
        intent.putExtra(AppConstants.dataInt, 0);
        intent.putExtra(AppConstants.dataEntity, workExp);
        ActivityNavigator.startActivityForResult(context, intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before fillData, which uses it to style the counter.
        textLimitHelper = new TextLengthLimiter(this, 100);
        workExp = (ServerBossWorkBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (workExp == null) {
            mode = 1;
            workExp = new ServerBossWorkBean();
        }
        // Views are looked up in initViews after the layout is set. fillData then fills them and
        // takes the snapshot.
        setContentView(R.layout.activity_boss_edit_work_exp);
        initViews();
        fillData();
    }

    private void initViews() {
        AppTitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(mode == 1 ? "添加职业背景" : "编辑职业背景");
        titleView.setActionButtonListener(R.string.string_save, saveClickListener);
        titleView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasChanges()) {
                    showUnsavedDialog();
                } else {
                    ActivityNavigator.finishActivity(BossEditWorkExpActivity.this);
                }
            }
        });

        scrollView = findViewById(R.id.sv_parent);
        companyNameView = findViewById(R.id.tv_company_name);
        companyNameLabel = findViewById(R.id.tv_company_name_label);
        positionTitleView = findViewById(R.id.tv_boss_title);
        positionTitleLabel = findViewById(R.id.tv_boss_title_label);
        timeRangeLabel = findViewById(R.id.tv_time_range_label);
        descriptionEdit = findViewById(R.id.et_work_description);
        descriptionCountView = findViewById(R.id.tv_current_number);
        startDateView = findViewById(R.id.tv_start);
        endDateView = findViewById(R.id.tv_end);
        sampleView = findViewById(R.id.ssv_sample);
        MButton deleteButton = findViewById(R.id.btn_delete);
        // In add mode the delete button is hidden and gets no listener.
        if (mode == 1) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
        }

        final LinearLayout inputArea = findViewById(R.id.ll_input_area);

        findViewById(R.id.rl_company_name).setOnClickListener(this);
        findViewById(R.id.rl_boss_title).setOnClickListener(this);
        findViewById(R.id.tv_show_sample).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(saveClickListener);

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text updates the counter and is written into workExp at once, so
                // hasChanges sees typing before any save.
                if (s == null) {
                    return;
                }
                String input = s.toString().trim();
                textLimitHelper.applyCountStyle(descriptionCountView, input);
                if (workExp != null) {
                    workExp.workDescription = input;
                }
            }
        });
        keyboardListener = new KeyboardChangeListener(this);
        // When the keyboard opens, the scroll view moves by the gap between the input area's
        // screen y and its own top. Example: area at y 900 and top at 100 scroll by 800. When the
        // keyboard closes it scrolls back to the top. The listener is released in onDestroy.
        keyboardListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (isShow) {
                    int[] location = new int[2];
                    inputArea.getLocationOnScreen(location);
                    int y = location[1];
                    scrollView.smoothScrollBy(0, y - scrollView.getTop());
                } else {
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });
    }

    /**
     * The snapshot is taken last, after endDate may have been rewritten. That rewrite therefore
     * does not count as a user change.
     */
    private void fillData() {
        if (workExp != null) {
            companyNameView.setText(workExp.company);
            positionTitleView.setText(workExp.positionName);
            // Date
            long start = LText.getLong(workExp.startDate);
            long end = LText.getLong(workExp.endDate);
            startDateView.setText(LevelDataUtil.toDisplayText(start));
            if (start > 0) {
                if (end <= 0) {
                    workExp.endDate = String.valueOf(-1);
                }
                endDateView.setText(LevelDataUtil.toDisplayText(end));
            }
            String description = workExp.workDescription;
            if (!TextUtils.isEmpty(description)) {
                descriptionEdit.setText(description);
                descriptionEdit.setSelection(description.length());
            }
            // Runs even for an empty description, so the counter is always styled on entry.
            textLimitHelper.applyCountStyle(descriptionCountView, description);
            originalWorkExp = ActivityNavigator.deepCopy(workExp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_sample:
                // An analytics event is sent on every tap of the toggle, whether the sample opens
                // or closes.
                Analytics.create()
                        .setAction("boss-profile-example")
                        .addParam("p", "1")
                        .send();
                // Toggle the sample and scroll to it when shown
                if (sampleView.isShowing()) {
                    sampleView.hide();
                } else {
                    sampleView.show(3);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
                break;
            case R.id.btn_delete:
                confirmDelete();
                break;
            case R.id.rl_company_name:
                // Company name
                BossInputCompanyActivity.start(this, workExp.company, 1);
                break;
            case R.id.rl_boss_title:
                // Title
                Intent intent = new Intent(this, InputActivity.class);
                intent.putExtra("com.mitera.bradelia.IS_INPUT_SAVE", false);
                intent.putExtra("com.mitera.bradelia.IS_CAN_RETURN_EMPTY", false);
                intent.putExtra("com.mitera.bradelia.INPUT_TITLE", getString(R.string.string_boss_work_exp_position_title));
                intent.putExtra("com.mitera.bradelia.INPUT_DATA", workExp.positionName);
                intent.putExtra("com.mitera.bradelia.INPUT_HINT_DATA", "请输入职务名称");
                intent.putExtra(InputActivity.EXTRA_MAX_LENGTH, 12);
                intent.putExtra(InputActivity.EXTRA_MIN_LENGTH, 1);
                intent.putExtra("com.mitera.bradelia.IS_INPUT_MORE", false);
                ActivityNavigator.startActivityForResultWithAnim(this, intent, 2, 3);
                break;
            case R.id.tv_start:
                // The wheel opens at the current start code. The chosen pair is turned into a date
                // code by LevelDataUtil.toDateCode, stored, and then shown through toDisplayText.
                DateWheelAdapter adapter = new DateWheelAdapter(this);
                adapter.setStartMode(true);
                adapter.setOnSelectedListener(new RangeWheelView.Listener() {
                    @Override
                    public void onSelected(LevelBean start, LevelBean end) {
                        workExp.startDate = LevelDataUtil.toDateCode(start, end);
                        startDateView.setText(LevelDataUtil.toDisplayText(LText.getLong(workExp.startDate)));
                    }
                });
                adapter.show(LText.getInt(workExp.startDate), "工作经历");
                break;
            case R.id.tv_end:
                // Same as the start picker, but in end mode, writing and showing endDate.
                DateWheelAdapter adapter2 = new DateWheelAdapter(this);
                adapter2.setStartMode(false);
                adapter2.setOnSelectedListener(new RangeWheelView.Listener() {
                    @Override
                    public void onSelected(LevelBean start, LevelBean end) {
                        workExp.endDate = LevelDataUtil.toDateCode(start, end);
                        endDateView.setText(LevelDataUtil.toDisplayText(LText.getLong(workExp.endDate)));
                    }
                });
                adapter2.show(LText.getInt(workExp.endDate), "工作经历");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results that carry data are used. Empty strings are ignored, so the previous
        // value is kept.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    String companyName = data.getStringExtra(AppConstants.dataString);
                    if (!TextUtils.isEmpty(companyName)) {
                        // The company result also carries a brand id under dataLong, with 0 when
                        // absent, and both are stored together.
                        long brandId = data.getLongExtra(AppConstants.dataLong, 0);
                        workExp.company = companyName;
                        workExp.brandId = brandId;
                        companyNameView.setText(companyName);
                    }
                    break;
                case 2:
                    String positionName = data.getStringExtra("com.mitera.bradelia.INPUT_DATA");
                    if (!TextUtils.isEmpty(positionName)) {
                        workExp.positionName = positionName;
                        positionTitleView.setText(positionName);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks run in order: company, position, date range, then description length. The first
     * failure shows its message on the related view and stops. Company and position are checked
     * from the displayed text.
     */
    private void validateAndSave() {
        if (TextUtils.isEmpty(companyNameView.getText().toString().trim())) {
            ViewThrottle.throttleClickWithToast(companyNameLabel, "请填写公司名称");
        } else if (TextUtils.isEmpty(positionTitleView.getText().toString().trim())) {
            ViewThrottle.throttleClickWithToast(positionTitleLabel, "请填写担任职务");
        } else if (!isDateRangeValid()) {
            ViewThrottle.throttleClickWithToast(timeRangeLabel, "请选择时间段");
        } else {
            // The description is read again and trimmed so the submitted text matches what the
            // limit check saw.
            String description = descriptionEdit.getText().toString().trim();
            if (textLimitHelper.isOverMax(description)) {
                ViewThrottle.throttleClickWithToast(descriptionEdit, "已超出最大字数限制，请删除不必要的内容。");
            } else {
                workExp.workDescription = description;
                submitWorkExp();
            }
        }
    }

    /**
     * Every field is sent as a string. An empty or null company, description or date is sent as
     * "". The numeric workExpId and brandId go through String.valueOf.
     */
    private void submitWorkExp() {
        Map<String, String> params = new HashMap<>();
        params.put("workExpId", String.valueOf(workExp.workExpId));
        params.put("company", TextUtils.isEmpty(workExp.company) ? "" : workExp.company);
        params.put("positionName", String.valueOf(workExp.positionName));
        params.put("workDescription", TextUtils.isEmpty(workExp.workDescription) ? "" : workExp.workDescription);
        params.put("startDate", TextUtils.isEmpty(workExp.startDate) ? "" : workExp.startDate);
        params.put("endDate", TextUtils.isEmpty(workExp.endDate) ? "" : workExp.endDate);
        params.put("brandId", String.valueOf(workExp.brandId));
        // On failure the reason is shown in a toast and the screen stays open with the edits
        // intact.
        BossWorkExpUpdateRequest request = new BossWorkExpUpdateRequest(new BaseApiCallback<BossWorkExpUpdateResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("正在保存中");
            }

            @Override
            public void onSuccess(HttpResponse2<BossWorkExpUpdateResponse> response) {
                T.ss("保存成功");
                setResult(Activity.RESULT_OK);
                ActivityNavigator.finishActivity(BossEditWorkExpActivity.this);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                T.ss(errReason.getErrReason());
            }
        });
        request.extra_map = params;
        HttpExecutor.execute(request);
    }

    /**
     * Deletion starts only from the dialog's confirm action. Cancel just closes the dialog.
     */
    private void confirmDelete() {
        new CommonDialog.Builder(this).setDoubleButton().setTitle(R.string.warm_prompt)
                .setMessageText("确定删除这段职业背景经历吗？")
                .setNegativeAction(R.string.string_cancel)
                .setPositiveAction(R.string.string_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteWorkExp();
                    }
                })
                .build().show();
    }

    /**
     * Sends only workExpId. On success it sets RESULT_OK and finishes, like a save.
     */
    private void deleteWorkExp() {
        BossWorkExpDeleteRequest deleteRequest = new BossWorkExpDeleteRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("正在删除中");
            }

            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                T.ss("删除成功");
                setResult(Activity.RESULT_OK);
                ActivityNavigator.finishActivity(BossEditWorkExpActivity.this);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                T.ss(errReason.getErrReason());
            }
        });
        deleteRequest.workExpId = workExp.workExpId;
        HttpExecutor.execute(deleteRequest);
    }

    // Compares the serialized snapshot with the current data
    private boolean hasChanges() {
        // JSON comparison covers every serialized field, including brandId, which is never shown.
        // Changing a value and then setting it back yields equal JSON, so no change is reported.
        return !TextUtils.equals(GsonHolder.getGson().toJson(originalWorkExp), GsonHolder.getGson().toJson(workExp));
    }

    private void showUnsavedDialog() {
        new CommonDialog.Builder(this).setDoubleButton()
                .setTitle(R.string.warm_prompt)
                .setMessageRes(R.string.string_content_has_not_save)
                .setNegativeAction(R.string.string_cancel)
                .setPositiveAction(R.string.string_give_up, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.finishActivity(BossEditWorkExpActivity.this);
                    }
                })
                .build().show();
    }

    /**
     * Both dates unset (0 or less) passes, which leaves the range optional. Any other case goes to
     * LevelDataUtil.isRangeValid. Example: a set start with endDate "-1" is checked there.
     */
    private boolean isDateRangeValid() {
        int start = LText.getInt(workExp.startDate);
        int end = LText.getInt(workExp.endDate);
        if (start <= 0 && end <= 0) {
            return true;
        }
        return LevelDataUtil.isRangeValid(workExp.startDate, workExp.endDate);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // With changes pending, the back key is not passed to super, so the activity stays open
        // while the discard dialog is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasChanges()) {
            showUnsavedDialog();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard listener created in initViews. The null check covers an activity
        // destroyed before initViews ran.
        if (keyboardListener != null) {
            keyboardListener.destroy();
        }
    }
}
