/*
 * Backs the screen that edits or deletes an existing job intent, on top of BaseJobIntentActivity.
 * The base class binds the form and calls the hooks here; this class adds a delete button that is
 * hidden while only one intent remains. Deleting posts the intent id to the server. On success it
 * updates the cached GeekInfoBean's share data and drops the intent from its list, saves the user
 * data, then returns RESULT_OK and finishes. Unlike the create screen, each check hook here
 * reports its event without looking at the field's value.
 */
package com.mitera.bradelia.module.my.activity.geek.jobintent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.my.activity.geek.GeekJobIntentManageActivity;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.views.MButton;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求职意向-编辑
 */
public class F3JobIntentEditActivity extends BaseJobIntentActivity {
    /**
     * Bound in bindViews and hidden by refreshDeleteVisibility; its clicks go to this activity's
     * onClick.
     */
    private MButton deleteButton;

    /**
     * Unlike launchCreate, no origin extra is put here; deleteJobIntent reads the origin from
     * GeekJobIntentManageActivity instead.
     */
    public static void launchEdit(Activity activity, JobIntentBean jobIntentBean, boolean replace) {
        Intent intent = new Intent(activity, F3JobIntentEditActivity.class);
        intent.putExtra(AppConstants.dataEntity, jobIntentBean);
        ActivityNavigator.startActivityAndFinish(activity, intent, replace);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_f3_job_intent_edit);
        super.onCreate(savedInstanceState);
        setTitleWithButtons("编辑求职意向", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackClick();
            }
        }, 0, null, 0, null, null, null);
    }

    @Override
    protected void bindViews() {
        // The base views are bound first, and then the delete button, which this subclass adds.
        super.bindViews();

        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void refreshDeleteVisibility() {
        // This method can only hide the button, never show it, so it stays as the base class or
        // layout left it unless one or fewer intents remain. With no cached geekInfo, it is left
        // untouched.
        super.refreshDeleteVisibility();
        GeekInfoBean geekInfoBean = userData.geekInfo;
        // 只剩一个求职意向时不允许删除
        if (geekInfoBean != null && LList.getCount(geekInfoBean.jobIntentList) <= 1) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first; the switch then adds only the delete button.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_delete:
                deleteJobIntent();
                break;
        }
    }

    private void deleteJobIntent() {
        showProgressDialog("正在删除求职意向，请稍候");
        String url = ApiUrls.geekDeleteExpectPositionUrl;
        Params params = new Params();
        // The intent is identified to the server by its numeric id, sent as a string.
        params.put("expectId", jobIntentBean.jobIntentId + "");
        // The static origin maps to the entrance field: 1 gives "1", and any other value, e.g. 0
        // or 2, gives "0".
        if (GeekJobIntentManageActivity.manageOrigin == 1) {
            params.put("entrance", "1");
        } else {
            params.put("entrance", "0");
        }
        getRequest().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject response) throws JSONException, AutoLoginException, MException {
                // This runs while the response is parsed, so the cached user data is updated
                // before onComplete reads the result.
                ApiResult result = Request.parseResult(response);
                if (result.isNotError()) {
                    GeekInfoBean geekInfoBean = userData.geekInfo;
                    if (geekInfoBean != null) {
                        geekInfoBean.wapShareUrl = response.optString("shareUrl");

                        // A fresh ShareTextBean replaces the old one even when "shareText" is
                        // empty, so the cache never keeps share text from an earlier response.
                        ShareTextBean shareText = new ShareTextBean();
                        String shareTextString = response.optString("shareText");
                        if (!LText.empty(shareTextString)) {
                            shareText.parseJson(new JSONObject(shareTextString));
                        }
                        geekInfoBean.shareText = shareText;

                        // 本地移除
                        List<JobIntentBean> values = geekInfoBean.jobIntentList;
                        int dataCount = LList.getCount(values);
                        JobIntentBean data;
                        // Only the first entry with a matching id is removed. The break also stops
                        // the loop at once, because dataCount was read before removal and the
                        // indexes shift after it.
                        for (int i = 0; i < dataCount; i++) {
                            data = LList.getElement(values, i);
                            if (data != null && jobIntentBean.jobIntentId == data.jobIntentId) {
                                // 本地删除
                                geekInfoBean.jobIntentList.remove(i);
                                break;
                            }
                        }
                        // The changed user data is saved only when geekInfo exists and the result
                        // is not an error.
                        UserManager.save(userData);
                    }
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                // The error text is shown as a toast; the screen stays open so the user can retry.
                T.ss(failed.error());
                dismissProgressDialog();
            }

            @Override
            protected void onComplete(ApiResult result) {
                // The dialog is closed whatever the outcome. On a non-success result, nothing else
                // happens and the activity stays open.
                dismissProgressDialog();
                if (Request.isSuccess(result)) {
                    EventTracker.reportWithParam("F1g_manage_items_edit_delete", null, null);
                    notifyJobIntentChanged();
                    Intent intent = new Intent();
                    // dataBoolean is set to false on the result Intent returned to the caller.
                    intent.putExtra(AppConstants.dataBoolean, false);
                    setResult(Activity.RESULT_OK, intent);
                    ActivityNavigator.finishActivity(F3JobIntentEditActivity.this);
                }
            }
        });
    }

    @Override
    protected void checkSalary() {
        // On the edit screen each check hook reports unconditionally, whatever the field holds.
        EventTracker.reportWithParam("F1g_manage_items_edit_salary", null, null);
    }

    @Override
    protected void checkPosition() {
        EventTracker.reportWithParam("F1g_manage_items_edit_position", null, null);
    }

    @Override
    protected void checkIndustry() {
        EventTracker.reportWithParam("F1g_manage_items_edit_industry", null, null);
    }

    @Override
    protected void onIndustryChanged() {
        // Only the edit screen reports industry changes; the create screen leaves this hook empty.
        EventTracker.reportWithParam("F3g_modify_industry", null, null);
    }

    @Override
    protected void checkCity(String cityName) {
        EventTracker.reportWithParam("F1g_manage_items_edit_city", null, null);
    }
}
