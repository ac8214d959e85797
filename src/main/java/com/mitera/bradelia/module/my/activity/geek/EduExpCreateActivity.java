/*
 * Lets the logged-in user fill in one education entry (school, major, degree, study period and an
 * optional school-experience text) and submit it to the server. loadEduData works on a deep copy
 * of the stored login user and takes the first entry of its education list as eduBean. The views
 * are bound from eduBean, and each picker or search screen writes its result straight back into
 * both eduBean and the matching view. checkAndSave validates the visible texts in a fixed order,
 * then saveToServer posts eduBean's fields. On success it stores the updated copy as the login
 * user and, when a token exists, opens AdvantageCreateActivity. A degree must be chosen before the
 * time range, because both the range picker and whether the major row is enabled depend on the
 * degree index.
 */
package com.mitera.bradelia.module.my.activity.geek;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.WriteMoreDialog;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.common.InputMatchListActivity;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.geek.dialog.EduExpUpdater;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.RangeWheelView;
import com.mitera.bradelia.views.wheelview.WheelPicker;
import com.mitera.bradelia.views.wheelview.eduexp.EducateExpAdapter;
import com.mitera.bradelia.views.wheelview.eduexp.EducateExpUtil;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EduExpCreateActivity extends BaseActivity implements View.OnClickListener, WheelPicker.Callback {
    /**
     * Label views serve as the anchors for the throttled validation toasts, so each error appears
     * next to the field it concerns.
     */
    private MTextView degreeLabel, schoolLabel, majorLabel, timeRangeLabel;
    private MTextView schoolView, majorView, degreeView, timeRangeView;
    private MEditText descriptionEdit;
    private MTextView wordCountView;
    private LinearLayout eduExpLayout;
    private RelativeLayout majorLayout;
    private MTextView eduExpTitle;
    /**
     * Fetched once in initViews and swapped on the word counter as the description crosses 300
     * characters.
     */
    private int greenColor, redColor;
    /**
     * Built lazily on the first degree click from BasicDataManager's degree levels minus the entry
     * named 不限, then reused for later clicks.
     */
    private List<LevelBean> degreeList;
    /**
     * The entry being edited; it is an element of user.geekInfo.eduList, so edits to it are also
     * seen by the highest-degree loop in saveToServer.
     */
    private EduBean eduBean;
    /**
     * Deep copy of the login user; nothing reaches UserManager until a save succeeds, so leaving
     * the screen discards edits.
     */
    private UserBean user;

    /**
     * Makes the short-description dialog appear at most once per activity instance; a second save
     * press with the same short text goes straight to saveToServer.
     */
    private boolean suggestionShown = false;
    /**
     * Set just before AdvantageCreateActivity is launched and cleared by onResume once it has
     * reloaded the data.
     */
    private boolean returningFromAdvantage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews must find the views, and loadEduData must set user and
        // eduBean, before showEduData reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_exp_create);
        initViews();
        loadEduData();
        showEduData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the copy from the login user that saveToServer just stored, so eduBean carries
        // the server-assigned updateId; the views are not rebound, and their texts already match
        // what was saved.
        if (returningFromAdvantage) {
            loadEduData();
            returningFromAdvantage = false;
        }
    }

    private void initViews() {
        // The left title button asks before leaving, and the right button runs the same validation
        // as the save view.
        setTitleWithButtons("创建微简历", true, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        }, 0, null, 0, null, "下一步", new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndSave();
            }
        });

        greenColor = getResources().getColor(R.color.app_green);
        redColor = getResources().getColor(R.color.app_red);

        degreeLabel = (MTextView) findViewById(R.id.tv_degree_label);
        schoolLabel = (MTextView) findViewById(R.id.tv_school_label);
        majorLabel = (MTextView) findViewById(R.id.tv_major_label);
        timeRangeLabel = (MTextView) findViewById(R.id.tv_time_range_label);

        findViewById(R.id.rl_school).setOnClickListener(this);
        majorLayout = (RelativeLayout) findViewById(R.id.rl_major);
        majorLayout.setOnClickListener(this);
        findViewById(R.id.rl_degree).setOnClickListener(this);
        findViewById(R.id.rl_time_range).setOnClickListener(this);

        schoolView = (MTextView) findViewById(R.id.tv_school);
        majorView = (MTextView) findViewById(R.id.tv_major);
        degreeView = (MTextView) findViewById(R.id.tv_degree);
        timeRangeView = (MTextView) findViewById(R.id.tv_time_range);

        descriptionEdit = (MEditText) findViewById(R.id.et_exp_description);
        wordCountView = (MTextView) findViewById(R.id.tv_current_number);
        eduExpTitle = (MTextView) findViewById(R.id.tv_edu_exp_title);
        eduExpLayout = (LinearLayout) findViewById(R.id.ll_edu_exp);

        findViewById(R.id.tv_save).setOnClickListener(this);
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length and turns red above 300, for example at 301,
                // but typing is not blocked; the limit is enforced in checkAndSave.
                if (s != null) {
                    int len = s.length();
                    wordCountView.setText("" + len);
                    if (len > 300) {
                        wordCountView.setTextColor(redColor);
                    } else {
                        wordCountView.setTextColor(greenColor);
                    }
                }
            }
        });

        ((RelativeLayout) findViewById(R.id.rl_title)).setVisibility(View.GONE);
    }

    private void loadEduData() {
        // Four cases follow, and each one leaves eduBean as a member of user.geekInfo.eduList.
        // Only the first entry is ever edited, and an empty list gets a fresh entry appended.
        UserBean loginUser = UserManager.getLoginUser();
        // Without a login user the screen toasts and asks to finish, leaving user and eduBean as
        // they were, which is null on the call from onCreate.
        if (loginUser == null) {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);

        } else {
            // Editing a deep copy keeps the stored login user untouched until saveLoginUser runs
            // after a successful server update.
            user = ActivityNavigator.deepCopy(loginUser);

            if (user.geekInfo == null) {
                user.geekInfo = new GeekInfoBean();
                eduBean = new EduBean();
                user.geekInfo.eduList.add(eduBean);

            } else if (user.geekInfo.eduList == null) {
                user.geekInfo.eduList = new ArrayList<>();
                eduBean = new EduBean();
                user.geekInfo.eduList.add(eduBean);

            } else if (user.geekInfo.eduList.size() > 0) {
                eduBean = user.geekInfo.eduList.get(0);

            } else {
                eduBean = new EduBean();
                user.geekInfo.eduList.add(eduBean);
            }
        }
    }

    private void showEduData() {
        // Skips binding when the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        schoolView.setText(eduBean.school);
        majorView.setText(eduBean.major);
        degreeView.setText(eduBean.degreeName);
        // Runs after majorView is filled; for a degree without a major it blanks both majorView
        // and eduBean.major again.
        updateMajorEnabled(eduBean.degreeIndex);
        timeRangeView.setText(EducateExpUtil.formatEduTime(eduBean.startDate, eduBean.endDate));
        // When graduate is 0 the experience section is hidden, so descriptionEdit stays empty. The
        // short-text nudge in checkAndSave also requires graduate to be 1, so such a user saves
        // with an empty description.
        if (user.geekInfo.graduate == 0) {
            eduExpTitle.setVisibility(View.GONE);
            eduExpLayout.setVisibility(View.GONE);

        } else {
            eduExpTitle.setVisibility(View.VISIBLE);
            eduExpLayout.setVisibility(View.VISIBLE);
            if (!LText.empty(eduBean.schoolExperience)) {
                descriptionEdit.setText(eduBean.schoolExperience);
                wordCountView.setText("" + eduBean.schoolExperience.length());
            } else {
                descriptionEdit.setText("");
                wordCountView.setText("0");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Closes the keyboard before any picker, search screen or save runs.
        ActivityNavigator.hideSoftInput(this, descriptionEdit);
        switch (v.getId()) {
            case R.id.tv_save:
                checkAndSave();
                break;

            case R.id.rl_degree:
                if (degreeList == null) {
                    degreeList = new ArrayList<>();
                    List<LevelBean> list = BasicDataManager.getInstance().getDegreeLevels();
                    if (list != null) {
                        for (LevelBean bean : list) {
                            if (!LText.equal(bean.name, "不限")) {
                                degreeList.add(bean);
                            }
                        }
                    }
                }

                LevelBean selected = null;
                if (eduBean != null) {
                    // A preselection is made only when both a name and a nonzero index exist; an
                    // index of 0 means no degree has been chosen yet.
                    if (!LText.empty(eduBean.degreeName) && eduBean.degreeIndex != 0) {
                        selected = new LevelBean();
                        selected.name = eduBean.degreeName;
                        selected.code = eduBean.degreeIndex;
                    }
                }

                // The picker id is passed back to onLevelSelected, which switches on R.id.rl_degree.
                WheelPicker picker = new WheelPicker(this, R.id.rl_degree);
                picker.setCallback(this);
                picker.setData(degreeList);
                picker.setType(4);
                picker.setTitle("学历要求");
                picker.setSelected(selected);
                picker.show();
                break;

            case R.id.rl_school:
                // The trimmed current school is passed as the initial search text. The result
                // returns under request code 1, which onActivityResult reads together with the
                // school id.
                Intent intent2 = new Intent(this, InputMatchListActivity.class);
                String[] data2 = new String[]{
                        ApiUrls.geekSearchSchoolUrl,
                        "填写学校",
                        schoolView.getText().toString().trim(),
                };
                intent2.putExtra(AppConstants.dataString, data2);
                intent2.putExtra(InputMatchListActivity.KEY_MAX_LENGTH, 35);
                intent2.putExtra(InputMatchListActivity.KEY_MIN_LENGTH, 2);
                intent2.putExtra(InputMatchListActivity.KEY_SEARCH_MODE, 1);
                intent2.putExtra(InputMatchListActivity.KEY_MATCH_TYPE, 1);
                ActivityNavigator.startActivityForResultWithAnim(this, intent2, 1, 3);
                break;

            case R.id.rl_major:
                // The major search returns under request code 2; unlike the school row, the
                // current text is passed untrimmed.
                Intent intent1 = new Intent(this, InputMatchListActivity.class);
                String[] data1 = new String[]{
                        ApiUrls.geekSearchMajorUrl,
                        "填写专业",
                        majorView.getText().toString()
                };
                intent1.putExtra(AppConstants.dataString, data1);
                intent1.putExtra(InputMatchListActivity.KEY_MAX_LENGTH, 20);
                intent1.putExtra(InputMatchListActivity.KEY_MIN_LENGTH, 2);
                intent1.putExtra(InputMatchListActivity.KEY_MATCH_TYPE, 2);
                ActivityNavigator.startActivityForResultWithAnim(this, intent1, 2, 3);
                break;

            case R.id.rl_time_range:
                // An index of 0 or less means no degree is set yet, and the range adapter needs
                // one through setEducateType to build its choices.
                if (eduBean.degreeIndex <= 0) {
                    ViewThrottle.throttleClickWithToast(degreeLabel, "请先选择学历");
                } else {
                    EducateExpAdapter adapter = new EducateExpAdapter(this);
                    adapter.setListener(new RangeWheelView.Listener() {
                        @Override
                        public void onRangeSelected(LevelBean startLevel, LevelBean endLevel) {
                            // The tracking event fires only the first time a period is filled, not
                            // when it is changed later.
                            if (LText.empty(eduBean.startDate)) {
                                EventTracker.reportWithParam("Fg_reg_edu_time", null, null);
                            }
                            // Range codes are stored as strings; LText.getInt turns them back into
                            // numbers to preselect the current range the next time the picker
                            // opens.
                            eduBean.startDate = String.valueOf(startLevel.code);
                            eduBean.endDate = String.valueOf(endLevel.code);
                            timeRangeView.setText(EducateExpUtil.formatEduTime(eduBean.startDate, eduBean.endDate));
                        }
                    });
                    adapter.setEducateType(eduBean.degreeIndex);
                    adapter.show(EducateExpUtil.getSelectedRange(LText.getInt(eduBean.startDate), LText.getInt(eduBean.endDate)), "教育经历");
                }
                break;
        }
    }

    private void checkAndSave() {
        // Validation reads the visible texts rather than eduBean and stops at the first failure,
        // in the order school, degree, major (skipped for degrees without a major), then time
        // range.
        String school = schoolView.getText().toString();
        String major = majorView.getText().toString();
        String degree = degreeView.getText().toString();
        String time = timeRangeView.getText().toString();
        final String content = descriptionEdit.getTextContent();

        if (LText.empty(school)) {
            ViewThrottle.throttleClickWithToast(schoolLabel, "请填写学校名称");
        } else if (LText.empty(degree)) {
            ViewThrottle.throttleClickWithToast(degreeLabel, "请选择学历");
        } else if (!isNoMajorDegree(eduBean.degreeIndex) && LText.empty(major)) {
            ViewThrottle.throttleClickWithToast(majorLabel, "请填写所学专业");
        } else if (LText.empty(time)) {
            ViewThrottle.throttleClickWithToast(timeRangeLabel, "请选择在校时间段");

        } else {
            // 检查在校经历
            if (content.length() > 300) {
                // An over-length description blocks the save with a toast only; the text is left
                // as it is for the user to shorten.
                T.ss("已超出最大字数限制，\n请删除不必要的内容。");

            } else if (content.length() < 30 && !suggestionShown && user.geekInfo.graduate == 1) {
                // The nudge appears when a graduate's text is under 30 characters on the first
                // attempt. For example, 12 characters shows the dialog, and pressing save again
                // with the same text saves directly.
                new WriteMoreDialog(this, "丰富多彩的在校经历，\n可获得更多工作机会。",
                        new WriteMoreDialog.WriteMoreCallback() {
                            @Override
                            public void onConfirm() {
                                EventTracker.reportWithParam("Fg_reg_edu_suggest_keep", null, null);
                                // Saves the text captured at the moment of the save press, not
                                // whatever the field holds when the dialog is confirmed.
                                eduBean.schoolExperience = content;
                                saveToServer();
                            }

                            @Override
                            public void onModify() {
                                EventTracker.reportWithParam("Fg_reg_edu_suggest_modify", null, null);
                                descriptionEdit.setFocusable(true);
                                descriptionEdit.setFocusableInTouchMode(true);
                                // Puts the cursor at the end of the existing text so the user can
                                // keep writing.
                                descriptionEdit.setSelection(content.length());
                                ActivityNavigator.showSoftInput(EduExpCreateActivity.this, descriptionEdit);
                            }
                        }).show();
                // Set as soon as the dialog is shown, whichever button the user later picks.
                suggestionShown = true;

            } else {
                eduBean.schoolExperience = content;
                saveToServer();
            }
        }
    }

    private void saveToServer() {
        showProgressDialog("正在保存微简历，请稍候");
        Map<String, String> params = new HashMap<>();
        // Sends updateId, which the success callback sets from the server's reply, so saving again
        // after a reload reuses the same entry.
        params.put("eduId", String.valueOf(eduBean.updateId));
        params.put("school", eduBean.school);
        params.put("schoolId", String.valueOf(eduBean.schoolId));
        params.put("major", eduBean.major);
        params.put("degree", String.valueOf(eduBean.degreeIndex));
        params.put("startDate", String.valueOf(eduBean.startDate));
        // When LText.getInt yields 0 or less for the end date, an empty string is sent instead of
        // the stored value.
        params.put("endDate", LText.getInt(eduBean.endDate) <= 0 ? "" : eduBean.endDate);
        params.put("eduDescription", eduBean.schoolExperience);

        new EduExpUpdater().updateEduExp(this, params, new EduExpUpdater.EduExpListener() {
            @Override
            public void onEduExpUpdated(long updateId, String wapShareUrl, ShareTextBean shareText) {
                // Fields from the server reply are written into the copy before it is persisted,
                // so the saved login user includes them.
                eduBean.updateId = updateId;
                user.geekInfo.wapShareUrl = wapShareUrl;
                user.geekInfo.shareText = shareText;
                // Recomputes the profile-wide highest degree across all entries. For example,
                // indices 3 and 5 give 5 and that entry's name; on a tie the earlier entry wins,
                // and if every index is 0 the result is 0 with an empty name.
                int maxDegreeIndex = 0;
                String maxDegreeName = "";
                for (EduBean bean : user.geekInfo.eduList) {
                    if (bean.degreeIndex > maxDegreeIndex) {
                        maxDegreeIndex = bean.degreeIndex;
                        maxDegreeName = bean.degreeName;
                    }
                }
                user.geekInfo.degreeIndex = maxDegreeIndex;
                user.geekInfo.degreeName = maxDegreeName;
                UserManager.saveLoginUser(user);

                // The next step opens only when a token is stored; otherwise the user stays on
                // this screen after a successful save.
                if (!LText.empty(UserManager.getToken())) {
                    EventTracker.reportWithParam("Fg_reg_edu_com", null, null);
                    returningFromAdvantage = true;
                    Intent intent = new Intent(EduExpCreateActivity.this, AdvantageCreateActivity.class);
                    ActivityNavigator.startActivity(EduExpCreateActivity.this, intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored, so the fields keep their previous values.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    String name = data.getStringExtra(InputMatchListActivity.KEY_RESULT_TEXT);
                    long schoolId = data.getLongExtra(InputMatchListActivity.KEY_RESULT_ID, 0);
                    // An empty name keeps both the previous school and its id, so the two cannot
                    // drift apart.
                    if (!LText.empty(name)) {
                        if (LText.empty(eduBean.school)) {
                            EventTracker.reportWithParam("Fg_reg_edu_school", null, null);
                        }

                        schoolView.setText(name);
                        eduBean.school = name;
                        eduBean.schoolId = schoolId;
                    }
                    break;

                case 2:
                    String major = data.getStringExtra(InputMatchListActivity.KEY_RESULT_TEXT);
                    // An empty result keeps the previous major; the tracking event fires only when
                    // no major was set before.
                    if (!LText.empty(major)) {
                        if (LText.empty(eduBean.major)) {
                            EventTracker.reportWithParam("Fg_reg_edu_major", null, null);
                        }

                        majorView.setText(major);
                        eduBean.major = major;
                    }
                    break;
            }
        }
    }

    @Override
    public void onLevelSelected(LevelBean levelBean, int pickerId) {
        // A null selection leaves the degree and everything that depends on it unchanged.
        if (levelBean != null) {
            switch (pickerId) {
                case R.id.rl_degree:
                    if (!LText.empty(levelBean.name)) {
                        if (LText.empty(eduBean.degreeName)) {
                            EventTracker.reportWithParam("Fg_reg_edu_degree", null, null);
                        }

                        // The level code is read through LText.getInt before it is stored as the
                        // degree index.
                        int newDegreeIndex = LText.getInt(levelBean.code);
                        degreeView.setText(levelBean.name);
                        // The stored period is cleared unless both the index and the name match
                        // the old degree, because the range choices depend on the degree type.
                        // Re-picking the same degree keeps the dates.
                        boolean isChanged = !(eduBean.degreeIndex == newDegreeIndex && LText.equal(levelBean.name, eduBean.degreeName));
                        if (isChanged) {
                            timeRangeView.setText("");
                            eduBean.startDate = "";
                            eduBean.endDate = "";
                        }
                        // Takes the new index as an argument because eduBean.degreeIndex is
                        // updated only two lines later.
                        updateMajorEnabled(newDegreeIndex);
                        eduBean.degreeName = levelBean.name;
                        eduBean.degreeIndex = newDegreeIndex;
                    }
                    break;
            }
        }
    }

    private void updateMajorEnabled(int degree) {
        // A degree without a major greys out and disables the major row and clears any major
        // already entered. Switching back to another degree re-enables the row but does not
        // restore the cleared text.
        if (isNoMajorDegree(degree)) {
            majorLabel.setTextColor(ContextCompat.getColor(this, R.color.text_c4));
            majorLayout.setEnabled(false);
            eduBean.major = "";
            majorView.setText("");
            majorView.setHint("");
            majorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_gray, 0);

        } else {
            majorLabel.setTextColor(ContextCompat.getColor(this, R.color.text_c6));
            majorLayout.setEnabled(true);
            majorView.setHint("产品设计");
            majorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_default, 0);
        }
    }

    private boolean isNoMajorDegree(long degreeIndex) {
        // Two degrees, whose indexes come from EducateExpUtil.EducateExperience.High and JUNIOR,
        // take no major; checkAndSave skips the major check for them.
        return degreeIndex == EducateExpUtil.EducateExperience.High.index
                || degreeIndex == EducateExpUtil.EducateExperience.JUNIOR.index;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The back key never leaves the screen directly; it always goes through the confirmation
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void showExitDialog() {
        new CommonDialog.Builder(this)
                .setDoubleButton()
                .setTitle(R.string.warm_prompt)
                .setMessageRes(R.string.string_one_step_for_high_salary_position)
                .setNegativeAction(R.string.string_wrong_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The negative action only records the event and does not finish the
                        // activity.
                        EventTracker.reportWithParam("Fg_reg_edu_left_cancel", null, null);
                    }
                })
                .setPositiveAction(R.string.string_give_up, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Giving up finishes the activity, which drops the unsaved copy in user.
                        EventTracker.reportWithParam("Fg_reg_edu_left_gone", null, null);
                        ActivityNavigator.finishActivity(EduExpCreateActivity.this);
                    }
                })
                .build()
                .show();
    }
}
