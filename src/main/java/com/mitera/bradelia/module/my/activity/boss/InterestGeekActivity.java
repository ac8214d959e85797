/*
 * Shows a paged list of geek cards fetched with tag 4, with pull-to-refresh and auto-loading of
 * further pages. onRefresh sets page to 1 and onLoadMore increments it, and both call
 * loadGeekList. Its callback clears the list on a page-1 reply, appends the cards, records hasMore
 * and shownPage, and redraws through refreshList. A failed request rolls page back to shownPage.
 * Tapping a card opens the resume screen, and long-pressing asks for confirmation before
 * InterestActionHelper cancels the entry; the matching card is then dropped locally.
 */
package com.mitera.bradelia.module.my.activity.boss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.InterestActionHelper;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.my.activity.boss.geekcard.GeekCardAdapter;
import com.mitera.bradelia.module.resume.GeekResumeActivity;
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

import net.bradelia.api.BossGetGeekListByTagRequest;
import net.bradelia.api.BossGetGeekListByTagResponse;
import net.bradelia.api.bean.ServerGeekCardBean;
import net.bradelia.base.BaseApiCallback;

/**
 * Serves as its own progress view, card listener, pull-refresh listener and auto-load listener.
 */
public class InterestGeekActivity extends BaseActivity implements ProgressView, GeekCardAdapter.GeekCardListener,
        SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadingListener {
    private SwipeRefreshListView listView;
    private MTextView emptyView;

    /**
     * Created lazily by the first refreshList, so it stays null until a successful reply arrives.
     * The list is non-empty only after that, which is why disinterest can use it.
     */
    private GeekCardAdapter adapter;
    /**
     * The same list instance is handed to the adapter, and responses and removals mutate it in
     * place.
     */
    private List<ServerGeekCardBean> geekList = new ArrayList<>();
    /**
     * Decides in refreshList whether the auto-load listener stays attached.
     */
    private boolean hasMore = true;
    /**
     * Pages are 1-based. A response to a request for page 1 replaces the list instead of
     * appending to it.
     */
    private int page = 1;
    /** The last page shown; a failed request goes back to it. */
    private int shownPage = 1;

    private InterestActionHelper interestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_view);
        AppTitleView appTitleView = findViewById(R.id.title_view);
        appTitleView.setTitle("我收藏的牛人");
        appTitleView.setStyle(1);
        appTitleView.setBackButton("BACK_ICON", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(InterestGeekActivity.this);
            }
        });

        emptyView = (MTextView) findViewById(R.id.tv_empty);
        listView = (SwipeRefreshListView) findViewById(R.id.listview);
        listView.setOnPullRefreshListener(this);
        listView.autoRefresh();

        // Used only after a long-press confirmation, well after onCreate has finished.
        interestManager = new InterestActionHelper(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request code 1 reloads the list from page 1.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                listView.autoRefresh();
            }
        }
    }

    private void refreshList() {
        if (adapter == null) {
            adapter = new GeekCardAdapter(this);
            adapter.setData(geekList);
            adapter.setListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(geekList);
            adapter.notifyDataSetChanged();
        }

        // Detaching the listener once the server reports no more pages stops further load-more
        // calls until a refresh brings hasMore back.
        listView.setOnAutoLoadingListener(hasMore ? this : null);

        // This also shows the empty text after a page-1 reply whose cardList is null or empty,
        // because the list was cleared first.
        emptyView.setVisibility(LList.isEmpty(geekList) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request goes out. onFailed undoes it if the request fails.
        page++;
        loadGeekList();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadGeekList();
    }

    private void loadGeekList() {
        // The page is captured so the callback knows which page this reply belongs to, even if a
        // refresh or load-more changes page in the meantime.
        final int requestPage = this.page;
        BossGetGeekListByTagRequest request = new BossGetGeekListByTagRequest(new BaseApiCallback<BossGetGeekListByTagResponse>() {
            @Override
            public void onSuccess(HttpResponse2<BossGetGeekListByTagResponse> response) {
                BossGetGeekListByTagResponse data = response.data;
                if (data != null) {
                    // Only a page-1 reply replaces the list. Later pages append.
                    if (requestPage == 1) {
                        geekList.clear();
                    }
                    hasMore = data.hasMore;
                    shownPage = requestPage;
                    List<ServerGeekCardBean> cardList = data.cardList;
                    // A null cardList still updates hasMore and redraws, leaving the existing
                    // items in place.
                    if (cardList != null) {
                        geekList.addAll(cardList);
                    }
                    refreshList();
                }
            }

            @Override
            public void onComplete() {
                // Stops the refresh indicator once the request ends.
                listView.completeRefresh();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // The page is rolled back only if no newer request has moved it. Example:
                // shownPage 2, load-more sets 3, it fails → page returns to 2, so the next
                // load-more asks for 3 again. If a refresh had reset page to 1 in between, page is
                // left alone.
                if (page == requestPage) {
                    page = shownPage;
                }
                T.ss(reason.getErrReason());
            }
        });
        // At this point this.page still equals requestPage.
        request.page = this.page;
        request.tag = 4;
        HttpExecutor.execute(request);
    }

    @Override
    public void onCardClick(ServerGeekCardBean bean) {
        // The event is reported even when bean is null.
        EventTracker.reportWithParam("F3b_geek_like_detail", null, null);

        if (bean != null) {
            // Copies the card's identifiers into the parameters the resume screen is started with.
            ParamBean paramBean = new ParamBean();
            paramBean.userId = bean.geekId;
            paramBean.expectId = bean.expectId;
            paramBean.lid = bean.lid;
            paramBean.jobId = bean.jobId;
            paramBean.geekName = bean.geekName;
            paramBean.geekGender = bean.geekGender;
            paramBean.geekAvatar = bean.geekAvatar;
            paramBean.securityId = bean.securityId;
            GeekResumeActivity.start(this, paramBean);
        }
    }

    @Override
    public void onCardLongClick(final ServerGeekCardBean bean) {
        new CommonDialog.Builder(this).setDoubleButton()
                .setTitle("温馨提示")
                .setDesc(getString(R.string.disinterest_prompt_format, bean.geekName))
                .setPositiveAction(getString(R.string.string_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        disinterest(bean);
                    }
                })
                .setNegativeAction(getString(R.string.string_cancel))
                .build().show();
    }

    private void disinterest(final ServerGeekCardBean bean) {
        // The card is removed locally only after the helper reports success.
        interestManager.cancelGeekLike(bean.geekId, bean.expectId, bean.jobId, bean.lid, bean.securityId, new InterestActionHelper.ActionCallback() {
            @Override
            public void onDone() {
                int pos = -1;
                int size = geekList.size();
                // Linear search by geekId. Only the first match is removed, and nothing changes if
                // the geek is no longer listed.
                for (int index = 0; index < size; index++) {
                    long geekId = geekList.get(index).geekId;
                    if (geekId == bean.geekId) {
                        pos = index;
                        break;
                    }
                }
                if (pos >= 0) {
                    geekList.remove(pos);
                    // Redraws and updates the empty text without refetching. Paging state is left
                    // as it was.
                    adapter.setData(geekList);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(LList.isEmpty(geekList) ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
