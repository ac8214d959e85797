/*
 * Shows a boss's profile and all of that boss's jobs to a tourist, page by page. A pull refresh
 * sets page to 1 and sends one batch request that brings back the profile, the first job page and
 * the boss talk detail together. Auto-load raises page and asks for just that job page, which is
 * appended to jobList. Both paths end in bindAdapter, which fills the adapter from the shared
 * bossProfile, bossTalkDetail and jobList fields. It keeps auto-load attached only while hasMore
 * is true.
 */
package com.mitera.bradelia.module.tourist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.position.adapter.BossAllJobsAdapter;
import com.mitera.bradelia.module.tourist.BaseTouristActivity;
import com.mitera.bradelia.module.tourist.TouristInfo;
import com.mitera.bradelia.module.tourist.TouristStatusManager;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.NoticeTouristToCompleteInfoLayout;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshRecyclerView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GeekGetBossProfileBatchRequest;
import net.bradelia.api.GeekGetBossProfileBatchResponse;
import net.bradelia.api.GeekGetBossProfileJobListRequest;
import net.bradelia.api.GeekGetBossProfileJobListResponse;
import net.bradelia.api.GeekGetBossProfileRequest;
import net.bradelia.api.GeekGetBossProfileResponse;
import net.bradelia.api.GetBossTalkRequest;
import net.bradelia.api.bean.ServerBossProfileBean;
import net.bradelia.api.bean.ServerBossTalkDetailBean;
import net.bradelia.api.bean.ServerJobItemBean;
import net.bradelia.base.BaseApiCallback;
import com.lordera.http.error.ErrorReason;

