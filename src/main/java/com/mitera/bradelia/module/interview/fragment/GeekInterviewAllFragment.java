/*
 * Shows the candidate's full interview list as a paged list with pull-to-refresh, and builds a tab
 * header with a badge counting interviews that are waiting. A pull refresh resets pageIndex to 1
 * and a load-more increments it before requestInterviews sends that page. The response either
 * replaces the adapter's rows (page 1) or appends them, and hasMore turns auto-loading on or off.
 * The badge is recomputed on each resume from the logged-in user's stored counter. Row taps go
 * through the static openDetail, which builds the boss-info launch for an interview.
 */
package com.mitera.bradelia.module.interview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.interview.InterviewBossInfoActivity;
import com.mitera.bradelia.module.interview.InterviewManageActivity;
import com.mitera.bradelia.module.interview.adapter.GeekInterviewAllAdapter;
import com.mitera.bradelia.module.interview.adapter.InterviewDetailAdapter;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.GetInterviewListRequest;
import net.bradelia.api.GetInterviewListResponse;
import net.bradelia.api.bean.ServerInterviewDetailBean;
import net.bradelia.base.BaseApiCallback;

/**
 * 描述: 我的面试-全部
 */
public class GeekInterviewAllFragment extends BaseFragment implements
        InterviewManageActivity.InterviewChangeListener, InterviewDetailAdapter.OnInterviewClickListener,
        InterviewTab, SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadingListener {

    private SwipeRefreshListView listView;
    private View emptyView;

    private GeekInterviewAllAdapter adapter;
    /**
     * 1-based page last requested; the request, its callback and showInterviews all share it.
     */
    private int pageIndex = 1;

    private View tabView;
    /**
     * Badge on the tab header; it is assigned only in getTabView.
     */
    private TextView pointView;
    private TextView tabTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_interview_all, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the badge follows the stored counter; pointView must already
        // exist, so getTabView has to run before the fragment first resumes.
        updatePointView(getWaitHandleCount());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tabTitle is set only if getTabView ran before the view was created.
        refreshTabTitle();
        listView.startRefresh();
    }

    private void bindViews(View root) {
        emptyView = root.findViewById(R.id.ll_empty);
        listView = (SwipeRefreshListView) root.findViewById(R.id.lv_interview);
        listView.setOnPullRefreshListener(this);
        listView.setOnAutoLoadingListener(this);
    }

    private void showInterviews(List<ServerInterviewDetailBean> bossInterviews) {
        // The adapter is created on the first successful response, so until then
        // onInterviewChanged has nothing to update.
        if (adapter == null) {
            adapter = new GeekInterviewAllAdapter(activity);
            listView.setAdapter(adapter);
            adapter.setListener(this);
        }
        // pageIndex is read when the response arrives; only a first page decides the empty view.
        if (pageIndex == 1) {
            emptyView.setVisibility(LList.isEmpty(bossInterviews) ? View.VISIBLE : View.GONE);
            adapter.setItems(bossInterviews);
        } else {
            adapter.appendItems(bossInterviews);
        }
    }

    private void refreshTabTitle() {
        if (tabTitle != null) {
            tabTitle.setText(getString(R.string.all));
        }
    }

    @Override
    public View getTabView() {
        if (tabView == null) {
            // Inflated once with the application context and no parent, then cached along with the
            // title and badge views.
            tabView = LayoutInflater.from(App.get().getContext()).inflate(R.layout.view_custom_interview_manage_tab, null);
            tabTitle = (TextView) tabView.findViewById(R.id.interview_tab_title);
            tabTitle = (TextView) tabView.findViewById(R.id.interview_tab_title);
            pointView = (TextView) tabView.findViewById(R.id.tv_point);
        }
        return tabView;
    }

    private void updatePointView(int waitHandleCount) {
        // A count of 0 hides the badge.
        boolean visible = waitHandleCount != 0;
        pointView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Counts above 10 collapse to an ellipsis: 7 shows 7, 10 shows 10, 11 shows "...".
        String countText = waitHandleCount > 10 ? "..." : String.valueOf(waitHandleCount);
        pointView.setText(countText);
    }

    @Override
    public void onPullRefresh() {
        pageIndex = 1;
        requestInterviews();
    }

    @Override
    public void onLoadMore() {
        // The counter moves before the request goes out; onFailed moves it back.
        pageIndex++;
        requestInterviews();
    }

    private int getWaitHandleCount() {
        UserBean userBean = UserManager.getLoginUser();
        GeekInfoBean geekInfo;
        int count = 0;
        // No logged-in user or no geek info yields 0; the assignment inside the condition keeps
        // geekInfo for the next line.
        if (userBean != null && (geekInfo = userBean.geekInfo) != null) {
            count = geekInfo.waitHandleInterviewCount;
        }
        // A negative stored count is clamped to 0, which hides the badge.
        return count < 0 ? 0 : count;
    }

    private void requestInterviews() {
        // Snapshot of the page this request is for, compared in onFailed with the live counter.
        final int page = pageIndex;
        GetInterviewListRequest request = new GetInterviewListRequest(new BaseApiCallback<GetInterviewListResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetInterviewListResponse> response) {
                GetInterviewListResponse bossInterviewResponse = response.data;
                if (bossInterviewResponse != null) {
                    // With hasMore false the listener is removed, so onLoadMore stops firing until
                    // a later response sets it again.
                    listView.setOnAutoLoadingListener(bossInterviewResponse.hasMore ? GeekInterviewAllFragment.this : null);
                    List<ServerInterviewDetailBean> bossInterviews = bossInterviewResponse.interviewList;
                    showInterviews(bossInterviews);
                }
            }

            @Override
            public void onComplete() {
                // Ends the list's refresh state once the request completes.
                listView.completeRefresh();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
                // Rolls back only a failed load-more whose page is still current. Example:
                // pageIndex 2 becomes 3, the request fails and it returns to 2; after a pull
                // refresh to 1 it stays 1.
                if (page > 1 && pageIndex == page) {
                    pageIndex--;
                }
            }
        });
        // Equals page here because nothing runs between the snapshot and this line.
        request.page = pageIndex;
        HttpExecutor.execute(request);
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void onInterviewChanged(long interviewId, int interviewStatus, String changeReason) {
        // Skipped until the first page has arrived, since the adapter is still null.
        if (adapter != null) {
            adapter.updateStatus(interviewId, interviewStatus, changeReason);
        }
    }

    @Override
    public void onInterviewClick(ServerInterviewDetailBean detail) {
        // Hands the host activity to the static helper.
        openDetail(activity, detail);
    }

    /** The geek's interview detail, which the schedule tab opens too. */
    static void openDetail(Context activity, ServerInterviewDetailBean detail) {
        // Besides the interview id, source 1 and securityId, this launch also carries the row's
        // lid.
        InterviewBossInfoActivity.InterviewBossInfoLauncher.from(activity)
                .setInterviewId(detail.interviewId)
                .setSource(1)
                .setExtraText(detail.securityId)
                .setLid(detail.lid)
                .launch();
    }

}
