/*
 * Loads and holds the geek's recommended job list for one job intention and hands it to a
 * ListPresenter. refresh sends one batch request for the first page, the banners, the resume check
 * and the boss-talk card. It rebuilds displayItems and paramBeans from that batch and pushes them
 * to the presenter. loadMore fetches the next page on its own and appends it to both lists. Both
 * build their job-list request from the shared page, listType and filter fields that updateFilter
 * sets, so a caller updates the filter and then calls refresh.
 */
package com.mitera.bradelia.module.main.geeklist;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.main.entity.DistanceLocationBean;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.module.position.BossJobActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.CheckResumeCompleteRequest;
import net.bradelia.api.CheckResumeCompleteResponse;
import net.bradelia.api.GeekF1GetJobListRequest;
import net.bradelia.api.GeekF1GetJobListResponse;
import net.bradelia.api.GeekF1GetListBatchRequest;
import net.bradelia.api.GeekF1GetListBatchResponse;
import net.bradelia.api.GeekGetF1BossTalkRequest;
import net.bradelia.api.GeekGetF1BossTalkResponse;
import net.bradelia.api.GetAdvBannerRequest;
import net.bradelia.api.bean.ServerAdvertiseBean;
import net.bradelia.api.bean.ServerBannerBean;
import net.bradelia.api.bean.ServerBossTalkBean;
import net.bradelia.api.bean.ServerJobCardBean;
import net.bradelia.base.BaseApiCallback;

import org.json.JSONObject;

/**
 * Holds the geek's recommended jobs for one job intention: the first page comes in one batch with
 * the banners, the resume check and the boss-talk card; later pages come one by one. Ads go in at
 * their listIndex, as on the boss side (GeekListPresenter).
 */
public class ListDataManager {
    /**
     * Cards asked for per page, sent as pageSize on every job-list request.
     */
    private static final int PAGE_SIZE = 15;

    private final Activity activity;
    private final JobIntentBean jobIntent;
    private final ListPresenter presenter;

    /**
     * 1-based number of the last page asked for; refresh resets it to 1 and loadMore raises it
     * before building its request, and each undoes its change on failure.
     */
    private int page = 1;
    /**
     * Set from the last page's response; while it is false, loadMore sends nothing.
     */
    private boolean hasMore;
    /** 1 recommended, 2 newest (the sort that the filter bar's action gives). */
    private int listType = 1;
    /**
     * City level; buildFilterParams sends its code as "city" only when that code is above zero.
     */
    private LevelBean firstLevel;
    private LevelBean secondLevel;
    private DistanceLocationBean location;
    /**
     * Neither filter list is ever null, because updateFilter keeps the old list when it is handed
     * null. buildFilterParams adds extraFilters after filters, so a paramName in both ends with
     * the extraFilters value.
     */
    private ArrayList<FilterBean> filters = new ArrayList<>();
    private ArrayList<FilterBean> extraFilters = new ArrayList<>();

    /**
     * Job cards, ads and the boss-talk card in display order; this same list object is passed to
     * presenter.showList each time.
     */
    private final List<Object> displayItems = new ArrayList<>();
    /**
     * One ParamBean per job card, in card order, with no ads or talk card; it feeds the resume
     * pager and the lookup in handleItemClick.
     */
    private final List<ParamBean> paramBeans = new ArrayList<>();

    public ListDataManager(Activity activity, JobIntentBean jobIntent, ListPresenter presenter) {
        this.activity = activity;
        this.jobIntent = jobIntent;
        this.presenter = presenter;
        // The list starts in the city of its job intention.
        if (jobIntent != null && jobIntent.locationIndex > 0) {
            firstLevel = new LevelBean(jobIntent.locationIndex, jobIntent.locationName);
        }
    }

    public long getExpectId() {
        // Without a job intention this gives 0, and that 0 then goes into every request and
        // ParamBean.
        return jobIntent == null ? 0 : jobIntent.jobIntentId;
    }

