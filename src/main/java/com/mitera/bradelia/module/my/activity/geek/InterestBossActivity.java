package com.mitera.bradelia.module.my.activity.geek;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.InterestActionHelper;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.my.activity.geek.jobcard.JobCardAdapter;
import com.mitera.bradelia.module.position.BossJobActivity;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GeekGetJobListByJobTagRequest;
import net.bradelia.api.GeekGetJobListByJobTagResponse;
import net.bradelia.api.bean.ServerJobCardBean;
import net.bradelia.base.BaseApiCallback;

/*
 *我感兴趣的BOSS
 */
public class InterestBossActivity extends BaseActivity implements ProgressView, JobCardAdapter.JobCardListener,
        SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadingListener {
    /**
     * Holds all loaded cards; the adapter is given this same list on every update.
     */
    private List<ServerJobCardBean> cardList = new ArrayList<>();
    private SwipeRefreshListView listView;
    private JobCardAdapter adapter;
    private MTextView emptyView;
    /**
     * Taken from each successful response; refreshAdapter detaches the auto-load listener when it
     * is false.
     */
    private boolean hasMore = true;
    /**
     * The page the next request asks for; onAutoLoad raises it before loading.
     */
    private int page = 1;
    /** The last page shown; a failed request goes back to it. */
    private int shownPage = 1;
    /**
     * Built with this activity as both context and progress view; it carries out the unlike
     * request.
     */
    private InterestActionHelper jobActionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_view);

        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle("我感兴趣的职位");
        titleView.setStyle(1);
        titleView.setBackButton("BACK_ICON", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(InterestBossActivity.this);
            }
        });
        emptyView = (MTextView) findViewById(R.id.tv_empty);
        listView = (SwipeRefreshListView) findViewById(R.id.listview);
        listView.setOnPullRefreshListener(this);
        // Starts the first load through the refresh path; the auto-load listener is attached only
        // after the first successful response.
        listView.autoRefresh();
        jobActionHelper = new InterestActionHelper(this, this);
    }

    /**
     * Creates the adapter the first time data arrives; after that it resets the data and notifies.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new JobCardAdapter(this);
            adapter.setListener(this);
            adapter.setData(cardList);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(cardList);
            adapter.notifyDataSetChanged();
        }
        listView.setOnAutoLoadingListener(hasMore ? this : null);
        // The empty text shows only when no cards are loaded, including after a removal empties
        // the list.
        emptyView.setVisibility(LList.isEmpty(cardList) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAutoLoad() {
        page += 1;
        loadJobList();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadJobList();
    }

    /**
     * A result with request code 1 and RESULT_OK reloads from page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            listView.autoRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadJobList() {
        // Records which page this call is for, so the callbacks can tell whether a newer request
        // has changed page in the meantime.
        final int requestPage = page;
        GeekGetJobListByJobTagRequest request = new GeekGetJobListByJobTagRequest(new BaseApiCallback<GeekGetJobListByJobTagResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GeekGetJobListByJobTagResponse> httpResult) {
                GeekGetJobListByJobTagResponse data = httpResult.resp;
                if (data != null) {
                    // Page 1 replaces the list; later pages append to it.
                    if (requestPage == 1) {
                        cardList.clear();
                    }
                    hasMore = data.hasMore;
                    // Only a successful, non-null response moves shownPage; a null response
                    // changes nothing, page included.
                    shownPage = requestPage;
                    List<ServerJobCardBean> cards = data.cardList;
                    if (cards != null) {
                        cardList.addAll(cards);
                    }
                    refreshAdapter();
                }
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                // Rolls back only if no newer load has moved page. For example, with shownPage 2,
                // an auto-load sets page 3; if that request fails, page returns to 2 and the next
                // auto-load asks for 3 again.
                if (page == requestPage) {
                    page = shownPage;
                }
                T.ss(errorReason.getErrReason());
            }

            @Override
            public void onComplete() {
                // Runs after both success and failure, so the refresh indicator always stops.
                listView.stopRefresh();
            }
        });
        request.page = page;
        // The list is always requested with job tag 4.
        request.tag = 4;
        HttpExecutor.execute(request);
    }

    @Override
    public void onCardClick(ServerJobCardBean jobCardBean) {
        EventTracker.reportWithParam("F3g_boss_like_detail", null, null);
        if (jobCardBean != null) {
            ParamBean param = new ParamBean();
            param.jobId = jobCardBean.jobId;
            param.userId = jobCardBean.bossId;
            param.lid = jobCardBean.lid;
            param.jobName = jobCardBean.jobName;
            param.degreeName = jobCardBean.jobDegree;
            param.experienceName = jobCardBean.jobExperience;
            param.hasJobClosed = jobCardBean.isJobInvalid();
            BossJobActivity.start(InterestBossActivity.this, param);
        }
    }

    /**
     * Asks for confirmation with the job name in the message; only the confirm button goes on to
     * removeJob.
     */
    @Override
    public void onCardLongClick(final ServerJobCardBean jobCardBean) {
        new CommonDialog.Builder(this).setDefaultCustomType().setTitleRes(R.string.warm_prompt).setMessage(getString(R.string.disinterest_prompt_job_format, jobCardBean.jobName)).setConfirmButtonRes(R.string.string_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeJob(jobCardBean);
            }
        }).setCancelTextRes(R.string.string_cancel).create().show();

    }

    /**
     * Calls cancelBossLike with the job id, 0L and the card's lid. The list is changed only in
     * onDone, after the helper reports the action finished.
     */
    private void removeJob(final ServerJobCardBean jobCardBean) {
        jobActionHelper.cancelBossLike(jobCardBean.jobId, 0L, jobCardBean.lid, new InterestActionHelper.ActionCallback() {
            @Override
            public void onDone() {
                // Finds the first card with the same jobId. If none matches, for example because a
                // refresh already dropped it, the list and views stay as they are.
                int index = -1;
                for (int i = 0, len = cardList.size(); i < len; i++) {
                    if (cardList.get(i).jobId == jobCardBean.jobId) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    cardList.remove(index);
                    adapter.setData(cardList);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(LList.isEmpty(cardList) ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
