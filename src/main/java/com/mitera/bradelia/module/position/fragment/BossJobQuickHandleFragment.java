/*
 * Shows a job's detail for one chat contact on a lazily loaded page. onCreate reads a ContactBean
 * from the arguments and seeds a placeholder GetJobDetailResponse with the contact's name and
 * avatar, plus a ParamBean of job, expectation and user ids. loadData fetches the full detail over
 * HTTP. Every state change (loading, loaded, failed) goes through showPage into renderAdapter,
 * which creates or updates a single BossJobQuickHandleAdapter. The JobLiteView set through
 * setActionBar receives the detail, shows or hides the action icons, and is enabled only while the
 * page is loaded and visible; the other public methods open screens from the fetched detail and
 * ids.
 */
package com.mitera.bradelia.module.position.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.LazyLoadFragment;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.company.activity.CompanyDetailActivity;
import com.mitera.bradelia.module.company.activity.EditCompanyDetailActivity;
import com.mitera.bradelia.module.position.BossAllJobsActivity;
import com.mitera.bradelia.module.position.adapter.BossJobQuickHandleAdapter;
import com.mitera.bradelia.module.position.jobdetail.JobLiteView;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.GetJobDetailRequest;
import net.bradelia.api.GetJobDetailResponse;
import net.bradelia.api.bean.job.ServerBossBaseInfoBean;
import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;
import net.bradelia.api.bean.job.ServerJobBaseInfoBean;
import net.bradelia.base.BaseApiCallback;

public class BossJobQuickHandleFragment extends LazyLoadFragment {
    /**
     * Null when the arguments are missing or hold no contact; paramBean then stays null and
     * loadData goes straight to the failed page.
     */
    private ContactBean contact;
    /**
     * Not null after onCreate: it starts as a placeholder and is replaced by the server response
     * in onSuccess.
     */
    private GetJobDetailResponse jobDetail;
    private ParamBean paramBean;
    /**
     * Also registered as the adapter's event listener on every renderAdapter call, so set it
     * before the page renders.
     */
    private JobLiteView callback;

    private RecyclerView recyclerView;
    private BossJobQuickHandleAdapter adapter;
    /**
     * Copied from the contact's noneReadCount and passed to the adapter through setJobType;
     * refresh resets it to 0.
     */
    private int unreadCount;

    /**
     * The bundle is expected to carry the ContactBean under AppConstants.dataEntity.
     */
    public static BossJobQuickHandleFragment newInstance(Bundle bundle) {
        BossJobQuickHandleFragment fragment = new BossJobQuickHandleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setActionBar(JobLiteView callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            contact = (ContactBean) bundle.getSerializable(AppConstants.dataEntity);
        }
        // The placeholder lets the adapter draw the contact's name and avatar while the request is
        // still in flight.
        jobDetail = new GetJobDetailResponse();
        if (contact != null) {
            unreadCount = contact.noneReadCount;
            // Creates bossBaseInfo if absent so the name and avatar assignments below never hit a
            // null field.
            if (jobDetail.bossBaseInfo == null) {
                jobDetail.bossBaseInfo = new ServerBossBaseInfoBean();
            }
            jobDetail.bossBaseInfo.name = contact.friendName;
            jobDetail.bossBaseInfo.tinyAvatar = contact.friendDefaultAvatar;
            paramBean = new ParamBean();
            paramBean.expectId = contact.jobIntentId;
            paramBean.jobId = contact.jobId;
            paramBean.userId = contact.friendId;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_job_detail;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = findView(view, R.id.rv_list);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        // Returns child views to the recycled pool when the RecyclerView is detached.
        manager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(manager);
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations keeps updateJobDetail refreshes from cross-fading rows;
        // the cast assumes the default animator is still installed.
        itemAnimator.setSupportsChangeAnimations(false);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        // When the page is hidden it disables the shared action bar, scrolls to the top and drops
        // the adapter, so the next renderAdapter builds a fresh one from the current jobDetail.
        if (!isVisibleToUser) {
            if (callback != null) {
                callback.setActionsEnabled(false);
                callback.setBottomEnabled(false);
            }
            if (recyclerView != null) {
                recyclerView.getLayoutManager().scrollToPosition(0);
            }
            if (adapter != null) {
                adapter = null;
            }
        }
    }

    @Override
    protected void loadData() {
        // Loading state first, so a missing paramBean switches from loading to failed.
        showPage(1);
        if (paramBean == null) {
            showPage(2);
            return;
        }
        GetJobDetailRequest req = new GetJobDetailRequest(new BaseApiCallback<GetJobDetailResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetJobDetailResponse> response) {
                // The success path runs only with a callback set; without one, the page is not
                // switched to the loaded state.
                jobDetail = response.resp;
                if (callback != null) {
                    callback.setParam(paramBean);
                    callback.setJobDetail(jobDetail);
                    boolean hasJob = jobDetail.jobBaseInfo != null && jobDetail.jobBaseInfo.isJobValid();
                    boolean hasCollect = jobDetail.relationInfo != null && jobDetail.relationInfo.interested;
                    // With no jobBaseInfo the action icons keep whatever visibility they had.
                    if (jobDetail.jobBaseInfo != null) {
                        if (hasJob) {
                            callback.showShareAction(View.VISIBLE);
                            callback.showReportAction(View.VISIBLE);
                            // The favor icon reflects relationInfo.interested: green "on" when
                            // true, black "off" otherwise.
                            callback.showFavorAction(View.VISIBLE, hasCollect ? R.mipmap.ic_action_favor_on_green : R.mipmap.ic_action_favor_off_black);
                        } else {
                            callback.showShareAction(View.GONE);
                            callback.showReportAction(View.GONE);
                            callback.showFavorAction(View.GONE, 0);
                        }
                    }
                    // showPage(0) enables share and favorite through setActionsEnabled, so a
                    // hidden page leaves them as they are.
                    showPage(0);
                    callback.showSuccessView();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
                // Any failure shows the error text and the failed page, which also disables the
                // actions.
                showPage(2);
            }
        });
        req.bossId = paramBean.userId;
        req.jobId = paramBean.jobId;
        req.expectId = paramBean.expectId;
        // A null or empty lid is sent as an empty string.
        req.lid = TextUtils.isEmpty(paramBean.lid) ? "" : paramBean.lid;
        req.sourceType = 0;
        // 不需要看相似职位
        req.needRelatedJob = false;
        HttpExecutor.execute(req);
    }

