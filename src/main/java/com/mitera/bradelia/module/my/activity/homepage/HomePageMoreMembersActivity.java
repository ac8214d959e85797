/*
 * Lists further possible company colleagues in a paged grid with pull-to-refresh and auto-loading.
 * A pull refresh resets page to 1 and auto-load increments it, and both then call loadMembers. A
 * successful response replaces the list on page 1 or appends to it on later pages. refreshView
 * then updates the adapter, the header text and the empty image. refreshView also re-attaches or
 * detaches the auto-load listener from hasMore after every update, so loading stops once the
 * server reports no more pages and resumes if a later refresh reports more.
 */
package com.mitera.bradelia.module.my.activity.homepage;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.module.my.adapter.BossInfoAdapter;
import com.mitera.bradelia.views.HeaderFooterGridView;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshGridView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetCompanyColleagueListRequest;
import net.bradelia.api.GetCompanyColleagueListResponse;
import net.bradelia.api.bean.ServerComUserInfoBean;
import net.bradelia.base.BaseApiCallback;

public class HomePageMoreMembersActivity extends BaseActivity implements SwipeRefreshGridView.AutoLoadingListener, SwipeRefreshGridView.PullRefreshListener {
    private SwipeRefreshGridView gridView;
    private MTextView headerText;
    private final List<ServerComUserInfoBean> members = new ArrayList<ServerComUserInfoBean>();
    private ImageView emptyView;
    /**
     * The flag starts false, so auto-loading stays off until a response says more pages exist.
     */
    private boolean hasMore = false;
    /**
     * This is a 1-based page number; a pull refresh resets it to 1, and a failed request steps it
     * back but never below 1.
     */
    private int page = 1;
    private BossInfoAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_members_more);
        setTitleWithBack("更多公司成员", true);

        initViews();
        // This runs before any data arrives, so the adapter exists, the empty image shows and
        // auto-load starts detached.
        refreshView();
        gridView.startRefresh();
    }

    private void initViews() {
        emptyView = (ImageView) findViewById(R.id.iv_empty);
        gridView = (SwipeRefreshGridView) findViewById(R.id.gridView);
        gridView.setOnPullRefreshListener(this);

        HeaderFooterGridView headerFooterGridView = gridView.getRefreshableView();
        headerFooterGridView.setCacheColorHint(getResources().getColor(R.color.cache_Color_Hint));
        // The selector is transparent, so tapped cells show no highlight.
        headerFooterGridView.setSelector(new ColorDrawable(0));
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_member_header, null);
        if (headerView != null) {
            headerText = (MTextView) headerView.findViewById(R.id.tv_title);
            headerFooterGridView.addHeaderView(headerView);
        }
    }

    @Override
    public void onAutoLoad() {
        page++;
        loadMembers();
    }

    @Override
    public void onRefreshTriggered() {
        page = 1;
        loadMembers();
    }

    private void loadMembers() {
        GetCompanyColleagueListRequest req = new GetCompanyColleagueListRequest(new BaseApiCallback<GetCompanyColleagueListResponse>() {
            @Override
            public void onComplete() {
                gridView.completeRefresh();
            }

            @Override
            public void onSuccess(HttpResponse2<GetCompanyColleagueListResponse> respSuc) {
                GetCompanyColleagueListResponse resp = respSuc.data;
                if (resp != null) {
                    hasMore = resp.hasMore;

                    List<ServerComUserInfoBean> bossList = resp.userInfoList;
                    // The list is cleared on page 1 only when the returned list is non-null, so a
                    // refresh whose response carries a null list keeps the old members on screen.
                    if (!LList.isNull(bossList)) {
                        // For example, pulling to refresh after three pages sets page to 1, so the
                        // old rows are dropped and the fresh page replaces them.
                        if (page == 1) {
                            members.clear();
                        }
                        members.addAll(bossList);
                    }

                    refreshView();
                }
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                // If page 3 fails, page goes back to 2 so the next auto-load asks for 3 again,
                // while a failed page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
                T.ss(errReason.getErrReason());
            }
        });
        // The request sends type 1 and the current page, and no page size is set here.
        req.type = 1;
        req.page = page;

        HttpExecutor.execute(req);
    }

    private void refreshView() {
        if (adapter == null) {
            adapter = new BossInfoAdapter();
            adapter.setData(members);
            gridView.setAdapter(adapter);
        } else {
            adapter.setData(members);
            adapter.notifyDataSetChanged();
        }
        // This is re-evaluated after every update, so auto-load stays attached only while the last
        // response reported more pages.
        gridView.setOnAutoLoadingListener(hasMore ? this : null);


        // With no members, the header text is cleared and only the empty image shows.
        if (LList.getCount(members) <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            headerText.setText("");
        } else {
            emptyView.setVisibility(View.GONE);
            headerText.setText("他们可能也是您的同事：");
        }
    }
}
