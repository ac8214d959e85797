/*
 * Lets the user change their name, with the server deciding whether editing is allowed at all.
 * onCreate hides the done button and calls loadCheckInfo, whose response may show a tip, sets
 * confirmText and decides whether the button appears. Tapping done validates the trimmed input and
 * calls confirmAndSave, which may ask for confirmation using confirmText before saveName runs.
 * Boss users save through UserUpdateBaseInfoRequest; other users save through NameUpdater.
 * confirmText also decides whether a successful remote save closes at once or first shows a review
 * notice.
 */
package com.mitera.bradelia.module.my.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.geek.dialog.NameUpdater;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.ViewThrottle;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpResponse2;
import com.lordera.http.HttpExecutor;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.BossCheckUserInfoByTagRequest;
import net.bradelia.api.BossCheckUserInfoByTagResponse;
import net.bradelia.api.UserUpdateBaseInfoRequest;
import net.bradelia.api.UserUpdateBaseInfoResponse;
import net.bradelia.api.bean.ServerBlockBaseInfoBean;
import net.bradelia.api.bean.ServerCheckUserInfoBean;
import net.bradelia.api.bean.ServerDialogBean;
import net.bradelia.base.BaseApiCallback;

/**
 * Title	: 修改用户名
 */
public class EditUserNameActivity extends BaseInformationActivity {
    /**
     * Done button in the title bar, kept hidden until the check response decides whether editing
     * is allowed.
     */
    private ImageView ivDone;
    //提交名字的描述信息
    private String confirmText;

