/*
 * Screen that lists a boss's profile, talk detail and jobs in a pull-to-refresh list with paged
 * loading. A refresh resets page to 1 and sends one batch request for the profile, the talk detail
 * and the first job page, and that request replaces jobList. Load-more raises page and appends the
 * next job page, and it lowers page again on failure. Both paths end in bindAdapter, which pushes
 * the shared profile, talk detail and job list into one adapter. bindAdapter enables auto-loading
 * only while the server reports more pages, and the list's background fades in as it scrolls.
 */
package com.mitera.bradelia.module.position;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.position.adapter.BossAllJobsAdapter;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshRecyclerView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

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

public class BossAllJobsActivity extends BaseActivity implements SwipeRefreshRecyclerView.PullRefreshListener, SwipeRefreshRecyclerView.LoadMoreListener {

    /**
     * Opens with no source (-1) and without finishing the caller.
     */
    public static void start(Context activity, long bossId, String lid) {
        start(activity, bossId, lid, -1);
    }

    public static void start(Context activity, long bossId, String lid, int from) {
        start(activity, bossId, lid, from, false);
    }

    /**
     * The extras are read back in onCreate; finish decides whether the calling screen is closed.
     */
    public static void start(Context activity, long bossId, String lid, int from, boolean finish) {
        Intent intent = new Intent(activity, BossAllJobsActivity.class);
        intent.putExtra(AppConstants.dataId, bossId);
        intent.putExtra("DATA_LID", lid);
        intent.putExtra(AppConstants.dataFrom, from);
        ActivityNavigator.startActivityAndFinish(activity, intent, finish);
    }
    private SwipeRefreshRecyclerView swipeRefreshView;
    private BossAllJobsAdapter adapter;

    private long bossId;
    private String lid;
    private int source;
    private ServerBossProfileBean bossProfile;
    private ServerBossTalkDetailBean bossTalkDetail;
    /**
     * Holds every page loaded so far; only a successful refresh clears it.
     */
    private List<ServerJobItemBean> jobList = new ArrayList<>();

    //是否还有更多
    private boolean hasMore = true;
    //当前页码
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing id becomes 0 and is still sent to the server.
        bossId = intent.getLongExtra(AppConstants.dataId, 0);
        lid = intent.getStringExtra("DATA_LID");
        // lid is normalized to empty, so the analytics event and every request get a non-null
        // value.
        if (TextUtils.isEmpty(lid)) {
            lid = "";
        }
        source = intent.getIntExtra(AppConstants.dataFrom, -1);

