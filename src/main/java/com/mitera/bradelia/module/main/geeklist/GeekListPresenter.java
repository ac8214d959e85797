/*
 * Loads a paged list of candidate cards for one job, removes repeated candidates, mixes in ads and
 * a satisfaction-feedback item, and hands the result to a GeekListView; it also routes item,
 * banner, search and contact clicks. loadFirstPage sends one batch request for the first list page
 * and a top banner, and on success rebuilds all state. loadNextPage fetches the following page and
 * appends to it. Both paths run the cards through filterDuplicateCards, toParamBeans and the card
 * cache in that order, sharing page, hasMore, seenExpectIds, paramBeans and displayItems.
 * setSortAndFilter only stores sort and filter values, which the next load call sends.
 */
package com.mitera.bradelia.module.main.geeklist;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dedupe.CardFilter;
import com.mitera.bradelia.common.dedupe.GeekCardFilter;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.activity.advanced.SearchAdvancedActivity;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.main.views.filter.FilterBeanUtils;
import com.mitera.bradelia.module.resume.GeekResumePagerActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.SP;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.bradelia.api.BossF1GetGeekListRequest;
import net.bradelia.api.BossF1GetGeekListResponse;
import net.bradelia.api.BossF1GetListBatchRequest;
import net.bradelia.api.BossF1GetListBatchResponse;
import net.bradelia.api.GetAdvBannerRequest;
import net.bradelia.api.bean.ServerAdvertiseBean;
import net.bradelia.api.bean.ServerBannerBean;
import net.bradelia.api.bean.ServerGeekCardBean;
import net.bradelia.api.bean.ServerJobSatisfactionBean;
import net.bradelia.api.bean.ServerParamBean;
import net.bradelia.base.BaseApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeekListPresenter {
    private Activity activity;
    private GeekListView view;

    private JobBean job;
    private int sortType;
    /**
     * One-based page number; it is set to 1 or incremented before a request is built and restored
     * when that request fails.
     */
    private int page = 1;
    private ArrayList<FilterBean> filterBeans = new ArrayList<>();
    private List<ParamBean> paramBeans = new ArrayList<ParamBean>();//列表数据，传递其他页面详情使用

    /**
     * Updated from each successful response that carries list data, then passed to the view and to
     * the resume pager on card clicks.
     */
    private boolean hasMore;
    //新获取的清单cache
    private CardFilter<ServerGeekCardBean> geekCardCache;
    //清单中展现页面需要的数据，包含卡片、广告、职位满意度等
    private List<Object> displayItems;
    //已曝光卡片职位Id列表，筛除重复
    private Set<Long> seenExpectIds;


    /**
     * job may be null; then both load methods do nothing and the getters fall back to 0 and an
     * empty name.
     */
    public GeekListPresenter(Activity act, JobBean job, GeekListView view) {
        activity = act;
        this.job = job;
        this.view = view;
        geekCardCache = new GeekCardFilter();
        seenExpectIds = new HashSet<>();
        displayItems = new ArrayList<>();
    }

    //region basic info
    public long getJobId() {
        return job == null ? 0 : job.id;
    }

    public String getPositionName() {
        return job == null ? "" : job.positionName;
    }
    //endregion

    //region update data
    //return true表示数据有变化
    public boolean setSortAndFilter(int sortType, ArrayList<FilterBean> fbList) {
        // Returns true if the sort type or the filter set differs from what is stored. It does not
        // reload, so the caller must call loadFirstPage to apply a change.
        boolean dataChange = false;
        if (this.sortType != sortType) {
            dataChange = true;
            this.sortType = sortType;
        }
        if (!FilterBeanUtils.isSameFilter(filterBeans, fbList)) {
            dataChange = true;
            // The stored filter list is a new ArrayList built from copyArrayList's result, not the
            // caller's list object.
            filterBeans = new ArrayList<FilterBean>(ActivityNavigator.copyArrayList(fbList));
        }

        return dataChange;
    }

    private void clearDisplayItems() {
        displayItems.clear();
    }

    public int getSortType() {
        return sortType;
    }

    public int getPage() {
        return page;
    }
    //endregion

    //region update ui
    public void loadFirstPage() {
        // Without a job no request is sent and hideLoading is never reached from here.
        if (job != null) {
            // Saved so a failed reload restores the old page, e.g. page 3 is reset to 1, the
            // request fails, and page goes back to 3 so paging continues from the list still
            // shown.
            final int prevPage = page;
            page = 1;
            long jobId = job.id;
            BossF1GetListBatchRequest req = new BossF1GetListBatchRequest(new BaseApiCallback<BossF1GetListBatchResponse>() {

                @Override
                public void onSuccess(HttpResponse2<BossF1GetListBatchResponse> httpResponse) {
                    BossF1GetListBatchResponse res = httpResponse.response;
                    BossF1GetGeekListResponse gcRes = res.geekListResponse;

                    List<ServerGeekCardBean> geekCardList = null;
                    List<ServerAdvertiseBean> ads = null;

                    ServerJobSatisfactionBean satisfactionBean = null;

                    // Old cards, params and display items are dropped only on success, so a failed
                    // reload leaves the previous list in place.
                    paramBeans.clear();
                    geekCardCache.reset();
                    clearDisplayItems();

                    // When the list part is missing the lists stay null, hasMore keeps its
                    // previous value, and the view receives an empty list.
                    if (gcRes != null) {
                        hasMore = gcRes.hasMore;

                        ads = gcRes.listAdList;
                        geekCardList = gcRes.geekList;
                        satisfactionBean = gcRes.bossF1Feedback;
                    }

                    // Deduplication runs first so paramBeans and the displayed cards hold the same
                    // candidates in the same order.
                    geekCardList = filterDuplicateCards(geekCardList);
                    List<ParamBean> paramBeans = toParamBeans(geekCardList);
                    if (paramBeans != null && !paramBeans.isEmpty()) {
                        GeekListPresenter.this.paramBeans.addAll(paramBeans);
                    }
                    // Ads and the satisfaction item are inserted after the card pass, so their
                    // listIndex values count positions among this page's items, with earlier
                    // insertions shifting later ones.
                    List<Object> passThrough = geekCardCache.passThrough(geekCardList);
                    List<Object> objectList = insertAds(passThrough, ads);
                    objectList = insertSatisfaction(objectList, satisfactionBean);
                    if (!LList.isNull(objectList)) {
                        displayItems.addAll(objectList);
                    }

                    // The view receives the presenter's own displayItems list, which later pages
                    // keep appending to.
                    view.showItems(displayItems, hasMore);
                    view.showBanner(res.bannerResponse);
                }

                @Override
                public void onComplete() {
                    view.hideLoading();
                }

                @Override
                public void onFailed(ErrorReason reason) {
                    T.ss(reason.getErrReason());
                    page = prevPage;
                }
            });

            BossF1GetGeekListRequest clReq = new BossF1GetGeekListRequest();
            clReq.jobId = jobId;
            clReq.page = page;
            // Both load paths request 15 cards per page.
            clReq.pageSize = 15;
            clReq.sortType = sortType;

            try {
                // The first-page request sends the filter JSON URL-encoded as UTF-8, and falls
                // back to the raw JSON if that encoding is rejected.
                clReq.filterParams = URLEncoder.encode(buildFilterParams(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                clReq.filterParams = buildFilterParams();
                e.printStackTrace();
            }

            req.geekListRequest = clReq;

            //获取顶部广告
            GetAdvBannerRequest adReq = new GetAdvBannerRequest();
            // Banner parameters are sent as strings: the job id plus fixed dataSwitch and dataType
            // values.
            adReq.extra_map.put("jobId", String.valueOf(jobId));
            adReq.extra_map.put("dataSwitch", String.valueOf(1));
            adReq.extra_map.put("dataType", String.valueOf(0));

            req.bannerRequest = adReq;

            // A single batch call carries both the list request and the banner request, and its
            // callback handles both responses.
            HttpExecutor.execute(req);
        }
    }


    public void loadNextPage() {
        if (job != null) {
            // Incremented before the request so req.page names the page being fetched; onFailed
            // decrements it again.
            page++;
            long jobId = job.id;
            BossF1GetGeekListRequest req = new BossF1GetGeekListRequest(new BaseApiCallback<BossF1GetGeekListResponse>() {

                @Override
                public void onSuccess(HttpResponse2<BossF1GetGeekListResponse> httpResponse) {
                    BossF1GetGeekListResponse res = httpResponse.response;
                    List<ServerGeekCardBean> geekCardList = null;

                    if (res != null) {
                        hasMore = res.hasMore;
                        geekCardList = res.geekList;
                    }
                    // page is above 1 here, so the seen set is kept and candidates already shown
                    // on earlier pages are removed.
                    geekCardList = filterDuplicateCards(geekCardList);
                    List<ParamBean> paramBeans = toParamBeans(geekCardList);
                    // First new ParamBean of this page, or null when the page adds none; the view
                    // gets it along with the whole accumulated list.
                    ParamBean firstItem = null;
                    if (paramBeans != null && !paramBeans.isEmpty()) {
                        firstItem = paramBeans.get(0);
                        GeekListPresenter.this.paramBeans.addAll(paramBeans);
                    }
                    List<Object> cardList = geekCardCache.passThrough(geekCardList);
                    if (!LList.isNull(cardList)) {
                        displayItems.addAll(cardList);
                    }
                    view.showItems(displayItems, hasMore);
                    view.showPage(true, GeekListPresenter.this.paramBeans, firstItem, hasMore);
                }

                @Override
                public void onComplete() {
                    view.hideLoading();
                }

                @Override
                public void onFailed(ErrorReason reason) {
                    T.ss(reason.getErrReason());
                    // Rolls back the increment so the next loadNextPage asks for the same page
                    // again.
                    page--;
                    // paramBeans here is the accumulated field, as the local list exists only
                    // inside onSuccess.
                    view.showPage(false, paramBeans, null, false);
                }
            });

            req.jobId = jobId;
            req.page = page;
            req.pageSize = 15;
            req.sortType = sortType;
            req.filterParams = buildFilterParams();

            HttpExecutor.execute(req);
        }
    }
    //endregion

    /**
     * 筛去重复卡片，更新曝光列表
     *
     * @param cardList 新获取的卡片
     * @return 曝光列表中不存在的卡片，按列表返回
     */
    private List<ServerGeekCardBean> filterDuplicateCards(List<ServerGeekCardBean> cardList) {
        //第一页清空已曝光列表
        if (page == 1) {
            // A first-page response starts a new seen set, so candidates from the previous list
            // may appear again.
            seenExpectIds.clear();
        }

        // Null or empty input yields null, which toParamBeans also maps to null.
        if (LList.isEmpty(cardList)) {
            return null;
        }
        Set<Long> duplicates = new HashSet<>();
        // Ends as the lid of the last non-null card, including a card removed as a duplicate.
        String lastLid = "";

        Iterator<ServerGeekCardBean> iterator = cardList.iterator();
        while (iterator.hasNext()) {
            ServerGeekCardBean card = iterator.next();
            if (card == null) {
                continue;
            }
            lastLid = card.lid;
            long expectId = card.expectId;
            // Example: page 1 shows expectIds 10 and 11; page 2 returns 11 and 12, so 11 is
            // removed, duplicates becomes {11}, and one analytics event is sent for page 2.
            if (!seenExpectIds.contains(expectId)) {
                seenExpectIds.add(expectId);
            } else {
                duplicates.add(expectId);
                // Removes from the response list in place; the same list object is returned with
                // the repeats gone.
                iterator.remove();
            }
        }
        if (!duplicates.isEmpty()) {
            JSONArray jsonArray = new JSONArray(duplicates);
            // Reports the job id, page, removed expectIds as a JSON array and the last lid.
            Analytics.create().setAction("f1-repeat-remove")
                    .addParam("p", String.valueOf(job.id))
                    .addParam("p2", String.valueOf(page))
                    .addParam("p3", jsonArray.toString())
                    .addParam("p4", lastLid)
                    .send();
        }
        return cardList;
    }

    //region 插满意度反馈、广告
    private List<Object> insertAds(List<Object> cardList, List<ServerAdvertiseBean> ads) {
        // A null card list becomes an empty list; when either list is empty nothing is inserted,
        // so ads never appear on a page without cards.
        if (cardList == null) {
            cardList = new ArrayList<>();
        }
        int cardSize = LList.getCount(cardList);
        int adsSize = LList.getCount(ads);

        if (cardSize <= 0 || adsSize <= 0) {
            return cardList;
        }

        for (ServerAdvertiseBean ad : ads) {
            if (ad == null) continue;
            // A listIndex at or below zero is passed unchanged to LList.addElement, and one past
            // the end is clamped to an append, e.g. 15 items with listIndex 20 inserts at 15.
            if (ad.listIndex <= 0) {
                LList.addElement(cardList, ad, ad.listIndex);
            } else if (ad.listIndex >= cardList.size()) {
                LList.addElement(cardList, ad, cardList.size());
            } else {
                LList.addElement(cardList, ad, ad.listIndex);
            }
        }
        return cardList;
    }

    private List<Object> insertSatisfaction(List<Object> cardList, ServerJobSatisfactionBean serverBean) {
        if (cardList == null) {
            cardList = new ArrayList<>();
        }

        if (serverBean != null) {
            // The item's title is replaced with the job's position name before display.
            serverBean.title = getPositionName();
            // Same placement rule as ads, but the item is inserted even when there are no cards,
            // landing at index 0 of an empty list.
            if (serverBean.listIndex <= 0) {
                LList.addElement(cardList, serverBean, serverBean.listIndex);
            } else if (serverBean.listIndex >= cardList.size()) {
                LList.addElement(cardList, serverBean, cardList.size());
            } else {
                LList.addElement(cardList, serverBean, serverBean.listIndex);
            }
        }
        return cardList;
    }


    //endregion

    //region parse feedback params
    private List<ParamBean> toParamBeans(List<ServerGeekCardBean> cardBeans) {
        // Null cards are skipped, so the result can be shorter than the input.
        if (LList.isEmpty(cardBeans)) {
            return null;
        } else {
            List<ParamBean> paramBeans = new ArrayList((cardBeans.size()));
            Iterator iterator = cardBeans.iterator();

            while (iterator.hasNext()) {
                ServerGeekCardBean cardBean = (ServerGeekCardBean) iterator.next();
                if (cardBean != null) {
                    paramBeans.add(this.toParamBean(cardBean));
                }
            }

            return paramBeans;
        }
    }

    private ParamBean toParamBean(ServerGeekCardBean cardBean) {
        ParamBean param = new ParamBean();
        param.userId = cardBean.geekId;
        // A card without a positive jobId falls back to the presenter's job id, or 0 when there is
        // no job.
        if (cardBean.jobId <= 0L) {
            param.jobId = job != null ? job.id : 0L;
        } else {
            param.jobId = cardBean.jobId;
        }

        param.jobClassIndex = job != null ? job.positionClassIndex : 0;
        param.jobLocationIndex = job != null ? job.locationIndex : 0;
        param.expectId = cardBean.expectId;
        param.securityId = cardBean.securityId;
        param.from = 1;
        param.lid = cardBean.lid;
        param.geekAvatar = cardBean.geekAvatar;
        param.geekGender = cardBean.geekGender;
        param.geekName = cardBean.geekName;
        // geekDesc and matchCount keep ParamBean's defaults when the card lacks middleContent or
        // matches.
        if (cardBean.middleContent != null) {
            param.geekDesc = cardBean.middleContent.content;
        }
        if (cardBean.matches != null) {
            param.matchCount = cardBean.matches.length;
        }
        return param;
    }
    //endregion

    //region parse filter
    private String buildFilterParams() {
        // With no filter list, an empty string is sent as the filter parameter.
        if (LList.isNull(filterBeans)) {
            return "";
        } else {
            ArrayMap<String, String> paramMap = new ArrayMap<String, String>();
            for (FilterBean bean : filterBeans) {
                String key = bean.paramName;
                String value = ImageUtils.getFilterValue(bean);
                // Entries with an empty name or value are skipped; a repeated paramName keeps the
                // last value put into the map.
                if (!LText.empty(key) && !LText.empty(value))
                    paramMap.put(key, value);
            }

            // The result is one JSON object mapping each paramName to its filter value.
            return new JSONObject(paramMap).toString();
        }

    }
    //endregion

    //region listener
    public void onItemClick(Object item) {
        if (item != null) {
            if (item instanceof ServerGeekCardBean) {
                ServerGeekCardBean geek = (ServerGeekCardBean) item;

                // The job id as a string is passed as the tag.
                String secondSource = String.valueOf(getJobId());
                ServerParamBean param = new ServerParamBean();
                param.userId = geek.geekId;
                // Prefers the presenter's job id and uses the card's own jobId only when no
                // positive job id is known.
                param.jobId = getJobId() > 0 ? getJobId() : geek.jobId;
                param.expectId = geek.expectId;
                param.from = 1;
                param.tag = secondSource;
                param.hasMoreData = hasMore;


                // The full accumulated paramBeans list goes to the pager along with whether more
                // pages exist.
                GeekResumePagerActivity.start(activity, paramBeans, param);
            } else if (item instanceof ServerAdvertiseBean) {
                ServerAdvertiseBean ad = (ServerAdvertiseBean) item;

                // The ad event carries the ad id and its list index joined by a comma.
                Analytics.create().setAction("detail-dynamic-ad").addParam("p", ad.adId + ", " + ad.listIndex).send();
                EventTracker.report("F1b_list_ad");

                SchemeRouter router = new SchemeRouter(activity, ad.url);
                router.dispatch();
            }
        }
    }

    public void onBannerClick(Object item, int position) {
        // The instanceof test also rejects null, so the null check adds no other case.
        if (item == null || !(item instanceof ServerBannerBean)) {
            return;
        }

        ServerBannerBean banner = (ServerBannerBean) item;
        // The banner position is reported as a string parameter named n.
        EventTracker.reportWithParam("F1b_banner", "n", "" + position);
        SchemeRouter router = new SchemeRouter(activity, banner.url);
        router.dispatch();

    }

    public void openSearch() {
        EventTracker.report("F1b_query_super_below");
        // The advanced-search flag is cleared in shared preferences before the search screen opens
        // with the current job.
        SP.get().putBoolean(AppConstants.searchAdvancedTagKey, false);
        Intent intent = new Intent(activity, SearchAdvancedActivity.class);
        intent.putExtra(AppConstants.dataEntity, job);
        ActivityNavigator.startActivity(activity, intent);
    }

    public void onContactClick() {
        EventTracker.report("F1b_contact_below");
        ImageUtils.openContact(activity);
    }
    //endregion

    public void removeSatisfactionItem() {
        // With nothing displayed it returns without refreshing the view.
        if (LList.isEmpty(displayItems)) {
            return;
        }
        for (Iterator<Object> iterator = displayItems.iterator(); iterator.hasNext(); ) {
            Object item = iterator.next();
            // Only the first satisfaction item is removed before the view is refreshed with the
            // remaining items.
            if (item != null && item instanceof ServerJobSatisfactionBean) {
                iterator.remove();
                break;
            }
        }
        view.showItems(displayItems, hasMore);
    }
}
