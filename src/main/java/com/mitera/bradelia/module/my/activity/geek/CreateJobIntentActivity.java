/*
 * Shows a job intent that the launching Intent supplies, and when the complete button is tapped,
 * posts it to the server as an expected position, then asks the server whether it matches the
 * position guidance before closing. onCreate reads the serialized bean and a mode number from the
 * extras and finishes at once if the bean is missing; otherwise it wires the views and renders the
 * bean's fields. After a successful post, the returned expectId is written onto the bean and the
 * bean is appended to the cached login user's geek info. A change broadcast and the match check
 * follow. The mode picks the button label and which dialog appears on a mismatch, and
 * finishWithResult hands the id back to the caller with RESULT_OK.
 */
package com.mitera.bradelia.module.my.activity.geek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.JobIntentTracker;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.utils.PageJumpBuilder;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateJobIntentActivity extends BaseActivity {

    /**
     * Source of every displayed and submitted value; it is non-null whenever the views are bound,
     * and its jobIntentId is overwritten with the server's expectId after a successful post.
     */
    private JobIntentBean jobIntent;

    private MTextView positionNameView;

    private MTextView industryView;

    private MTextView cityView;

    private MTextView salaryView;

    private MButton completeButton;

    /**
     * Only 100 and 200 are acted on in onMatchChecked; any other value shows no dialog on a
     * mismatch and leaves the activity open.
     */
    private int mode;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_complete:
                    submit();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_job_intent);
        // Views are never initialized on this path, so bindViews cannot run against a null bean.
        if (readExtrasFailed()) {
            ActivityNavigator.finishActivity(this);
            T.ss("数据异常");
        } else {
            setTitleWithBack(getString(R.string.add_job_intent), true);
            initViews();
            bindViews();
        }
    }

    /**
     * The request code lets the caller receive the id and flag that finishWithResult attaches to
     * RESULT_OK.
     */
    public static void start(Context context, JobIntentBean data, int mode, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(AppConstants.dataInt, mode);
        intent.putExtra(AppConstants.dataEntity, data);

        PageJumpBuilder.Builder builder = new PageJumpBuilder.Builder(context);
        builder.setTargetClass(CreateJobIntentActivity.class).setIntent(intent);
        builder.setRequestCode(requestCode);
        builder.build().start();
    }

    private boolean readExtrasFailed() {
        Intent intent = getIntent();
        if (intent != null) {
            jobIntent = (JobIntentBean) intent.getSerializableExtra(AppConstants.dataEntity);
            // A missing mode extra falls back to 200, the same value that selects the plain
            // complete label and the quit-chat dialog.
            mode = intent.getIntExtra(AppConstants.dataInt, 200);
        }

        // A null launching Intent or an absent entity extra both leave the bean null and make
        // onCreate finish.
        return jobIntent == null;
    }

    private void initViews() {
        positionNameView = (MTextView) findViewById(R.id.tv_position_name);
        industryView = (MTextView) findViewById(R.id.tv_position_industry);
        cityView = (MTextView) findViewById(R.id.tv_work_city);
        salaryView = (MTextView) findViewById(R.id.tv_position_salary);
        completeButton = (MButton) findViewById(R.id.btn_complete);

        completeButton.setOnClickListener(clickListener);
    }

    private void bindViews() {
        // Mode 200 shows the plain complete text; every other mode shows the add-and-post text.
        completeButton.setText(
                mode == 200 ? getString(R.string.string_complete) : getString(R.string.add_and_post));

        positionNameView.setText(jobIntent.positionClassName);
        int count = LList.getCount(jobIntent.industryList);
        // For example, an industry list with 3 entries shows "3个标签", while a count of 0 shows the
        // unlimited text.
        industryView.setText(count > 0 ? count + "个标签" : getString(R.string.unlimit));
        cityView.setText(jobIntent.locationName);
        // If either bound is 0, negotiable salary is shown; bounds 8 and 12 render as "8k-12k".
        if (jobIntent.lowSalary == 0 || jobIntent.highSalary == 0) {
            salaryView.setText(R.string.discuss);
        } else {
            salaryView.setText(jobIntent.lowSalary + "k-" + jobIntent.highSalary + "k");
        }
    }

    private void submit() {
        // The dialog is dismissed in both onFailed and onComplete, so every outcome of the post
        // closes it.
        showProgressDialog("提交中");
        String url = ApiUrls.geekUpdateExpectPositionUrl;
        Params params = new Params();
        params.put("expectId", "" + jobIntent.jobIntentId);
        params.put("position", "" + jobIntent.positionClassIndex);
        params.put("industryCodes", "" + jobIntent.industryCodes);
        params.put("location", "" + jobIntent.locationIndex);
        params.put("lowSalary", "" + jobIntent.lowSalary);
        params.put("highSalary", "" + jobIntent.highSalary);
        params.put("markType", "2");
        // parseResponse runs before onComplete, so the cached user is updated before the success
        // branch below runs.
        getRequest().post(url, com.mitera.bradelia.base.Request.buildParams(url, params), new RequestCallback3() {

            @Override
            protected ApiResult parseResponse(JSONObject resultJson) throws JSONException, AutoLoginException, MException {
                ApiResult result = com.mitera.bradelia.base.Request.parseApiResult(resultJson);
                if (result.isNotError()) {
                    // optLong yields 0 when expectId is absent; this value is what
                    // finishWithResult later returns to the caller.
                    jobIntent.jobIntentId = resultJson.optLong("expectId");

                    UserBean user = UserManager.getLoginUser();
                    // Without a logged-in user carrying geek info, the server accepts the intent
                    // but the local cache is left unchanged.
                    if (user != null && user.geekInfo != null) {
                        GeekInfoBean info = user.geekInfo;
                        ShareTextBean shareTextBean = new ShareTextBean();
                        String shareTextStr = resultJson.optString("shareText");
                        // shareText arrives as a JSON string and is parsed only when non-empty;
                        // otherwise an empty ShareTextBean replaces the stored share text.
                        if (!LText.empty(shareTextStr)) {
                            shareTextBean.parseJson(new JSONObject(shareTextStr));
                        }
                        info.wapShareUrl = resultJson.optString("shareUrl");
                        info.shareText = shareTextBean;
                        // The same bean object shown on this screen is appended, so the cached
                        // list and this activity share it.
                        info.jobIntentList.add(jobIntent);
                        user.geekInfo = info;

                        UserManager.saveLoginUser(user);
                    }
                }

                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                T.ss(failed.error());
                dismissProgressDialog();
            }

            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                // The change broadcast runs before the match check, so listeners learn of the new
                // intent whatever the match result turns out to be.
                if (com.mitera.bradelia.base.Request.isSuccess(result)) {
                    refreshCache();
                    checkMatch();
                }
            }
        });
    }

    // 通知职位意向变更
    private void refreshCache() {
        JobIntentTracker.broadcastJobIntentChange();
    }

    // 校验求职意向是否与职位引导一致
    private void checkMatch() {
        String url = ApiUrls.geekCheckPositionMatchUrl;
        Params params = new Params();
        // Both parameters carry the same position index taken from the submitted intent.
        params.put("expectPosition", String.valueOf(jobIntent.positionClassIndex));
        params.put("jobPosition", String.valueOf(jobIntent.positionClassIndex));
        getRequest().get(url, com.mitera.bradelia.base.Request.buildParams(url, params), new RequestCallback3() {

            @Override
            protected ApiResult parseResponse(JSONObject resultJson) throws JSONException, AutoLoginException, MException {
                ApiResult result = com.mitera.bradelia.base.Request.parseApiResult(resultJson);
                if (result.isNotError()) {
                    // The flag is stored at index 0 for onComplete to read; optBoolean gives false
                    // when isMatch is missing, which is then handled as a mismatch.
                    result.add(0, resultJson.optBoolean("isMatch"));
                }

                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                T.ss(failed.error());
                dismissProgressDialog();
            }

            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                if (com.mitera.bradelia.base.Request.isSuccess(result)) {
                    boolean isMatch = result.getBoolean(0);
                    onMatchChecked(isMatch);
                }
            }
        });
    }

    /**
     * A match shows the success toast and returns the result with needToast true; a mismatch is
     * resolved by a dialog chosen by mode.
     */
    private void onMatchChecked(boolean isMatch) {
        if (isMatch) {
            T.ss(getString(R.string.add_success));
            finishWithResult(true);
        } else {
            switch (mode) {
                case 100:
                    showAddIntentDialog();
                    break;
                case 200:
                    showQuitChatDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The confirm button gets no listener here, and this method neither sets a result nor finishes
     * the activity.
     */
    private void showQuitChatDialog() {
        new CommonDialog.Builder(this)
                .setDefaultCustomType()
                .setTitleRes(R.string.warm_prompt)
                .setMessageRes(R.string.string_job_detail_block_by_quit_chat)
                .setConfirmTextRes(R.string.string_see)
                .create().show();

    }

    /**
     * Sending the resume anyway returns RESULT_OK with needToast false; giving up finishes without
     * calling setResult.
     */
    private void showAddIntentDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setDefaultCustomType();
        builder.setTitleRes(R.string.warm_prompt);
        builder.setMessageRes(R.string.string_job_detail_block_by_adding_expect_desc);
        builder.setCancelButtonRes(R.string.string_job_detail_block_send_resume, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
        builder.setConfirmButtonRes(R.string.string_job_detail_block_giveup_send_resume, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(CreateJobIntentActivity.this);
            }
        });
        builder.create().show();
    }

    private void finishWithResult(boolean needToast) {
        // The launching Intent is reused as the result data, so the caller also receives the
        // original mode and entity extras alongside the new id and flag.
        Intent intent = getIntent();
        intent.putExtra(AppConstants.dataLong, jobIntent.jobIntentId);
        intent.putExtra(AppConstants.dataBoolean, needToast);
        setResult(Activity.RESULT_OK, intent);
        ActivityNavigator.finishActivity(this);
    }
}