    /**
     * page: 0 loaded, 1 loading, 2 failed
     */
    public void showPage(int page) {
        // Always passes an empty sourceFrom, so the adapter's source is reset on each call.
        renderAdapter(page, "");
    }

    /**
     * Reuses the existing adapter when there is one, updating it in place with the current
     * jobDetail, contact and unread count.
     */
    private void renderAdapter(int page, String sourceFrom) {
        if (adapter == null) {
            adapter = new BossJobQuickHandleAdapter(activity, jobDetail, page);
            adapter.setSourceFrom(sourceFrom);
            adapter.setJobType(unreadCount);
            adapter.setContactBean(contact);
            recyclerView.setAdapter(adapter);

        } else {
            adapter.setJobType(unreadCount);
            adapter.setContactBean(contact);
            adapter.updateJobDetail(jobDetail, page);
            adapter.setSourceFrom(sourceFrom);

        }
        adapter.setEventListener(callback);

        // Only the loaded state (0) enables actions; loading and failed both disable them.
        setActionsEnabled(page == 0);
    }

    /**
     * Re-renders the loaded state from the detail already held, with the unread count cleared, and
     * sends no new request.
     */
    public void refresh() {
        unreadCount = 0;
        showPage(0);
    }

    private void setActionsEnabled(boolean enabled) {
        // A hidden page must not touch the action bar, which the visible page controls.
        if (!getUserVisibleHint()) {
            return;
        }
        if (callback != null) {
            callback.setActionsEnabled(enabled);
            callback.setBottomEnabled(enabled);
        }
    }

    /**
     * Sends tracking with p2 "1" for the secondary entry and "2" otherwise. When the offer is
     * already used or no uses are left (for example leftCount 0), it opens jumpUrl directly.
     * Otherwise it shows a confirm dialog with the position name and the remaining count, and
     * confirming opens the same URL.
     */
    public void showCompeteDialog(final ServerCompetitiveInfoBean info, boolean isSecondary) {
        EventTracker.reportWithParam("Fg_detail_compete", "n", "1");
        Analytics.create().setAction("detail-boss-compete")
                .addParam("p", String.valueOf(paramBean.jobId))
                .addParam("p2", isSecondary ? "1" : "2")
                .send();
        if (info.used || info.leftCount <= 0) {
            //直接跳到一个URL
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("DATA_URL", info.jumpUrl);
            ActivityNavigator.startActivity(activity, intent);
            return;
        }

        ServerJobBaseInfoBean jobBase = null;
        if (jobDetail != null) {
            jobBase = jobDetail.jobBaseInfo;
        }
        // Without job info no dialog is shown, even though the offer is still available.
        if (jobBase == null) {
            return;
        }
        String name = jobBase.positionName;
        int left = info.leftCount;
        Spanned msg = Html.fromHtml(
                String.format(getString(R.string.competition_dialog_desc), name != null ? name : "", left));
        new CommonDialog.Builder(activity).setDefaultCustomType()
                .setTitleRes(R.string.competition_dialog_title)
                .setMessage(msg)
                .setCancelTextRes(R.string.string_think_twice)
                .setConfirmButtonRes(R.string.string_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("DATA_URL", info.jumpUrl);
                        ActivityNavigator.startActivity(activity, intent);
                    }
                })
                .create().show();
    }

    /**
     * For a boss, an uncertified boss profile stops here with a message, while a missing boss
     * profile is allowed through. Either role then needs jobBaseInfo and a positive brandId,
     * otherwise nothing opens.
     */
    public void openCompanyDetail() {
        if (jobDetail == null) {
            return;
        }
        Intent intent;
        if (UserManager.isBoss()) {
            //B跳到编辑企业
            ServerBossBaseInfoBean bossBaseInfoBean = jobDetail.bossBaseInfo;
            if (bossBaseInfoBean != null && !bossBaseInfoBean.isCertificated()) {
                T.ss("您还未认证，认证后可进入公司主页");
                return;
            }
            intent = new Intent(activity, EditCompanyDetailActivity.class);
        } else {
            //C跳到企业介绍
            intent = new Intent(activity, CompanyDetailActivity.class);
        }
        if (jobDetail.jobBaseInfo == null) {
            return;
        }
        long brandId = jobDetail.jobBaseInfo.brandId;
        // A brandId of 0 or below opens nothing.
        if (brandId > 0) {
            intent.putExtra(AppConstants.dataString, paramBean.lid);
            intent.putExtra("key_sf", "1");
            intent.putExtra(AppConstants.dataLong, brandId);
            ActivityNavigator.startActivity(activity, intent);
        }
    }

    public void openAllJobs() {
        // Uses the boss's user id and lid from paramBean, which is set only when a contact was
        // supplied.
        BossAllJobsActivity.start(activity, paramBean.userId, paramBean.lid);
    }

    public void onPlaceholder() {
    }

    /**
     * Unlike the hide handler, this scrolls through the RecyclerView itself rather than its layout
     * manager.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
