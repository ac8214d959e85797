/*
 * Lets a boss edit an existing job posting. The job arrives as a serialized JobBean in the
 * launching intent, and a deep copy of the current user supplies the boss info. The form is filled
 * from both, and every change is written back into that same JobBean. Changes come from picker
 * callbacks (onSalaryPicked, onLevelSelected) and from onActivityResult for request codes 1, 2, 3,
 * 4, 6 and 10001; each of these sets hasEdited, which the back key and the title back button check
 * before closing. Saving may show an edit warning and then calls checkLocationPermission. The
 * onLocationGranted override validates the form, requests the current location and submits through
 * PositionCommonActionHelper in that callback, while deleting goes through checkDeletable and
 * confirmation dialogs before the helper's deleteJob.
 */
package com.mitera.bradelia.module.my.activity.boss;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseCheckLocationActivity;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.PositionCommonActionHelper;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.my.activity.InputActivity;
import com.mitera.bradelia.module.my.activity.SkillActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.BrandInfoShowActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.ChooseBrandActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.base.BaseBrandActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.my.activity.boss.location.PreviewLocationWithEditActivity;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.service.LocationService;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.SalaryWheelView;
import com.mitera.bradelia.views.wheelview.WheelPicker;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import java.util.List;

/**
 * Acts as the click listener for every form row and both save and delete buttons, as the
 * ProgressView handed to the helper, and as the callback target of the salary and level wheels it
 * opens.
 */
public class BossEditPositionActivity extends BaseCheckLocationActivity implements View.OnClickListener, ProgressView, SalaryWheelView.SalaryCallback, WheelPicker.Callback {
    /**
     * Built in edit mode around jobBean; it performs the submit and delete calls and receives
     * results for request code 10001.
     */
    private PositionCommonActionHelper actionHelper;
    /**
     * Always the same object as userBean.bossInfo and non-null after initActionHelper; it is
     * reassigned when a brand binding result (request code 1) swaps userBean.
     */
    private BossInfoBean bossInfo;
    /**
     * Set by any picker choice and by any OK result that carries data; it is never reset, so one
     * change makes every later back press ask for confirmation.
     */
    private boolean hasEdited;
    /**
     * The job being edited; fillViews reads it, every picker and result writes into it, and it is
     * what the helper submits and the location screen receives.
     */
    private JobBean jobBean;
    private RelativeLayout skillRequireLayout, salaryLayout, experienceLayout, degreeLayout, workAddressLayout,
            brandInfoLayout;
    /**
     * Deep copy of the current user from loadUserInfo; after a brand result it is replaced by the
     * current user object itself rather than a copy.
     */
    private UserBean userBean;
    /**
     * Cleared on the first focus gain with an empty address, so the complete-address popup appears
     * at most once per activity instance.
     */
    private boolean locationPromptPending = true;

    private MTextView brandInfoLabel, positionClassLabel, positionNameLabel, skillRequireLabel,
            salaryLabel, experienceLabel, degreeLabel,
            workLocationLabel, responsibilityLabel;
    private MTextView brandInfoView, positionClassView, positionNameView, skillRequireView, salaryView, experienceView,
            degreeView, responsibilityView;
    private MTextView workAddressLabel, workAddressView;//工作地址
    private Button deleteButton;
    private MTextView workNatureView;
    /**
     * Mirrors the chosen work nature so the wheel can preselect it; it keeps its default fields
     * when jobBean.jobType matches no WorkNature value.
     */
    private final LevelBean workNatureLevel = new LevelBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the loaders run, so the activity has content even while it
        // finishes on bad input.
        setContentView(R.layout.activity_boss_edit_position);

        // Each loader shows a toast and finishes the activity itself when it returns true;
        // returning here skips all setup, so the view fields stay null.
        if (loadJobFromIntent()) return;
        if (loadUserInfo()) return;

        // Order matters: initActionHelper guarantees bossInfo and bindViews fills the view fields,
        // and fillViews needs both (it reads brandList and calls actionHelper.setBrandId).
        initActionHelper();
        initTitleBar();
        bindViews();

        fillViews();

