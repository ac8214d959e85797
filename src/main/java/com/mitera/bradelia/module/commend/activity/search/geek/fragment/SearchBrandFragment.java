/*
 * Shows company search results and lets the user narrow them with three filter popups (stage,
 * scale and industry) on a ComFilterView. buildRequestParams turns the city from level and each
 * chosen FilterBean into a JSON object of string pairs. showResult appends each returned page to
 * brandList and rebinds the adapter. Each popup opener first runs toggleFilter, closes any open
 * popup, then builds a new popup seeded with the current selection. Confirming a different
 * selection scrolls to the top and calls autoRefresh, and tapping a row opens the company's detail
 * screen.
 */
package com.mitera.bradelia.module.commend.activity.search.geek.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.commend.adapter.SearchBrandAdapter;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.commend.entity.SearchBrandBean;
import com.mitera.bradelia.module.commend.entity.SearchPrimaryBean;
import com.mitera.bradelia.module.company.activity.CompanyDetailActivity;
import com.mitera.bradelia.module.main.FilterListener;
import com.mitera.bradelia.module.main.PositionFilter;
import com.mitera.bradelia.module.main.views.BaseFilterPopup;
import com.mitera.bradelia.module.main.views.ComFilterView;
import com.mitera.bradelia.module.main.views.filter.FilterBeanUtils;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.FilterViewBuilder;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜公司
 */
public class SearchBrandFragment extends SearchBaseFragment implements PositionFilter {

    /**
     * Holds the current stage, scale and industry selections; it is both the source for request
     * params and the place the popups write their results back to. It is assigned in initView, so
     * every other method assumes initView has already run.
     */
    private ComFilterView filterView;
    private SearchBrandAdapter brandAdapter;
    /**
     * Rows from every loaded page; emptied when page is 1 and in clearResults, and handed to the
     * adapter on each update.
     */
    private List<SearchBrandBean> brandList = new ArrayList<>();

    public static SearchBrandFragment newInstance(Bundle args) {
        SearchBrandFragment fragment = new SearchBrandFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_geek_search_by_brand;
    }

    @Override
    protected void initView(View view) {
        // Registering this fragment as the filter listener makes the PositionFilter methods below,
        // which open the stage, scale and industry popups, the handlers for the view's tabs.
        filterView = (ComFilterView) view.findViewById(R.id.filter_view);
        filterView.setFilterParamsListener(this);
    }

    @Override
    protected void resetFilters() {
        // Resets the filter view, then refreshes each of the three tabs so their display matches
        // the reset state.
        filterView.reset();
        filterView.refreshStage();
        filterView.refreshScale();
        filterView.refreshIndustry();
    }

    @Override
    protected String buildRequestParams() {
        // Keys from later beans overwrite earlier ones, so if two beans share a paramName only the
        // last value is sent.
        Map<String, String> params = new ArrayMap<>();
        // City is added only when a level is set, with its code sent as a string, e.g. code 5
        // becomes "5".
        if (level != null) {
            params.put("city", String.valueOf(level.code));
        }

        ArrayList<FilterBean> stage = filterView.getStage();
        if (!LList.isNull(stage)) {
            for (FilterBean bean : stage) {
                String key = bean.paramName;
                String value = ImageUtils.toParamValue(bean);
                // A bean with an empty name or an empty converted value is skipped, so an unset
                // filter adds no key.
                if (!LText.empty(key) && !LText.empty(value)) {
                    params.put(key, value);
                }
            }
        }
        ArrayList<FilterBean> scale = filterView.getScale();
        if (!LList.isNull(scale)) {
            for (FilterBean bean : scale) {
                String key = bean.paramName;
                String value = ImageUtils.toParamValue(bean);
                if (!LText.empty(key) && !LText.empty(value)) {
                    params.put(key, value);
                }
            }
        }
        ArrayList<FilterBean> industry = filterView.getIndustry();
        if (!LList.isNull(industry)) {
            for (FilterBean bean : industry) {
                String key = bean.paramName;
                String value = ImageUtils.toParamValue(bean);
                if (!LText.empty(key) && !LText.empty(value)) {
                    params.put(key, value);
                }
            }
        }
        // JSONObject(Map) gives a flat object of string values, e.g. city code 5 plus a bean named
        // scale with value 3 gives {"city":"5","scale":"3"}.
        JSONObject json = new JSONObject(params);
        L.d("Brand Json - " + json.toString());
        return json.toString();
    }

