/*
 * Builds the detail of one of the logged-in boss's jobs from local data: loadData picks the job
 * whose id matches paramBean.jobId from the login user's job list and shows it at once, then
 * loadHead fetches the head banner and share data for it and shows the page again with them.
 * setJobData is the one place that pushes user and detail to the presenter, the adapter and the
 * host bar, each step skipped while its target is null. Action callbacks from the rows go straight
 * to the presenter.
 */
package com.mitera.bradelia.module.position.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.LazyLoadFragment;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.entity.JobDetailBean;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.position.adapter.MyJobAdapter;
import com.mitera.bradelia.module.position.jobdetail.JobListView;
import com.mitera.bradelia.module.position.jobdetail.PositionDetailPresenter;
import com.mitera.bradelia.module.position.view.JobActionView;
import com.mitera.bradelia.exception.MException;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LText;

import net.bradelia.api.bean.ServerJobHeadInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail of one of the boss's own jobs, built from the jobs of the logged-in boss. It shares
 * MyJobActivity's presenter.
 */
public class MyJobFragment extends LazyLoadFragment implements JobActionView {
    /**
     * Read from the dataEntity argument only; when null, no job is looked up and the adapter gets
     * source 0.
     */
    private ParamBean paramBean;
    /**
     * Set by the host; while null, close and extend do nothing and handleBack finishes the
     * activity itself.
     */
    private PositionDetailPresenter presenter;
    /**
     * Host title and bottom bar; may be null, and every use checks for it.
     */
    private JobListView jobView;
    private MyJobAdapter adapter;

    public static MyJobFragment newInstance(Bundle bundle) {
        MyJobFragment fragment = new MyJobFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setJobView(JobListView jobView) {
        this.jobView = jobView;
    }

    public void setPresenter(PositionDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramBean = (ParamBean) getArguments().getSerializable(AppConstants.dataEntity);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_job_detail;
    }

    @Override
    protected void initViews(View view) {
        RecyclerView recyclerView = findView(view, R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MyJobAdapter(activity, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
    }

    @Override
    protected void loadData() {
        UserBean user = UserManager.getLoginUser();
        // Starts empty, so a job that is not found still reaches setJobData with a null job.
        JobDetailBean detail = new JobDetailBean();
        if (user != null && user.bossInfo != null && paramBean != null) {
            // The loop does not stop at a match, so with duplicate ids the last match is kept.
            for (JobBean job : user.bossInfo.jobList) {
                if (job != null && job.id == paramBean.jobId) {
                    detail.job = job;
                }
            }
        }
        // Shows the local job at once, before the head request.
        setJobData(user, detail);
        // Only a found job has an id to request the head for.
        if (detail.job != null) {
            loadHead(user, detail);
        }
    }

    /**
     * The page's head comes from the server: a banner whose link closes or extends the job (see
     * MyJobAdapter). The page is shown again once it is there.
     */
    private void loadHead(final UserBean user, final JobDetailBean detail) {
        String url = ApiUrls.jobDetailUrl;
        Params params = new Params();
        params.put("jobId", String.valueOf(detail.job.id));
        new Request().get(url, Request.sign(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject response) throws JSONException, AutoLoginException, MException {
                // Fields are written only when the result is not an error, and straight into the
                // same detail that the first setJobData call already handed to the presenter.
                ApiResult result = parseResult(response);
                if (result != null && result.isNotError()) {
                    detail.jobHeadInfoBean = ServerJobHeadInfoBean.parseJson(response.optJSONObject("jobHeadInfo"));
                    // The job's link and texts to share it with (see PositionDetailPresenter.share).
                    detail.wapShareUrl = response.optString("wapShareUrl");
                    String shareText = response.optString("jobShareText");
                    // An empty share text leaves jobShareText null, so setJobData then shows no
                    // share action.
                    if (!LText.empty(shareText)) {
                        detail.jobShareText = ShareTextBean.updateShareText(new JSONObject(shareText));
                    }
                }
                return result;
            }

            @Override
            protected void onComplete(ApiResult result) {
                // Redraws only when the head was parsed; a success without jobHeadInfo leaves the
                // first view, even if share data arrived.
                if (Request.isSuccess(result) && detail.jobHeadInfoBean != null) {
                    setJobData(user, detail);
                }
            }
        });
    }

    /**
     * Shows the given user and job, and passes them to the presenter and the title bar.
     */
    public void setJobData(UserBean user, JobDetailBean detail) {
        if (presenter != null) {
            presenter.setUser(user);
            presenter.setJobDetail(detail);
        }
        if (adapter != null) {
            // Passes paramBean.from as the source, or 0 without a param.
            adapter.bindData(user, detail, paramBean != null ? paramBean.from : 0);
        }
        // Title, edit and bottom actions need a job; with a null job the bar is left unchanged.
        if (jobView != null && detail != null && detail.job != null) {
            jobView.setTitleText(detail.job.positionName);
            jobView.showEditAction(View.VISIBLE, detail.job);
            jobView.showBottomAction(detail.job);
        }
        // Share is shown only once the head reply supplied share text; it is never hidden here.
        if (jobView != null && detail != null && detail.jobShareText != null) {
            jobView.showShareAction(View.VISIBLE);
        }
    }

    /**
     * Rebuilds from the current login user, so changes to its job list are picked up, and requests
     * the head again.
     */
    public void reload() {
        loadData();
    }

    public void handleBack() {
        if (presenter != null) {
            // Lets the presenter finish with a result; without a presenter the activity just
            // finishes.
            presenter.finishWithResult();
        } else {
            ActivityNavigator.finishActivity(activity);
        }
    }

    /**
     * The offline row or a banner asked to close the job (status 1).
     */
    @Override
    public void onCloseJob(long jobId, int status) {
        if (presenter != null) presenter.closeJob(jobId, status);
    }

    /**
     * A banner asked to extend the job.
     */
    @Override
    public void onExtendJob(long jobId) {
        if (presenter != null) presenter.extendJob(jobId);
    }

    @Override
    public void onOpenJob(long jobId, int status) {
        if (presenter != null) presenter.openJob(jobId, 0);
    }

    @Override
    public void showProgress() {
        // Shows the host's progress dialog with an empty message.
        if (jobView != null) jobView.showProgressDialog("");
    }

    /**
     * The load-failed row was tapped: loads again.
     */
    @Override
    public void onRetryLoad() {
        // Dismisses any progress dialog first, then rebuilds the page from local data.
        if (jobView != null) jobView.dismissProgressDialog();
        loadData();
    }

    /**
     * The description was expanded; nothing more to load.
     */
    @Override
    public void onDescriptionExpanded() {
    }
}
