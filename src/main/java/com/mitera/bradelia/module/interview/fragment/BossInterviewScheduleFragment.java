/*
 * Shows the boss's interview schedule as a paged list with pull-to-refresh, and supplies this
 * tab's header view for the interview management screen. A pull refresh resets pageIndex to 1 and
 * a load-more increments it before requestSchedule sends that page. A first-page response swaps
 * between the list and the empty view and replaces the adapter data; later pages are appended.
 * createAdapter and openDetail are protected hooks, so a subclass can supply its own adapter and
 * detail screen while reusing the paging. Row clicks and status changes from the management screen
 * both go through the adapter's items.
 */
package com.mitera.bradelia.module.interview.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.interview.InterviewGeekInfoActivity;
import com.mitera.bradelia.module.interview.InterviewManageActivity;
import com.mitera.bradelia.module.interview.adapter.BossInterviewScheduleAdapter;
import com.mitera.bradelia.module.interview.adapter.InterviewGroupAdapter;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.GetInterviewScheduleRequest;
import net.bradelia.api.GetInterviewScheduleResponse;
import net.bradelia.api.bean.ServerInterviewDetailBean;
import net.bradelia.base.BaseApiCallback;

/**
 * Boss的面试日程
 */


public class BossInterviewScheduleFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, InterviewManageActivity.InterviewChangeListener,
        InterviewTab, SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadingListener {

    private SwipeRefreshListView listView;
    private LinearLayout emptyView;
    /**
     * Created in bindViews, so it is non-null once the view exists.
     */
    private InterviewGroupAdapter adapter;

    /**
     * 1-based page last requested, shared by the request and its callback.
     */
    private int pageIndex = 1;

    private View tabView;
    private TextView tabTitle;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_interview_schedule, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.startRefresh();
        refreshTabTitle();
    }

    private void refreshTabTitle() {
        if (tabTitle != null) {
            tabTitle.setText(R.string.schedule);
        }
    }

    private void bindViews(View root) {
        listView = (SwipeRefreshListView) root.findViewById(R.id.lv_interview);
        listView.setOnPullRefreshListener(this);
        listView.setOnAutoLoadingListener(this);
        // Clicks are registered on the inner list returned by getRefreshableView, not on the
        // refresh wrapper.
        listView.getRefreshableView().setOnItemClickListener(this);
        emptyView = (LinearLayout) root.findViewById(R.id.ll_empty);

        //适配器
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }


    @Override
    public void onPullRefresh() {
        pageIndex = 1;
        requestSchedule();
    }

    @Override
    public void onLoadMore() {
        // The counter moves before the request goes out; onFailed moves it back if that page fails.
        pageIndex++;
        requestSchedule();
    }

    private void requestSchedule() {
        final int page = pageIndex;
        GetInterviewScheduleRequest request = new GetInterviewScheduleRequest(new BaseApiCallback<GetInterviewScheduleResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetInterviewScheduleResponse> response) {
                GetInterviewScheduleResponse bossInterviewResponse = response.data;
                if (bossInterviewResponse != null) {
                    boolean hasMore = bossInterviewResponse.hasMore;
                    // With hasMore false the listener is removed and onLoadMore stops firing until
                    // a later response sets it again.
                    listView.setOnAutoLoadingListener(hasMore ? BossInterviewScheduleFragment.this : null);

                    List<ServerInterviewDetailBean> list = bossInterviewResponse.interviewList;
                    // pageIndex is read when the response arrives, so page 1 means the rows are
                    // replaced.
                    if (pageIndex == 1) {
                        // An empty first page hides the list and shows the empty view without
                        // touching the adapter; a non-empty one reverses both, so the two views
                        // swap each time a first page arrives.
                        if (LList.getCount(list) == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.setData(list);
                        }
                    } else {
                        // Later pages are appended without changing either view's visibility.
                        adapter.addData(list);
                    }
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
                // pageIndex 2 becomes 3, that request fails and it returns to 2; after a pull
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = parent.getItemAtPosition(position);
        // Anything that is not a ServerInterviewDetailBean, null included, ends the click without
        // opening anything.
        if (tag == null || !(tag instanceof ServerInterviewDetailBean)) {
            return;
        }

        openDetail((ServerInterviewDetailBean) tag);
    }

    protected InterviewGroupAdapter createAdapter() {
        // The default builds the boss schedule adapter bound to the host activity.
        return new BossInterviewScheduleAdapter(activity);
    }

    /** Opens the interview's detail screen for the side this tab serves. */
    protected void openDetail(ServerInterviewDetailBean detail) {
        // The tracking event is reported before the detail screen is launched.
        EventTracker.reportWithParam("F3b_interview_detail", null, null);
        InterviewGeekInfoActivity.InterviewGeekInfoLauncher.from(activity)
                .setInterviewId(detail.interviewId)
                .setExtraText(detail.securityId)
                .setSource(1)
                .launch();
    }

    @Override
    public View getTabView() {
        if (tabView == null) {
            // Inflated once with the application context and no parent, then cached; tabTitle is
            // captured here for refreshTabTitle.
            tabView = LayoutInflater.from(App.get().getContext()).inflate(R.layout.view_custom_interview_manage_tab, null);
            tabTitle = (TextView) tabView.findViewById(R.id.interview_tab_title);
        }

        return tabView;
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void onInterviewChanged(long interviewId, int interviewStatus, String changeReason) {
        if (adapter != null) {
            // The adapter exists from bindViews on; the null check covers calls that arrive before
            // the view is created.
            adapter.updateStatus(interviewId, interviewStatus, changeReason);
        }
    }
}
