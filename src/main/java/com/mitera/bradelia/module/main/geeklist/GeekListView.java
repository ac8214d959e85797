package com.mitera.bradelia.module.main.geeklist;

import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;

import java.util.List;

import net.bradelia.api.bean.ServerBannerBean;

/**
 * The boss's recommended-geek list page (BListFragment), as GeekListPresenter drives it. A pull on
 * the list reloads the first page.
 */
public interface GeekListView extends SwipeRefreshListView.OnPullRefreshListener {

    /** Loads the list from its first page. */
    void onRefreshData();

    /** A first or further page has ended, whatever its result. */
    void onRefreshComplete();

    /** The whole list (cards, ads, the satisfaction card); hasMore turns the auto-loading on. */
    void showList(List<Object> list, boolean hasMore);

    void showBanners(List<ServerBannerBean> banners);

    /** A further page for the resume pager: all cards so far and the first new one. */
    void onGeekListLoaded(boolean success, List<ParamBean> dataList, ParamBean param, boolean more);

    void releaseResources();

    @Override
    default void onPullRefresh() {
        onRefreshData();
    }

    default void showItems(List<Object> list, boolean hasMore) {
        showList(list, hasMore);
    }

    default void showBanner(List<ServerBannerBean> banners) {
        showBanners(banners);
    }

    default void hideLoading() {
        onRefreshComplete();
    }

    default void showPage(boolean success, List<ParamBean> dataList, ParamBean param, boolean more) {
        onGeekListLoaded(success, dataList, param, more);
    }
}