        Analytics.create()
                .setAction("list-boss-profile")
                .addParam("p", String.valueOf(bossId))
                .addParam("p4", lid)
                .send();
        setContentView(R.layout.activity_boss_all_jobs);
        setTitleWithBack("", true);
        initViews();
        // Starts the first load once the list exists; initViews assigns swipeRefreshView, so this
        // order is required.
        swipeRefreshView.refresh();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_parent);

        // mutate gives this view its own drawable state, so the alpha changes below don't reach
        // other users of the same background resource.
        final Drawable background = container.getBackground().mutate();

        swipeRefreshView = (SwipeRefreshRecyclerView) findViewById(R.id.list_view);
        swipeRefreshView.getRecyclerView().setHasFixedSize(true);
        swipeRefreshView.setOnPullRefreshListener(this);

        //按滚动偏移量渐显背景
        swipeRefreshView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            // This is 120 dp in pixels, for example 360 px on a 3x screen.
            private final int maxOffset = Scale.dip2px(getApplicationContext(), 120.0f);

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The offset is clamped, so alpha grows linearly and then stays at full. With
                // maxOffset 360, an offset of 180 gives 0.5 and (int) (0.5 * 255) = 127; an offset
                // of 500 is clamped to 360 and gives 255.
                float offset = Math.min(recyclerView.computeVerticalScrollOffset(), maxOffset);
                float alpha = 1.0f / maxOffset * offset;
                background.setAlpha((int) (alpha * 255));
            }
        });
    }

    @Override
    public void onRefresh() {
        // The batch request reads page, so it must be reset before requestData.
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Raised first so that requestJobList asks for the next page.
        page++;
        requestJobList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 100 reloads everything from page 1.
        if (resultCode == RESULT_OK && requestCode == 100) {
            swipeRefreshView.refresh();
        }
    }

    /**
     * 初始化数据
     */
    private void requestData() {
        // One batch call fetches the profile, the first job page and the talk detail together, so
        // a refresh redraws all three at once.
        GeekGetBossProfileBatchRequest batchRequest = new GeekGetBossProfileBatchRequest(new BaseApiCallback<GeekGetBossProfileBatchResponse>() {

            @Override
            public void onSuccess(HttpResponse2<GeekGetBossProfileBatchResponse> response) {
                GeekGetBossProfileBatchResponse batchResponse = response.data;
                GeekGetBossProfileResponse profileResponse = batchResponse.profileResponse;
                // A missing profile keeps the previous one instead of clearing it.
                if (profileResponse != null)
                    bossProfile = profileResponse.bossProfile;

                // Cleared only here on success, so a failed refresh keeps the old list on screen.
                jobList.clear();
                GeekGetBossProfileJobListResponse jobListResponse = batchResponse.jobListResponse;
                if (jobListResponse != null) {
                    // Without a job-list part, hasMore keeps its old value.
                    hasMore = jobListResponse.hasMore;
                    if (!LList.isNull(jobListResponse.jobCardList)) {
                        jobList.addAll(jobListResponse.jobCardList);
                    }
                }

                // Unlike the profile, the talk detail is replaced even when it is null.
                bossTalkDetail = batchResponse.bossTalkDetailBean;
                // Both calls below read the fields set above.
                updateTitle();
                bindAdapter();
            }

            @Override
            public void onComplete() {
                swipeRefreshView.stopRefreshing();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // Failure only shows a toast; the data and page stay as they were.
                T.ss(reason.getErrReason());
            }
        });

        GeekGetBossProfileRequest profileRequest = new GeekGetBossProfileRequest();
        profileRequest.bossId = bossId;
        profileRequest.lid = lid;

        GeekGetBossProfileJobListRequest jobListRequest = new GeekGetBossProfileJobListRequest();
        jobListRequest.bossId = bossId;
        // page is 1 here, because requestData is only reached through onRefresh.
        jobListRequest.page = page;
        jobListRequest.lid = lid;

        GetBossTalkRequest bossTalkRequest = new GetBossTalkRequest();
        bossTalkRequest.bossId = bossId;

        batchRequest.profileRequest = profileRequest;
        batchRequest.jobListRequest = jobListRequest;
        batchRequest.bossTalkRequest = bossTalkRequest;
        HttpExecutor.execute(batchRequest);
    }

    private void requestJobList() {
        // Appends one more page; the profile and talk detail stay as last loaded.
        GeekGetBossProfileJobListRequest jobListRequest = new GeekGetBossProfileJobListRequest(new BaseApiCallback<GeekGetBossProfileJobListResponse>() {

            @Override
            public void onSuccess(HttpResponse2<GeekGetBossProfileJobListResponse> response) {
                GeekGetBossProfileJobListResponse jobListResponse = response.data;
                if (jobListResponse != null) {
                    hasMore = jobListResponse.hasMore;
                    if (!LList.isNull(jobListResponse.jobCardList)) {
                        jobList.addAll(jobListResponse.jobCardList);
                    }
                }
                bindAdapter();
            }

            @Override
            public void onComplete() {
                swipeRefreshView.stopRefreshing();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // The failed page was not loaded, so the next load-more asks for it again.
                page--;
                T.ss(reason.getErrReason());
            }
        });
        jobListRequest.bossId = bossId;
        jobListRequest.page = page;
        jobListRequest.lid = lid;
        HttpExecutor.execute(jobListRequest);
    }

    /**
     * 更新标题
     */
    private void updateTitle() {
        // Without a profile nothing changes, so the blank title set in onCreate stays.
        if (bossProfile == null)
            return;
        StringBuilder titleBuilder = new StringBuilder();
        // Headhunters show only their name. Others get name and brand joined by "@": name A with
        // brand B builds "A@B@", and the trailing "@" is removed to give "A@B"; a brand alone
        // gives "B".
        if (bossProfile.headhunterInfo != null && bossProfile.headhunterInfo.isHeadhunter) {
            if (!TextUtils.isEmpty(bossProfile.name)) {
                titleBuilder.append(bossProfile.name);
            }
        } else {
            if (!TextUtils.isEmpty(bossProfile.name)) {
                titleBuilder.append(bossProfile.name).append("@");
            }
            if (bossProfile.brand != null && !TextUtils.isEmpty(bossProfile.brand.name)) {
                titleBuilder.append(bossProfile.brand.name).append("@");
            }
            // Guards deleteCharAt, which would throw on an empty builder when both name and brand
            // are missing.
            if (titleBuilder.length() > 0) {
                titleBuilder.deleteCharAt(titleBuilder.length() - 1);
            }
        }
        setTitleWithBack(titleBuilder.toString(), true);
    }

    /**
     * 绑定适配器
     */
    private void bindAdapter() {
        // The adapter is built once; later calls hand it the same lists and only notify the view.
        if (adapter == null) {
            adapter = new BossAllJobsAdapter(this, source);
            adapter.setTalkClickListener(new BossAllJobsAdapter.TalkClickListener() {
                @Override
                public void onTalkClick(String url) {
                    // Empty links are ignored.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(BossAllJobsActivity.this, WebViewActivity.class);
                        intent.putExtra("DATA_URL", url);
                        ActivityNavigator.startActivity(BossAllJobsActivity.this, intent);
                    }
                }
            });
            adapter.setSourceKey(lid);
            adapter.setData(bossProfile, bossTalkDetail, jobList);
            swipeRefreshView.setAdapter(adapter);
        } else {
            adapter.setData(bossProfile, bossTalkDetail, jobList);
            swipeRefreshView.notifyDataChanged();
        }

        // Auto-loading stays attached only while the last response said more pages exist; passing
        // null detaches it, so reaching the end stops requesting.
        swipeRefreshView.setOnAutoLoadingListener(hasMore ? this : null);
    }

}