    public int getListType() {
        return listType;
    }

    /**
     * Stores the filter (null lists keep theirs); true when the list's request changes with it.
     * secondLevel is a district or subway choice (its paramName "district" or "subway"): the city
     * with the chosen district or line, and under that the chosen business areas or stations.
     */
    public boolean updateFilter(int action, LevelBean firstLevel, LevelBean secondLevel, DistanceLocationBean location,
                                ArrayList<FilterBean> filters, ArrayList<FilterBean> extraFilters) {
        // The sort type and filter JSON are joined into one string before and after the change.
        // For example, "1" with no filters before, then action 2 with no filters, gives "2", so
        // the method returns true.
        String before = listType + buildFilterParams();
        // Any action other than 2 means the recommended sort.
        listType = action == 2 ? 2 : 1;
        // The levels and the location are replaced even when they are null, unlike the two filter
        // lists.
        this.firstLevel = firstLevel;
        this.secondLevel = secondLevel;
        this.location = location;
        if (filters != null) {
            // Wrapped in a new ArrayList, so later adds or removes on the caller's list do not
            // reach the stored one.
            this.filters = new ArrayList<FilterBean>(ActivityNavigator.copyArrayList(filters));
        }
        if (extraFilters != null) {
            this.extraFilters = new ArrayList<FilterBean>(ActivityNavigator.copyArrayList(extraFilters));
        }
        return !before.equals(listType + buildFilterParams());
    }

