/*
 * Edits one job intention held in jobIntentBean. onCreate takes it from the intent, or starts an
 * empty one, and fills the four text fields. The position and city pickers write their picks back
 * through onActivityResult, and save checks the form, copies it into the bean and posts it. A
 * successful response updates the cached login user's intention list inside parseResponse;
 * onComplete then broadcasts the change, returns the bean as the result and finishes. The check
 * hooks in save run before the bean's fields are overwritten, so they see the earlier values.
 */
package com.mitera.bradelia.module.my.activity.geek.jobintent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.JobIntentTracker;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.commend.activity.search.CitySelectActivity;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.ExpectPositionActivity;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The form of one job intention: the position (picked from the position dictionary), the city,
 * the salary range ("10-15", in k; empty is negotiable) and the industries. Saving sends it to the
 * server, keeps it in the cached account and tells the screens that list intentions. Subclasses
 * set their layout before onCreate and report which fields the user touched.
 */
public abstract class BaseJobIntentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that tell the two picker results apart in onActivityResult.
     */
    private static final int REQ_POSITION = 1;
    private static final int REQ_CITY = 2;

    /**
     * The cached login user; its geekInfo intention list is changed in place on a successful save
     * and then stored again.
     */
    protected UserBean userData;
    /**
     * The intention being edited, shared by the pickers, save and the response callback; a new one
     * takes its id from the response's expectId.
     */
    protected JobIntentBean jobIntentBean;
    protected TextView positionText, industryText, salaryText, cityText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userData = UserManager.getLoginUser();
        // Without a logged-in user the screen closes before any view is bound, and the return
        // keeps the rest of onCreate from running with null fields.
        if (userData == null) {
            ActivityNavigator.finishActivity(this);
            return;
        }
        // A caller passes an existing intention under dataEntity to edit it; with none, the form
        // starts empty for a new one.
        jobIntentBean = (JobIntentBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (jobIntentBean == null) {
            jobIntentBean = new JobIntentBean();
        }
        bindViews();
        positionText.setText(jobIntentBean.positionClassName);
        cityText.setText(jobIntentBean.locationName);
        industryText.setText(jobIntentBean.industryCodes);
        // Shows the range only when both ends are positive, e.g. 10 and 15 give "10-15"; 0 and 0
        // show empty, which save reads back as negotiable.
        salaryText.setText(jobIntentBean.lowSalary > 0 && jobIntentBean.highSalary > 0
                ? jobIntentBean.lowSalary + "-" + jobIntentBean.highSalary : "");
        // Runs after the bean is loaded, so an override can decide from jobIntentBean.
        refreshDeleteVisibility();
    }

    /**
     * Needs the subclass's layout to be set already, because every view is found by id. Only
     * position, city and save get click listeners; the industry and salary fields are only read
     * back in save.
     */
    protected void bindViews() {
        positionText = (TextView) findViewById(R.id.tv_intent_position);
        industryText = (TextView) findViewById(R.id.et_intent_industry);
        salaryText = (TextView) findViewById(R.id.et_intent_salary);
        cityText = (TextView) findViewById(R.id.et_intent_city);
        positionText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        findViewById(R.id.btn_intent_save).setOnClickListener(this);
    }

    /** Whether the intention may be deleted here; the base form has no delete. */
    protected void refreshDeleteVisibility() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_intent_position:
                // The subclass's position hook runs before the position picker opens.
                checkPosition();
                ActivityNavigator.startActivityForResult(this, new Intent(this, ExpectPositionActivity.class), REQ_POSITION);
                break;
            case R.id.et_intent_city:
                ActivityNavigator.startActivityForResultWithAnim(this, new Intent(this, CitySelectActivity.class), REQ_CITY, 3);
                break;
            case R.id.btn_intent_save:
                save();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick that carries data changes the bean; a cancelled picker leaves the
        // previous position or city.
        if (requestCode == REQ_POSITION && resultCode == Activity.RESULT_OK && data != null) {
            jobIntentBean.positionClassName = data.getStringExtra("com.mitera.bradelia.SELECTED_POSITION_TYPE");
            // The level pages send the code as an int, the search as a long.
            Object code = data.getExtras().get("com.mitera.bradelia.SELECTED_POSITION_CODE");
            // A missing or non-numeric code stores 0.
            jobIntentBean.positionClassIndex = code instanceof Number ? ((Number) code).longValue() : 0;
            positionText.setText(jobIntentBean.positionClassName);
        } else if (requestCode == REQ_CITY && resultCode == Activity.RESULT_OK && data != null) {
            // The city picked from the base data's cities, with its code.
            LevelBean city = (LevelBean) data.getSerializableExtra(AppConstants.dataEntity);
            // Only the code goes into the bean here; locationName is replaced from cityText in
            // save, after checkCity has seen the old name.
            jobIntentBean.locationIndex = city.code;
            cityText.setText(city.name);
        }
    }

    /**
     * Closes with no result set, so the caller gets RESULT_CANCELED and nothing is posted.
     */
    protected void handleBackClick() {
        ActivityNavigator.finishActivity(this);
    }

    /**
     * Called in this class only from a successful save's onComplete.
     */
    protected void notifyJobIntentChanged() {
        JobIntentTracker.broadcastJobIntentChange();
    }

    private void save() {
        String city = cityText.getText().toString().trim();
        String industry = industryText.getText().toString().trim();
        String salary = salaryText.getText().toString().trim();
        // Position, city text and a city code are all required; the city code stays 0 until a city
        // is picked or arrives with the bean.
        if (LText.empty(jobIntentBean.positionClassName) || LText.empty(city) || jobIntentBean.locationIndex == 0) {
            T.ss(getString(R.string.job_intent_incomplete));
            return;
        }
        int low = 0;
        int high = 0;
        // An empty salary stays 0-0 (negotiable). Otherwise the text must split on "-" into
        // exactly two parts, with a positive low and a high not below it. "10-15" gives 10 and 15,
        // while "15-10", "10" or "10-15-20" show the bad-salary message.
        if (!LText.empty(salary)) {
            String[] range = salary.split("-");
            low = range.length == 2 ? LText.getInt(range[0].trim()) : 0;
            high = range.length == 2 ? LText.getInt(range[1].trim()) : 0;
            if (low <= 0 || high < low) {
                T.ss(getString(R.string.job_intent_bad_salary));
                return;
            }
        }
        // These hooks run while the bean still holds its earlier city name and industries.
        // checkCity therefore gets the old name, and onIndustryChanged fires only when the
        // industry text differs from the stored codes.
        checkSalary();
        checkIndustry();
        checkCity(jobIntentBean.locationName);
        if (!LText.equal(industry, jobIntentBean.industryCodes)) {
            onIndustryChanged();
        }
        // The form is copied into the bean before the request, so the bean carries the new values
        // even if the post fails.
        jobIntentBean.locationName = city;
        jobIntentBean.industryCodes = industry;
        jobIntentBean.lowSalary = low;
        jobIntentBean.highSalary = high;

        showProgressDialog(getString(R.string.job_intent_saving));
        String url = ApiUrls.geekUpdateExpectPositionUrl;
        Params params = new Params();
        params.put("expectId", "" + jobIntentBean.jobIntentId);
        params.put("position", "" + jobIntentBean.positionClassIndex);
        params.put("positionName", jobIntentBean.positionClassName);
        params.put("industryCodes", industry);
        params.put("location", "" + jobIntentBean.locationIndex);
        params.put("locationName", city);
        // Every value is sent as a string; low and high are 0 for a negotiable salary.
        params.put("lowSalary", "" + low);
        params.put("highSalary", "" + high);
        getRequest().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject response) throws JSONException, AutoLoginException, MException {
                // The cache is updated while the response is parsed, before onComplete. A response
                // without expectId keeps the current id.
                ApiResult result = Request.parseApiResult(response);
                if (result.isNotError()) {
                    jobIntentBean.jobIntentId = response.optLong("expectId", jobIntentBean.jobIntentId);
                    GeekInfoBean geekInfo = userData.geekInfo;
                    if (geekInfo != null) {
                        List<JobIntentBean> list = geekInfo.jobIntentList;
                        boolean replaced = false;
                        // An entry with the same id is replaced, otherwise the bean is appended.
                        // For example, a new intention whose response gives expectId 42 finds no
                        // match and is added. The whole user is then written back.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) != null && list.get(i).jobIntentId == jobIntentBean.jobIntentId) {
                                list.set(i, jobIntentBean);
                                replaced = true;
                                break;
                            }
                        }
                        if (!replaced) {
                            list.add(jobIntentBean);
                        }
                        UserManager.saveLoginUser(userData);
                    }
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                // Closes the progress dialog and shows the server's error; the form stays open for
                // another try.
                dismissProgressDialog();
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                // Only a successful result broadcasts, hands the saved bean back under dataEntity
                // and closes; otherwise the screen stays.
                if (Request.isSuccess(result)) {
                    notifyJobIntentChanged();
                    Intent intent = new Intent();
                    intent.putExtra(AppConstants.dataEntity, jobIntentBean);
                    setResult(Activity.RESULT_OK, intent);
                    ActivityNavigator.finishActivity(BaseJobIntentActivity.this);
                }
            }
        });
    }

    protected abstract void checkPosition();

    protected abstract void checkIndustry();

    protected abstract void checkSalary();

    /**
     * Called from save only when the industry text differs from the bean's industryCodes.
     */
    protected abstract void onIndustryChanged();

    /**
     * Called from save before the fields are copied; cityName is the bean's earlier locationName.
     */
    protected abstract void checkCity(String cityName);
}
