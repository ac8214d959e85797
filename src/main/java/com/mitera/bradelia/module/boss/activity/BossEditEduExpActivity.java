/*
 * Creates or edits one education-history entry on the boss side, keeping the entry in eduBean and
 * showing it in the on-screen fields. onCreate reads the entry from the launching intent, and a
 * missing entry means create mode with an empty bean. initViews wires the listeners, and fillData
 * pushes the bean into the views and snapshots it as originalEduBean. The degree and date pickers,
 * the school and major search screens and the description watcher each write their result back
 * into eduBean. hasChanges compares the JSON of the snapshot with eduBean, and that result decides
 * whether saving sends an update or just closes, and whether leaving asks for confirmation.
 */
package com.mitera.bradelia.module.boss.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.common.InputMatchListActivity;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.utils.TextLengthLimiter;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ShowDataSampleView;
import com.mitera.bradelia.views.wheelview.RangeWheelView;
import com.mitera.bradelia.views.wheelview.WheelPicker;
import com.mitera.bradelia.views.wheelview.eduexp.EducateExpAdapter;
import com.mitera.bradelia.views.wheelview.eduexp.EducateExpUtil;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.lordera.ui.listener.KeyboardChangeListener;
import com.lordera.util.GsonHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bradelia.api.BossEduExpDeleteRequest;
import net.bradelia.api.BossEduExpUpdateRequest;
import net.bradelia.api.BossEduExpUpdateResponse;
import net.bradelia.api.SuccessResponse;
import net.bradelia.api.bean.ServerBossEduBean;
import net.bradelia.base.BaseApiCallback;

/**
 * Boss端编辑教育背景经历页面
 */
public class BossEditEduExpActivity extends BaseActivity implements View.OnClickListener {

    // ==================== 常量定义 ====================
    /** 创建模式：添加 */
    private static final int MODE_CREATE = 1;
    /** 编辑模式：修改 */
    private static final int MODE_EDIT = 0;
    /** 描述最大字数限制 */
    private static final int MAX_DESC_LENGTH = 300;

    // ==================== UI组件 ====================
    private ScrollView scrollView;
    private MTextView schoolText; // 学校名称文本
    private MTextView schoolLabel; // 学校标签（用于Toast提示）
    private MTextView degreeText; // 学历文本
    private MTextView degreeLabel; // 学历标签（用于Toast提示）
    private MTextView majorText; // 专业名称文本
    private MTextView timeRangeText; // 时间范围文本
    private MEditText descriptionEdit; // 教育描述编辑框
    private MTextView currentNumberText; // 当前字数显示
    private ShowDataSampleView sampleView; // 示例数据展示组件

    // ==================== 数据管理 ====================
    private TextLengthLimiter wordCounter; // 字数限制器
    private KeyboardChangeListener keyboardListener; // 键盘监听器
    /**
     * Every handler reads and writes this bean, and submitUpdate sends it as a whole; onCreate
     * replaces a missing extra with a new bean and nothing sets it back to null.
     */
    private ServerBossEduBean eduBean; // 当前教育经历数据
    /**
     * Set once at the end of fillData; hasChanges serializes it and eduBean with Gson, so any
     * field that differs in JSON counts as a change, including dates reset by a degree change.
     */
    private ServerBossEduBean originalEduBean; // 原始教育经历数据（用于对比是否有修改）
    /**
     * Built on the first degree click and reused afterwards, so the filtered list is computed only
     * once while the page is open.
     */
    private List<LevelBean> degreeLevels; // 学历等级列表

    // ==================== 状态控制 ====================
    private Handler handler = new Handler(); // 主线程Handler
    /**
     * Changed to MODE_CREATE only in onCreate when no entry was passed; it then picks the title
     * text and hides the delete button.
     */
    private int mode = MODE_EDIT; // 编辑模式（默认编辑）

    /**
     * 启动编辑教育背景经历页面
     *
     * @param activity 调用Activity
     * @param bossEduBean 待编辑的教育经历数据（为null时表示添加模式）
     * @param requestCode 请求码
     */
    public static void start(Context activity, ServerBossEduBean bossEduBean, int requestCode) {
        // The entry may be null, which onCreate treats as create mode; RESULT_OK reaches the
        // caller only after a successful save or delete.
        Intent intent = new Intent(activity, BossEditEduExpActivity.class);
        intent.putExtra(AppConstants.dataEntity, bossEduBean);
        ActivityNavigator.startActivityForResult(activity, intent, requestCode);
    }

    // ==================== 生命周期管理 ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化字数限制器
        wordCounter = new TextLengthLimiter(this, MAX_DESC_LENGTH);