    public void refresh() {
        // Kept so a failed refresh can put page back and loadMore can go on from where it was.
        final int prevPage = page;
        // Set before jobListRequest(null) below reads it, so the batch asks for page 1.
        page = 1;
        GeekF1GetListBatchRequest batch = new GeekF1GetListBatchRequest(new BaseApiCallback<GeekF1GetListBatchResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GeekF1GetListBatchResponse> data) {
                GeekF1GetListBatchResponse res = data.response;
                // Both lists are cleared only once the batch has come back, so a failed refresh
                // leaves the old list in place.
                displayItems.clear();
                paramBeans.clear();
                GeekF1GetJobListResponse jobs = res.jobListResponse;
                int nextDistance = 0;
                String tips = null;
                // With no job-list part in the batch, hasMore stays false and loadMore then only
                // signals that it has ended.
                hasMore = false;
                if (jobs != null) {
                    hasMore = jobs.hasMore;
                    nextDistance = jobs.nextDistance;
                    tips = jobs.jobRecTips;
                    addCards(jobs.jobList, jobs.listAdList);
                }
                // Added after the cards and ads, so the talk card's index counts them; addBossTalk
                // skips the card when the list is empty.
                addBossTalk(res.bossTalkResponse);
                CheckResumeCompleteResponse quality = res.resumeCompleteResponse;
                // The resume-quality text fills the header only when the job list gave no tips.
                if (LText.empty(tips) && quality != null) {
                    tips = quality.getQualityText();
                }
                presenter.setBanners(res.bannerResponse);
                presenter.setHeaderText(tips, nextDistance);
                presenter.showList(displayItems, hasMore, nextDistance);
            }

            @Override
            public void onComplete() {
                // Tells the presenter the refresh has ended, as loadMore does for its pages.
                presenter.onLoadMore();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
                page = prevPage;
            }
        });
        // A null callback makes this the batch's inner job-list request, with its filter JSON
        // URL-encoded.
        batch.jobListRequest = jobListRequest(null);
        batch.resumeCompleteRequest = new CheckResumeCompleteRequest();
        GetAdvBannerRequest banner = new GetAdvBannerRequest();
        banner.extra_map.put("expectId", String.valueOf(getExpectId()));
        banner.extra_map.put("dataSwitch", String.valueOf(1));
        batch.advBannerRequest = banner;
        GeekGetF1BossTalkRequest talk = new GeekGetF1BossTalkRequest();
        talk.expectId = getExpectId();
        batch.bossTalkRequest = talk;
        HttpExecutor.execute(batch);
    }

    public void loadMore() {
        // No more pages: nothing is sent, but the presenter still hears that the load has ended.
        if (!hasMore) {
            presenter.onLoadMore();
            return;
        }
        // Raised before jobListRequest reads page; onFailed lowers it again, so a retry asks for
        // the same page.
        page++;
        HttpExecutor.execute(jobListRequest(new BaseApiCallback<GeekF1GetJobListResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GeekF1GetJobListResponse> data) {
                GeekF1GetJobListResponse res = data.response;
                // A null response counts as the end of the list.
                hasMore = res != null && res.hasMore;
                // This size becomes the index of the first new card. With 15 cards kept and 15
                // added, index 15 is the first card of this page.
                int before = paramBeans.size();
                if (res != null) {
                    addCards(res.jobList, res.listAdList);
                }
                presenter.showList(displayItems, hasMore, res == null ? 0 : res.nextDistance);
                presenter.onRecommendResult(true, paramBeans, LList.getElement(paramBeans, before), hasMore);
            }

            @Override
            public void onComplete() {
                presenter.onLoadMore();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                page--;
                T.ss(reason.getErrReason());
                // On failure the pager gets the cards it already had, no new card and no further
                // pages.
                presenter.onRecommendResult(false, paramBeans, null, false);
            }
        }));
    }

    private GeekF1GetJobListRequest jobListRequest(BaseApiCallback<GeekF1GetJobListResponse> callback) {
        GeekF1GetJobListRequest req = callback == null ? new GeekF1GetJobListRequest() : new GeekF1GetJobListRequest(callback);
        req.expectId = getExpectId();
        req.page = page;
        req.pageSize = PAGE_SIZE;
        req.sortType = listType;
        req.filterParams = buildFilterParams();
        if (callback == null) {
            // In the first page's batch, values go unencoded, so the filter JSON goes URL-encoded
            // there, as on the boss side (GeekListPresenter).
            try {
                req.filterParams = URLEncoder.encode(req.filterParams, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return req;
    }

    private void addCards(List<ServerJobCardBean> cards, List<ServerAdvertiseBean> ads) {
        // Holds this page's items only, so an ad's listIndex counts from the start of its own
        // page, not from the top of the whole list.
        List<Object> items = new ArrayList<>();
        if (cards != null) {
            for (ServerJobCardBean card : cards) {
                if (card == null) continue;
                items.add(card);
                // paramBeans gets cards only, in the order they arrived.
                paramBeans.add(toParamBean(card));
            }
        }
        // Ads go in only among cards, one by one in server order.
        if (!items.isEmpty() && ads != null) {
            for (ServerAdvertiseBean ad : ads) {
                if (ad == null) continue;
                // The index is clamped to 0..items.size(). With 15 cards, listIndex 3 puts the ad
                // at position 3 and listIndex 40 appends it at 15. Each placed ad shifts the later
                // items, so the next ad's index counts it.
                LList.addElement(items, ad, Math.max(0, Math.min(ad.listIndex, items.size())));
            }
        }
        displayItems.addAll(items);
    }

    /** The boss-talk card goes in at its index, when it has talks and the list has jobs. */
    private void addBossTalk(GeekGetF1BossTalkResponse talk) {
        // Called only from refresh, so talk.index counts over the first page's cards and ads.
        if (talk == null || LList.isEmpty(talk.cardList) || displayItems.isEmpty()) return;
        ServerBossTalkBean card = new ServerBossTalkBean();
        card.index = talk.index;
        card.zhiShuoTopTitle = talk.zhiShuoTopTitle;
        card.zhiShuoIcon = talk.zhiShuoIcon;
        card.hasMoreUrl = talk.hasMoreUrl;
        card.cardList = talk.cardList;
        // Clamped as for ads: index 5 on a 3-item list appends at position 3, and a negative index
        // puts the card at the top.
        LList.addElement(displayItems, card, Math.max(0, Math.min(talk.index, displayItems.size())));
    }

    private ParamBean toParamBean(ServerJobCardBean card) {
        ParamBean param = new ParamBean();
        param.jobId = card.jobId;
        param.userId = card.bossId;
        param.lid = card.lid;
        param.jobName = card.jobName;
        param.degreeName = card.jobDegree;
        param.experienceName = card.jobExperience;
        param.hasJobClosed = card.isJobInvalid();
        param.expectId = getExpectId();
        // Each ParamBean built here is marked as coming from this list.
        param.from = ParamBean.FROM_F1_LIST;
        return param;
    }

    /**
     * Builds the filter JSON, or "" when nothing is set. For example, city code 5 and district 7
     * with areas 11 and 12 give the keys city, district and area, where area holds the codes
     * joined by ImageUtils.join.
     */
    private String buildFilterParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        if (firstLevel != null && firstLevel.code > 0) {
            params.put("city", String.valueOf(firstLevel.code));
        }
        // Only the first chosen second-level item counts; its own sub-items are the business areas
        // or stations sent with it.
        LevelBean chosen = secondLevel == null ? null : LList.getElement(secondLevel.subLevelModeList, 0);
        if (chosen != null && !LText.empty(secondLevel.paramName)) {
            params.put(secondLevel.paramName, String.valueOf(chosen.code));
            List<String> codes = new ArrayList<>();
            for (LevelBean item : chosen.subLevelModeList) {
                codes.add(String.valueOf(item.code));
            }
            if (!codes.isEmpty()) {
                // The sub-item codes go under "station" for a subway choice and under "area" for
                // any other paramName.
                params.put("subway".equals(secondLevel.paramName) ? "station" : "area", ImageUtils.join(codes));
            }
        }
        // Distance is sent only when a radius is chosen and a location is known, and then together
        // with its latitude and longitude.
        LevelBean distance = location == null || location.distance == null ? null : LList.getElement(location.distance.subLevelModeList, 0);
        if (distance != null && location.location != null) {
            params.put("distance", String.valueOf(distance.code));
            params.put("latitude", String.valueOf(location.location.latitude));
            params.put("longitude", String.valueOf(location.location.longitude));
        }
        List<FilterBean> all = new ArrayList<>(filters);
        all.addAll(extraFilters);
        for (FilterBean bean : all) {
            String value = ImageUtils.getFilterValue(bean);
            // A filter with no paramName, or with no value from ImageUtils.getFilterValue, is left
            // out.
            if (!LText.empty(bean.paramName) && !LText.empty(value)) {
                params.put(bean.paramName, value);
            }
        }
        // With nothing set the result is the empty string rather than "{}", so an unfiltered list
        // compares as just its sort type in updateFilter.
        return params.isEmpty() ? "" : new JSONObject(params).toString();
    }

    public void handleItemClick(Object item) {
        if (item instanceof ServerJobCardBean) {
            ServerJobCardBean card = (ServerJobCardBean) item;
            // The first stored ParamBean with the same jobId is reused; a card that is not found
            // gets a freshly built one.
            for (ParamBean param : paramBeans) {
                if (param.jobId == card.jobId) {
                    BossJobActivity.start(activity, param);
                    return;
                }
            }
            BossJobActivity.start(activity, toParamBean(card));
        } else if (item instanceof ServerAdvertiseBean) {
            ServerAdvertiseBean ad = (ServerAdvertiseBean) item;
            EventTracker.report("F1g_list_ad");
            new SchemeRouter(activity, ad.url).dispatch();
        }
    }

    public void handleBannerClick(Object item, int position) {
        if (item instanceof ServerBannerBean) {
            // The banner's position is reported as the "n" parameter before its url is opened.
            EventTracker.reportWithParam("F1g_banner", "n", "" + position);
            new SchemeRouter(activity, ((ServerBannerBean) item).url).dispatch();
        }
    }
}
