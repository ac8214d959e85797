/*
 * Shows job search results mixed with related bosses, companies and a row of related search words,
 * with two filter popups (company and experience). showResult builds positionItems: on page 1 it
 * starts over, adds the related-words row and puts bosses then brands ahead of the jobs, while
 * every page appends jobs and mirrors them as ParamBeans in paramList. paramList, hasMore and
 * firstParam feed the job pager: tapping a job opens BossJobPagerActivity with paramList, and
 * markPendingRequest loads another page whose data is posted through CommendEventBus on the next
 * visibility change. Tapping a related word starts a new search through GeekSearchActivity.
 */
package com.mitera.bradelia.module.commend.activity.search.geek.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.CommendEventBus;
import com.mitera.bradelia.module.commend.adapter.RangeSourceAdapter;
import com.mitera.bradelia.module.commend.activity.search.geek.GeekSearchActivity;
import com.mitera.bradelia.module.commend.delegate.DefaultSearchGroup;
import com.mitera.bradelia.module.commend.interfaces.CommendViewSource;
import com.mitera.bradelia.module.commend.interfaces.DisableableItem;
import com.mitera.bradelia.module.commend.interfaces.RangeListener;
import com.mitera.bradelia.module.commend.interfaces.SearchGroup;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.commend.entity.SearchBossBean;
import com.mitera.bradelia.module.commend.entity.SearchBrandBean;
import com.mitera.bradelia.module.commend.entity.SearchPositionBean;
import com.mitera.bradelia.module.commend.entity.SearchPrimaryBean;
import com.mitera.bradelia.module.commend.entity.SearchTerm;
import com.mitera.bradelia.module.commend.view.GSearchByPositionFilterView;
import com.mitera.bradelia.module.company.activity.CompanyDetailActivity;
import com.mitera.bradelia.module.main.FilterListener;
import com.mitera.bradelia.module.main.PositionFilter;
import com.mitera.bradelia.module.main.views.BaseFilterPopup;
import com.mitera.bradelia.module.main.views.CompanyFilterPopup;
import com.mitera.bradelia.module.main.views.GeekDemandFilterPopup;
import com.mitera.bradelia.module.main.views.filter.FilterBeanUtils;
import com.mitera.bradelia.module.position.BossAllJobsActivity;
import com.mitera.bradelia.module.position.BossJobPagerActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bradelia.api.bean.ServerParamBean;

import org.json.JSONObject;

/**
 * 搜岗位
 */
public class SearchPositionFragment extends SearchBaseFragment implements RangeListener, PositionFilter {

    /**
     * Holds the company and experience selections that buildRequestParams reads and the popups
     * write back to.
     */
    private GSearchByPositionFilterView filterView;
    /**
     * Mixed row list of boss, brand, job and related-word items, wrapped in a new SearchGroup on
     * every update.
     */
    private final List<DisableableItem> positionItems = new ArrayList<>();
    private RangeSourceAdapter adapter;

    /**
     * The last hasMore from the server; it controls auto-loading and is passed on to the pager and
     * the event bus.
     */
    private boolean hasMore;

    // 已加载的工作列表
    private List<ParamBean> paramList = new ArrayList<>();
    // 第一个工作，用于上报时使用
    private ParamBean firstParam;
    /**
     * Set by markPendingRequest and cleared only after data has been posted.
     */
    private boolean requestPending;
    /**
     * Created in onAttach from the attaching context and given to the adapter when the adapter is
     * first made.
     */
    private CommendViewSource positionSource;

