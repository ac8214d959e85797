/*
 * Lists the job cards the logged-in user has sent a resume to, loaded page by page. A pull refresh
 * sets pageIndex to 1 and load-more adds one. requestPostedResumes captures the page it asked for.
 * On success it replaces or extends jobCards, records hasMore and shownPage, and refreshList
 * rebinds the list and the empty state. On failure pageIndex falls back to shownPage unless
 * another request has changed it in the meantime. A card opens BossJobActivity. The empty-state
 * button switches the main screen to tab 0.
 */
package com.mitera.bradelia.module.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.adapter.JobCardAdapter;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.position.BossJobActivity;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GeekGetPostedResumeListRequest;
import net.bradelia.api.GeekGetPostedResumeListResponse;
import net.bradelia.api.bean.ServerJobCardBean;
import net.bradelia.base.BaseApiCallback;

public class GeekResumePostActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadingListener {
    private SwipeRefreshListView listView;
    private JobCardAdapter adapter;
    private MTextView emptyView;
    private MButton findBossButton;
    /**
     * Decides in refreshList whether the load-more listener stays attached.
     */
    private boolean hasMore = true;
    /**
     * Page number the next request sends; it starts at 1.
     */
    private int pageIndex = 1;
    /** The last page shown; a failed request goes back to it. */
    private int shownPage = 1;
    /**
     * Stays empty when there is no logged-in user or the name is blank; used only in the
     * empty-state text.
     */
    private String userName = "";
    private List<ServerJobCardBean> jobCards = new ArrayList<ServerJobCardBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geek_resume_post);
        setTitleWithBack("已投递简历的职位", true);

        UserBean user = UserManager.getLoginUser();
        if (user != null && !TextUtils.isEmpty(user.name)) {
            userName = user.name;
        }

        listView = (SwipeRefreshListView) findViewById(R.id.list_view);
        emptyView = (MTextView) findViewById(R.id.tv_empty);
        findBossButton = (MButton) findViewById(R.id.btn_find_boss);
        findBossButton.setOnClickListener(this);
        listView.setOnPullRefreshListener(this);
        listView.autoRefresh();
    }

    private void refreshList() {
        // The adapter and the item-click listener are created on the first loaded result; later
        // results reuse the adapter with new data.
        if (adapter == null) {
            adapter = new JobCardAdapter(this, jobCards);
            listView.setAdapter(adapter);
            listView.getRefreshableView().setOnItemClickListener(this);
        } else {
            adapter.setData(jobCards);
            adapter.notifyDataSetChanged();
        }
        // The load-more listener is attached only while the server reports more pages.
        listView.setOnAutoLoadingListener(hasMore ? this : null);

        // An empty result shows the message and the button to find jobs instead of a blank list.
        if (LList.isEmpty(jobCards)) {
            emptyView.setVisibility(View.VISIBLE);
            findBossButton.setVisibility(View.VISIBLE);
            emptyView.setText("尊敬的牛人 - " + userName + "\n您尚未投递过简历");
        } else {
            emptyView.setVisibility(View.GONE);
            findBossButton.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_find_boss: {
                EventTracker.report("F3g_boss_resume_find");

                //通知主页切换到第一个Tab
                Intent findIntent = new Intent();
                // Broadcast carrying index 0, which the comment above ties to the main screen's
                // first tab; MainActivity is then started.
                findIntent.setAction(AppConstants.receiverChangeMainSelectIndexAction);
                findIntent.putExtra(AppConstants.dataInt, 0);
                findIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(findIntent);
                Intent mainIntent = new Intent(GeekResumePostActivity.this, MainActivity.class);
                ActivityNavigator.startActivityWithOptions(GeekResumePostActivity.this, mainIntent, true,
                        0);
            }
            break;
        }
    }

    private void requestPostedResumes() {
        // Captured so the callbacks act on the page this request asked for, even if pageIndex
        // changes before the response.
        final int requestedPage = pageIndex;
        GeekGetPostedResumeListRequest request = new GeekGetPostedResumeListRequest(new BaseApiCallback<GeekGetPostedResumeListResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GeekGetPostedResumeListResponse> response) {
                GeekGetPostedResumeListResponse data = response.data;
                if (data != null) {
                    // Page 1 replaces the list and later pages append, so a refresh never
                    // duplicates cards.
                    if (requestedPage == 1) {
                        jobCards.clear();
                    }
                    hasMore = data.hasMore;
                    shownPage = requestedPage;
                    if (data.cardList != null) {
                        jobCards.addAll(data.cardList);
                    }
                    refreshList();
                }
            }

            @Override
            public void onComplete() {
                listView.refreshComplete();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                // A failed page is requested again on the next load.
                if (pageIndex == requestedPage) {
                    // For example, with shownPage 2, load-more sets pageIndex to 3; if that
                    // request fails, pageIndex goes back to 2. If a refresh has already reset it
                    // to 1, the check leaves it at 1.
                    pageIndex = shownPage;
                }
                T.ss(errorReason.getErrReason());
            }
        });
        request.page = pageIndex;
        HttpExecutor.execute(request);
    }

    @Override
    public void onLoadMore() {
        pageIndex += 1;
        requestPostedResumes();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        requestPostedResumes();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The card is read back from the list view by position and copied into a ParamBean for the
        // job screen.
        ServerJobCardBean item = (ServerJobCardBean) listView.getRefreshableView().getItemAtPosition(position);
        if (item != null) {
            ParamBean p = new ParamBean();
            p.jobId = item.jobId;
            p.userId = item.bossId;//职位的发布人
            p.lid = item.lid;
            p.jobName = item.jobName;
            p.degreeName = item.jobDegree;
            p.experienceName = item.jobExperience;
            // Tells the job screen whether the posting is closed.
            p.hasJobClosed = item.isJobInvalid();
            BossJobActivity.start(this, p);
        }
    }
}
