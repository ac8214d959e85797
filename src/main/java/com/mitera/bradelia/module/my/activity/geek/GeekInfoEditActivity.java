/*
 * Shows and edits the signed-in user's profile: avatar, name, gender, work start year, WeChat id
 * and birthday. Each onResume reloads the shared user and geekInfo objects from UserManager and
 * repaints the views. Clicks open pickers, dialogs or other screens, and updater helpers or API
 * requests send the changes; their callbacks write the new values back into user and geekInfo. A
 * custom avatar moves from the PhotoHelper result steps in onActivityResult to a worker thread
 * running imageProcessTask, then through the handler back to the main thread, and finally to
 * uploadAvatar. checkUserData must succeed before refreshViews or any click handler runs, because
 * those dereference user and geekInfo without null checks.
 */
package com.mitera.bradelia.module.my.activity.geek;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.ImageHandler;
import com.mitera.bradelia.common.PhotoHelper;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.PhotoPickerDialog;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.InputActivity;
import com.mitera.bradelia.module.my.activity.geek.dialog.BirthdayUpdater;
import com.mitera.bradelia.module.my.activity.geek.dialog.GenderUpdater;
import com.mitera.bradelia.module.my.activity.geek.dialog.WorkInfoUpdater;
import com.mitera.bradelia.module.my.activity.geek.util.ResumeWorkDateUtil;
import com.mitera.bradelia.module.my.activity.information.InformationEditLauncher;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.WorkBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.BirthDatePickerDialog;
import com.mitera.bradelia.views.wheelview.WheelWorkYearPicker;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.io.File;
import java.util.List;

import net.bradelia.api.FileUploadReqest;
import net.bradelia.api.FileUploadResponse;
import net.bradelia.api.UpdateDefaultHeadImageRequest;
import net.bradelia.api.UpdateDefaultHeadImageResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 牛人信息编辑
 */