    public static SearchPositionFragment newInstance(Bundle args) {
        SearchPositionFragment fragment = new SearchPositionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here, before any result arrives, because showResult needs it when it creates the
        // adapter.
        positionSource = new DefaultSearchGroup(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_geek_search_by_position;
    }

    @Override
    protected void initView(View view) {
        filterView = (GSearchByPositionFilterView) view.findViewById(R.id.filter_view);
        filterView.setFilterParamsListener(this);
    }

    @Override
    protected void resetFilters() {
        // Resets the filter view, then redraws the experience and company tabs from the reset
        // state.
        filterView.reset();
        filterView.refreshExp();
        filterView.refreshCom();
    }

    @Override
    protected String buildRequestParams() {
        // Same scheme as the other search tabs: the city, then each experience and company bean
        // with a non-empty name and value; a later bean with the same paramName overwrites an
        // earlier one.
        Map<String, String> params = new ArrayMap<>();
        if (level != null) {
            params.put("city", String.valueOf(level.code));
        }
        ArrayList<FilterBean> exp = filterView.getExp();
        if (!LList.isNull(exp)) {
            for (FilterBean bean : exp) {
                String key = bean.paramName;
                String value = ImageUtils.toParamValue(bean);
                if (!LText.empty(key) && !LText.empty(value)) {
                    params.put(key, value);
                }
            }
        }
        ArrayList<FilterBean> com = filterView.getCom();
        if (!LList.isNull(com)) {
            for (FilterBean bean : com) {
                String key = bean.paramName;
                String value = ImageUtils.toParamValue(bean);
                if (!LText.empty(key) && !LText.empty(value)) {
                    params.put(key, value);
                }
            }
        }
        JSONObject json = new JSONObject(params);
        L.e("json - " + json.toString());
        return json.toString();
    }

    @Override
    protected void showResult(SearchPrimaryBean result) {
        if (result == null) {
            listView.setOnAutoLoadingListener(null);
        } else {
            hasMore = result.hasMore;
            // 第一页
            if (page == 1) {
                // On the first page the list scrolls back to the top and both lists are emptied
                // together, so jobs and their ParamBeans stay in step.
                listView.getRefreshableView().smoothScrollToPosition(0);
                positionItems.clear();
                paramList.clear();
            }
            List<SearchPositionBean> positionList = result.positionList;
            if (!LList.isEmpty(positionList)) {
                // firstParam follows the first job of the latest page, not of the whole list; a
                // null first job leaves the previous value in place.
                SearchPositionBean bean = positionList.get(0);
                if (bean != null) {
                    firstParam = toParamBean(bean);
                }
                positionItems.addAll(positionList);

                // 第一页的时候显示类似、相关搜索
                if (page == 1) {
                    // 展示相关搜索词
                    showRelatedWords(result.searchTerm);
                    
                    // 展示相关公司、职位
                    List<SearchBrandBean> brandList = result.brandList;
                    if (!LList.isEmpty(brandList)) {
                        // Brands are inserted at index 0 and bosses afterwards also at 0, so the
                        // order becomes bosses, brands, then jobs. E.g. 1 boss, 2 brands and 20
                        // jobs put the boss at 0, the brands at 1 and 2, and the jobs from 3.
                        positionItems.addAll(0, brandList);
                    }
                    List<SearchBossBean> bossList = result.bossList;
                    if (!LList.isEmpty(bossList)) {
                        positionItems.addAll(0, bossList);
                    }
                }

                // 保存列表到paramBean中
                for (SearchPositionBean position : positionList) {
                    // Null jobs get no ParamBean.
                    if (position == null) continue;
                    ParamBean param = toParamBean(position);
                    paramList.add(param);
                }
            }
            // A fresh SearchGroup with the current query wraps positionItems on every call; the
            // adapter is made once and then updated.
            SearchGroup group = new SearchGroup(positionItems, query);
            if (null == adapter) {
                adapter = new RangeSourceAdapter(positionSource, group, this);
                // The list is bound to the inner adapter that getAdapter returns.
                listView.setAdapter(adapter.getAdapter());
            } else {
                adapter.updateGroup(group);
            }
            // Auto-loading stays on only while hasMore is true.
            listView.setOnAutoLoadingListener(hasMore ? this : null);
            emptyView.setVisibility((LList.isEmpty(positionItems)) ? View.VISIBLE : View.GONE);
            if (LList.isEmpty(positionItems)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 当搜索结果有<= 6个结果，那么所有结果都展示出来； 否则展示6个结果。
     */
    private void showRelatedWords(SearchTerm term) {
        // With no term or no suggestions, nothing is added or logged.
        if (term == null || term.suggestions == null) {
            return;
        }
        List<String> suggestions = term.suggestions;
        int size = suggestions.size();
        if (size == 0) {
            return;
        }
        // More than six suggestions are cut to the first six in the term itself.
        if (size > 6) {
            term.suggestions = suggestions.subList(0, 6);
        }
        // The row goes last when there are fewer than 11 items, otherwise at index 10, right after
        // the tenth job. E.g. 4 jobs put it at index 4; 20 jobs put it at 10, and after 1 boss and
        // 2 brands are prepended it ends up at 13, still after the tenth job.
        if (positionItems.size() != 0) {
            if (positionItems.size() < 11) {
                positionItems.add(term);
            } else {
                // 前10个之后
                positionItems.add(10, term);
            }
        }
        logRelatedSearch(suggestions, term.keyword);
    }

    private void logRelatedSearch(List<String> suggestions, String keyword) {
        // Joins the suggestions as {a,b,c} with no spaces or quotes, e.g. [java, android] gives
        // {java,android}.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        int len = suggestions.size();
        for (int i = 0; i < len; i++) {
            sb.append(suggestions.get(i));
            if (i < len - 1) {
                sb.append(",");
            }
        }
        sb.append("}");
        // Sent as a related-search-word event with the joined words and the search keyword.
        Analytics.create()
                .setAction("related-search-word")
                .addParam("p", sb.toString())
                .addParam("p4", keyword)
                .send();
    }

    /**
     * 构造发送上下及职位需要的消息体
     */
    private ParamBean toParamBean(SearchPositionBean bean) {
        // Copies only the fields the job pager uses; from is always FROM_NORMAL_SEARCH, workYear
        // goes to experienceName and locationName goes to city.
        ParamBean paramBean = new ParamBean();
        paramBean.userId = bean.userId;
        paramBean.jobId = bean.jobId;
        paramBean.lid = bean.lid;
        paramBean.from = ParamBean.FROM_NORMAL_SEARCH;
        paramBean.jobName = bean.positionName;
        paramBean.degreeName = bean.degreeName;
        paramBean.experienceName = bean.workYear;
        paramBean.jobLowSalary = bean.lowSalary;
        paramBean.jobHighSalary = bean.highSalary;
        paramBean.city = bean.locationName;
        paramBean.businessDistrict = bean.areaBusinessName;
        return paramBean;
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        // Becoming visible posts any pending page using firstParam; becoming hidden with a request
        // pending reports a failure instead.
        super.onUserVisibleChanged(visible);
        if (visible) {
            sendPendingResult(true, firstParam);
        } else {
            sendPendingResult(false, null);
        }
    }

    /**
     * 标志一个待定的数据发送
     */
    public void markPendingRequest() {
        // The flag is set before loading, so the page fetched here is posted by sendPendingResult
        // on the next visibility change.
        requestPending = true;
        onLoadMore();
    }

    /**
     * 待定结果发送
     */
    private void sendPendingResult(boolean visible, ParamBean bean) {
        // Does nothing unless a request is pending. Only the visible case with a firstParam posts
        // data and clears the flag; the error cases leave it set, so a later visible change can
        // still send data.
        if (requestPending) {
            CommendEventBus event = new CommendEventBus(activity);
            if (!visible) {
                event.sendError("请求失败");
            } else {
                if (bean != null) {
                    // Posts the whole accumulated paramList with the first job's user, job and
                    // source, plus hasMore.
                    event.sendData(paramList, bean.userId, bean.jobId, bean.from, hasMore);
                    requestPending = false;
                } else {
                    event.sendError("数据错误");
                }
            }
        }
    }

    /**
     * 点击搜索结果
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 不是有效的位置
        if (!adapter.isItemEnabled(position)) {
            // Rows the adapter reports as disabled do nothing when tapped.
            return;
        }
        Object object = parent.getItemAtPosition(position);
        // Each row type opens its own screen; any other row type does nothing.
        DisableableItem item = (DisableableItem) object;
        if (item instanceof SearchBrandBean) {
            SearchBrandBean brand = (SearchBrandBean) item;
            EventTracker.reportWithParam("Fg_company_hot_job", "n", "0");
            Intent intent = new Intent(getContext(), CompanyDetailActivity.class);
            // Unlike the company search tab, this passes a dataInt2 of 1, sets
            // FLAG_ACTIVITY_NEW_TASK and starts from getContext().
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AppConstants.dataLong, brand.brandId);
            intent.putExtra(AppConstants.dataString, brand.lid);
            intent.putExtra("key_sf", "4");
            intent.putExtra(AppConstants.dataInt2, 1);
            ActivityNavigator.startActivity(getContext(), intent);
        } else if (item instanceof SearchPositionBean) {
            SearchPositionBean positionBean = (SearchPositionBean) item;
            // The pager gets the full paramList plus the tapped job's ids and hasMore, so it can
            // page through every loaded job.
            ServerParamBean paramBean = new ServerParamBean();
            paramBean.jobId = positionBean.jobId;
            paramBean.userId = positionBean.userId;
            paramBean.from = ParamBean.FROM_NORMAL_SEARCH;
            paramBean.hasMoreData = hasMore;
            BossJobPagerActivity.start(activity, paramList, paramBean);
        } else if (item instanceof SearchBossBean) {
            SearchBossBean bossBean = (SearchBossBean) item;
            // Opens the boss's jobs with the same arguments the boss search tab uses.
            BossAllJobsActivity.start(activity, bossBean.bossUserId, bossBean.lid, 4);
        }
    }

    @Override
    public boolean isItemEnabled(final int position) {
        // Company popup, following the same flow as the company search tab: toggle, close any open
        // popup, seed the new one, then compare against comList and refresh only on a change.
        if (toggleFilter(position))
            return false;
        dismissFilterPopup();
        final ArrayList<FilterBean> comList = filterView.getCom();

        CompanyFilterPopup companyFilterView = new CompanyFilterPopup(activity, filterView, Scale.dip2px(activity, 90));
        companyFilterView.setSelectedItems(comList);
        companyFilterView.setConfirmListener(new FilterListener() {
            @Override
            public void onFiltersLoaded(ArrayList<FilterBean> beanArrayList) {
                if (!FilterBeanUtils.isSameFilter(beanArrayList, comList)) {
                    listView.getRefreshableView().setSelection(0);
                    listView.autoRefresh();
                }
                filterView.setCom(beanArrayList);
                filterView.refreshCom();
            }
        });
        companyFilterView.setDismissListener(new BaseFilterPopup.DismissListener() {
            @Override
            public void onDismiss() {
                filterView.setTabSelected(false, position);
            }
        });
        boolean shown = companyFilterView.show();
        if (shown) {
            filterPopup = companyFilterView;
        }
        return shown;
    }

    @Override
    public boolean isItemSelectable(final int position) {
        // Experience popup, following the same flow with expList as the before-state.
        if (toggleFilter(position))
            return false;
        dismissFilterPopup();
        final ArrayList<FilterBean> expList = filterView.getExp();

        GeekDemandFilterPopup expFilterView = new GeekDemandFilterPopup(activity, filterView, Scale.dip2px(activity, 90));
        expFilterView.setSelectedItems(expList);
        expFilterView.setConfirmListener(new FilterListener() {
            @Override
            public void onFiltersLoaded(ArrayList<FilterBean> beanArrayList) {
                if (!FilterBeanUtils.isSameFilter(beanArrayList, expList)) {
                    listView.getRefreshableView().setSelection(0);
                    listView.autoRefresh();
                }
                filterView.setExp(beanArrayList);
                filterView.refreshExp();
            }
        });
        expFilterView.setDismissListener(new BaseFilterPopup.DismissListener() {
            @Override
            public void onDismiss() {
                filterView.setTabSelected(false, position);
            }
        });
        boolean shown = expFilterView.show();
        if (shown) {
            filterPopup = expFilterView;
        }
        return shown;
    }

    @Override
    public boolean isItemVisible(int position) {
        // Only two filter tabs exist here, so the third and fourth never open anything.
        return false;
    }

    @Override
    public boolean isItemExpandable(int position) {
        return false;
    }

    /**
     * Returns true only when the tapped tab is already selected and its popup is showing;
     * otherwise it selects the tab and returns false.
     */
    private boolean toggleFilter(int position) {
        if (filterView.getSelectedIndex() == position && filterPopup != null && filterPopup.isShowing()) {
            return true;
        } else {
            filterView.setSelectedIndex(position);
            return false;
        }
    }

    @Override
    public void clearResults() {
        // Both lists are emptied together, and the adapter gets an empty group with the current
        // query.
        super.clearResults();
        positionItems.clear();
        paramList.clear();
        if (adapter != null) {
            adapter.updateGroup(new SearchGroup(positionItems, query));
        }
    }

    @Override
    public void onRangeSelected(String text, String keyword) {
        // Only a GeekSearchActivity host can run the new search; the click is logged with the
        // tapped text and keyword only in that case, and otherwise an error is logged.
        if (getActivity() instanceof GeekSearchActivity) {
            ((GeekSearchActivity) getActivity()).searchWithText(text);
            Analytics.create()
                    .setAction("related-search-click")
                    .addParam("p", text)
                    .addParam("p4", keyword)
                    .send();
        } else {
            L.e(SearchPositionFragment.class.getSimpleName(), "依附的Activity不是GeekSearchActivity，无法执行搜索操作");
        }
    }

    @Override
    public void onYearSelected(int year) {
        // Passes the year to switchPage when the parent is a GeekSearchResultFragment; any other
        // parent leaves it unused.
        Fragment parent = getParentFragment();
        if (parent instanceof GeekSearchResultFragment) {
            ((GeekSearchResultFragment) parent).switchPage(year);
        }
    }
}
