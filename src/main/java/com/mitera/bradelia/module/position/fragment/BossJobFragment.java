/*
 * Lazily loads one job's detail through a single batched call carrying a detail request and a chat
 * remind request, then hands the result to bindDetail, which stores it, refreshes the adapter and,
 * only while the page is visible, feeds the presenter and the host's bars. The adapter's state is
 * driven by the second argument to updateFromResponse: 1 when a load starts, 0 with a bound
 * detail, and 2 on a missing param, an empty response or a failed call. jobDetail is the state the
 * methods share: the last bound response, reused when a pager page becomes visible again and read
 * by the click handlers. While the presenter or the callback is still null, the steps that need
 * them are skipped.
 */
package com.mitera.bradelia.module.position.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.LazyLoadFragment;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.company.activity.CompanyDetailActivity;
import com.mitera.bradelia.module.position.BossAllJobsActivity;
import com.mitera.bradelia.module.position.adapter.BossJobAdapter;
import com.mitera.bradelia.module.position.jobdetail.JobDetailPresenter;
import com.mitera.bradelia.module.position.jobdetail.JobDetailView;
import com.mitera.bradelia.module.position.view.CompetitiveInfoView;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.GetChatRemindRequest;
import net.bradelia.api.GetJobDetailBatchRequest;
import net.bradelia.api.GetJobDetailBatchResponse;
import net.bradelia.api.GetJobDetailRequest;
import net.bradelia.api.GetJobDetailResponse;
import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;
import net.bradelia.api.bean.job.ServerJobBaseInfoBean;
import net.bradelia.base.BaseApiCallback;

/**
 * One job detail page, for BossJobActivity or one page of BossJobPagerActivity. It loads the job
 * and the chat remind in one batch, hands them to the shared presenter and tells the host's title
 * and bottom bars what to show.
 */
public class BossJobFragment extends LazyLoadFragment implements CompetitiveInfoView {
    /**
     * Read once in onCreate; null when the arguments hold neither key, in which case loadData
     * shows state 2 and sends nothing.
     */
    private ParamBean param;
    /**
     * Set only through setPresenter; while null, bindDetail stops right after updating the
     * adapter.
     */
    private JobDetailPresenter presenter;
    /**
     * Both setters write this one field, so whichever is called last wins.
     */
    private JobDetailView callback;

    private RecyclerView recyclerView;
    private BossJobAdapter adapter;
    /**
     * Last detail bound; it survives reloads, so the adapter still gets it with states 1 and 2
     * while a new request runs or after it fails.
     */
    private GetJobDetailResponse jobDetail;
    /**
     * Running sum of vertical scroll deltas in pixels, reset to 0 by reload.
     */
    private int scrollY;

