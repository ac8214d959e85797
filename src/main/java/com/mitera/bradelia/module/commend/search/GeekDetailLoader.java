/*
 * Fetches one candidate's detail from a mix-mode or non-mix-mode endpoint chosen by
 * UserManager.isMixMode, using ids from param, and reports progress to the ResumeEditView through
 * setLoadState. On success the parsed GeekBean is stored, and the subclass's checkLoaded decides
 * whether state 1 is reported. The fill methods push the expectation, work, project, education and
 * social sections into the view and hide each empty one. They read geekBean directly, so they need
 * a successful load first.
 */
package com.mitera.bradelia.module.commend.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.commend.entity.SocialBean;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.module.my.entity.ProjectBean;
import com.mitera.bradelia.module.my.entity.WorkBean;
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
 * 推荐牛人界面牛人页面加载
 */

public abstract class GeekDetailLoader {

    /**
     * One Request per loader, created on first use and reused by later loads.
     */
    private Request request;

    protected boolean needSimpleInfo = true;
    /**
     * Sent to the server only in mix mode; it defaults to true.
     */
    protected boolean needRelatedExpect = true;

    protected Activity activity;
    protected ParamBean param;
    protected ResumeEditView callback;
    protected GeekBean geekBean;

    public GeekDetailLoader(Activity activity, ParamBean param, ResumeEditView callback) {
        this.activity = activity;
        this.param = param;
        this.callback = callback;
    }

    protected Request obtainRequest() {
        if (request == null) {
            request = new Request();
        }
        return request;
    }

    public void setNeedRelatedExpect(boolean needRelatedExpect) {
        this.needRelatedExpect = needRelatedExpect;
    }

    public boolean isInterested() {
        return geekBean != null && geekBean.isInterested();
    }

    public ParamBean getParam() {
        return param;
    }