    @Override
    protected void showResult(SearchPrimaryBean result) {
        // A null result stops further auto-loading but keeps the rows already shown.
        if (result == null) {
            listView.setOnAutoLoadingListener(null);
        } else {
            boolean more = result.hasMore;
            // Page 1 replaces the list; any later page appends, so page 2 rows follow page 1 rows.
            if (page == 1) {
                brandList.clear();
            }
            if (!LList.isEmpty(result.brandList)) {
                brandList.addAll(result.brandList);
            }
            // The adapter is created once around brandList; later calls hand it the same list
            // again before notifyDataSetChanged.
            if (null == brandAdapter) {
                brandAdapter = new SearchBrandAdapter(activity, brandList);
                listView.setAdapter(brandAdapter);
            } else {
                brandAdapter.setBrands(brandList);
                brandAdapter.notifyDataSetChanged();
            }
            emptyView.setVisibility((LList.isEmpty(brandList)) ? View.VISIBLE : View.GONE);
            // Auto-loading stays hooked to this fragment only while the server reports more pages;
            // false detaches it so no further page is requested.
            listView.setOnAutoLoadingListener(more ? this : null);
            if (LList.isEmpty(brandList)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击公司
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchBrandBean item = (SearchBrandBean) parent.getItemAtPosition(position);
        // A null item is ignored.
        if (item != null) {
            Intent intent = new Intent(activity, CompanyDetailActivity.class);
            // The extras carry the result's lid, the brand id and a source value of 4, given both
            // as the "key_sf" string and as an int.
            intent.putExtra(AppConstants.dataString, item.lid);
            intent.putExtra("key_sf", "4");
            intent.putExtra(AppConstants.dataLong, item.brandId);
            intent.putExtra(AppConstants.dataFrom, 4);
            ActivityNavigator.startActivity(activity, intent);
        }
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public boolean isItemEnabled(final int position) {
        // If the tapped tab is already selected and its popup is showing, nothing new is built and
        // false is returned.
        if (toggleFilter(position))
            return false;
        // Any popup from another tab is closed before the new one is built.
        dismissFilterPopup();
        // The selection before opening is captured so the confirm callback can compare it with the
        // new one.
        final ArrayList<FilterBean> stageList = filterView.getStage();
        // The popup is anchored on filterView, with 90dp converted to pixels for the current
        // screen density.
        FilterViewBuilder builder = FilterViewBuilder.createStageFilter(activity, filterView, Scale.dip2px(activity, 90));
        builder.setStageItems(stageList);
        builder.setFilterListener(new FilterListener() {
            @Override
            public void onFiltersLoaded(ArrayList<FilterBean> beanArrayList) {
                // Only a changed selection jumps to the first row and triggers autoRefresh;
                // confirming the same choices just redraws the tab.
                if (!FilterBeanUtils.isSameFilter(beanArrayList, stageList)) {
                    listView.getRefreshableView().setSelection(0);
                    listView.autoRefresh();
                }
                // The new selection is stored in filterView, which is where buildRequestParams
                // reads it from.
                filterView.setStage(beanArrayList);
                filterView.refreshStage();
            }
        });
        builder.setDismissListener(new BaseFilterPopup.DismissListener() {
            @Override
            public void onDismiss() {
                // Clears this tab's highlight whenever the popup closes.
                filterView.setTabSelected(false, position);
            }
        });
        boolean shown = builder.show();
        // Only a popup that actually appeared is kept as filterPopup, which toggleFilter checks;
        // the return value tells the caller whether it opened.
        if (shown) {
            filterPopup = builder;
        }
        return shown;
    }

    @Override
    public boolean isItemSelectable(final int position) {
        // Same flow as isItemEnabled, using the scale popup and scaleList as the before-state.
        if (toggleFilter(position))
            return false;
        dismissFilterPopup();
        final ArrayList<FilterBean> scaleList = filterView.getScale();
        FilterViewBuilder builder = FilterViewBuilder.createScaleFilter(activity, filterView, Scale.dip2px(activity, 90));
        builder.setScaleItems(scaleList);
        builder.setFilterListener(new FilterListener() {
            @Override
            public void onFiltersLoaded(ArrayList<FilterBean> beanArrayList) {
                if (!FilterBeanUtils.isSameFilter(beanArrayList, scaleList)) {
                    listView.getRefreshableView().setSelection(0);
                    listView.autoRefresh();
                }
                filterView.setScale(beanArrayList);
                filterView.refreshScale();
            }
        });
        builder.setDismissListener(new BaseFilterPopup.DismissListener() {
            @Override
            public void onDismiss() {
                filterView.setTabSelected(false, position);
            }
        });
        boolean shown = builder.show();
        if (shown) {
            filterPopup = builder;
        }
        return shown;
    }

    @Override
    public boolean isItemVisible(final int position) {
        // Same flow as isItemEnabled, using the industry popup and industryList as the
        // before-state.
        if (toggleFilter(position))
            return false;
        dismissFilterPopup();
        final ArrayList<FilterBean> industryList = filterView.getIndustry();
        FilterViewBuilder builder = FilterViewBuilder.createIndustryFilter(activity, filterView, Scale.dip2px(activity, 90));
        builder.setIndustryItems(industryList);
        builder.setFilterListener(new FilterListener() {
            @Override
            public void onFiltersLoaded(ArrayList<FilterBean> beanArrayList) {
                if (!FilterBeanUtils.isSameFilter(beanArrayList, industryList)) {
                    listView.getRefreshableView().setSelection(0);
                    listView.autoRefresh();
                }
                filterView.setIndustry(beanArrayList);
                filterView.refreshIndustry();
            }
        });
        builder.setDismissListener(new BaseFilterPopup.DismissListener() {
            @Override
            public void onDismiss() {
                filterView.setTabSelected(false, position);
            }
        });
        boolean shown = builder.show();
        if (shown) {
            filterPopup = builder;
        }
        return shown;
    }

    @Override
    public boolean isItemExpandable(int position) {
        // There is no fourth filter tab, so this always returns false.
        return false;
    }

    /**
     * Returns true only when the tapped index is already selected and its popup is showing;
     * otherwise it records the index as selected and returns false. E.g. with tab 1 open, tapping
     * 1 returns true, while tapping 2 selects 2 and returns false.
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
        // After the base clear, the same list is emptied and pushed to the adapter so no stale
        // rows remain; before the first result there is no adapter to update.
        super.clearResults();
        brandList.clear();
        if (brandAdapter != null) {
            brandAdapter.setBrands(brandList);
            brandAdapter.notifyDataSetChanged();
        }
    }
}
