/*
 * Lets the user pick one of their current jobs and then asks the server how a call to this
 * candidate should go for that job. The pre-use reply sets testType and either goes straight to
 * useRemainingCallOrBuy or first shows a two-button dialog from the server. A success arrives
 * either through GeekCallRequester's onCallSucceeded or from a payment result in onActivityResult.
 * That success shows a plain dialog, or for testType 3 a comment dialog that posts feedback. The
 * back key, the title back button and the end of each success dialog all leave through
 * finishWithResult, which returns callSucceeded and selectedJobId to the caller.
 */
package com.mitera.bradelia.module.commend.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.CallUseSuccessDialog;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.block.b.GeekCallRequester;
import com.mitera.bradelia.module.commend.adapter.PositionSelectAdapter;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.pay.PayActivity;
import com.mitera.bradelia.module.pay.entity.PayParams;
import com.mitera.bradelia.module.pay.entity.PayResult;
import com.mitera.bradelia.push.SchemeRouter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.io.Serializable;
import java.util.List;

import net.bradelia.api.GeekCallCommentRequest;
import net.bradelia.api.GeekCallPreUseRequest;
import net.bradelia.api.GeekCallPreUseResponse;
import net.bradelia.api.SuccessResponse;
import net.bradelia.api.bean.ServerAdvanceSearchBean;
import net.bradelia.api.bean.ServerButtonBean;
import net.bradelia.api.bean.ServerDialogBean;
import net.bradelia.base.BaseApiCallback;

/**
 * 选择职位给牛人打电话
 */