    /**
     * The input settings travel in the AppConstants.dataEntity extra; the value 3 given here is
     * the same one passed to finishActivityWithAnim after a successful remote save.
     */
    public static void launch(Activity context, BaseInformationActivity.TempClass data) {
        Intent intent = new Intent(context, EditUserNameActivity.class);
        intent.putExtra(AppConstants.dataEntity, data);
        ActivityNavigator.startActivityWithAnim(context, intent, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar("姓名", R.mipmap.ic_action_cancel, true,
                null, 0, null, R.mipmap.ic_action_done, titleClickListener, null, null);
        // The done button is found by id only after initTitleBar has built the title bar, so these
        // two steps must stay in this order.
        ivDone = (ImageView) findViewById(R.id.title_iv_btn_2);
        //默认隐藏，等待服务器数据回来以后判断
        ivDone.setVisibility(View.GONE);
        initViews();
        // This runs after initViews because its callback writes to tvTip and tipLayout.
        loadCheckInfo();
    }

    @Override
    public void onExit() {
        // contentChanged is inherited; when it is false the page closes without asking.
        if (contentChanged) {
            new CommonDialog.Builder(this)
                    .setDefaultCustomType()
                    .setTitle("温馨提示")
                    .setMessage("内容尚未保存，确定放弃？")
                    .setConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityNavigator.finishActivity(EditUserNameActivity.this);
                        }
                    })
                    .setCancelText("取消")
                    .create().show();
        } else {
            ActivityNavigator.finishActivity(EditUserNameActivity.this);
        }
    }

    /**
     * Shows a progress dialog, then asks the server for the name check rules with infoType 1;
     * onComplete removes the dialog.
     */
    private void loadCheckInfo() {
        showProgressDialog("加载中");
        BossCheckUserInfoByTagRequest request = new BossCheckUserInfoByTagRequest(new BaseApiCallback<BossCheckUserInfoByTagResponse>() {
            @Override
            public void onSuccess(HttpResponse2<BossCheckUserInfoByTagResponse> httpResponse) {
                ServerCheckUserInfoBean checkInfo = httpResponse.resp.info;
                if (checkInfo != null) {
                    // An empty tip leaves tipLayout's visibility as it already was.
                    if (!LText.empty(checkInfo.tip)) {
                        tvTip.setText(checkInfo.tip);
                        tipLayout.setVisibility(View.VISIBLE);
                    }
                    confirmText = checkInfo.confirmText;
                    // With rules present, canEdit alone decides whether the done button shows; a
                    // null info falls back to showing it.
                    ivDone.setVisibility(checkInfo.canEdit() ? View.VISIBLE : View.GONE);
                } else {
                    tipLayout.setVisibility(View.GONE);
                    //没有校验规则走默认逻辑
                    ivDone.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // On failure only a toast is shown, so the done button stays hidden from onCreate
                // and the user can only leave the page.
                T.ss(reason.getErrReason());
            }
        });
        request.infoType = 1;
        HttpExecutor.execute(request);
    }

    /**
     * An empty confirmText saves directly; otherwise saveName runs only if the user confirms, and
     * cancelling leaves the page open.
     */
    private void confirmAndSave(final String text) {
        if (LText.empty(confirmText)) {
            saveName(text);
        } else {
            new CommonDialog.Builder(this)
                    .setDefaultCustomType()
                    .setTitle("温馨提示")
                    .setMessage(confirmText)
                    .setConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveName(text);
                        }
                    })
                    .setCancelText("取消")
                    .create().show();
        }
    }

    /**
     * Only the done button id is handled; clicks from any other view id fall through the switch
     * and do nothing.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_iv_btn_2:
                    // Unchanged content closes the page without sending a request.
                    if (!contentChanged) {
                        ActivityNavigator.finishActivity(EditUserNameActivity.this);
                        return;
                    }

                    // Trimming means input such as "   " becomes empty and gets the throttled
                    // empty-content toast.
                    String s = etInput.getText().toString().trim();
                    if (LText.empty(s)) {
                        ViewThrottle.throttleClickWithToast(etInput, "内容不能为空");
                        return;
                    }
                    // The length check comes before the illegal-input check, so an over-long text
                    // gets the length toast first.
                    if (isOverMaxLength()) {
                        T.ss("超过字数限制");
                        return;
                    }
                    if (ImageUtils.isIllegalInput(s)) {
                        T.ss("您的输入不合法，请更正");
                        return;
                    }

                    confirmAndSave(s);
                    break;
            }
        }
    };

    /**
     * Boss users save through the remote request; any other user saves through NameUpdater.
     */
    private void saveName(String name) {
        if (UserManager.isBoss()) {
            saveNameRemotely(name);
        } else {
            saveNameLocally(name);
        }
    }

    private void saveNameLocally(String name) {
        // NameUpdater receives the activity and the input view before updateName is called.
        NameUpdater nameUpdater = new NameUpdater();
        nameUpdater.setActivity(this);
        nameUpdater.setView(etInput);
        nameUpdater.updateName(name);
    }


    private void saveNameRemotely(final String name) {
        showProgressDialog("提交中");
        UserUpdateBaseInfoRequest request
                = new UserUpdateBaseInfoRequest(new BaseApiCallback<UserUpdateBaseInfoResponse>() {
            @Override
            public void onSuccess(HttpResponse2<UserUpdateBaseInfoResponse> httpResponse) {
                UserUpdateBaseInfoResponse response = httpResponse.resp;
                ServerBlockBaseInfoBean blockInfo = response.blockInfo;
                // When blockType is 0 and a dialog is supplied, only that dialog is shown; the
                // local user, the broadcast and the page all stay unchanged.
                if (blockInfo != null) {
                    //如果屏蔽了，就走模态弹泡逻辑
                    if (blockInfo.blockType == 0) {
                        ServerDialogBean dialog = blockInfo.dialog;
                        if (dialog != null) {
                            CommonDialog.Builder builder = new CommonDialog.Builder(EditUserNameActivity.this);
                            builder.setTitle(dialog.title);
                            builder.setMessage(dialog.content);
                            builder.setConfirmText("好的");
                            builder.setSimpleType();
                            builder.create().show();
                            return;
                        }
                    }
                }
                // The local user is updated from the server's userName, not from the typed text,
                // and only when that value is non-empty.
                UserBean userBean = UserManager.getLoginUser();
                if (userBean != null) {
                    String userName = response.userName;
                    if (!LText.empty(userName)) {
                        userBean.name = userName;
                    }
                }
                T.ss("提交成功");
                // Other screens listening for refreshF3DataAction are told to reload.
                EditUserNameActivity.this.sendBroadcast(new Intent(AppConstants.refreshF3DataAction));

                ActivityNavigator.hideSoftInput(EditUserNameActivity.this, etInput);
                // With no confirmText the page closes at once; otherwise a review notice is shown
                // and the page closes only after "我知道了" is tapped.
                if (LText.empty(confirmText)) {
                    ActivityNavigator.finishActivityWithAnim(EditUserNameActivity.this, 3);
                } else {
                    CommonDialog.Builder builder = new CommonDialog.Builder(EditUserNameActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("姓名修改已提交审核，审核通过后，将更新您的信息");
                    builder.setConfirmButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityNavigator.finishActivityWithAnim(EditUserNameActivity.this, 3);
                        }
                    });
                    builder.setSimpleType();
                    builder.create().show();
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                String errReason = errorReason.getErrReason();
                // Only error code 1170 with a non-empty reason gets a dialog that closes the page;
                // every other failure is a toast and the page stays open.
                if (errorReason.getErrCode() == 1170 && !LText.empty(errReason)) {
                    new CommonDialog.Builder(EditUserNameActivity.this)
                            .setSimpleType()
                            .setTitle("温馨提示")
                            .setMessage(errReason)
                            .setConfirmButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityNavigator.finishActivity(EditUserNameActivity.this);
                                }
                            }).create().show();
                } else {
                    T.ss(errorReason.getErrReason());
                }
            }
        });
        // The name is set on the request after its callback is built and before it is executed.
        request.name = name;
        HttpExecutor.execute(request);
    }
}