public class GeekInfoEditActivity extends BaseActivity implements View.OnClickListener, PhotoPickerDialog.AvatarPickListener,
        WheelWorkYearPicker.OnWorkYearPickedListener {
    private MTextView nameView;
    private MTextView completeView;

    /**
     * The two gender toggles are always restyled as a pair, so at most one looks selected. Both
     * look unselected when the stored gender is neither 0 nor 1.
     */
    private MTextView maleView;
    private MTextView femaleView;

    private MTextView workYearView;
    private MTextView weixinView;
    private MTextView birthView;

    /**
     * Read once from resources in initViews and used only to colour the gender toggles.
     */
    private int colorSelected;
    private int colorUnselected;

    /**
     * Both fields are reassigned by checkUserData on every resume. The callbacks below mutate
     * these same objects, and the avatar paths then persist them through UserManager.updateUser.
     */
    private UserBean user;
    private GeekInfoBean geekInfo;

    /**
     * Kept so permission results can be forwarded to the dialog that asked for them. It is cleared
     * after forwarding or replaced on the next avatar click.
     */
    private PhotoPickerDialog imagePicker;
    /**
     * Set by the crop result and read later by imageProcessTask on a worker thread. It is reset to
     * null when a default avatar is chosen or when the crop file is unusable.
     */
    private File photoFile = null;

    private SimpleDraweeView avatarView;
    private ImageView cameraIcon;

    /**
     * The handler is built while the activity is constructed, so its callback runs on that thread
     * and may touch views. what 0 reports a failure, and what 1 carries the processed
     * ImageHandler.Result in obj. Returning true marks the message as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    T.ss("图片获取失败");
                    dismissProgressDialog();
                    break;
                case 1:
                    uploadAvatar((ImageHandler.Result) msg.obj);
                    break;
            }
            return true;
        }
    });

    /**
     * Runs off the main thread and reads photoFile when it runs, so photoFile must be set before
     * the thread starts. It never touches views directly and reports only through handler
     * messages.
     */
    Runnable imageProcessTask = new Runnable() {
        public void run() {
            ImageHandler.Result result = ImageHandler.from(photoFile.getAbsolutePath())
                    .setSize(0)
                    .process();

            // A null error counts as success, and the result object is passed on for upload.
            // Otherwise only the empty failure message is sent, and it dismisses the progress
            // dialog.
            if (result.getError() == null) {
                handler.obtainMessage(1, result).sendToTarget();
            } else {
                handler.sendEmptyMessage(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geek_info_edit);
        setTitleWithBack("个人信息", true);
        initViews();
    }

    /**
     * The user is re-read on every resume, so values that other screens store in UserManager
     * appear when the user returns here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // When the check fails the activity is already finishing, so skipping the refresh avoids
        // dereferencing a null user or geekInfo.
        boolean isCorrect = checkUserData();
        if (isCorrect) {
            refreshViews();
        }
    }

    //---------------------------------业务代码-----------------------------------------------------
    private void initViews() {
        // Called once from onCreate, before any resume. refreshViews and onClick rely on every
        // view field found here being non-null.
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);

        cameraIcon = (ImageView) findViewById(R.id.iv_camera);

        nameView = (MTextView) findViewById(R.id.tv_name);

        maleView = (MTextView) findViewById(R.id.tv_gender_male);
        femaleView = (MTextView) findViewById(R.id.tv_gender_female);

        workYearView = (MTextView) findViewById(R.id.tv_work_year);
        weixinView = (MTextView) findViewById(R.id.tv_weixin);

        completeView = (MTextView) findViewById(R.id.tv_to_complete);
        birthView = (MTextView) findViewById(R.id.tv_birth);

        // Every registered view sends its clicks to the single onClick switch, which dispatches on
        // view id.
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);

        findViewById(R.id.ll_avatar).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_work_year).setOnClickListener(this);
        findViewById(R.id.rl_weixin).setOnClickListener(this);
        findViewById(R.id.rl_birthday).setOnClickListener(this);

        colorSelected = getResources().getColor(R.color.text_c1);
        colorUnselected = getResources().getColor(R.color.text_c4);
    }

    /**
     * Assigns geekInfo inside the condition as a side effect. Because of short-circuiting,
     * geekInfo is left untouched when user is null, and in that case the screen shows a toast and
     * finishes.
     */
    private boolean checkUserData() {
        boolean isCorrect = false;
        user = UserManager.getCurrentUser();
        if (user != null && (geekInfo = user.geekInfo) != null) {
            isCorrect = true;
        } else {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
        }
        return isCorrect;
    }

    private void refreshViews() {
        ViewUtils.loadAvatar(avatarView, geekInfo.headDefaultImageIndex, user.avatar);
        // && binds tighter than ||, so the camera icon is hidden when the default index is between
        // 1 and 16 or the avatar URL is non-empty. For example, index 12 with an empty URL hides
        // it. This line only hides the icon and never shows it again.
        if (geekInfo.headDefaultImageIndex > 0 && geekInfo.headDefaultImageIndex < 17 ||
                !LText.empty(user.avatar))
            cameraIcon.setVisibility(View.GONE);
        nameView.setText(user.name);
        // Gender 0 selects female and 1 selects male, matching the "0" and "1" codes sent by
        // onClick. Any other value leaves both toggles unselected.
        switch (user.gender) {
            case 0:
                femaleView.setTextColor(colorSelected);
                femaleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gender_choose_female,
                        0, 0, 0);
                femaleView.setCompoundDrawablePadding(Scale.dip2px(this, 5));
                maleView.setTextColor(colorUnselected);
                maleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gender_unselected,
                        0, 0, 0);
                maleView.setCompoundDrawablePadding(Scale.dip2px(this, 5));
                break;
            case 1:
                maleView.setTextColor(colorSelected);
                maleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gender_choose_male, 0, 0, 0);
                maleView.setCompoundDrawablePadding(Scale.dip2px(this, 5));
                femaleView.setTextColor(colorUnselected);
                femaleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gender_unselected,
                        0, 0, 0);
                femaleView.setCompoundDrawablePadding(Scale.dip2px(this, 5));
                break;
            default:
                maleView.setTextColor(colorUnselected);
                maleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gender_unselected,
                        0, 0, 0);
                maleView.setCompoundDrawablePadding(Scale.dip2px(this, 5));
                femaleView.setTextColor(colorUnselected);
                femaleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gender_unselected,
                        0, 0, 0);
                femaleView.setCompoundDrawablePadding(Scale.dip2px(this, 5));
        }
        String workYear = ResumeWorkDateUtil.formatWorkDate(geekInfo.workDate8);
        workYearView.setText(workYear);
        weixinView.setText(geekInfo.weixin);
        // An empty birthday shows the completion prompt in place of the date view.
        if (LText.empty(geekInfo.birthday)) {
            completeView.setVisibility(View.VISIBLE);
            birthView.setVisibility(View.GONE);
        } else {
            completeView.setVisibility(View.GONE);
            birthView.setVisibility(View.VISIBLE);
            // The first four characters are taken as the year and the next two as the month, so
            // "19920601" shows as "1992.06". Strings shorter than six characters are shown as they
            // are, which also keeps substring from throwing.
            if (geekInfo.birthday.length() >= 6) {
                final String year = geekInfo.birthday.substring(0, 4);
                final String month = geekInfo.birthday.substring(4, 6);
                birthView.setText(year + "." + month);
            } else {
                birthView.setText(geekInfo.birthday);
            }
        }
    }

    //---------------------------------权限请求-----------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // The result is forwarded only when the current picker owns the request code. The picker
        // is then dropped, so the next avatar click builds a fresh one.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null && imagePicker.isPermissionRequest(requestCode)) {
            imagePicker.onRequestPermissionsResult(requestCode, grantResults);
            imagePicker = null;
        }
    }

    //----------------------------------业务回调----------------------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_name:
                InformationEditLauncher.launchEditName(this);
                break;
            //性别
            case R.id.tv_gender_male:
                // The toggles are restyled before the request is sent and are not reverted here.
                // user.gender is not changed in this method, so the next onResume repaints from
                // whatever user.gender then holds.
                maleView.setTextColor(colorSelected);
                maleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gender_choose_male, 0, 0, 0);
                maleView.setCompoundDrawablePadding(Scale.dip2px(this, 5));
                femaleView.setTextColor(colorUnselected);
                femaleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gender_unselected, 0, 0, 0);
                femaleView.setCompoundDrawablePadding(Scale.dip2px(this, 5));

                GenderUpdater genderUpdaterMale = new GenderUpdater();
                genderUpdaterMale.setActivity(this);
                genderUpdaterMale.updateGender("1");
                break;
            case R.id.tv_gender_female:
                femaleView.setTextColor(colorSelected);
                femaleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gender_choose_female, 0,
                        0, 0);
                femaleView.setCompoundDrawablePadding(Scale.dip2px(this, 5));
                maleView.setTextColor(colorUnselected);
                maleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_gender_unselected, 0, 0, 0);
                maleView.setCompoundDrawablePadding(Scale.dip2px(this, 5));

                GenderUpdater genderUpdaterFemale = new GenderUpdater();
                genderUpdaterFemale.setActivity(this);
                genderUpdaterFemale.updateGender("0");
                break;
            //工作年份
            case R.id.rl_work_year:
                // The picker opens at the stored workDate8, and its choice comes back through
                // onWorkYearPicked.
                WheelWorkYearPicker workYearPicker = new WheelWorkYearPicker(this);
                workYearPicker.setListener(this);
                workYearPicker.show(geekInfo.workDate8);
                break;
            //生日
            case R.id.rl_birthday:
                BirthDatePickerDialog datePicker = new BirthDatePickerDialog(this);
                datePicker.setListener(new BirthDatePickerDialog.OnBirthDatePickedListener() {
                    @Override
                    public void onDatePicked(final String year, final String month) {
                        // The day is fixed to "01" to build the same 8-character form that
                        // refreshViews slices. With year "1992" and month "06" this gives
                        // "19920601" and displays "1992.06".
                        final String birthDay = year + month + "01";
                        final BirthdayUpdater birthdayUpdater = new BirthdayUpdater();
                        birthdayUpdater.setActivity(GeekInfoEditActivity.this);
                        birthdayUpdater.setListener(new BirthdayUpdater.BirthdayListener() {
                            @Override
                            public void onUpdated() {
                                // Unlike gender, the local birthday and the views change only
                                // after the updater reports success.
                                geekInfo.birthday = birthDay;
                                birthView.setText(year + "." + month);
                                completeView.setVisibility(View.GONE);
                                birthView.setVisibility(View.VISIBLE);
                            }
                        });
                        birthdayUpdater.updateBirthday(birthDay);
                    }
                });
                // With no stored birthday, the picker starts from a fixed default date.
                String initVal = LText.empty(geekInfo.birthday) ? "19920601" : geekInfo.birthday;
                datePicker.show(initVal);
                break;
            //微信
            case R.id.rl_weixin:
                // InputActivity is configured entirely through extras, with a 50-character limit
                // and empty input allowed. onActivityResult has no branch for request code 3, so
                // the WeChat text shown here changes only through refreshViews on resume.
                final Intent intent = new Intent(this, InputActivity.class);
                intent.putExtra("com.mitera.bradelia.INPUT_TITLE", getString(R.string.weixin));
                intent.putExtra("com.mitera.bradelia.IS_INPUT_SAVE", true);
                intent.putExtra("com.mitera.bradelia.INPUT_DATA", geekInfo.weixin);
                intent.putExtra(InputActivity.INPUT_LIMIT, 50);
                intent.putExtra("com.mitera.bradelia.IS_INPUT_MORE", false);
                intent.putExtra("com.mitera.bradelia.IS_CAN_RETURN_EMPTY", true);
                ActivityNavigator.startActivityWithAnim(this, intent, 3);
                break;
            //选头像
            case R.id.ll_avatar:
                // Any earlier dialog is discarded, so permission results go only to the newest
                // picker.
                if (imagePicker != null) imagePicker = null;
                imagePicker = new PhotoPickerDialog(this);
                imagePicker.setShowDefault(true);
                imagePicker.setAvatarListener(this);
                imagePicker.show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored for every request code, including a cancelled
        // camera, gallery or crop step.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case PhotoHelper.REQUEST_GALLERY:
            // These codes are intermediate picker steps handed back to PhotoHelper. Only the crop
            // delivers the final file.
            case PhotoHelper.REQUEST_CAMERA:
                PhotoHelper.handlePickResult(this, requestCode, data);
                break;
            // Only a crop result that exists on disk starts background processing. The progress
            // dialog shown here is dismissed by handler case 0 on failure, or after the upload
            // started by case 1.
            case PhotoHelper.REQUEST_CROP:
                photoFile = PhotoHelper.getPickedFile(this, requestCode, data);
                if (photoFile != null && photoFile.exists()) {
                    showProgressDialog("正在获取图片");

                    Thread thread = new Thread(imageProcessTask);
                    thread.start();
                } else {
                    // Cleared so that no worker thread ever runs against a missing file.
                    photoFile = null;
                    T.ss("上传头像失败");
                }
                break;
        }
    }

    @Override
    public void onAvatarPicked(final int avatarIndex, final int resId) {
        // Clears any pending custom photo, because this path replaces the avatar with a default
        // image.
        photoFile = null;
        showProgressDialog("头像上传中，请稍候");

        // 默认头像的服务端序号从 9 开始偏移
        final int headImageIndex = avatarIndex + 9;
        UpdateDefaultHeadImageRequest reqDef = new UpdateDefaultHeadImageRequest(new BaseApiCallback<UpdateDefaultHeadImageResponse>() {
            @Override
            public void onSuccess(HttpResponse2<UpdateDefaultHeadImageResponse> response) {
                UpdateDefaultHeadImageResponse bean = response.data;

                // An empty result field means success. A non-empty result changes nothing on
                // screen, although onComplete still dismisses the dialog.
                if (LText.empty(bean.result)) {
                    T.ss("上传头像成功");

                    //更新当前用户头像成功界面
                    avatarView.setImageURI(ImageUtils.getResUri(resId));
                    //可以清除掉原来的用户头像
                    geekInfo.headDefaultImageIndex = headImageIndex;
                    cameraIcon.setVisibility(View.GONE);
                    // The uploaded photo URLs are cleared, so the stored user no longer carries
                    // them and refreshViews passes an empty URL next time.
                    user.avatar = "";
                    user.largeAvatar = "";
                    UserManager.updateUser(user);
                }
            }

            @Override
            public void onComplete() {
                // Dialog dismissal is left to onComplete rather than to onSuccess or onFailed.
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        reqDef.headImg = String.valueOf(headImageIndex);

        HttpExecutor.execute(reqDef);
    }

    /**
     * A null list and an empty list both count as having no work experience.
     */
    private boolean hasWorkExperience() {
        List<WorkBean> workList = geekInfo.workList;
        return workList != null && workList.size() != 0;
    }

    private boolean hasEducation() {
        List<EduBean> eduList = geekInfo.eduList;
        return eduList != null && eduList.size() != 0;
    }

    /**
     * date is forwarded only to the work-experience editor, and the education path is called with
     * 0. Choosing the cancel text just closes the dialog and sends no update.
     */
    private void showExperienceTip(final boolean isWork, final long date) {
        String message = isWork ? "请尽快添加工作经历，以免错过高薪职位" : "请尽快添加教育经历，以免错过高薪职位";
        new CommonDialog.Builder(this)
                .setDefaultCustomType()
                .setTitle("直聘君建议")
                .setMessage(message)
                .setCancelText("先看看")
                .setConfirmButton("立即补充", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isWork) {
                            WorkExpEditActivity.start(GeekInfoEditActivity.this, date);
                        } else {
                            EduExpEditActivity.start(GeekInfoEditActivity.this, date);
                        }
                    }
                })
                .create().show();
    }

    /**
     * Called on the main thread from handler case 1. The processed image is released in both
     * onSuccess and onFailed, so it is freed whatever the outcome.
     */
    private void uploadAvatar(final ImageHandler.Result result) {
        showProgressDialog("头像上传中，请稍候");

        FileUploadReqest req = new FileUploadReqest(new BaseApiCallback<FileUploadResponse>() {
            @Override
            public void onSuccess(HttpResponse2<FileUploadResponse> response) {
                ImageHandler.release(result);
                T.ss("上传头像成功");

                FileUploadResponse bean = response.data;

                //更新当前用户头像成功界面
                String tinyUrl = bean.tinyUrl;
                // A non-empty tiny URL makes the avatar custom: the default index is reset to 0
                // and the camera icon is hidden. The two URLs are checked separately, and the user
                // is saved even if both are empty.
                if (!LText.empty(tinyUrl)) {
                    user.avatar = tinyUrl;
                    geekInfo.headDefaultImageIndex = 0;
                    cameraIcon.setVisibility(View.GONE);
                    avatarView.setImageURI(ImageUtils.getUri(tinyUrl));
                }

                String url = bean.url;
                if (!LText.empty(url)) {
                    user.largeAvatar = url;
                }

                UserManager.updateUser(user);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                ImageHandler.release(result);
                // Error code 1181 shows its reason in a dialog that must be acknowledged, while
                // every other error shows only a toast.
                if (reason.getErrCode() == 1181) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(GeekInfoEditActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage(reason.getErrReason());
                    builder.setConfirmText("我知道了");
                    builder.setSimpleType();
                    builder.create().show();
                } else {
                    T.ss(reason.getErrReason());
                }
            }
        }, ApiUrls.editImageUrl);
        req.editType = "0";
        req.file = new File(result.getPath());

        HttpExecutor.execute(req);
    }

    @Override
    public void onWorkYearPicked(final String next, final long workDate, final boolean isGraduation) {
        if (isGraduation) {
            if (!hasEducation()) {
                showExperienceTip(false, 0);
                return;
            }
        } else {
            // An event is reported when a user stored as graduate 1 picks a non-graduation work
            // year.
            if (geekInfo.graduate == 1) {
                EventTracker.reportWithParam("F3g_edit_info_change", null, null);
            }
            if (!hasWorkExperience()) {
                showExperienceTip(true, workDate);
                return;
            }
        }

        // The flag sent to the server is 1 for graduation and 0 otherwise, and the same value is
        // stored locally on success.
        final int finalGraduate = isGraduation ? 1 : 0;
        final WorkInfoUpdater workInfoUpdater = new WorkInfoUpdater();
        String params = workInfoUpdater.encodeWorkInfo(String.valueOf(finalGraduate), String.valueOf(workDate));
        workInfoUpdater.setActivity(this);
        workInfoUpdater.setListener(new WorkInfoUpdater.WorkInfoListener() {
            @Override
            public void onUpdated() {
                // The long date is narrowed to int for workDate8. The local fields change only
                // after the updater reports success: currentWorkStatus becomes -1 for graduation
                // and 0 otherwise.
                geekInfo.workDate8 = (int) workDate;
                geekInfo.graduate = finalGraduate;
                workYearView.setText(next);
                if (isGraduation) {
                    geekInfo.currentWorkStatus = -1;
                } else {
                    geekInfo.currentWorkStatus = 0;
                }
            }
        });
        workInfoUpdater.updateWorkInfo(params);
    }
}
