/*
 * Lets the user view and change the unfit auto-reply settings: the on/off switch, the reply method
 * and the reply texts. onCreate binds and hides the views, then requests the current settings. The
 * response is kept in replyInfo, which each later action edits in place before calling refreshView
 * to rebuild the screen. Tapping a reply row opens the input editor with request code 0 for the
 * uniform text, or the reason type for a per-reason text, and onActivityResult writes the returned
 * text back into replyInfo. Switch and method changes go to the server first and are applied
 * locally only on success.
 */
package com.mitera.bradelia.module.unfit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.group.activity.InputEditGroupActivity;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.ChangeReplayMethodRequest;
import net.bradelia.api.ResponseReplayRequest;
import net.bradelia.api.ResponseReplayResponse;
import net.bradelia.api.ResultStringResponse;
import net.bradelia.api.UnfitSwitchRequest;
import net.bradelia.api.bean.ServerResponseReplayBean;
import net.bradelia.base.BaseApiCallback;

/**
 * 不合适回复的设置页
 */
public class UnfitSettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout replaySwitchLayout;//自动回复开关布局
    private LinearLayout containerLayout;//自动回复内容的布局
    private ImageView replayIcon;
    private MTextView descView;
    private AppTitleView titleView;
    private MTextView replayMethodView;
    /**
     * Latest settings from the server, null until the first request succeeds. It is edited locally
     * after each successful change, so the screen stays in step without a refetch.
     */
    private ResponseReplayResponse replyInfo;
    private LinearLayout itemContainer;
    /**
     * Source code read from the starting intent, 0 when absent, and sent as p3 in the update
     * events.
     */
    private int from = 0;


    /**
     * Used by other screens; from travels under the shared integer key and is read back in
     * onCreate.
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, UnfitSettingActivity.class);
        intent.putExtra(AppConstants.dataInt, from);
        ActivityNavigator.startActivity(context, intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unfit_setting);
        from = getIntent().getIntExtra(AppConstants.dataInt,0);
        initViews();
        initTitle();
        // Views are bound before the request, because refreshView uses the fields when the
        // response arrives.
        requestReplyInfo();
    }

    private void initTitle() {
        titleView.init();
        titleView.setTitle("不适合自动回复");
    }

    /**
     * 初始化 view
     */
    private void initViews() {
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        itemContainer = (LinearLayout) findViewById(R.id.ll_item);
        replayMethodView = (MTextView) findViewById(R.id.tv_replay_method);
        descView = (MTextView) findViewById(R.id.tv_desc);
        replaySwitchLayout = (LinearLayout) findViewById(R.id.ll_replay_switch);
        replayIcon = (ImageView) findViewById(R.id.iv_replay_switch);
        titleView = (AppTitleView) findViewById(R.id.title);
        replaySwitchLayout.setOnClickListener(this);
        findViewById(R.id.ll_replay_method).setOnClickListener(this);
        //初始页全部都给无
        replaySwitchLayout.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
        containerLayout.setVisibility(View.GONE);
    }

    /**
     * 请求自动回复的入口
     */
    private void requestReplyInfo() {
        ResponseReplayRequest request = new ResponseReplayRequest(new BaseApiCallback<ResponseReplayResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(HttpResponse2<ResponseReplayResponse> response) {
                // A null body leaves the page hidden, since refreshView checks replyInfo.
                replyInfo = response.body;
                refreshView();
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
        HttpExecutor.execute(request);
    }

    /**
     * 更新页面
     */
    private void refreshView() {
        // Rebuilds the screen from replyInfo. With the switch on, it shows the method label and a
        // list of reply rows; with it off, it shows the description and hides the list. Rows are
        // removed first, so repeated calls do not duplicate them.
        if (replyInfo != null) {
            replaySwitchLayout.setVisibility(View.VISIBLE);
            if (replyInfo.openAutoReply) {
                replayIcon.setImageResource(R.mipmap.ic_online_switch_on);
                descView.setVisibility(View.GONE);
                containerLayout.setVisibility(View.VISIBLE);
                // 1 is a uniform reply; any other value, such as the 2 set from the method dialog,
                // is treated as per-reason.
                boolean isUniform = replyInfo.autoReplyType == 1;
                replayMethodView.setText(isUniform ? "统一回复" : "按照原因回复");
                itemContainer.removeAllViews();
                if (!isUniform) {//按照原因回复
                    List<ServerResponseReplayBean> list = replyInfo.reasonReplyList;
                    // A missing list leaves the container empty after the removal above.
                    if (list == null) {
                        return;
                    }
                    for (final ServerResponseReplayBean reason : list) {
                        UnfitReplayItem itemView = new UnfitReplayItem(UnfitSettingActivity.this);
                        itemView.bind(reason, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The reason type is also used as the request code, cast to int,
                                // so that onActivityResult can find the row to update.
                                InputEditGroupActivity.startForResult(UnfitSettingActivity.this,
                                        buildInputBean(false,reason.reasonType,replyInfo.autoReplyType,reason.content),(int)reason.reasonType);
                            }
                        });
                        itemContainer.addView(itemView.getView());
                    }
                } else {//统一使用一个回复内容
                    // The uniform text is shown through a bean built here, titled as reply
                    // content. buildInputBean ignores its reasonType because isUniform is true,
                    // and request code 0 marks it as uniform.
                    final ServerResponseReplayBean bean = new ServerResponseReplayBean();
                    bean.title = "回复内容";
                    bean.content = replyInfo.uniformContent;
                    UnfitReplayItem itemView = new UnfitReplayItem(UnfitSettingActivity.this);
                    itemView.bind(bean, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            InputEditGroupActivity.startForResult(UnfitSettingActivity.this,
                                    buildInputBean(true,bean.reasonType,replyInfo.autoReplyType,bean.content),0);
                        }
                    });
                    itemContainer.addView(itemView.getView());
                }
            } else {
                replayIcon.setImageResource(R.mipmap.ic_online_switch_off);
                descView.setVisibility(View.VISIBLE);
                containerLayout.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    public static InputEditGroupActivity.InputActionBean buildInputBean(boolean isUniform,long reasonType, int autoReplyType,String content) {
        InputEditGroupActivity.InputActionBean inputActionBean = new InputEditGroupActivity.InputActionBean();
        inputActionBean.canEdit = true;
        inputActionBean.canSaveEmpty = true;
        inputActionBean.maxLength = 200;
        inputActionBean.title = "不合适自动回复";
        inputActionBean.defHintText = "输入自动回复内容";
        inputActionBean.defInputText = content;
        inputActionBean.replayMethod = autoReplyType;
        inputActionBean.replayReasonType = isUniform ? 0 : reasonType;
        inputActionBean.requestType = 107;
        return inputActionBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are applied; data is read without a null check, so the editor
        // must return an intent along with RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            String content = data.getStringExtra(AppConstants.dataString);
            // Request code 0 updates the uniform text; any other code is matched against
            // reasonType.
            if (requestCode == 0 && replyInfo != null) {
                replyInfo.uniformContent = content;
                //更新回复内容
                Analytics.create().setAction("improper-update-reply-content")
                        .addParam("p2", "0")//统一回复内容
                        .addParam("p3", "" + from)
                        .send();
            } else {
                if (replyInfo != null) {
                    // The request code is widened back to long to compare with reasonType; only
                    // the first matching reason is updated.
                    long reasonType = requestCode;
                    for (ServerResponseReplayBean reason : replyInfo.reasonReplyList) {
                        if (reason.reasonType == reasonType) {
                            reason.content = content;
                            //更新回复内容
                            Analytics.create().setAction("improper-update-reply-content")
                                    .addParam("p2", "" + reason.reasonType)
                                    .addParam("p3", "" + from)
                                    .send();
                            break;
                        }
                    }
                }
            }
            // Redraws so the edited text appears in its row.
            refreshView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_replay_switch://切换自动回复开关
                {
                    // Captures the current state before the request; the flip is applied only on
                    // success. replyInfo is non-null here because the switch stays hidden until
                    // refreshView has data.
                    final boolean open = replyInfo.openAutoReply;
                    UnfitSwitchRequest request = new UnfitSwitchRequest(new BaseApiCallback<ResultStringResponse>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showProgressDialog("加载中");
                        }

                        @Override
                        public void onSuccess(HttpResponse2<ResultStringResponse> response) {
                            // refreshView sets the icon again from the flipped flag right after,
                            // so both agree.
                            replayIcon.setImageResource(open ? R.mipmap.ic_online_switch_off : R.mipmap.ic_online_switch_on);
                            replyInfo.openAutoReply = !open;
                            refreshView();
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
                    // Sends the target state: 1 turns it on when it is currently off, and 0 turns
                    // it off when it is currently on.
                    request.open = open ? 0 : 1;
                    HttpExecutor.execute(request);
                    break;
                }
            case R.id.ll_replay_method: {//弹框选择回复方式
                // Each choice sends the new reply type to the server and, on success, stores it in
                // replyInfo and redraws; the sheet is closed in onComplete.
                final UnfitReplayMethodDialog dialog = new UnfitReplayMethodDialog(this);

                dialog.show(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//按照原因回复
                        ChangeReplayMethodRequest request = new ChangeReplayMethodRequest(new BaseApiCallback<ResultStringResponse>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                showProgressDialog("提交中");
                            }

                            @Override
                            public void onSuccess(HttpResponse2<ResultStringResponse> response) {
                                // refreshView overwrites this label with its own wording when
                                // auto-reply is on.
                                replayMethodView.setText("按原因回复");
                                replyInfo.autoReplyType = 2;
                                refreshView();
                                Analytics.create().setAction("improper-update-reply-type")
                                        .addParam("p", "2")//2表示按原因回复
                                        .addParam("p3", "" + from)
                                        .send();
                            }

                            @Override
                            public void onComplete() {
                                dismissProgressDialog();
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailed(ErrorReason reason) {
                                T.ss(reason.getErrReason());
                            }
                        });
                        // 2 selects per-reason replies, the same value stored in replyInfo on
                        // success.
                        request.replyType = 2;
                        HttpExecutor.execute(request);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//统一回复
                        ChangeReplayMethodRequest request = new ChangeReplayMethodRequest(new BaseApiCallback<ResultStringResponse>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                showProgressDialog("提交中");
                            }

                            @Override
                            public void onSuccess(HttpResponse2<ResultStringResponse> response) {
                                replayMethodView.setText("统一回复");
                                replyInfo.autoReplyType = 1;
                                refreshView();
                                Analytics.create().setAction("improper-update-reply-type")
                                        .addParam("p", "1")//1表示统一回复
                                        .addParam("p3", "" + from)
                                        .send();
                            }

                            @Override
                            public void onComplete() {
                                dialog.dismiss();
                                dismissProgressDialog();
                            }

                            @Override
                            public void onFailed(ErrorReason reason) {
                                T.ss(reason.getErrReason());
                            }
                        });
                        // 1 selects a uniform reply, the same value stored in replyInfo on
                        // success.
                        request.replyType = 1;
                        HttpExecutor.execute(request);
                    }
                });
                break;
            }
            default:
                break;
        }
    }
}
