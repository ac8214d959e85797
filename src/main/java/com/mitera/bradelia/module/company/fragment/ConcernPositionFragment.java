/*
 * Shows a paged list of job cards fetched with GetFocusBrandJobListRequest. The visibility
 * callbacks all go through loadIfVisible, which asks the list to refresh. The pull-refresh
 * listener resets page to 1 and the auto-load listener advances it, and both then call
 * requestJobs. The request callback replaces or appends to jobCards and then calls refreshList,
 * which updates the adapter, turns auto-loading on or off from hasMore, and toggles a lazily
 * inflated empty view. An optional ParentListener decides whether later refreshes happen and is
 * told after each successful response.
 */
package com.mitera.bradelia.module.company.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.adapter.JobCardAdapter;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.position.BossJobActivity;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetFocusBrandJobListRequest;
import net.bradelia.api.GetFocusBrandJobListResponse;
import net.bradelia.api.bean.ServerJobCardBean;
import net.bradelia.base.BaseApiCallback;

/**
 * 关注职位列表,第一次可见时执行一次下拉刷新
 */
public class ConcernPositionFragment extends BaseFragment {
    private ParentListener parentListener;
    /**
     * One-based page number. It is set before each request is sent and stepped back when a
     * load-more request fails.
     */
    private int page = 1;
    private SwipeRefreshListView listView;
    private boolean loaded = false;// 是否已经加载过了
    /**
     * Taken from the last successful response. It decides whether refreshList keeps the
     * auto-loading listener attached.
     */
    private boolean hasMore;
    private JobCardAdapter adapter;
    /**
     * The same list instance is handed to the adapter. It is cleared only when page 1 arrives, so
     * later pages accumulate in it.
     */
    private List<ServerJobCardBean> jobCards = new ArrayList<>();
    private View emptyView;