public class TouristAllJobsActivity extends BaseTouristActivity
        implements SwipeRefreshRecyclerView.OnPullRefreshListener, SwipeRefreshRecyclerView.OnAutoLoadingListener {

    private AppTitleView titleView;
    private SwipeRefreshRecyclerView listView;

    /**
     * Read from the intent in onCreate, 0 when the extra is missing, and sent with every
     * sub-request.
     */
    private long bossId;
    private ServerBossProfileBean bossProfile;
    private ServerBossTalkDetailBean bossTalkDetail;
    /**
     * The one list handed to the adapter: a successful refresh clears it and each job page is
     * appended, so it holds pages 1 through page in order.
     */
    private List<ServerJobItemBean> jobList = new ArrayList<>();
    private BossAllJobsAdapter jobsAdapter;

    /**
     * 1-based number of the job page last asked for; onRefresh resets it and onAutoLoad raises it
     * before requesting.
     */
    private int page = 1;
    /**
     * Copied from the latest job list response; bindAdapter uses it to attach or detach
     * auto-loading.
     */
    private boolean hasMore = true;
    private String lid;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static void start(Context context, long bossId, String lid) {
        Intent intent = new Intent(context, TouristAllJobsActivity.class);
        intent.putExtra(AppConstants.dataId, bossId);
        intent.putExtra("DATA_LID", lid);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        bossId = intent.getLongExtra(AppConstants.dataId, 0);
        lid = intent.getStringExtra("DATA_LID");
        // A null or empty lid becomes "" so the requests, the adapter source key and the analytics
        // parameter never see null.
        if (TextUtils.isEmpty(lid)) {
            lid = "";
        }

        setContentView(R.layout.activity_tourist_all_jobs);

        initViews();

        // Nothing else in onCreate requests data; the first load starts from this refresh, so
        // initViews must have wired the pull-refresh listener before it.
        listView.autoRefresh();
    }

    private void initViews() {
        NoticeTouristToCompleteInfoLayout noticeLayout = (NoticeTouristToCompleteInfoLayout) findViewById(R.id.complete_info_layout);
        // When no guide info is cached, bindData is skipped and the notice layout keeps its layout
        // defaults.
        TouristInfo guideDialog = TouristStatusManager.getInstance().getGuideDialog(3);
        if (guideDialog != null) {
            noticeLayout.bindData(guideDialog.label, guideDialog.text, guideDialog.target, View.GONE);
        }

        titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitleStyle(2);
        titleView.setBackButton("BACK_ICON", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(TouristAllJobsActivity.this);
            }
        });

        listView = (SwipeRefreshRecyclerView) findViewById(R.id.list_view);
        // Only pull-refresh is wired here; the auto-load listener is set in bindAdapter once
        // hasMore is known.
        listView.setOnPullRefreshListener(this);
        listView.scrollTo(0, 0);
    }

    /**
     * Bundles profile, job page and talk requests into one call, and on success replaces all three
     * pieces of shared state at once; the job page sent is the current page, which onRefresh has
     * just set to 1.
     */
    private void requestBossProfile() {
        GeekGetBossProfileBatchRequest request =
                new GeekGetBossProfileBatchRequest(new BaseApiCallback<GeekGetBossProfileBatchResponse>() {
                    @Override
                    public void onSuccess(HttpResponse2<GeekGetBossProfileBatchResponse> httpResp) {
                        GeekGetBossProfileBatchResponse response = httpResp.data;
                        // With no data the old profile, list and title stay as they were.
                        if (response == null) {
                            return;
                        }
                        GeekGetBossProfileResponse profileResp = response.profileResponse;
                        if (profileResp != null) {
                            bossProfile = profileResp.bossProfile;
                        }
                        // The clear happens only after a successful response, so a failed refresh
                        // leaves the old items on screen; if jobListResp is null the list stays
                        // empty and hasMore keeps its old value.
                        jobList.clear();
                        GeekGetBossProfileJobListResponse jobListResp = response.jobListResponse;
                        if (jobListResp != null) {
                            hasMore = jobListResp.hasMore;
                            if (!LList.isNull(jobListResp.jobCardList)) {
                                jobList.addAll(jobListResp.jobCardList);
                            }
                        }
                        bossTalkDetail = response.bossTalkDetailBean;
                        // The title is rebuilt from the new profile before the adapter is given
                        // the same profile.
                        updateTitle();
                        bindAdapter();
                    }

                    @Override
                    public void onComplete() {
                        // Runs on completion, so the refresh indicator stops whether the call
                        // succeeded or failed.
                        listView.finishRefresh();
                    }

                    @Override
                    public void onFailed(ErrorReason errReason) {
                        T.ss(errReason.getErrReason());
                    }
                });

        GeekGetBossProfileRequest profileRequest = new GeekGetBossProfileRequest();
        profileRequest.bossId = bossId;
        profileRequest.lid = lid;

        GeekGetBossProfileJobListRequest jobListRequest = new GeekGetBossProfileJobListRequest();
        jobListRequest.bossId = bossId;
        jobListRequest.page = page;
        jobListRequest.lid = lid;

        GetBossTalkRequest bossTalkRequest = new GetBossTalkRequest();
        bossTalkRequest.bossId = bossId;

        request.profileRequest = profileRequest;
        request.jobListRequest = jobListRequest;
        request.bossTalkRequest = bossTalkRequest;

        HttpExecutor.execute(request);
    }

    /**
     * Asks for one more job page and appends it; unlike requestBossProfile it neither clears
     * jobList nor touches the profile or talk detail.
     */
    private void requestJobList() {
        GeekGetBossProfileJobListRequest request = new GeekGetBossProfileJobListRequest(new BaseApiCallback<GeekGetBossProfileJobListResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GeekGetBossProfileJobListResponse> httpResp) {
                GeekGetBossProfileJobListResponse response = httpResp.data;
                if (response != null) {
                    // A null response leaves hasMore unchanged, but bindAdapter still runs with
                    // the current list.
                    hasMore = response.hasMore;
                    if (!LList.isNull(response.jobCardList)) {
                        jobList.addAll(response.jobCardList);
                    }
                }
                bindAdapter();
            }

            @Override
            public void onComplete() {
                listView.finishRefresh();
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                // A refresh meanwhile has set page back to 1; then nothing is stepped back.
                if (page > 1) {
                    page--;
                }
                T.ss(errReason.getErrReason());
            }
        });

        request.bossId = bossId;
        request.page = page;
        request.lid = lid;
        HttpExecutor.execute(request);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 first makes the batch request ask for the first job page again.
        page = 1;
        requestBossProfile();
    }

    @Override
    public void onAutoLoad() {
        // Raised before the request, so with page 1 loaded this asks for page 2; onFailed steps it
        // back to 1.
        page++;
        requestJobList();
    }

    /**
     * Builds the title from the profile; for example, a non-headhunter named Ann with brand Acme
     * gives "Ann@Acme@", and the trailing "@" is then dropped to leave "Ann@Acme".
     */
    private void updateTitle() {
        if (bossProfile == null) {
            return;
        }
        StringBuilder title = new StringBuilder();
        // Headhunters show only their name and get no "@" separators, so nothing needs trimming in
        // this branch.
        if (bossProfile.headhunterInfo != null && bossProfile.headhunterInfo.isHeadhunter) {
            if (!TextUtils.isEmpty(bossProfile.name)) {
                title.append(bossProfile.name);
            }
        } else {
            if (!TextUtils.isEmpty(bossProfile.name)) {
                title.append(bossProfile.name).append("@");
            }
            if (bossProfile.brand != null && !TextUtils.isEmpty(bossProfile.brand.name)) {
                title.append(bossProfile.brand.name).append("@");
            }
            // Removes the last "@"; with neither name nor brand the builder is empty and the title
            // is set to "".
            if (title.length() > 0) {
                title.deleteCharAt(title.length() - 1);
            }
        }
        titleView.setTitle(title.toString());
    }

    /**
     * Creates the adapter on first use and sets it on the list; later calls pass it the current
     * state and notify it of the change.
     */
    private void bindAdapter() {
        if (jobsAdapter == null) {
            jobsAdapter = new BossAllJobsAdapter(this, -1);
            jobsAdapter.setTalkClickListener(new BossAllJobsAdapter.TalkClickListener() {
                @Override
                public void onTalkClick(String filterName) {
                    // The talk tap is logged with the boss id and lid before the complete-info
                    // notification opens.
                    Analytics.create()
                            .setAction("com-detail-limit-visitor")
                            .addParam("p", String.valueOf(bossId))
                            .addParam("p2", String.valueOf(0))
                            .addParam("p3", String.valueOf(0))
                            .addParam("p4", String.valueOf(lid))
                            .addParam("p5", String.valueOf(5))
                            .send();
                    TouristStatusManager.getInstance().openCompleteNotification(TouristAllJobsActivity.this, 11);
                }
            });

            // The source key has to be set before setData and setAdapter on first creation.
            jobsAdapter.setSourceKey(lid);
            jobsAdapter.setData(bossProfile, bossTalkDetail, jobList);
            listView.setAdapter(jobsAdapter);
        } else {
            jobsAdapter.setData(bossProfile, bossTalkDetail, jobList);
            jobsAdapter.notifyDataSetChanged();
        }
        // Passing null stops further page requests after the last page; a later refresh that
        // reports hasMore again attaches this activity once more.
        listView.setOnAutoLoadingListener(hasMore ? this : null);
    }
}