    /**
     * When param is null nothing happens, not even a load-state change.
     */
    public void load() {
        if (param == null) {
            return;
        }
        // 加载状态：0 开始，1 成功，2 失败，3 无数据
        callback.setLoadState(0);
        // geekId, expectId, lid and matchesCount go out in both modes; mix mode adds the six
        // parameters below.
        final String url = UserManager.isMixMode() ? ApiUrls.bossMixGeekDetailUrl : ApiUrls.bossUMixGeekDetailUrl;
        // A null or empty suid or lid is sent as an empty string rather than left out.
        final String suid = TextUtils.isEmpty(param.secretUserId) ? "" : param.secretUserId;
        final long geekId = param.userId;
        final long expectId = param.expectId;
        final long jobId = param.jobId;
        final int viewType = param.viewType;
        final String lid = TextUtils.isEmpty(param.lid) ? "" : param.lid;
        final String securityId = param.securityId;
        Params params = new Params();
        params.put("geekId", String.valueOf(geekId));
        params.put("expectId", String.valueOf(expectId));
        params.put("lid", lid);
        if(UserManager.isMixMode()){
            params.put("simpleEncrypt", String.valueOf(param.simpleEncrypt));
            params.put("suid", suid);
            params.put("viewType",String.valueOf(viewType));
            params.put("jobId",String.valueOf(jobId));
            params.put("needRelatedExpect", String.valueOf(needRelatedExpect));
            params.put("securityId", securityId);
        }
        params.put("matchesCount", String.valueOf(param.matchCount)); //推荐数量
        obtainRequest().get(url, Request.buildParams(url, params), new RequestCallback3() {

            @Override
            protected ApiResult parseResponse(JSONObject response) throws JSONException, AutoLoginException, MException {
                ApiResult result = null;
                if (response != null) {
                    // The GeekBean is parsed from the whole response object and placed at index 0
                    // of the result, where onComplete reads it.
                    result = Request.parseResult(response);
                    if (result.isNotError()) {
                        GeekBean retBean = new GeekBean();
                        retBean.parseJson(response);
                        result.add(0, retBean);
                    }
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                // A failure shows a toast with the error text and sets state 2.
                T.ss(failed.error());
                callback.setLoadState(2);
            }

            @Override
            protected void onComplete(ApiResult result) {
                // A result that Request.isSuccess rejects leaves the load state unchanged here.
                if (Request.isSuccess(result)) {
                    geekBean = (GeekBean) result.get(0);
                    if (geekBean == null) {
                        callback.setLoadState(3);
                    } else {
                        // If the subclass's checkLoaded returns false, no success state is sent
                        // and the state stays as it was.
                        if (checkLoaded()) {
                            callback.setLoadState(1);
                        }
                    }
                }
            }

        });
    }

    public abstract boolean checkLoaded();

    /**
     * Only the first expectation in the list is shown.
     */
    protected void fillExpect() {
        List<JobIntentBean> expectList = geekBean.expectList;
        if (LList.isEmpty(expectList)) {
            callback.setExpectVisible(View.GONE);
        } else {
            JobIntentBean intentBean = expectList.get(0);
            if (intentBean == null) {
                callback.setExpectVisible(View.GONE);
            } else {
                callback.setExpectVisible(View.VISIBLE);
                callback.setExpectPosition(intentBean.positionClassName);
                // Salary shows 面议 unless both bounds are non-zero, so 15 and 25 give 15k-25k.
                String salary = "面议";
                if (intentBean.lowSalary != 0 && intentBean.highSalary != 0) {
                    salary = intentBean.lowSalary + "k" + "-" + intentBean.highSalary + "k";
                }
                callback.setExpectSalary(salary);
                String industry = "";
                if (LList.isEmpty(intentBean.industryList)) {
                    industry = "期望行业：不限";
                } else {
                    List<LevelBean> tempList = intentBean.industryList;
                    StringBuilder builder = new StringBuilder();
                    // Null or nameless industries are skipped, and the rest are joined with 丨, so
                    // A and B give 期望行业：A丨B.
                    for (LevelBean level : tempList) {
                        if (null != level && !LText.empty(level.name)) {
                            builder.append(level.name).append("丨");
                        }
                    }
                    // If every industry was skipped, the text stays empty rather than showing 不限.
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                        industry = "期望行业：" + builder.toString();
                    }
                }
                callback.setExpectIndustry(industry);
                String location = "";
                int visibility = View.GONE;
                // The city row is shown only when a location name exists.
                if (!LText.empty(intentBean.locationName)) {
                    visibility = View.VISIBLE;
                    location = "期望城市：" + intentBean.locationName;
                }
                callback.setExpectLocation(visibility, location);
            }
        }
    }

    protected void fillWork() {
        List<WorkBean> workList = geekBean.workList;
        if (LList.isEmpty(workList)) {
            callback.setWorkVisible(View.GONE);
        } else {
            callback.setWorkVisible(View.VISIBLE);
            // The section title depends on isGraduate, and the same list is shown under either
            // title.
            callback.setWorkTitle(geekBean.isGraduate ? "实习经历" : "工作经历");
            callback.setWorkList(workList);
        }
    }

    protected void fillProject() {
        List<ProjectBean> projectList = geekBean.projectList;
        if (LList.isEmpty(projectList)) {
            callback.setProjectVisible(View.GONE);
        } else {
            callback.setProjectVisible(View.VISIBLE);
            callback.setProjectList(projectList);
        }
    }

    protected void fillEdu() {
        List<EduBean> eduList = geekBean.eduList;
        if (LList.isEmpty(eduList)) {
            callback.setEduVisible(View.GONE);
        } else {
            callback.setEduVisible(View.VISIBLE);
            callback.setEduList(eduList);
        }
    }

    protected void fillSocial() {
        List<SocialBean> socialList = geekBean.socialList;
        if (LList.isEmpty(socialList)) {
            callback.setSocialVisible(View.GONE);
        } else {
            callback.setSocialVisible(View.VISIBLE);
            callback.setSocialList(socialList);
        }
    }
}