        // 获取传递的教育经历数据
        Intent intent = getIntent();
        // A missing extra gives null here, which selects create mode below.
        eduBean = (ServerBossEduBean) intent.getSerializableExtra(AppConstants.dataEntity);

        // 判断是添加还是编辑模式
        if (eduBean == null) {
            mode = MODE_CREATE;
            eduBean = new ServerBossEduBean();
        }

        // 设置布局
        setContentView(R.layout.activity_boss_edit_edu_exp);

        // 初始化UI和数据
        initViews();
        // Must run after initViews, because fillData writes into the views found there and its
        // setText on the description fires the watcher added there.
        fillData();
    }

    /**
     * 初始化UI组件和事件监听器
     */
    private void initViews() {
        // 初始化标题栏
        AppTitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(mode == MODE_CREATE ? "添加教育背景" : "编辑教育背景");
        // The title action and the bottom save button share saveClickListener, so both take the
        // same path: close if unchanged, otherwise validate and save.
        titleView.setActionButton(R.string.string_save, saveClickListener);
        // Same rule as onKeyDown: ask for confirmation only when hasChanges reports a difference,
        // otherwise close directly.
        titleView.setBackClickListener(v -> {
            if (hasChanges()) {
                confirmExit();
            } else {
                ActivityNavigator.finishActivity(BossEditEduExpActivity.this);
            }
        });

        // 初始化滚动视图
        scrollView = findViewById(R.id.sv_parent);

        // 初始化文本字段
        schoolText = findViewById(R.id.tv_school);
        schoolLabel = findViewById(R.id.tv_school_label);
        degreeText = findViewById(R.id.tv_degree);
        degreeLabel = findViewById(R.id.tv_degree_label);
        majorText = findViewById(R.id.tv_major);
        timeRangeText = findViewById(R.id.tv_time_range);
        currentNumberText = findViewById(R.id.tv_current_number);
        descriptionEdit = findViewById(R.id.et_exp_description);
        sampleView = findViewById(R.id.ssv_sample);

        // 初始化删除按钮（仅编辑模式显示）
        MButton deleteBtn = findViewById(R.id.btn_delete);
        // Delete needs an existing entry id, so create mode hides the button and never registers
        // its click.
        if (mode == MODE_CREATE) {
            deleteBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(this);
        }

        // 输入区域引用，供键盘弹出时滚动定位使用
        LinearLayout inputArea = findViewById(R.id.ll_input_area);

        // 绑定点击事件
        findViewById(R.id.rl_school).setOnClickListener(this);
        findViewById(R.id.rl_degree).setOnClickListener(this);
        findViewById(R.id.rl_major).setOnClickListener(this);
        findViewById(R.id.rl_time_range).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(saveClickListener);
        findViewById(R.id.tv_show_sample).setOnClickListener(this);

        // 设置描述输入框的文本监听器，实时更新字数
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the trimmed text into eduBean, so hasChanges sees description
                // edits at once; adding only leading or trailing spaces leaves the bean unchanged
                // and does not count as a change.
                if (s != null) {
                    String content = s.toString().trim();
                    wordCounter.applyCountStyle(currentNumberText, content);
                    if (eduBean != null) {
                        eduBean.eduDesc = content;
                    }
                }
            }
        });

        // 初始化键盘监听器，用于处理键盘弹出时的页面滚动
        keyboardListener = new KeyboardChangeListener(this);
        keyboardListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // Scrolls by the input area's on-screen y minus the scroll view's top offset; for
                // example, a screen y of 900 and a top of 120 scroll down by 780 pixels.
                if (isShow) {
                    // 键盘弹出时，滚动到输入区域
                    int[] location = new int[2];
                    inputArea.getLocationOnScreen(location);
                    int top = location[1];
                    scrollView.smoothScrollBy(0, top - scrollView.getTop());
                } else {
                    // 键盘收起时，滚动回顶部
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });
    }

    /**
     * 填充页面数据
     */
    private void fillData() {
        if (eduBean != null) {
            // 填充基本信息
            schoolText.setText(eduBean.school);
            degreeText.setText(eduBean.degreeName);
            majorText.setText(eduBean.major);

            // 填充时间范围
            int startDate = LText.getInt(eduBean.startDate);
            int endDate = LText.getInt(eduBean.endDate);
            // Dates are stored as strings and turned into ints by LText.getInt for formatting, the
            // same conversion used when the date picker opens.
            timeRangeText.setText(EducateExpUtil.getTimeRangeText(startDate, endDate));

            // 填充教育经历描述
            String description = eduBean.eduDesc;
            // An empty description leaves the edit box untouched, but the counter below is still
            // refreshed with the possibly null value.
            if (!TextUtils.isEmpty(description)) {
                descriptionEdit.setText(description);
            }
            // Because setText above runs the text watcher, eduBean.eduDesc already holds the
            // trimmed text when the snapshot below is taken, so stored leading or trailing spaces
            // do not later show up as a change.
            wordCounter.applyCountStyle(currentNumberText, description);

            // 保存原始数据用于对比是否有修改
            originalEduBean = ActivityNavigator.deepCopy(eduBean);
        }
    }

    // ==================== 事件处理 ====================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_sample: // 显示/隐藏示例
                Analytics.create()
                        .setAction("boss-profile-example")
                        .addParam("p", "2")
                        .send();
                // Toggles the sample view; the scroll to the bottom is posted to the main-thread
                // handler, so it runs in a later message after show has been called.
                if (sampleView.isShowing()) {
                    sampleView.hide();
                } else {
                    sampleView.show(2);
                    handler.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
                }
                break;

            case R.id.rl_degree: // 学历选择
                // Drops entries named "不限"; when BasicDataManager returns null the list stays
                // empty but non-null, so the lookup is not repeated on later clicks.
                if (degreeLevels == null) {
                    degreeLevels = new ArrayList<>();
                    List<LevelBean> levels = BasicDataManager.getInstance().getDegreeLevels();
                    if (levels != null) {
                        for (LevelBean bean : levels) {
                            if (!LText.equal(bean.name, "不限")) {
                                degreeLevels.add(bean);
                            }
                        }
                    }
                }

                LevelBean selectedDegree = null;
                // The current degree is preselected only when both a name and a non-zero code are
                // stored; otherwise the picker opens with null selected.
                if (eduBean != null && !TextUtils.isEmpty(eduBean.degreeName) && eduBean.degree != 0) {
                    selectedDegree = new LevelBean();
                    selectedDegree.name = eduBean.degreeName;
                    selectedDegree.code = eduBean.degree;
                }

                WheelPicker wheelPicker = new WheelPicker(this, R.id.rl_degree);
                wheelPicker.setCallback(new WheelPicker.Callback() {
                    @Override
                    public void onLevelSelected(LevelBean bean, int callBackId) {
                        // Callbacks for another id, a null bean or an unnamed entry are ignored,
                        // so the view and bean keep their old values.
                        if (bean == null || callBackId != R.id.rl_degree || TextUtils.isEmpty(bean.name)) {
                            return;
                        }
                        int newDegree = LText.getInt(bean.code);
                        degreeText.setText(bean.name);

                        // Example: with degree 5 stored, picking code 6 clears the time text and
                        // sets both dates to "0", so a range chosen for the old degree is not
                        // kept; picking the same code and name keeps the dates.
                        boolean degreeChange = eduBean.degree != newDegree || !LText.equal(bean.name, eduBean.degreeName);
                        if (degreeChange) {
                            timeRangeText.setText("");
                            eduBean.startDate = "0";
                            eduBean.endDate = "0";
                        }

                        eduBean.degreeName = bean.name;
                        eduBean.degree = newDegree;
                    }
                });
                wheelPicker.setData(degreeLevels);
                wheelPicker.setMode(3);
                wheelPicker.setTitle("学历要求");
                wheelPicker.setSelected(selectedDegree);
                wheelPicker.show();
                break;

            case R.id.rl_school: // 学校选择
                Intent schoolIntent = new Intent(this, InputMatchListActivity.class);
                // The array carries the search URL, the screen title and the current trimmed
                // school text; the result returns under request code 1, which onActivityResult
                // treats as the school.
                String[] schoolParams = {ApiUrls.geekSearchSchoolUrl, "填写学校", schoolText.getText().toString().trim()};
                schoolIntent.putExtra(AppConstants.dataString, schoolParams);
                schoolIntent.putExtra(InputMatchListActivity.MAX_LENGTH, 35);
                schoolIntent.putExtra(InputMatchListActivity.MIN_LENGTH, 2);
                schoolIntent.putExtra(InputMatchListActivity.SEARCH_MODE, 1);
                schoolIntent.putExtra(InputMatchListActivity.INPUT_TYPE, 1);
                ActivityNavigator.startActivityForResultWithAnim(this, schoolIntent, 1, 3);
                break;

            case R.id.rl_major: // 专业选择
                Intent majorIntent = new Intent(this, InputMatchListActivity.class);
                // Uses the same search screen with request code 2 and a 20-character cap; unlike
                // the school, the current text is passed untrimmed.
                String[] majorParams = {ApiUrls.geekSearchMajorUrl, "填写专业", majorText.getText().toString()};
                majorIntent.putExtra(AppConstants.dataString, majorParams);
                majorIntent.putExtra(InputMatchListActivity.MAX_LENGTH, 20);
                majorIntent.putExtra(InputMatchListActivity.INPUT_TYPE, 2);
                ActivityNavigator.startActivityForResultWithAnim(this, majorIntent, 2, 3);
                break;

            case R.id.rl_time_range: // 时间范围选择
                // Dates can be picked only when a degree code above zero is stored, because the
                // adapter is set up with that degree; otherwise a throttled toast is anchored on
                // the degree label and nothing opens.
                if (eduBean.degree <= 0) {
                    ViewThrottle.throttleClickWithToast(degreeLabel, "请先选择学历");
                    return;
                }
                EducateExpAdapter educateExpAdapter = new EducateExpAdapter(this);
                educateExpAdapter.setListener(new RangeWheelView.Listener() {
                    @Override
                    public void onRangeSelected(LevelBean leftLevel, LevelBean rightLevel) {
                        // The tracking event fires only when no start date is set yet, meaning it
                        // parses to zero or less, for example on the first pick after a degree
                        // change reset it to "0".
                        if (LText.getLong(eduBean.startDate) <= 0) {
                            EventTracker.reportWithParam("Fg_reg_edu_time", null, null);
                        }

                        // The codes of the chosen left and right entries are stored as strings and
                        // then parsed again to render the range text.
                        eduBean.startDate = String.valueOf(leftLevel.code);
                        eduBean.endDate = String.valueOf(rightLevel.code);
                        timeRangeText.setText(EducateExpUtil.getTimeRangeText(LText.getInt(eduBean.startDate), LText.getInt(eduBean.endDate)));
                    }
                });
                educateExpAdapter.setDegree(eduBean.degree);
                // The stored dates, parsed to ints, become the initial selection of the range
                // picker.
                educateExpAdapter.show(EducateExpUtil.getSelectedRange(LText.getInt(eduBean.startDate), LText.getInt(eduBean.endDate)), "教育经历");
                break;

            case R.id.btn_delete: // 删除按钮
                confirmDelete();
                break;
        }
    }

    /**
     * 保存按钮点击事件监听器
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no difference from the snapshot, saving closes the page without a request and
            // without setting a result.
            if (!hasChanges()) { // 无修改直接关闭页面
                ActivityNavigator.finishActivity(BossEditEduExpActivity.this);
            } else { // 有修改则进行验证后保存
                saveEdu();
            }
        }
    };

    /**
     * 保存教育经历数据
     */
    private void saveEdu() {
        // The description is read again from the box instead of from eduBean, and it is written
        // back only when all checks pass.
        String educationDescribe = descriptionEdit.getText().toString().trim();

        // 数据验证
        if (TextUtils.isEmpty(eduBean.school)) {
            // Checks run in order: school, degree name, description length. Only the first failure
            // shows its toast and nothing is sent; major and dates are not required.
            ViewThrottle.throttleClickWithToast(schoolLabel, "请填写学校名称");
        } else if (TextUtils.isEmpty(eduBean.degreeName)) {
            ViewThrottle.throttleClickWithToast(degreeLabel, "请选择学历");
        } else if (wordCounter.isOverMax(educationDescribe)) {
            ViewThrottle.throttleClickWithToast(
                    descriptionEdit,
                    "已超出最大字数限制，请删除不必要的内容。"
            );
        } else { // 数据验证通过，提交更新
            eduBean.eduDesc = educationDescribe;
            submitUpdate();
        }
    }

    /**
     * 提交教育经历更新到服务器
     */
    private void submitUpdate() {
        // 构建请求参数
        Map<String, String> paramsMap = new HashMap<>();
        // Every value is sent as a string. Null text fields become empty strings and numeric
        // fields go through String.valueOf; in create mode eduExpId is whatever the newly
        // constructed bean holds.
        paramsMap.put("eduExpId", String.valueOf(eduBean.eduExpId));
        paramsMap.put("school", TextUtils.isEmpty(eduBean.school) ? "" : eduBean.school);
        paramsMap.put("schoolId", String.valueOf(eduBean.schoolId));
        paramsMap.put("degree", String.valueOf(eduBean.degree));
        paramsMap.put("major", TextUtils.isEmpty(eduBean.major) ? "" : eduBean.major);
        paramsMap.put("startDate", TextUtils.isEmpty(eduBean.startDate) ? "" : eduBean.startDate);
        paramsMap.put("endDate", TextUtils.isEmpty(eduBean.endDate) ? "" : eduBean.endDate);
        paramsMap.put("eduDesc", TextUtils.isEmpty(eduBean.eduDesc) ? "" : eduBean.eduDesc);

        // 发起API请求
        BossEduExpUpdateRequest request = new BossEduExpUpdateRequest(new BaseApiCallback<BossEduExpUpdateResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("正在保存中");
            }

            @Override
            public void onSuccess(HttpResponse2<BossEduExpUpdateResponse> response) {
                // RESULT_OK is set before finishing so the caller can tell the entry changed; a
                // failure only shows the reason and keeps the page open with its edits.
                T.ss("保存成功");
                setResult(RESULT_OK);
                ActivityNavigator.finishActivity(BossEditEduExpActivity.this);
            }

            @Override
            public void onComplete() {
                // Closes the progress dialog opened in onStart, on the success path and the
                // failure path alike.
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        // The parameters are attached before HttpExecutor.execute sends the request.
        request.extra_map = paramsMap;
        HttpExecutor.execute(request);
    }

    /**
     * 确认删除操作对话框
     */
    private void confirmDelete() {
        // Deletion runs only from the dialog's confirm button; cancelling dismisses the dialog and
        // leaves the entry as it is.
        new CommonDialog.Builder(this)
                .setDefaultCustomType()
                .setTitleRes(R.string.warm_prompt)
                .setMessage("确定删除这段教育背景经历吗？")
                .setCancelTextRes(R.string.string_cancel)
                .setConfirmButtonRes(R.string.string_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteEdu();
                    }
                })
                .create().show();
    }

    /**
     * 删除教育经历
     */
    private void deleteEdu() {
        BossEduExpDeleteRequest request = new BossEduExpDeleteRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("正在删除中");
            }

            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                T.ss("删除成功");
                setResult(RESULT_OK);
                ActivityNavigator.finishActivity(BossEditEduExpActivity.this);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        // Only the entry id is sent; this is reachable only in edit mode, where the bean came from
        // the caller.
        request.experienceId = eduBean.eduExpId;
        HttpExecutor.execute(request);
    }

    // ==================== 页面结果处理 ====================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK or carry no data are ignored, leaving eduBean unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1: // 学校选择结果
                    // An empty school name is ignored. Otherwise the name and the id are stored
                    // together, with id 0 when the result carries no id.
                    String schoolName = data.getStringExtra(InputMatchListActivity.RESULT_TEXT);
                    long schoolCode = data.getLongExtra(InputMatchListActivity.RESULT_ID, 0);
                    if (!TextUtils.isEmpty(schoolName)) {
                        schoolText.setText(schoolName);
                        eduBean.school = schoolName;
                        eduBean.schoolId = schoolCode;
                    }
                    break;

                case 2: // 专业选择结果
                    // The major is applied without an emptiness check, so an empty or missing
                    // result clears both the text and eduBean.major.
                    String majorName = data.getStringExtra(InputMatchListActivity.RESULT_TEXT);
                    majorText.setText(majorName);
                    eduBean.major = majorName;
                    break;
            }
        }
    }

    // ==================== 页面数据对比 ====================

    /**
     * 检查教育经历数据是否有修改
     * @return true表示有修改，false表示未修改
     */
    private boolean hasChanges() {
        // Comparing the Gson JSON of both beans makes every serialized field count. In create mode
        // the snapshot is of the empty bean, so any field set since then makes this true.
        return !TextUtils.equals(GsonHolder.getGson().toJson(originalEduBean),
                GsonHolder.getGson().toJson(eduBean));
    }

    /**
     * 放弃编辑确认对话框
     */
    private void confirmExit() {
        // Confirming finishes without calling setResult, so the caller does not get RESULT_OK and
        // the edits are dropped.
        new CommonDialog.Builder(this)
                .setDefaultCustomType()
                .setTitleRes(R.string.warm_prompt)
                .setMessageRes(R.string.string_content_has_not_save)
                .setCancelTextRes(R.string.string_cancel)
                .setConfirmButtonRes(R.string.string_give_up, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.finishActivity(BossEditEduExpActivity.this);
                    }
                })
                .create().show();
    }

    /**
     * 拦截返回键操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after showing the dialog skips super, so the default back handling that
        // would close the page does not run; unchanged pages fall through to it.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasChanges()) {
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    // ==================== 资源释放 ====================

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is created in initViews. The null check covers a destroy that happens
        // before it was made.
        if (keyboardListener != null) {
            keyboardListener.destroy();
        }
    }
}
