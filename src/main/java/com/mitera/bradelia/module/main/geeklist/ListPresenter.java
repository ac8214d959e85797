package com.mitera.bradelia.module.main.geeklist;

import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.main.entity.DistanceLocationBean;
import com.mitera.bradelia.module.my.entity.LevelBean;

import java.util.List;

import net.bradelia.api.bean.ServerBannerBean;

/**
 * The geek's recommended-job list page, as ListDataManager drives it.
 */
public interface ListPresenter {

    /** Asks for the next page. */
    void loadData();

    /** A refresh or a page load has ended, whatever its result. */
    void onLoadMore();

    void onDataChanged();

    /** The whole list so far (job cards and ads); districtCount is the distance of the next ring of results. */
    void showList(List<Object> list, boolean hasMore, int districtCount);

    void setBanners(List<ServerBannerBean> banners);

    void setHeaderText(String text, int districtCount);

    /** A further page for the pages that slide through the list: all cards so far and the first new one. */
    void onRecommendResult(boolean isSuccess, List<ParamBean> list, ParamBean userIdBean, boolean hasMore);

    void onFilterChanged(LevelBean firstLevel, LevelBean secondLevel, DistanceLocationBean distanceLocationBean);

    void onPageSelected(int position);
}