    public static BossJobFragment newInstance(Bundle bundle) {
        BossJobFragment fragment = new BossJobFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPresenter(JobDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The pager host.
     */
    public void setCallback(JobDetailView callback) {
        this.callback = callback;
    }

    /**
     * The single page host.
     */
    public void setActionListener(JobDetailView callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // BossJobActivity passes the param as dataEntity, the pager as KEY_ENTITY.
            param = (ParamBean) bundle.getSerializable(AppConstants.dataEntity);
            if (param == null) {
                param = (ParamBean) bundle.getSerializable(AppConstants.KEY_ENTITY);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_job_detail;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = findView(view, R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new BossJobAdapter(activity, this);
        adapter.setSourceId(param != null ? param.lid : null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The title fades in over the first 100dp of scrolling.
                scrollY += dy;
                // Only the visible page drives the host's banner, since pager pages share one
                // host; hidden pages still add to scrollY.
                if (callback != null && getUserVisibleHint()) {
                    float range = 100 * getResources().getDisplayMetrics().density;
                    // With a density of 3 the range is 300px: after 150px of scrolling alpha is
                    // 0.5, past 300px it clamps to 1, and a negative sum clamps to 0.
                    callback.setBannerAlpha(Math.max(0f, Math.min(1f, scrollY / range)));
                }
            }
        });
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        // A pager page that becomes visible hands its detail back to the shared presenter.
        if (visible && jobDetail != null && presenter != null) {
            // Rebinding pushes this page's detail into the presenter and bars, replacing what the
            // previously visible page set.
            bindDetail(jobDetail);
        }
    }

    @Override
    protected void loadData() {
        // Without a param there is no job to ask for, so state 2 is shown directly.
        if (param == null) {
            adapter.updateFromResponse(null, 2);
            return;
        }
        // Keeps any earlier detail on screen while the new request runs.
        adapter.updateFromResponse(jobDetail, 1);
        GetJobDetailBatchRequest batch = new GetJobDetailBatchRequest(new BaseApiCallback<GetJobDetailBatchResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetJobDetailBatchResponse> response) {
                GetJobDetailBatchResponse resp = response.data;
                // A reply without a detail is shown like a failure, but unlike onFailed it leaves
                // the host's actions as they were.
                if (resp == null || resp.jobDetailResponse == null) {
                    adapter.updateFromResponse(jobDetail, 2);
                    return;
                }
                // The remind is handed over before bindDetail, so the presenter already has it
                // when the detail arrives; a missing remind part does not stop the detail.
                if (presenter != null && resp.chatRemindResponse != null) {
                    presenter.setChatRemind(resp.chatRemindResponse.chatRemind);
                }
                bindDetail(resp.jobDetailResponse);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // Shows the server's reason as a toast, keeps the old detail in state 2, then
                // disables the host's actions and bottom bar.
                T.ss(reason.getErrReason());
                adapter.updateFromResponse(jobDetail, 2);
                if (callback != null) {
                    callback.setActionsEnabled(false);
                    callback.setBottomEnabled(false);
                }
            }
        });
        GetJobDetailRequest detailRequest = new GetJobDetailRequest();
        detailRequest.bossId = param.userId;
        detailRequest.jobId = param.jobId;
        detailRequest.expectId = param.expectId;
        // An empty lid is sent as an empty string, not null; the remind request does the same.
        detailRequest.lid = TextUtils.isEmpty(param.lid) ? "" : param.lid;
        detailRequest.sourceType = param.from;
        detailRequest.needRelatedJob = true;
        batch.jobDetailRequest = detailRequest;
        GetChatRemindRequest remindRequest = new GetChatRemindRequest();
        remindRequest.bossId = param.userId;
        remindRequest.jobId = param.jobId;
        remindRequest.expectId = param.expectId;
        remindRequest.isTopJob = param.isTopJob;
        remindRequest.lid = TextUtils.isEmpty(param.lid) ? "" : param.lid;
        batch.chatRemindRequest = remindRequest;
        // Both requests go out as one call, so one callback handles both results.
        HttpExecutor.execute(batch);
    }

    /**
     * Shows a loaded detail and passes it to the presenter and the host's bars.
     */
    private void bindDetail(GetJobDetailResponse detail) {
        // Stored before the visibility check, so a hidden page keeps its detail for
        // onUserVisibleChanged.
        jobDetail = detail;
        // Set first, so updateFromResponse on the next line already sees it; false when there is
        // no one-key resume info.
        adapter.setEmergency(detail.oneKeyResumeInfo != null && detail.oneKeyResumeInfo.isTopCardType());
        adapter.updateFromResponse(detail, 0);
        // A hidden pager page stops here so it does not overwrite what the visible page gave the
        // shared presenter and host.
        if (presenter == null || !getUserVisibleHint()) return;
        presenter.setJobDetail(detail);
        // Looks up the local contact for this boss under the current role; when there is none,
        // setContact is not called.
        ContactBean contact = ContactManager.getInstance().getContact(param.userId, UserManager.getCurrentRole().get());
        if (contact != null) {
            presenter.setContact(contact);
        }
        if (callback == null) return;
        ServerJobBaseInfoBean job = detail.jobBaseInfo;
        // An invalid or missing job hides the favor, share and report actions and disables the
        // actions and the bottom bar; a missing job also leaves the title as it was.
        boolean valid = job != null && job.isJobValid();
        if (job != null) {
            callback.setTitleText(job.positionName);
        }
        // The title actions take a visibility, and the favor action also its icon.
        if (valid) {
            callback.showFavorAction(View.VISIBLE, presenter.isInterested() ? R.mipmap.ic_action_favor_on_green : R.mipmap.ic_action_favor_off_black);
            callback.showShareAction(View.VISIBLE);
            callback.showReportAction(View.VISIBLE);
        } else {
            callback.showFavorAction(View.GONE, 0);
            callback.showShareAction(View.GONE);
            callback.showReportAction(View.GONE);
        }
        callback.setActionsEnabled(valid);
        callback.setBottomEnabled(valid);
        // True only when a local contact exists and its isReject is set.
        callback.setFriendButton(contact != null && contact.isReject);
    }