        trackGpsStatus();
        trackEditJobInfo();
    }

    /**
     * Records the edit event only when getJobStatusCode finds a matching status; an empty code
     * sends nothing.
     */
    private void trackEditJobInfo() {
        String statusCode = getJobStatusCode();
        if (!LText.empty(statusCode)) {
            Analytics.builder().setAction("edit-job-info")
                    .addParam("p", String.valueOf(jobBean.id))
                    .addParam("p5", statusCode)
                    .save();
        }
    }

    /**
     * 获取职位状态
     */
    private String getJobStatusCode() {
        // The checks run in order and the first match wins, so an open job that is also free use
        // yields "1"; a job matching none of them yields the empty string.
        String code = "";
        if (jobBean.isJobStatusOpen()) {
            code = "1";
        } else if (jobBean.isFreeUse) {
            code = "2";
        } else if (jobBean.isJobStatusAboutToOverdue()) {
            code = "3";
        } else if (jobBean.isJobStatusWaitForOpening()) {
            code = "4";
        } else if (jobBean.isJobStatusClosed()) {
            code = "5";
        } else if (jobBean.positionAuthenticationStatus == 2) {
            code = "6";
        } else if (jobBean.isPositionDeleted()) {
            code = "7";
        } else if (jobBean.positionAuthenticationStatus == 5) {
            code = "8";
        }
        return code;
    }

    /**
     * p is "1" here for opening the screen; trackSubmitGpsStatus sends the same event with p "2"
     * on save. In both, p2 is "1" when location permission is granted and "3" otherwise.
     */
    private void trackGpsStatus() {
        String p2;
        if (isLocationPermissionGrant()) {
            p2 = "1";
        } else {
            p2 = "3";
        }
        Analytics.builder().setAction("gps-status").addParam("p", "1").addParam("p2", p2).send();
    }

    private boolean loadJobFromIntent() {
        // A missing extra gives null, which is reported as a data error and ends the activity.
        jobBean = (JobBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (jobBean == null) {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
            return true;
        }
        return false;
    }

    private boolean loadUserInfo() {
        UserBean currentUser = UserManager.getCurrentUser();
        if (currentUser == null) {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
            return true;
        } else {
            // A failed copy is treated the same as having no user at all.
            userBean = ActivityNavigator.deepCopy(currentUser);
            if (userBean == null) {
                T.ss("数据异常");
                ActivityNavigator.finishActivity(this);
                return true;
            }
        }
        return false;
    }

    private void initActionHelper() {
        actionHelper = new PositionCommonActionHelper(this, this);
        actionHelper.setEditMode(true);
        actionHelper.setCustomPositionId(0L);
        //edit
        actionHelper.setJob(jobBean);

        // Creating an empty BossInfoBean here changes only the copy and lets fillViews and onClick
        // read brandList without null checks.
        if (userBean.bossInfo == null) {
            userBean.bossInfo = new BossInfoBean();
        }
        bossInfo = userBean.bossInfo;
    }

    /**
     * Every listener is this activity, so all taps route through onClick by view id; note the
     * position class listener sits on the text view, while the other rows listen on their layouts.
     */
    private void bindViews() {
        brandInfoLabel = (MTextView) findViewById(R.id.tv_brand_info_label);
        positionClassLabel = (MTextView) findViewById(R.id.tv_position_class_label);
        positionNameLabel = (MTextView) findViewById(R.id.tv_position_name_label);
        skillRequireLabel = (MTextView) findViewById(R.id.tv_skill_require_label);
        salaryLabel = (MTextView) findViewById(R.id.tv_position_salary_label);
        experienceLabel = (MTextView) findViewById(R.id.tv_experience_label);
        degreeLabel = (MTextView) findViewById(R.id.tv_degree_label);
        workLocationLabel = (MTextView) findViewById(R.id.tv_work_location_label);
        responsibilityLabel = (MTextView) findViewById(R.id.tv_work_responsibility_label);

        skillRequireLayout = (RelativeLayout) findViewById(R.id.rl_skill_require);
        salaryLayout = (RelativeLayout) findViewById(R.id.rl_position_salary);
        experienceLayout = (RelativeLayout) findViewById(R.id.rl_experience);
        degreeLayout = (RelativeLayout) findViewById(R.id.rl_degree);
        workAddressLayout = (RelativeLayout) findViewById(R.id.rl_work_address);
        brandInfoLayout = (RelativeLayout) findViewById(R.id.rl_brand_info);

        brandInfoView = (MTextView) findViewById(R.id.tv_brand_info);
        positionClassView = (MTextView) findViewById(R.id.tv_position_class);
        positionNameView = (MTextView) findViewById(R.id.tv_position_name);
        skillRequireView = (MTextView) findViewById(R.id.tv_skill_require);
        salaryView = (MTextView) findViewById(R.id.tv_position_salary);
        experienceView = (MTextView) findViewById(R.id.tv_experience);
        degreeView = (MTextView) findViewById(R.id.tv_degree);
        responsibilityView = (MTextView) findViewById(R.id.tv_work_responsibility);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        workAddressLabel = (MTextView) findViewById(R.id.tv_work_address_label);
        workAddressView = (MTextView) findViewById(R.id.tv_work_address);

        brandInfoLayout.setOnClickListener(this);
        positionClassView.setOnClickListener(this);
        salaryLayout.setOnClickListener(this);
        experienceLayout.setOnClickListener(this);
        skillRequireLayout.setOnClickListener(this);
        degreeLayout.setOnClickListener(this);
        workAddressLayout.setOnClickListener(this);

        workNatureView = (MTextView) findViewById(R.id.tv_work_nature);
        findViewById(R.id.rl_work_nature).setOnClickListener(this);
        findViewById(R.id.rl_work_responsibility).setOnClickListener(this);
    }

    private void initTitleBar() {
        // The back button repeats the onKeyDown logic. The save button reports the create-complete
        // event before any warning or validation, so it is reported even if the user cancels, and
        // onLocationGranted reports it again on success.
        setTitleWithButtons("编辑职位", true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasEdited) {
                    confirmDiscardEdit();
                } else {
                    ActivityNavigator.finishActivity(BossEditPositionActivity.this);
                }
            }
        }, 0, null, 0, null, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackCreateComplete();

                if (jobBean.isEditWarn()) {
                    showEditWarning();
                } else {

                    submitPosition();
                }
            }
        });
    }

    /**
     * Fills the form from jobBean and the first brand. Salary text appears only when both bounds
     * are non-zero, e.g. 10 and 20 gives "10k-20k", while 0 and 20 gives an empty field. The
     * responsibility is shown only as an icon, never as text.
     */
    private void fillViews() {
        BrandInfoBean ubrand = LList.getElement(bossInfo.brandList, 0);
        if (ubrand != null) {
            brandInfoView.setText(ubrand.brandName);
        }
        positionClassView.setText(jobBean.positionClassName);
        positionNameView.setText(jobBean.positionName);

        String salaryText = "";
        if (jobBean.lowSalary != 0 && jobBean.highSalary != 0) {
            salaryText = jobBean.lowSalary + "k-" + jobBean.highSalary + "k";
        }
        salaryView.setText(salaryText);
        // Missing experience and degree get defaults written into jobBean itself, so they are
        // submitted even if the user never opens those pickers.
        if (LText.empty(jobBean.experienceName)) {
            jobBean.experienceIndex = 101;
            jobBean.experienceName = "不限";
        }
        experienceView.setText(jobBean.experienceName);
        if (LText.empty(jobBean.degreeName)) {
            jobBean.degreeIndex = 203;
            jobBean.degreeName = "本科";
        }
        degreeView.setText(jobBean.degreeName);

        // Shows only a count of the split skills, e.g. three items give "3个标签"; an empty list
        // leaves the earlier text untouched.
        if (!LText.empty(jobBean.skillRequire)) {
            List<String> skills = ImageUtils.splitToList(jobBean.skillRequire);
            int skillSize = LList.getCount(skills);
            if (skillSize > 0) {
                skillRequireView.setText(skillSize + "个标签");
            }
        } else {
            skillRequireView.setText("");
        }

        if (!LText.empty(jobBean.responsibility)) {
            responsibilityView.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_has_input, 0, R.mipmap.ic_arrow_default, 0);
            responsibilityView.setCompoundDrawablePadding(Scale.dip2px(this, 3.0F));
        } else {
            responsibilityView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.mipmap.ic_arrow_default, 0);
        }

        // The address is shown only when both the area code is positive and a street is set;
        // otherwise the field stays empty, and onWindowFocusChanged will prompt for it.
        if (jobBean.areaCode > 0 && !LText.empty(jobBean.officeStreet)) {
            this.workAddressView.setText(jobBean.workAddress);
        }

        // Passes the first brand's id to the helper, so a submit carries the brand shown in the
        // form.
        List<BrandInfoBean> brandList = this.bossInfo.brandList;
        if (LList.getElement(brandList, 0) != null) {
            BrandInfoBean brand = brandList.get(0);
            actionHelper.setBrandId(brand.brandId);
        }

        // A job with edit status 1 locks brand, skills, salary, experience, degree and address,
        // removes their arrows and hides delete; position class, work nature and responsibility
        // stay editable.
        if (jobBean.positionEditStatus == 1) {
            brandInfoLayout.setClickable(false);
            brandInfoView.setCompoundDrawables(null, null, null, null);
            skillRequireLayout.setClickable(false);
            skillRequireView.setCompoundDrawables(null, null, null, null);
            salaryLayout.setClickable(false);
            salaryView.setCompoundDrawables(null, null, null, null);
            experienceLayout.setClickable(false);
            experienceView.setCompoundDrawables(null, null, null, null);
            degreeLayout.setClickable(false);
            degreeView.setCompoundDrawables(null, null, null, null);
            workAddressLayout.setClickable(false);
            workAddressView.setCompoundDrawables(null, null, null, null);
            deleteButton.setVisibility(View.GONE);
        }

        // Matches jobType against each WorkNature code; the first match fills both the view and
        // workNatureLevel, and no match leaves them blank.
        for (PositionCommonActionHelper.WorkNature wn : PositionCommonActionHelper.WorkNature.values()) {
            if (jobBean.jobType == wn.code) {
                workNatureLevel.code = wn.code;
                workNatureLevel.name = wn.workNature;
                workNatureView.setText(wn.workNature);
                break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, so the text is read here each time; the guard below limits
        // the prompt to one showing.
        String workAddress = workAddressView.getText().toString();
        // Prompt once when the address is empty, prefilling it from the first job if it has one
        if (hasFocus && locationPromptPending && LText.empty(workAddress)) {
            // The flag is cleared before the lookup, so when the user has no first job the popup
            // is skipped and never tried again.
            locationPromptPending = false;
            int[] location = new int[2];
            // The row's window coordinates place the popup next to the address row.
            workAddressLayout.getLocationInWindow(location);
            JobBean firstJob = UserManager.findFirstJob(UserManager.getJobList(userBean));
            if (firstJob != null) {
                String firstAddress = firstJob.workAddress;
                String description = "";
                if (LText.empty(firstAddress)) {
                    description = "请补全您的职位地址,否则您的职位地址将不对牛人展示";
                } else {
                    description = "请确认当前职位的工作地点，确认后点击本页下方“保存”按钮";
                    // Copies every location field from the first job so that saving sends a
                    // complete address; hasEdited is not set, so leaving still asks for no
                    // confirmation.
                    jobBean.province = firstJob.province;
                    jobBean.city = firstJob.city;
                    jobBean.locationIndex = firstJob.locationIndex;
                    jobBean.areaCode = firstJob.areaCode;
                    jobBean.workAddress = firstJob.workAddress;
                    jobBean.latitude = firstJob.latitude;
                    jobBean.longitude = firstJob.longitude;
                    jobBean.houseNumber = firstJob.houseNumber;
                    jobBean.officeStreet = firstJob.officeStreet;
                    jobBean.poiTitle = firstJob.poiTitle;
                    jobBean.areaDistrict = firstJob.areaDistrict;
                    jobBean.businessDistrict = firstJob.businessDistrict;
                    this.workAddressView.setText(firstAddress);
                }
                // Shown with one of two messages: the first asks the user to complete a missing
                // address, the second to confirm the prefilled one and save.
                CompleteAddressPopup.showCompleteAddress(this, findViewById(R.id.parent),
                        location[0], location[1], description);
            }

        }
    }

    /**
     * Dispatches by view id; rows locked in fillViews are no longer clickable and so never reach
     * here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Unlike the title save button, this path does not report the create-complete event
            // before the warning.
            case R.id.btn_save: {
                if (jobBean.isEditWarn()) {
                    showEditWarning();
                } else {
                    submitPosition();
                }
            }
            break;
            case R.id.rl_brand_info:
                List<BrandInfoBean> brandList = bossInfo.brandList;
                BrandInfoBean brandInfoBean = LList.getElement(brandList, 0);
                // With a bound brand, its details are shown; without one, the brand chooser opens
                // to create a binding.
                if (brandInfoBean != null) {
                    Intent brandInfoIntent = new Intent(this, BrandInfoShowActivity.class);
                    brandInfoBean = brandList.get(0);
                    brandInfoIntent.putExtra(AppConstants.dataEntity, brandInfoBean);
                    ActivityNavigator.startActivity(this, brandInfoIntent);
                } else {
                    BaseBrandActivity.launchCreate(this, ChooseBrandActivity.class, true, 1);
                }
                break;
            case R.id.tv_position_class:
                // Request code 4 is handled in onActivityResult.
                BossCreatePositionActivity.pickPositionClass(this, 4);
                break;
            // Sends the whole jobBean to the location screen; its result comes back under request
            // code 6 and is applied by applyLocation.
            case R.id.rl_work_address: {
                Intent intent = new Intent(this, PreviewLocationWithEditActivity.class);
                intent.putExtra(AppConstants.dataEntity, jobBean);
                intent.putExtra(AppConstants.dataBoolean, false);
                ActivityNavigator.startActivityForResult(this, intent, 6);
            }
            break;
            case R.id.rl_work_nature: {
                // The row id passed to the wheel comes back in onLevelSelected and tells which
                // field was picked.
                WheelPicker wheelPicker = new WheelPicker(this, R.id.rl_work_nature);
                wheelPicker.setCallback(this);
                wheelPicker.setData(actionHelper.getWorkNatures());
                wheelPicker.setTitle("职位类型");
                wheelPicker.setSelected(workNatureLevel);
                wheelPicker.show();
            }
            break;
            case R.id.rl_skill_require: {
                // Skills depend on the position class, so an empty class shows a throttled toast
                // on its label and opens nothing.
                String positionClassName = positionClassView.getText().toString();
                if (LText.empty(positionClassName)) {
                    ViewThrottle.throttleClickWithToast(positionClassLabel, "请先选择职位类型");
                    return;
                }
                // Passes the class index and the current comma-free skill string as stored; the
                // selection returns under request code 2.
                SkillActivity.startForResult(this, String.valueOf(jobBean.positionClassIndex),
                        jobBean.skillRequire, 2);
            }
            break;
            case R.id.rl_position_salary:
                int lowSalary = jobBean.lowSalary;
                int highSalary = jobBean.highSalary;
                SalaryWheelView salaryWheelView = new SalaryWheelView(this);
                salaryWheelView.setCallback(this);
                // Preselects the stored bounds; the choice arrives in onSalaryPicked.
                salaryWheelView.setSalary(lowSalary, highSalary);
                salaryWheelView.show("");
                break;
            case R.id.rl_experience: {
                List<LevelBean> experienceLevels = BasicDataManager.getInstance().getExperienceLevels();
                LevelBean levelBean = null;
                // Preselects only when both a name and a non-zero index exist; otherwise the wheel
                // opens with no selection.
                if (!LText.empty(jobBean.experienceName) && jobBean.experienceIndex != 0) {
                    levelBean = new LevelBean();
                    levelBean.name = jobBean.experienceName;
                    levelBean.code = jobBean.experienceIndex;
                }
                WheelPicker wp = new WheelPicker(this, R.id.rl_experience);
                wp.setData(experienceLevels);
                wp.setCallback(this);
                wp.setTitle("经验要求");
                wp.setType(3);
                wp.setSelected(levelBean);
                wp.show();
            }
            break;
            case R.id.rl_degree: {
                List<LevelBean> degreeLevels = BasicDataManager.getInstance().getDegreeLevels();
                LevelBean levelBean = null;
                // Unlike experience, only the name is checked here, so a named degree with index 0
                // is still preselected.
                if (!LText.empty(jobBean.degreeName)) {
                    levelBean = new LevelBean();
                    levelBean.name = jobBean.degreeName;
                    levelBean.code = jobBean.degreeIndex;
                }
                WheelPicker wp = new WheelPicker(this, R.id.rl_degree);
                wp.setData(degreeLevels);
                wp.setCallback(this);
                wp.setTitle(getString(R.string.minimum_education));
                wp.setType(2);
                wp.setSelected(levelBean);
                wp.show();
            }
            break;
            case R.id.rl_work_responsibility: {
                Intent intent = new Intent(this, InputActivity.class);
                intent.putExtra("com.mitera.bradelia.INPUT_TITLE", getString(R.string.position_description));
                intent.putExtra("com.mitera.bradelia.IS_INPUT_SAVE", true);
                String responsibility;
                if (!LText.empty(jobBean.responsibility)) {
                    responsibility = jobBean.responsibility;
                } else {
                    responsibility = "";
                }
                // The example hint is added only when there is no text yet; the result returns
                // under request code 3.
                if (TextUtils.isEmpty(responsibility)) {
                    intent.putExtra("com.mitera.bradelia.INPUT_HINT_DATA",
                            "填写详细,清晰的职位描述,有助于您更准确地展示招聘需求\n" + "例如:\n"
                                    + "1.工作内容...\n"
                                    + "2.任职要求...\n"
                                    + "3.特别说明...");
                }
                intent.putExtra("com.mitera.bradelia.INPUT_DATA", responsibility);
                intent.putExtra("com.mitera.bradelia.IS_INPUT_MORE", true);
                ActivityNavigator.startActivityForResultWithAnim(
                        this,
                        intent,
                        3,
                        3);
            }
            break;
            case R.id.btn_delete:// 删除职位
            {
                // The event is reported on every tap, before any dialog, even when deletion is
                // then refused.
                EventTracker.reportWithParam("F3b_delete_job", null, null);
                // checkDeletable returns true only when deletion needs no dialog; every other
                // route either refuses or deletes from a confirm button.
                if (checkDeletable()) {
                    deletePosition();
                }
            }
            break;
        }

    }

    /**
     * Confirm continues to submitPosition; cancel only closes the dialog and leaves the form as it
     * is.
     */
    public void showEditWarning() {
        new CommonDialog.Builder(this)
                .setDefaultCustomType()
                .setTitleRes(R.string.warm_prompt)
                .setMessageRes(R.string.string_edit_position_warning)
                .setConfirmButtonRes(R.string.string_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitPosition();
                    }
                })
                .setCancelTextRes(R.string.string_cancel)
                .create()
                .show();

    }

    /**
     * Records the save-time GPS status, then hands off to the base class permission check;
     * validation and submission happen in onLocationGranted.
     */
    private void submitPosition() {
        trackSubmitGpsStatus();
        checkLocationPermission();
    }

    private void trackSubmitGpsStatus() {
        String p2;
        if (isLocationPermissionGrant()) {
            p2 = "1";
        } else {
            p2 = "3";
        }
        Analytics.builder().setAction("gps-status").addParam("p", "2").addParam("p2", p2).send();
    }

    private void requestCurrentLocation() {
        // The location result is only logged here; submitJob runs whether or not a location was
        // obtained.
        requestLocation(new LocationService.LocationCallback() {
            @Override
            public void onLocationCallback(boolean s, final LocationService.LocationBean l) {
                if (s && l != null) {
                    L.info("lll", "%s", " s:" + s + "  :" + l.toString());
                } else {
                    L.info("lll", "%s", " s:" + s + "  location is null");
                }
                actionHelper.submitJob();
            }
        });
    }

    /**
     * A job being paid for gets an info dialog. Otherwise an offline job gets the plain confirm,
     * and an online job gets the "only online" text when exactly one job is online or the general
     * online text when there are several. If the job counts as online but the filtered list of
     * bossInfo.jobList is empty, true is returned and the job is deleted without a dialog.
     */
    private boolean checkDeletable() {
        if (isNotOnPay()) {
            int onlineNumber = LList.getCount(UserManager.filterOnlineJobs(bossInfo.jobList));
            if (UserManager.isJobOnline(jobBean)) {
                if (onlineNumber == 1) {
                    showDeleteConfirm(getString(R.string.confirm_to_delete_only_online_position));
                } else if (onlineNumber > 1) {
                    showDeleteConfirm(getString(R.string.confirm_to_delete_online_position));
                } else {
                    return true;
                }
            } else {
                showDeleteConfirm(getString(R.string.confirm_to_delete_position));
            }
        } else {
            new CommonDialog.Builder(this).setSimpleType().setMessage("该职位正在付费中，无法删除").setConfirmText("好的").create().show();
        }
        return false;
    }

    private boolean isNotOnPay() {
        return !jobBean.isPositionOnPay;
    }

    private void showDeleteConfirm(String content) {

        // Confirm deletes at once; cancel leaves the job untouched.
        new CommonDialog.Builder(this)
                .setDefaultCustomType()
                .setTitleRes(R.string.warm_prompt)
                .setMessage(content)
                .setConfirmButtonRes(R.string.string_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePosition();
                    }
                }).setCancelTextRes(R.string.string_cancel).create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        // A cancelled result or one without data changes nothing and does not mark the form
        // edited.
        if (RESULT_OK != resultCode || resultIntent == null) return;

        // Set for any OK result with data, including request code 10001 and codes this method does
        // not handle.
        hasEdited = true;

        if (requestCode == 1) {
            //品牌绑定
            UserBean bean = UserManager.getCurrentUser();
            if (bean != null) {
                // The brand is taken from the current user, which holds the new binding. The
                // bossInfo field is reassigned to the current user's boss info.
                userBean = bean;
                if (userBean.bossInfo == null) {
                    userBean.bossInfo = new BossInfoBean();
                }
                bossInfo = userBean.bossInfo;
                BrandInfoBean ubrand = LList.getElement(userBean.bossInfo.brandList, 0);
                if (ubrand != null) {
                    actionHelper.setBrandId(ubrand.brandId);
                    brandInfoView.setText(ubrand.brandName);
                }
            }
        } else if (requestCode == 10001) {
            // Results for 10001 go to the helper untouched.
            if (actionHelper != null) {
                actionHelper.onActivityResult(requestCode, resultCode, resultIntent);
            }
        } else if (requestCode == 6) {
            this.workAddressView.setText(applyLocation(jobBean, resultIntent));
        } else if (requestCode == 4) {
            // Position class results are applied by a static helper that writes both jobBean and
            // the view.
            BossCreatePositionActivity.applyPositionClass(jobBean, resultIntent, positionClassView);
        } else if (requestCode == 3) {
            String text = resultIntent.getStringExtra("com.mitera.bradelia.INPUT_DATA");
            if (!LText.empty(text)) {
                responsibilityView.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.ic_has_input, 0, R.mipmap.ic_arrow_default, 0);
                responsibilityView.setCompoundDrawablePadding(Scale.dip2px(this, 3.0F));
                // The text and hint are cleared so only the "has input" icon shows. An empty
                // result removes the icon but leaves the earlier jobBean.responsibility in place.
                responsibilityView.setText("");
                responsibilityView.setHint("");
                jobBean.responsibility = text;
            } else {
                responsibilityView.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.mipmap.ic_arrow_default, 0);
            }
        } else if (requestCode == 2) {
            // An empty selection clears both the count and jobBean.skillRequire.
            String text = resultIntent.getStringExtra("com.mitera.bradelia.SELECTED_RESULT");
            List<String> skills = ImageUtils.splitToList(text);
            int skillSize = LList.getCount(skills);
            if (skillSize > 0) {
                skillRequireView.setText(skillSize + "个标签");
            } else {
                skillRequireView.setText("");
            }
            jobBean.skillRequire = text;
        }
    }

    /**
     * Writes the place that the location screen chose (its result extras) into the job, and
     * returns the address to show.
     */
    static String applyLocation(JobBean jobBean, Intent resultIntent) {
        LevelBean provinceLevel = (LevelBean) resultIntent.getSerializableExtra("com.mitera.LOCATION_PROVINCE_ENTITY");
        LevelBean cityLevel = (LevelBean) resultIntent.getSerializableExtra("com.mitera.LOCATION_CITY_ENTITY");
        LevelBean areaLevel = (LevelBean) resultIntent.getSerializableExtra("com.mitera.LOCATION_AREA_ENTITY");
        String addressStreet = resultIntent.getStringExtra("com.mitera.LOCATION_ADDRESS");
        String addressHouse = resultIntent.getStringExtra("com.mitera.LOCATION_HOUSE_NUMBER");
        String poiTitle = resultIntent.getStringExtra("com.mitera.LOCATION_POI_TITLE");
        String areaDistrict = resultIntent.getStringExtra("com.mitera.LOCATION_AREA");
        String businessDistrict = resultIntent.getStringExtra("com.mitera.LOCATION_BUSINESS_AREA");
        double latitude = resultIntent.getDoubleExtra("com.mitera.LOCATION_LATITUDE", 0);
        double longitude = resultIntent.getDoubleExtra("com.mitera.LOCATION_LONGITUDE", 0);

        StringBuilder builder = new StringBuilder();
        if (provinceLevel != null) {
            jobBean.province = provinceLevel.name;
        }
        if (cityLevel != null) {
            builder.append(cityLevel.name);
            jobBean.city = cityLevel.name;
            // Codes are narrowed from the LevelBean type to int by cast before being stored in the
            // job.
            jobBean.locationIndex = (int) cityLevel.code;
        }
        if (areaLevel != null) {
            builder.append(areaLevel.name);
            jobBean.areaCode = (int) areaLevel.code;
        }
        builder.append(addressStreet);
        builder.append(addressHouse);
        jobBean.workAddress = builder.toString();
        jobBean.latitude = latitude;
        jobBean.longitude = longitude;
        jobBean.houseNumber = addressHouse;
        jobBean.officeStreet = addressStreet;
        jobBean.poiTitle = poiTitle;
        jobBean.areaDistrict = areaDistrict;
        jobBean.businessDistrict = businessDistrict;
        return builder.toString();
    }

    /**
     * Checks run in order and only the first failure is reported, as a throttled toast anchored on
     * its label, returning false; true means every check passed. Most fields are read from the
     * views' text, but responsibility, experience and city index come from jobBean.
     */
    private boolean validateInputs() {

        String brandInfo = brandInfoView.getText().toString().trim();
        String positionClass = positionClassView.getText().toString().trim();
        String positionName = positionNameView.getText().toString().trim();
        String skillRequire = skillRequireView.getText().toString().trim();
        String salary = salaryView.getText().toString().trim();
        String location = this.workAddressView.getText().toString().trim();
        String degree = degreeView.getText().toString().trim();
        String responsibility = jobBean.responsibility;
        String experience = jobBean.experienceName;
        String experienceTemp = "";
        int locationIndex = jobBean.locationIndex;
        if (!LText.empty(experience)) {
            experienceTemp = experience;
        }
        if (LText.empty(brandInfo)) {
            ViewThrottle.throttleClickWithToast(brandInfoLabel, "请填写公司信息");
        } else if (LText.empty(positionClass)) {
            ViewThrottle.throttleClickWithToast(positionClassLabel, "请选择职位类型");
        } else if (LText.empty(positionName)) {
            ViewThrottle.throttleClickWithToast(positionNameLabel, "请填写职位名称");
        } else if (LText.empty(skillRequire)) {
            ViewThrottle.throttleClickWithToast(skillRequireLabel, "请填写技能要求");
        } else if (LText.empty(salary)) {
            ViewThrottle.throttleClickWithToast(salaryLabel, "请填写薪资范围");
        } else if (LText.empty(experienceTemp)) {
            ViewThrottle.throttleClickWithToast(experienceLabel, "请选择经验要求");
        } else if (LText.empty(degree)) {
            ViewThrottle.throttleClickWithToast(degreeLabel, "请选择学历");
        } else if (locationIndex <= 0) {
            ViewThrottle.throttleClickWithToast(workLocationLabel, "工作城市异常，请重新选择");
        } else if (LText.empty(location)) {
            ViewThrottle.throttleClickWithToast(this.workAddressLabel, "请选择工作地点");
        } else if (jobBean.latitude <= 0 && jobBean.longitude <= 0 && LText.empty(jobBean.workAddress)) {
            ViewThrottle.throttleClickWithToast(this.workAddressLabel, "定位失败");

        } else if (LText.empty(responsibility)) {
            ViewThrottle.throttleClickWithToast(responsibilityLabel, "请填写职位描述");
        } else {
            return true;
        }
        return false;
    }

    private void deletePosition() {

        // The helper is null only when onCreate returned early, before any button could be wired.
        if (actionHelper != null) {
            actionHelper.deleteJob(jobBean.id);
        }
    }

    private void trackCreateComplete() {
        // Reads the live current user, not the copy in the field, to choose between the first-job
        // and later-job event names.
        UserBean userBean = UserManager.getCurrentUser();
        if (UserManager.hasPublishedJobs(userBean)) {
            EventTracker.reportWithParam("F3b_jobs_create_new_job_complete", null, null);
        } else {
            EventTracker.reportWithParam("F3b_create_job_complete", null, null);
        }
    }

    @Override
    public void onSalaryPicked(int lowSalary, int highSalary) {
        // Wheel and salary picks update jobBean and set hasEdited, as activity results do.
        hasEdited = true;
        jobBean.lowSalary = lowSalary;
        jobBean.highSalary = highSalary;
        salaryView.setText(lowSalary + "k-" + highSalary + "k");
    }

    @Override
    public void onLevelSelected(LevelBean level, int id) {
        // A null level is ignored and does not mark the form edited; the id is the row id given to
        // the wheel when it was created.
        if (level != null) {
            hasEdited = true;
            switch (id) {
                case R.id.rl_work_nature: {
                    workNatureLevel.code = level.code;
                    workNatureLevel.name = level.name;
                    // The chosen work nature is stored both in workNatureLevel for the next
                    // preselect and in jobBean.jobType for submission.
                    jobBean.jobType = (int) level.code;
                    workNatureView.setText(level.name);
                }
                break;
                case R.id.rl_experience: {
                    experienceView.setText(level.name);
                    // Level codes are converted through LText.getInt before being stored as the
                    // job's indices.
                    jobBean.experienceIndex = LText.getInt(level.code);
                    jobBean.experienceName = level.name;
                }
                break;
                case R.id.rl_degree: {
                    degreeView.setText(level.name);
                    jobBean.degreeIndex = LText.getInt(level.code);
                    jobBean.degreeName = level.name;
                }
                break;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both cases, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasEdited) {
                confirmDiscardEdit();
            } else {
                ActivityNavigator.finishActivity(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmDiscardEdit() {
        // The cancel-side button, labelled for discarding, finishes the activity; the confirm text
        // keeps the user editing.
        new CommonDialog.Builder(this)
                .setDefaultCustomType()
                .setTitleRes(R.string.warm_prompt)
                .setMessage("您修改了职位，尚未保存。要放弃修改吗？")
                .setCancelButton("放弃修改", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.finishActivity(BossEditPositionActivity.this);
                    }
                }).setConfirmText("继续编辑").create().show();
    }

    // Location permission is missing: offer to open the system settings
    @Override
    protected void onLocationDenied() {
        // The settings button opens the general system settings screen; cancel does nothing, and
        // the dialog is shown only while the activity is not finishing.
        CommonDialog dialog = new CommonDialog.Builder(this)
                .setDefaultCustomType()
                .setTitle("申请定位权限")
                .setMessage("发布职位需要使用您的位置信息。点击「去设置」以允许访问您的位置信息。")
                .setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).setConfirmButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent myIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        startActivity(myIntent);
                    }
                }).create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onLocationGranted() {
        // Reached after the permission check passes; a validation failure has already shown its
        // toast, so nothing else happens and no location is requested.
        if (validateInputs()) {

            trackCreateComplete();

            requestCurrentLocation();
        }
    }
}
