/*
 * Lists wallet transactions page by page in a pull-to-refresh list. The page field is the shared
 * cursor: pull-to-refresh resets it to 1, auto-loading increments it, a failed request steps it
 * back, and loadDeals sends it with a page size of 15. A successful response fills the deals list,
 * then refreshList rebinds the adapter, attaches the auto-load listener only while the server
 * reports more pages, and shows the empty image when no deals are held.
 */
package com.mitera.bradelia.module.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.module.pay.zhidou.adapter.DealAdapter;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetWalletDealListRequest;
import net.bradelia.api.GetWalletDealListResponse;
import net.bradelia.api.bean.ServerDealBean;
import net.bradelia.base.BaseApiCallback;

public class WalletDealListActivity extends BaseActivity implements SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadingListener {
    private SwipeRefreshListView listView;
    private ImageView emptyView;

    private DealAdapter adapter;
    private int page = 1;
    /**
     * One list instance that is handed to the adapter and then cleared and appended in place, so
     * the adapter and this activity always see the same contents.
     */
    private final List<ServerDealBean> deals = new ArrayList<>();
    /**
     * Starts false, so auto-loading stays detached until a response reports more pages.
     */
    private boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_deal_list);

        setTitleWithBack("零钱交易明细", true);

        listView = (SwipeRefreshListView) findViewById(R.id.list_view);
        listView.setOnPullRefreshListener(this);

        emptyView = (ImageView) findViewById(R.id.iv_empty);

        // Runs before any data arrives, so the adapter is created over the empty list and the
        // empty image shows until the first page loads.
        refreshList();
        // 触发下拉刷新，加载第一页
        listView.startRefresh();
    }

    private void refreshList() {
        if (adapter == null) {
            adapter = new DealAdapter(this, deals);
            listView.setAdapter(adapter);
        } else {
            adapter.setDeals(deals);
            adapter.notifyDataSetChanged();
        }
        // Passing null removes the listener when hasMore is false, so scrolling to the end stops
        // requesting further pages.
        listView.setOnAutoLoadingListener(hasMore ? this : null);
        emptyView.setVisibility(LList.isEmpty(deals) ? View.VISIBLE : View.GONE);
    }

    private void loadDeals() {
        GetWalletDealListRequest getWalletDealListRequest = new GetWalletDealListRequest(new BaseApiCallback<GetWalletDealListResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetWalletDealListResponse> httpResponse) {
                GetWalletDealListResponse getWalletDealListResponse = httpResponse.data;
                // A null body leaves deals, hasMore and the list unchanged.
                if (getWalletDealListResponse != null) {
                    hasMore = getWalletDealListResponse.hasMore;
                    List<ServerDealBean> moreDeals = getWalletDealListResponse.beanList;
                    // Deals are appended only when LList.isNull is false; the list and listener
                    // are always refreshed.
                    // Page 1 replaces the existing deals; later pages append.
                    if (page == 1) {
                        deals.clear();
                    }
                    if (!LList.isNull(moreDeals)) {
                        deals.addAll(moreDeals);
                    }
                    refreshList();
                }
            }

            @Override
            public void onComplete() {
                listView.stopRefresh();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // Undoes the increment from onAutoLoading so the same page is asked for again; for
                // example, a failure on page 3 leaves page at 2, and the next auto-load requests
                // 3. Page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                T.ss(reason.getErrReason());
            }
        });
        getWalletDealListRequest.page = page;
        // Page and size are set on the request after its callback is built and before execute
        // sends it.
        getWalletDealListRequest.pageSize = 15;
        HttpExecutor.execute(getWalletDealListRequest);
    }

    @Override
    public void onPullRefresh() {
        // With page back at 1, onSuccess clears the held deals before adding the new ones.
        page = 1;
        loadDeals();
    }

    @Override
    public void onAutoLoading() {
        // The page number advances before the request, steps back if it fails, and goes back to 1 on pull-to-refresh.
        page++;
        loadDeals();
    }
}