    /**
     * Loads the page again, as after the job was closed.
     */
    public void reload() {
        // Resets the title fade sum to 0 so the fade restarts with the new load.
        scrollY = 0;
        loadIfVisible();
    }

    /**
     * An alias of reload.
     */
    public void refresh() {
        reload();
    }

    /**
     * Shows a detail the presenter changed (a new friendship or a sent resume) without a request.
     */
    public void setJobDetail(GetJobDetailResponse detail) {
        // Ignored for a null detail, and before initViews has made the adapter.
        if (detail != null && adapter != null) {
            bindDetail(detail);
        }
    }

    /**
     * An alias of setJobDetail.
     */
    public void updateJobDetail(GetJobDetailResponse detail) {
        setJobDetail(detail);
    }

    @Override
    public void showCompetitiveInfo(final ServerCompetitiveInfoBean info) {
        // The dialog needs a bound job for its name; without one the tap does nothing.
        if (info == null || jobDetail == null || jobDetail.jobBaseInfo == null) return;
        // A used competition or no uses left opens the page directly.
        if (info.used || info.leftCount <= 0) {
            openUrl(info.jumpUrl);
            return;
        }
        // A null position name becomes an empty string in the message, which also gets the
        // remaining count, for example 3.
        String name = jobDetail.jobBaseInfo.positionName;
        // Otherwise the dialog asks first, and only confirming opens the page.
        new CommonDialog.Builder(activity).setDefaultCustomType()
                .setTitleRes(R.string.competition_dialog_title)
                .setMessage(Html.fromHtml(String.format(getString(R.string.competition_dialog_desc), name != null ? name : "", info.leftCount)))
                .setCancelTextRes(R.string.string_think_twice)
                .setConfirmButtonRes(R.string.string_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(info.jumpUrl);
                    }
                })
                .create().show();
    }

    private void openUrl(String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // Passes the address under the DATA_URL extra key.
        intent.putExtra("DATA_URL", url);
        ActivityNavigator.startActivity(activity, intent);
    }

    /**
     * The company row was tapped: opens the company page.
     */
    @Override
    public void onCompanyInfoClick() {
        // Does nothing until a detail is bound, or when the job has no positive brand id.
        if (jobDetail == null || jobDetail.jobBaseInfo == null || jobDetail.jobBaseInfo.brandId <= 0) return;
        Intent intent = new Intent(activity, CompanyDetailActivity.class);
        intent.putExtra(AppConstants.dataString, param.lid);
        intent.putExtra("key_sf", "1");
        intent.putExtra(AppConstants.dataLong, jobDetail.jobBaseInfo.brandId);
        ActivityNavigator.startActivity(activity, intent);
    }

    /**
     * The boss row was tapped: opens the boss's page with all the boss's jobs.
     */
    @Override
    public void onBossClick() {
        BossAllJobsActivity.start(activity, param.userId, param.lid);
    }

    /**
     * The load-failed row was tapped: loads again.
     */
    @Override
    public void onRetryLoad() {
        // Goes through reload, so the scroll sum is reset as well.
        reload();
    }

    /**
     * Rows were inserted at the top: keeps the top in view.
     */
    @Override
    public void onTopItemsInserted() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * The description was expanded; nothing more to load.
     */
    @Override
    public void onDescriptionExpanded() {
    }
}
