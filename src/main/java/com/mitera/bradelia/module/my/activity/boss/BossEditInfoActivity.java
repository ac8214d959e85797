/*
 * Shows the logged-in boss user's profile fields and sends each row tap to an editor screen, the
 * photo picker or the authentication check. onResume calls refreshData every time, so values
 * changed in the launched screens appear on return; refreshData also sets the shared user and
 * bossInfo fields that the click handlers and network callbacks later read. A default avatar is
 * chosen in onAvatarPicked and sent as a one-based index. A cropped photo arrives in
 * onActivityResult, is processed on a background thread by fetchImageTask, and is handed to
 * handler, which calls uploadAvatar on the main thread; uploadAvatar writes the returned URLs into
 * user and saves it.
 */
package com.mitera.bradelia.module.my.activity.boss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.ImageHandler;
import com.mitera.bradelia.common.PhotoHelper;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.PhotoPickerDialog;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.InputActivity;
import com.mitera.bradelia.module.my.activity.KeywordsActivity;
import com.mitera.bradelia.module.my.activity.boss.authenticate.AuthManager;
import com.mitera.bradelia.module.my.activity.information.InformationEditLauncher;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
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
 * 【Boss】编辑详情页
 */
public class BossEditInfoActivity extends BaseActivity implements View.OnClickListener, PhotoPickerDialog.AvatarPickListener {
    private SimpleDraweeView avatarView;
    private MTextView nameView;//姓名
    private MTextView wechatView;//微信
    private MTextView emailView;//邮箱
    private MTextView companyPositionView;//公司和职位
    private MTextView brandView;//品牌
    private MTextView teamLightView;//团队标签
    private MTextView teamIntroduceView;//团队介绍,老板职责
    private RelativeLayout authenticateLayout;//认证布局

    private UserBean user;
    private BossInfoBean bossInfo;
    private BrandInfoBean brand;

    /**
     * Flags passed in through start; applyStatusFlags reads only index 0, and all other indices
     * have no effect.
     */
    private boolean[] statusFlags;
    /**
     * Kept so onRequestPermissionsResult can route permission results back to the open picker.
     */
    private PhotoPickerDialog picker;
    /**
     * Cropped file from PhotoHelper; fetchImageTask reads it on a background thread, and it is
     * cleared when a default image is picked or the crop yields no file.
     */
    private File avatarFile;
    /**
     * Message codes for handler: initialState (0) reports a failed image load, and defaultState
     * (1) carries a processed result to upload.
     */
    private final int initialState = 0;
    private final int defaultState = 1;

    /**
     * The array goes under AppConstants.dataBoolean and is read back in onCreate; passing null
     * leaves all status icons hidden.
     */
    public static void start(Context context, boolean[] statusFlags) {
        Intent intent = new Intent(context, BossEditInfoActivity.class);
        intent.putExtra(AppConstants.dataBoolean, statusFlags);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_edit_info);

        // getBooleanArrayExtra returns null when the extra is absent, and applyStatusFlags checks
        // for that.
        statusFlags = getIntent().getBooleanArrayExtra(AppConstants.dataBoolean);