public class SelectPositionToGeekActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ProgressView,
        GeekCallRequester.GeekCallListener {
    /**
     * Set on each list tap and sent in the pre-use, call, payment and comment requests. It stays 0
     * if the user leaves without picking a job.
     */
    private long selectedJobId;
    private long callItemId;
    /**
     * Taken from the latest pre-use reply: 1 goes straight to use-or-buy, 2 and 3 may show the
     * server dialog, and only 3 switches the success dialog to the comment dialog.
     */
    private int testType;
    private String sourcePage;
    private String securityId, lid;
    /**
     * Becomes true in onCallSucceeded and is returned as the boolean extra so the caller can tell
     * a finished call from a plain exit.
     */
    private boolean callSucceeded;
    /**
     * Read once from callGeekCount of the launching bean; any value above 0 lets the user spend a
     * remaining call instead of opening payment.
     */
    private int remainingCallCount;

    private ImageView emptyView;
    private ListView listView;
    private PositionSelectAdapter adapter;
    private GeekCallRequester geekCallHelper;

    /**
     * The search bean is read back with getSerializableExtra, so it must travel as a Serializable
     * extra; the caller gets the outcome under requestCode.
     */
    public static void start(Context context, String sourcePage, String securityId, String lid, ServerAdvanceSearchBean data, int requestCode) {
        Intent intent = new Intent(context, SelectPositionToGeekActivity.class);
        intent.putExtra(AppConstants.dataString, sourcePage);
        intent.putExtra(AppConstants.dataSecurityId, securityId);
        intent.putExtra(AppConstants.dataEntity, data);
        intent.putExtra("DATA_LID", lid);
        ActivityNavigator.startActivityForResult(context, intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        sourcePage = intent.getStringExtra(AppConstants.dataString);
        securityId = intent.getStringExtra(AppConstants.dataSecurityId);
        lid = intent.getStringExtra("DATA_LID");
        ServerAdvanceSearchBean data = (ServerAdvanceSearchBean) intent.getSerializableExtra(AppConstants.dataEntity);
        // Without the bean the activity shows a toast and finishes before any layout or view is
        // set up, and the return stops everything below.
        if (data == null) {
            T.ss("数据错误");
            ActivityNavigator.finishActivity(this);
            return;
        }
        remainingCallCount = data.callGeekCount;
        callItemId = data.itemId;
        setContentView(R.layout.activity_select_position_to_geek);
        setTitleWithBack(getString(R.string.string_select_position_call_geek), true);
        initViews();
        // The activity is passed as the listener, so successful calls come back to
        // onCallSucceeded.
        geekCallHelper = new GeekCallRequester(this, this);
    }

    private void initViews() {
        ImageView backView = findViewById(R.id.title_iv_back);
        backView.setOnClickListener(this);
        emptyView = findViewById(R.id.iv_empty);
        listView = findViewById(R.id.lv_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards the early finish in onCreate, where listView and emptyView were never found and
        // the list update would touch null views.
        if (isFinishing()) {
            return;
        }
        // Reloaded on every resume so the list reflects the current user's jobs after returning
        // from other screens.
        updateJobList(UserManager.getJobList(UserManager.getCurrentUser()));
    }

    /**
     * Builds the adapter on the first call and only swaps its data afterwards. The empty image
     * shows whenever the list has no items.
     */
    private void updateJobList(List<JobBean> data) {
        if (adapter == null) {
            adapter = new PositionSelectAdapter(this, data);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(LList.isEmpty(data) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JobBean data = (JobBean) parent.getItemAtPosition(position);
        // Keeps a tap that resolves to no job from changing selectedJobId or sending any request.
        if (data == null) return;
        selectedJobId = data.id;
        Analytics.create()
                .setAction("geek-call-position")
                .addParam("p", TextUtils.isEmpty(sourcePage) ? "" : sourcePage)
                .addParam("p2", String.valueOf(selectedJobId))
                .addParam("p5", TextUtils.isEmpty(lid) ? "" : lid)
                .send();
        // Every tap starts a fresh pre-use check, even for the same job tapped twice.
        requestPreUse();
    }

    /**
     * Progress is shown in onStart and hidden in onComplete. A failure only shows a toast. A reply
     * without data leaves testType unchanged, and a testType other than 1, 2 or 3 is stored but
     * starts nothing.
     */
    private void requestPreUse() {
        GeekCallPreUseRequest request = new GeekCallPreUseRequest(new BaseApiCallback<GeekCallPreUseResponse>() {
            @Override
            public void onStart() {
                showProgressDialog(R.string.loading);
            }

            @Override
            public void onSuccess(HttpResponse2<GeekCallPreUseResponse> response) {
                GeekCallPreUseResponse data = response.data;
                if (data == null) return;
                testType = data.testType;
                if (testType == 1) {
                    useRemainingCallOrBuy();
                } else if (testType == 2 || testType == 3) {
                    ServerDialogBean dialogBeam = data.dialog;
                    // Needs exactly two server buttons, with the first shown as the negative
                    // action and the second as the positive one. A missing dialog or, for example,
                    // three buttons fall back to useRemainingCallOrBuy.
                    if (dialogBeam == null || LList.getCount(dialogBeam.buttonList) != 2) {
                        useRemainingCallOrBuy();
                    } else {
                        showTestDialog(dialogBeam.title,
                                dialogBeam.content,
                                dialogBeam.buttonList.get(0),
                                dialogBeam.buttonList.get(1));
                    }
                }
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
        request.jobId = selectedJobId;
        // A missing securityId is sent as an empty string, and submitComment does the same.
        request.securityId = TextUtils.isEmpty(securityId) ? "" : securityId;
        HttpExecutor.execute(request);
    }

    /**
     * 显示dialog选项
     */
    private void showTestDialog(String title, String content, final ServerButtonBean cancelButton, final ServerButtonBean confirmButton) {
        // If either button is null, no dialog appears and the flow stops here.
        if (cancelButton == null || confirmButton == null) return;
        new CommonDialog.Builder(this)
                .setDoubleButton().setCancelable(true, false)
                .setTitle(title)
                .setDesc(content)
                .setNegativeAction(cancelButton.text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonAction(cancelButton);
                    }
                })
                .setPositiveAction(confirmButton.text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonAction(confirmButton);
                    }
                })
                .build()
                .show();
    }

    /**
     * Only actionType 8 and 11 do anything; any other value is ignored without logging.
     */
    private void handleButtonAction(ServerButtonBean button) {
        switch (button.actionType) {
            case 8:
                Analytics.create()
                        .setAction("geek-call-use-button")
                        .addParam("p", String.valueOf(selectedJobId))
                        .addParam("p2", sourcePage)
                        .addParam("p4", String.valueOf(8))
                        .send();
                // With an empty url the click is still logged, but no navigation happens.
                // Otherwise key_adjust_salary=1 is added to the url's query before SchemeRouter
                // handles it.
                if (!TextUtils.isEmpty(button.url)) {
                    Uri uri = Uri.parse(button.url).buildUpon()
                            .appendQueryParameter("key_adjust_salary", "1")
                            .build();
                    new SchemeRouter(this, uri.toString()).dispatch();
                }
                break;
            case 11:
                Analytics.create()
                        .setAction("geek-call-use-button")
                        .addParam("p", String.valueOf(selectedJobId))
                        .addParam("p2", sourcePage)
                        .addParam("p4", String.valueOf(11))
                        .send();
                // Same choice as useRemainingCallOrBuy: use a remaining call if any, otherwise open
                // payment for this item and job.
                if (remainingCallCount > 0) {   //剩余次数
                    geekCallHelper.requestCallForJob(sourcePage, selectedJobId, 0);
                } else {
                    PayActivity.start(this, PayParams.handleGeekCallParams(callItemId, sourcePage, selectedJobId, 0));
                }
                break;
        }
    }

    /**
     * 使用剩余次数或购买
     */
    public void useRemainingCallOrBuy() {
        // With calls left, the user confirms in a dialog that shows remainingCallCount before the
        // call request is sent. With none left, payment opens directly without asking.
        if (remainingCallCount > 0) {
            final String title = getString(R.string.string_webcall_use_item_title);
            final String message = getString(R.string.string_webcall_use_item_desc, remainingCallCount);
            new CommonDialog.Builder(this)
                    .setDoubleButton().setCancelable(true, false)
                    .setTitle(title).setDesc(message)
                    .setNegativeRes(R.string.string_cancel)
                    .setPositiveActionRes(R.string.string_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.report("Fb_geek_call_position_use");
                            geekCallHelper.requestCallForJob(sourcePage, selectedJobId, 0);
                        }
                    })
                    .build().show();
        } else {
            EventTracker.report("Fb_geek_call_position_use_60");
            PayActivity.start(this, PayParams.handleGeekCallParams(callItemId, sourcePage, selectedJobId, 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data and request code 1 counts. Within it, only a PayResult with
        // category 1 is treated as a successful call, and its title and desc are shown.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode != 1) return;
        Serializable ser = data.getSerializableExtra(AppConstants.dataEntity);
        if (ser instanceof PayResult) {
            PayResult result = (PayResult) ser;
            if (result.category == 1) {
                onCallSucceeded(result.title, result.desc);
            }
        }
    }


    @Override
    public void onCallSucceeded(String title, String subTitle) {
        // Set before any dialog so that every later exit through finishWithResult reports success.
        callSucceeded = true;
        // For testType 3, cancelling the comment dialog finishes at once, while confirming logs
        // the event and posts the comment. Every other testType shows a single-button dialog whose
        // button finishes.
        if (testType == 3) {
            CallUseSuccessDialog dialog = new CallUseSuccessDialog(this);
            dialog.setTitle(title);
            dialog.setContent(subTitle);
            dialog.setCallback(new CallUseSuccessDialog.Callback() {
                @Override
                public void onCancel() {
                    finishWithResult();
                }

                @Override
                public void onConfirm(String comment) {
                    Analytics.create().setAction("geek-call-success-put").addParam("p", String.valueOf(selectedJobId)).addParam("p2", sourcePage).send();
                    submitComment(comment);
                }
            });
            dialog.show();
        } else {
            new CommonDialog.Builder(this)
                    .setSingleButton()
                    .setTitle(title)
                    .setDesc(subTitle)
                    .setIcon(R.mipmap.ic_geek_call)
                    .setPositiveActionRes(R.string.string_see, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishWithResult();
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * 提交反馈
     */
    private void submitComment(String comment) {
        // On success a toast shows and the activity finishes with its result. On failure only the
        // error toast shows and the activity stays open.
        GeekCallCommentRequest request = new GeekCallCommentRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("正在处理中");
            }

            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                T.ss("提交成功");
                finishWithResult();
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
        request.comment = comment;
        request.jobId = selectedJobId;
        request.securityId = TextUtils.isEmpty(securityId) ? "" : securityId;
        HttpExecutor.execute(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed so the caller still gets the result extras instead of a default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.title_iv_back://返回
                finishWithResult();
                break;
        }
    }


    /**
     * The result is always RESULT_OK, even when no call happened, so callers must read the boolean
     * extra to learn the outcome.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(AppConstants.dataBoolean, callSucceeded);
        intent.putExtra(AppConstants.dataJobId, selectedJobId);
        setResult(RESULT_OK, intent);
        ActivityNavigator.finishActivity(this);
    }
}