    public void setParentListener(ParentListener parentListener) {
        this.parentListener = parentListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (SwipeRefreshListView) view.findViewById(R.id.listview);
        // Auto-loading starts out enabled. refreshList removes it once a response reports no more
        // pages.
        listView.setOnAutoLoadingListener(loadMoreListener);
        listView.setOnPullRefreshListener(refreshListener);
        listView.getRefreshableView().setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    /**
     * Called from onResume, onHiddenChanged and setUserVisibleHint, so it must be cheap to call
     * repeatedly.
     */
    private void loadIfVisible() {
        // 是可见的,并且页面也显示了,而且之前没有加载过,加载一次数据
        if (isResumed() && !isHidden() && getUserVisibleHint() && !loaded) {
            // Setting the flag before the refresh starts means a second callback firing in the
            // same visible state takes the else branch instead.
            loaded = true;
            listView.autoRefresh();
        } else if (loaded && parentListener != null && !parentListener.isLoading()) {
            // 已经加载过了,父页面不在加载中时再刷新一次
            listView.autoRefresh();
        }
    }

    private void requestJobs() {
        GetFocusBrandJobListRequest request = new GetFocusBrandJobListRequest(new BaseApiCallback<GetFocusBrandJobListResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetFocusBrandJobListResponse> result) {
                GetFocusBrandJobListResponse data = result.response;
                // A null response leaves the list untouched, but the parent is still notified
                // below.
                if (data != null) {
                    // On page 1 the list is cleared first, so a pull-refresh replaces the data. On
                    // any later page, the new cards are appended.
                    if (ConcernPositionFragment.this.page == 1)
                        ConcernPositionFragment.this.jobCards.clear();
                    List<ServerJobCardBean> tempList = data.cardList;
                    ConcernPositionFragment.this.hasMore = data.hasMore;
                    if (tempList != null) ConcernPositionFragment.this.jobCards.addAll(tempList);
                    refreshList();
                }
                if (parentListener != null)
                    parentListener.onJobListLoaded();
            }

            @Override
            public void onComplete() {
                listView.onRefreshComplete();
            }

            @Override
            public void onFailed(ErrorReason error) {
                // Rolls back the increment made by loadMoreListener, so the next auto-load asks
                // for the same page again. For example, a failed request for page 3 sets page to
                // 2, and the next auto-load requests 3. Page 1 is never decremented.
                if (ConcernPositionFragment.this.page > 1) ConcernPositionFragment.this.page--;
                T.ss(error.getErrReason());
            }
        });
        // The page number is read when the request is built, so changes to page after this point
        // do not affect this request.
        request.page = page;
        HttpExecutor.execute(request);
    }

    private void refreshList() {
        // The adapter is created on the first successful response and reused after that.
        if (adapter == null) {
            adapter = new JobCardAdapter(activity, jobCards);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(jobCards);
            adapter.notifyDataSetChanged();
        }
        // Passing null stops end-of-list loading once the server reports no more pages. A later
        // page-1 response with more pages reattaches it.
        listView.setOnAutoLoadingListener(hasMore ? loadMoreListener : null);
        showEmptyView(LList.getCount(jobCards) <= 0);
    }

    private SwipeRefreshListView.OnPullRefreshListener refreshListener = new SwipeRefreshListView.OnPullRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            requestJobs();
        }
    };
    private SwipeRefreshListView.OnAutoLoadingListener loadMoreListener = new SwipeRefreshListView.OnAutoLoadingListener() {
        @Override
        public void onAutoLoad() {
            page++;
            requestJobs();
        }
    };

    private void showEmptyView(boolean show) {
        View rootView = this.getView();
        // Returns without doing anything if the fragment's view has already been destroyed.
        if (rootView == null) return;

        // A ViewStub can be inflated only once, so every later call uses the cached view.
        if (emptyView != null) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
            return;
        }

        ViewStub stub = (ViewStub) rootView.findViewById(R.id.view_empty);
        if (stub == null) return;
        emptyView = stub.inflate();
        MTextView tvDesc = (MTextView) emptyView.findViewById(R.id.tv_desc);
        MButton btnClick = (MButton) emptyView.findViewById(R.id.btn_click);
        tvDesc.setText(R.string.show_concern_position);
        btnClick.setText(R.string.see_position);
        btnClick.setOnClickListener(emptyClickListener);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_click:
                    EventTracker.reportWithParam("F3g_job_find", null, null);
                    // The broadcast carries index 0 to the receiver of this action. MainActivity
                    // is then started and the hosting activity is finished.
                    Intent intent = new Intent(AppConstants.receiverChangeMainSelectIndexAction);
                    intent.putExtra(AppConstants.dataInt, 0);
                    activity.sendBroadcast(intent);

                    Intent intent2 = new Intent(activity, MainActivity.class);
                    startActivity(intent2);
                    activity.finish();
                    break;
            }
        }
    };

    @Override
    public void releaseResources() {

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Equivalent to position >= header count, so header rows are skipped. With one header,
            // position 0 is ignored and position 1 is the first card.
            if (position > listView.getRefreshableView().getHeaderViewsCount() - 1) {
                ServerJobCardBean jobCardBean = (ServerJobCardBean) listView.getRefreshableView().getItemAtPosition(position);
                if (jobCardBean != null) {
                    Analytics.create()
                            .setAction("list-brand-attention")
                            .addParam("p", "2")
                            .addParam("p2", String.valueOf(page))
                            .addParam("p4", jobCardBean.lid)
                            .send();

                    ParamBean bean = new ParamBean();
                    bean.jobId = jobCardBean.jobId;
                    bean.userId = jobCardBean.bossId;
                    bean.lid = jobCardBean.lid;
                    bean.jobName = jobCardBean.jobName;
                    bean.degreeName = jobCardBean.jobDegree;
                    bean.experienceName = jobCardBean.jobExperience;
                    BossJobActivity.start(activity, bean);
                }
            }
        }
    };

    /**
     * Implemented by the hosting page. isLoading blocks repeat refreshes in loadIfVisible, and
     * onJobListLoaded is called after every successful response.
     */
    public interface ParentListener {
        boolean isLoading();

        void onJobListLoaded();
    }
}