        setTitleWithBack("个人信息", true);
        initViews();
        applyStatusFlags();
    }

    private void initViews() {
        findViewById(R.id.rl_avatar).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_set_wechat).setOnClickListener(this);
        findViewById(R.id.rl_company_position).setOnClickListener(this);
        findViewById(R.id.rl_email).setOnClickListener(this);
        findViewById(R.id.rl_brand).setOnClickListener(this);
        findViewById(R.id.rl_team_light).setOnClickListener(this);
        findViewById(R.id.rl_team_introduce).setOnClickListener(this);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        nameView = (MTextView) findViewById(R.id.tv_name);
        wechatView = (MTextView) findViewById(R.id.tv_set_wechat);
        emailView = (MTextView) findViewById(R.id.tv_email);
        companyPositionView = (MTextView) findViewById(R.id.tv_company_position);
        brandView = (MTextView) findViewById(R.id.tv_brand);
        teamLightView = (MTextView) findViewById(R.id.tv_team_light);
        teamIntroduceView = (MTextView) findViewById(R.id.tv_team_introduce);
        authenticateLayout = (RelativeLayout) findViewById(R.id.rl_authenticate);
        authenticateLayout.setOnClickListener(this);
    }

    /**
     * Only index 0 has a case: {true, false} shows the name status icon, while {false} or an empty
     * array shows nothing. The icon is never hidden here, so it keeps its layout visibility unless
     * flag 0 is true.
     */
    private void applyStatusFlags() {
        if (statusFlags != null) {
            for (int i = 0; i < statusFlags.length; i++) {
                boolean flag = statusFlags[i];
                switch (i) {
                    case 0:
                        if (flag)
                            findViewById(R.id.iv_name_status).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results whose request code the picker recognises are forwarded; the picker is then
        // dropped, so later results are not routed to it.
        if (picker != null && picker.isPermissionRequest(requestCode)) {
            picker.onRequestPermissionsResult(requestCode, grantResults);
            picker = null;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Analytics e;
        switch (v.getId()) {
            case R.id.rl_avatar:
                // 【Boss】编辑个人信息 - 头像
                if (picker != null) {
                    picker = null;
                }
                picker = new PhotoPickerDialog(this);
                // Lets the picker offer default images; choosing one comes back through
                // onAvatarPicked, because this activity is registered as the listener.
                picker.setShowDefault(true);
                picker.setAvatarListener(this);
                picker.show();
                break;
            case R.id.rl_name:// 【Boss】编辑个人信息 - 姓名
                InformationEditLauncher.launchEditName(this);
                break;
            case R.id.rl_set_wechat:// 【Boss】编辑个人信息 - 设置微信
                // The current trimmed text is the initial value, with at most 50 characters,
                // single line, and empty allowed. onActivityResult has no case for request code 3,
                // so the new value appears through refreshData when this screen resumes.
                intent = new Intent(this, InputActivity.class);
                intent.putExtra("com.mitera.bradelia.INPUT_TITLE", getString(R.string.weixin));
                intent.putExtra("com.mitera.bradelia.IS_INPUT_SAVE", true);
                intent.putExtra("com.mitera.bradelia.INPUT_DATA", wechatView.getText().toString().trim());
                intent.putExtra(InputActivity.EXTRA_MAX_LENGTH, 50);
                intent.putExtra("com.mitera.bradelia.IS_INPUT_MORE", false);
                intent.putExtra("com.mitera.bradelia.IS_CAN_RETURN_EMPTY", true);
                ActivityNavigator.startActivityWithAnim(this, intent, 3);
                break;
            case R.id.rl_company_position: // 【Boss】编辑个人信息 - 设置公司与职位
                InformationEditLauncher.launchEditPosition(this);
                break;
            case R.id.rl_email:// 【Boss】编辑个人信息 - 接收简历邮箱
                // Same single-line editor as WeChat, but the limit is 64 characters.
                intent = new Intent(this, InputActivity.class);
                intent.putExtra("com.mitera.bradelia.INPUT_TITLE", getString(R.string.email));
                intent.putExtra("com.mitera.bradelia.IS_INPUT_SAVE", true);
                intent.putExtra("com.mitera.bradelia.INPUT_DATA", emailView.getText().toString().trim());
                intent.putExtra(InputActivity.EXTRA_MAX_LENGTH, 64);
                intent.putExtra("com.mitera.bradelia.IS_INPUT_MORE", false);
                intent.putExtra("com.mitera.bradelia.IS_CAN_RETURN_EMPTY", true);
                ActivityNavigator.startActivityWithAnim(this, intent, 3);
                break;

            case R.id.rl_brand:// 【Boss】编辑个人信息 - 品牌信息
                // The analytics parameter p is "1" when the brand row shows text and "0" when it
                // is empty.
                String brandInfo = brandView.getText().toString();
                boolean existBrand = !LText.empty(brandInfo);
                Analytics.create().setAction("sign-mycom").addParam("p", existBrand ? "1" : "0").send();
                EventTracker.reportWithParam("F3b_company_info", null, null);
                intent = new Intent(this, MyCompanyActivity.class);
                ActivityNavigator.startActivity(this, intent);
                break;
            case R.id.rl_authenticate:// 【Boss】编辑个人信息 - 立即认证
                e = Analytics.create().setAction("certi-boss").addParam("p", String.valueOf(1));
                e.send();
                EventTracker.reportWithParam("F3b_edit_info_verify", "", "");
                new AuthManager(this).checkAuthStatus();
                break;
            case R.id.rl_team_light:// 【Boss】编辑个人信息 - 团队亮点
                intent = new Intent(this, KeywordsActivity.class);
                intent.putExtra(AppConstants.dataBoolean, true);
                // bossInfo comes from refreshData, which ensures it is non-null; the raw keyword
                // string is passed as stored.
                intent.putExtra(AppConstants.dataString, bossInfo.advantageKeywords);
                ActivityNavigator.startActivityWithAnim(this, intent, 3);
                break;
            case R.id.rl_team_introduce:// 【Boss】编辑个人信息 - 团队介绍
                intent = new Intent(this, InputActivity.class);
                intent.putExtra("com.mitera.bradelia.INPUT_TITLE", getString(R.string.boss_advantage_title));
                intent.putExtra("com.mitera.bradelia.IS_INPUT_SAVE", true);
                intent.putExtra("com.mitera.bradelia.IS_CAN_RETURN_EMPTY", true);
                // With no saved introduction the editor opens empty with an example text as hint;
                // otherwise the saved text is prefilled. The editor allows up to 140 characters on
                // multiple lines.
                if (LText.empty(bossInfo.advantageTitle)) {
                    String text = "填写完整,有吸引力的团队介绍，有助于您更多地吸引求职牛人的关注 \n" + "例如：\n1创始团队介绍...\n" + "2高管团队介绍...\n" + "3业务专家介绍.";
                    intent.putExtra("com.mitera.bradelia.INPUT_HINT_DATA", text);
                } else {
                    intent.putExtra("com.mitera.bradelia.INPUT_DATA", bossInfo.advantageTitle);
                }
                intent.putExtra(InputActivity.EXTRA_MAX_LENGTH, 140);
                intent.putExtra("com.mitera.bradelia.IS_INPUT_MORE", true);
                ActivityNavigator.startActivityWithAnim(this, intent, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads everything from UserManager's login user. If no user is logged in, it shows a toast
     * and closes the screen before any view is filled.
     */
    private void refreshData() {
        user = UserManager.getLoginUser();
        if (user == null) {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
            return;
        }

        if (user.bossInfo == null) {
            // An empty bean is stored back into user, so bossInfo and user.bossInfo are the same
            // object, and later field reads and callbacks do not meet a null.
            user.bossInfo = new BossInfoBean();
        }
        bossInfo = user.bossInfo;

        //加载头像
        ViewUtils.loadAvatar(avatarView, bossInfo.headDefaultImageIndex, user.avatar);
        nameView.setText(user.name);//姓名
        wechatView.setText(bossInfo.weixin);//微信

        emailView.setText(bossInfo.receiveResumeEmail);//邮箱
        companyPositionView.setText(bossInfo.positionDesc);//公司职位
        // The tag count comes from splitting the keyword string: three keywords show "3个标签", and
        // zero shows an empty row.
        int size = LList.getCount(ImageUtils.splitKeywords(bossInfo.advantageKeywords));
        //团队标签
        teamLightView.setText((size > 0) ? size + "个标签" : "");
        //老板职责
        if (!LText.empty(bossInfo.advantageTitle)) {
            // A filled-in marker is drawn on the left with 3dp padding before the right arrow; an
            // empty introduction gets only the arrow.
            teamIntroduceView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_has_input, 0, R.mipmap.ic_arrow_default, 0);
            teamIntroduceView.setCompoundDrawablePadding(Scale.dip2px(this, 3f));
        } else {
            teamIntroduceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_default, 0);
        }
        //加载认证状态
        if (bossInfo.certification == 1 || bossInfo.certification == 3) {
            authenticateLayout.setVisibility(View.GONE);
        } else {
            authenticateLayout.setVisibility(View.VISIBLE);
        }
        refreshBrandText();
    }

    //刷新品牌信息
    private void refreshBrandText() {
        List<BrandInfoBean> brandList = bossInfo.brandList;
        // getElement avoids an index error on a null or empty list. When no element exists, brand
        // is cleared so that a removed brand is no longer shown.
        if (LList.getElement(brandList, 0) != null) {
            brand = brandList.get(0);
        } else {
            brand = null;
        }
        // A blank bean stands in when there is no first brand, so the field reads below do not
        // fail. Brand "X" with industry "Y" shows "X(Y)"; an empty industry shows the brand name
        // alone.
        if (brand == null) {
            brand = new BrandInfoBean();
        }
        String industryName = brand.industryName;
        String brandName = brand.brandName;
        if (!TextUtils.isEmpty(industryName)) {
            brandView.setText(brandName + "(" + industryName + ")");
        } else {
            brandView.setText(brandName);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, which is how edits made in the launched editor screens reach this
        // view.
        refreshData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see the newest intent, but statusFlags is read only in onCreate,
        // so flags in a new intent are not applied.
        setIntent(intent);
    }

    /**
     * which is zero-based; the server and headDefaultImageIndex get which + 1, since uploadAvatar
     * uses 0 for an uploaded photo. For example, which 2 sends headImg "3". The request runs
     * asynchronously, and the progress dialog stays until onComplete.
     */
    @Override
    public void onAvatarPicked(int which, final int resId) {
        avatarFile = null;
        showProgressDialog("头像上传中，请稍候");
        UpdateDefaultHeadImageRequest request = new UpdateDefaultHeadImageRequest(new BaseApiCallback<UpdateDefaultHeadImageResponse>() {
            @Override
            public void onSuccess(HttpResponse2<UpdateDefaultHeadImageResponse> response) {
                // An empty result counts as success. Only then do the view, the index and the
                // cleared avatar URLs change, so loadAvatar falls back to the default image. This
                // path does not call saveLoginUser, unlike uploadAvatar.
                if (LText.empty(response.data.result)) {
                    T.ss("头像修改成功");
                    avatarView.setImageURI(ImageUtils.getResourceUri(resId));
                    bossInfo.headDefaultImageIndex = which + 1;
                    user.avatar = "";
                    user.largeAvatar = "";
                }
            }

            @Override
            public void onComplete() {
                // Closes the dialog opened before the request.
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        request.headImg = String.valueOf(which + 1);
        HttpExecutor.execute(request);
    }

    /**
     * Called from handler on the main thread with an already processed image. The file is posted
     * to ApiUrls.editImageUrl with editType "0".
     */
    private void uploadAvatar(final ImageHandler.Result result) {
        showProgressDialog("头像上传中，请稍候");
        FileUploadReqest request = new FileUploadReqest(new BaseApiCallback<FileUploadResponse>() {
            @Override
            public void onSuccess(HttpResponse2<FileUploadResponse> response) {
                // The processed image is released before the response is read.
                ImageHandler.release(result);
                FileUploadResponse fileUploadResponse = response.data;
                String tinyUrl = fileUploadResponse.tinyUrl;
                if (!LText.empty(tinyUrl)) {
                    user.avatar = tinyUrl;
                    // Index 0 marks the avatar as an uploaded photo rather than a default image.
                    bossInfo.headDefaultImageIndex = 0;
                    avatarView.setImageURI(ImageUtils.parseUri(tinyUrl));
                }

                String url = fileUploadResponse.url;
                if (!LText.empty(url)) {
                    user.largeAvatar = url;
                }
                // The toast shows only when saveLoginUser returns a positive count; the URLs stay
                // in memory on user either way.
                boolean updateSucceeded = UserManager.saveLoginUser(user) > 0;
                if (updateSucceeded) {
                    T.ss("上传头像成功");
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                ImageHandler.release(result);
                // Error code 1181 shows the server's message in a dialog with one confirm button;
                // any other failure shows it as a toast.
                if (reason.getErrCode() == 1181) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(BossEditInfoActivity.this);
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
        request.editType = "0";
        // The upload uses the processed file's path, not avatarFile.
        request.file = new File(result.getPath());
        HttpExecutor.execute(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The gallery and camera codes go back to PhotoHelper; only the crop returns a file
                // that is ready to process and upload.
                case PhotoHelper.REQUEST_GALLERY:
                case PhotoHelper.REQUEST_CAMERA:
                    PhotoHelper.handlePickResult(this, requestCode, data);
                    break;
                case PhotoHelper.REQUEST_CROP:
                    avatarFile = PhotoHelper.getPickedFile(this, requestCode, data);
                    // When no file exists at this point, a toast is shown and nothing is uploaded.
                    if (avatarFile != null && avatarFile.exists()) {
                        showProgressDialog("正在获取图片");
                        // Image processing runs off the main thread; fetchImageTask reads
                        // avatarFile and reports through handler.
                        new Thread(fetchImageTask).start();
                    } else {
                        avatarFile = null;
                        T.ss("上传头像失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so messages from fetchImageTask
     * are handled on the main thread. Every message is consumed, and codes other than the two
     * states are ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case initialState:
                    T.ss("图片获取失败");
                    dismissProgressDialog();
                    break;
                case defaultState:
                    uploadAvatar((ImageHandler.Result) msg.obj);
                    break;
            }
            return true;
        }
    });

    // 在后台线程处理所选图片，结果交给 handler
    Runnable fetchImageTask = new Runnable() {
        @Override
        public void run() {
            // A null error means success: the result goes to uploadAvatar inside a defaultState
            // message. Otherwise an empty initialState message closes the dialog and reports the
            // failure.
            ImageHandler.Result result = ImageHandler.load(avatarFile.getAbsolutePath()).setMode(0).process();
            if (result.getError() == null) {
                handler.obtainMessage(defaultState, result).sendToTarget();
            } else {
                handler.sendEmptyMessage(initialState);
            }
        }
    };
}
