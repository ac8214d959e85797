/*
 * Builds one GListFragment page per job intention, or one unfiltered page when there is none, and
 * keeps one filter state for all of them. That state lives on GeekRecommendListFilterView plus the
 * city and place fields. Every popup choice is stored on the bar first, then applyFilter hands the
 * whole set to the current page. Switching pages rebuilds the bar from that page's intention city.
 * Each filter-tab callback runs togglePopupIndex, builds its popup and shows it through showPopup,
 * which tracks the single open popup in currentPopup. Place changes arrive as a local broadcast;
 * releaseResources closes the popup and unregisters the receiver.
 */
package com.mitera.bradelia.module.main.fragment.geek;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.activity.search.geek.GeekSearchActivity;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.main.CityChoiceHelper;
import com.mitera.bradelia.module.main.CityPickListener;
import com.mitera.bradelia.module.main.FilterListener;
import com.mitera.bradelia.module.main.FilterParamsListener;
import com.mitera.bradelia.module.main.activity.LocationSelectionActivity;
import com.mitera.bradelia.module.main.adapter.GeekExpectsViewPagerAdapter;
import com.mitera.bradelia.module.main.entity.DistanceLocationBean;
import com.mitera.bradelia.module.main.fragment.geek.tab.GListFragment;
import com.mitera.bradelia.module.main.views.BaseFilterPopup;
import com.mitera.bradelia.module.main.views.CompanyFilterPopup;
import com.mitera.bradelia.module.main.views.DistrictFilterPopup;
import com.mitera.bradelia.module.main.views.GeekDemandFilterPopup;
import com.mitera.bradelia.module.main.views.GeekRecommendListFilterView;
import com.mitera.bradelia.module.main.views.SortFilterPopup;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.service.LocationService;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

/**
 * The geek's first tab: one recommended-jobs page (GListFragment) per job intention, the job
 * search, and the filter bar over them: sort, city with its district, subway or distance,
 * company, demand. The city entry opens LocationSelectionActivity; the nearby tab's place opens
 * ChangeLocationActivity, whose choice comes back as the receiverChangeLocation broadcast.
 */
public class GFindFragment extends BaseFragment implements View.OnClickListener, FilterParamsListener, CityPickListener {
    /**
     * Request code for the city picker; onActivityResult ignores results carrying any other code.
     */
    private static final int REQUEST_CITY = 1;

    private ViewPager viewPager;
    private GeekRecommendListFilterView filterView;
    private BaseFilterPopup currentPopup;
    /**
     * Replaced in onViewCreated by the logged-in user's intention list. Page position n is
     * intention n whenever the list is not empty.
     */
    private List<JobIntentBean> intents = new ArrayList<>();
    /** The city of the current page: its job intention's, or the one picked at the city entry. */
    private LevelBean city;
    /** The place distances are measured from, once one was picked; the device's location before. */
    private LocationService.LocationBean place;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_geek_find, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_geek_find_search).setOnClickListener(this);
        filterView = (GeekRecommendListFilterView) view.findViewById(R.id.filter_view);
        filterView.setFilterParamsListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.vp_geek_find);
        List<GListFragment> pages = new ArrayList<>();
        // The list's order fixes the page order; intentCity and the add-intention dialog both
        // index this list by pager position.
        intents = UserManager.getJobIntentList(UserManager.getLoginUser());
        if (intents.isEmpty()) {
            // Without a job intention the list still loads, unfiltered.
            pages.add(GListFragment.newInstance(new Bundle()));
        }
        for (JobIntentBean intent : intents) {
            Bundle args = new Bundle();
            args.putSerializable(AppConstants.dataEntity, intent);
            GListFragment page = GListFragment.newInstance(args);
            // Each page is keyed by its intention's position class name.
            page.setKeyword(intent.positionClassName);
            pages.add(page);
        }
        for (GListFragment page : pages) {
            // Every page reports back through this fragment, so onCitySelected and onTabSelected
            // can come from any page.
            page.setFilterListener(this);
            // Stored until the page's view exists; it refreshes then.
            page.applyFilter(true, 0, null, null, null, null, null);
        }
        // The child fragment manager keeps the pages inside this fragment's lifecycle.
        viewPager.setAdapter(new GeekExpectsViewPagerAdapter(getChildFragmentManager(), pages));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page change closes any open popup, rebuilds the bar for the new page's city,
                // then applies unforced, so the page reloads only when its stored filter differs.
                dismissPopup();
                resetFilter(position);
                applyFilter(false);
            }
        });
        // The first page's bar is set without calling applyFilter; that page already holds the
        // forced default filter from the loop above.
        resetFilter(0);
        // Registered here and unregistered in releaseResources with the same receiver instance;
        // the two calls must stay paired.
        ReceiverUtils.registerLocalReceiver(activity, placeReceiver, AppConstants.receiverChangeLocation);
    }

    public GListFragment getCurrentPage() {
        GeekExpectsViewPagerAdapter adapter = (GeekExpectsViewPagerAdapter) viewPager.getAdapter();
        // The current pager position picks the page; the cast assumes every page the adapter holds
        // is a GListFragment.
        return adapter == null ? null : (GListFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        // The search box is the only view given this listener, so any click opens the search
        // tagged with the source "value_from_f1".
        Intent intent = new Intent(activity, GeekSearchActivity.class);
        intent.putExtra("key_search_from", "value_from_f1");
        ActivityNavigator.startActivity(activity, intent);
    }

    /** The city of a page's job intention, where its list starts (ListDataManager); null without one. */
    private LevelBean intentCity(int position) {
        JobIntentBean intent = LList.getElement(intents, position);
        // A locationIndex of 0 or less counts as no city: an intention with index 0 gives null,
        // and the bar then shows the select-city text.
        return intent != null && intent.locationIndex > 0 ? new LevelBean(intent.locationIndex, intent.locationName) : null;
    }

    private void resetFilter(int position) {
        // city is set before the bar's texts are refreshed, because showPlace reads it.
        city = intentCity(position);
        filterView.initViews();
        filterView.updateSortText(filterView.getSortType());
        showPlace();
        filterView.updateCompanyText();
        filterView.updateDemandText();
    }

    /** The city entry's label: the distance, the subway or the district chosen, else the city. */
    private void showPlace() {
        String noCity = getString(R.string.string_select_city);
        // The distance label needs a known city. Without one, the label falls to the subway or
        // district text, which is given noCity to show in that case.
        if (filterView.getDistanceLocation() != null && city != null) {
            filterView.updateDistanceText(city);
        } else if (filterView.getSubway() != null) {
            filterView.updateSubwayText(city, noCity);
        } else {
            filterView.updateBusinessDistrictText(city, noCity);
        }
    }

    /** Hands the bar's choices to the current page, which reloads when they changed (or when forced). */
    private void applyFilter(boolean force) {
        GListFragment page = getCurrentPage();
        if (page != null) {
            LevelBean subway = filterView.getSubway();
            // A subway choice takes precedence over a business district; the page receives only
            // one of the two as its second level.
            LevelBean second = subway != null ? subway : filterView.getBusinessDistrict();
            page.applyFilter(force, filterView.getSortType(), city, second, filterView.getDistanceLocation(),
                    filterView.getSelectedCom(), filterView.getSelectedExp());
        }
    }

    private LocationService.LocationBean currentPlace() {
        // After the first place broadcast, the picked place replaces the device's location for
        // every distance built later.
        return place != null ? place : LocationService.currentLocation;
    }

    private void openCityPicker() {
        // Any open popup is closed first so it does not stay over the picker.
        dismissPopup();
        startActivityForResult(new Intent(activity, LocationSelectionActivity.class), REQUEST_CITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LevelBean picked = data == null ? null : (LevelBean) data.getSerializableExtra(AppConstants.dataEntity);
        // Only this request, an OK result and a picked city with a positive code count; a cancel
        // or a code of 0 changes nothing.
        if (requestCode == REQUEST_CITY && resultCode == Activity.RESULT_OK && picked != null && picked.code > 0) {
            city = picked;
            // The district, subway and distance belonged to the old city, so all three are cleared
            // before the label and the page update.
            filterView.setBusinessDistrict(null);
            filterView.setSubway(null);
            filterView.setDistanceLocation(null);
            showPlace();
            applyFilter(false);
            // Passes the picked city and the current page's intention, which is null when the user
            // has none.
            new CityChoiceHelper(activity).maybeShowAddExpectDialog(picked, LList.getElement(intents, viewPager.getCurrentItem()));
        }
    }

    private final BroadcastReceiver placeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocationService.LocationBean bean = (LocationService.LocationBean) intent.getSerializableExtra(AppConstants.dataEntity);
            // A broadcast without a LocationBean is ignored.
            if (bean == null) return;
            place = bean;
            if (currentPopup instanceof DistrictFilterPopup) {
                ((DistrictFilterPopup) currentPopup).applyLocation(bean);
            }
            // Distances are measured from the new place from now on.
            if (filterView.getDistanceLocation() != null) {
                // The stored distance choice is moved to the new place in place, so the next
                // applyFilter sends it.
                filterView.getDistanceLocation().location = bean;
            }
            // Forced, because the bar's choices may look unchanged while the place distances are
            // measured from did change.
            applyFilter(true);
        }
    };

    // ---- the filter bar's tabs: 0 sort, 1 city and district, 2 company, 3 demand

    @Override
    public boolean isItemEnabled(final int index) {
        // Tapping the tab whose popup is already open leaves that popup and returns false without
        // building another.
        if (togglePopupIndex(index)) return false;
        final SortFilterPopup popup = new SortFilterPopup(activity, filterView);
        popup.setSelectedType(filterView.getSortType());
        popup.setListener(new SortFilterPopup.SortSelectListener() {
            @Override
            public void onSortSelected(int code) {
                filterView.setSortType(code);
                filterView.updateSortText(code);
                // Index -1 clears the tab mark once a choice is made; the other choice handlers do
                // the same.
                filterView.setSelectedIndex(-1);
                applyFilter(false);
            }
        });
        return showPopup(popup, index);
    }

    @Override
    public boolean isItemSelectable(final int index) {
        if (togglePopupIndex(index)) return false;
        BasicDataManager data = BasicDataManager.getInstance();
        // With no city the lookups run with code 0.
        long code = city == null ? 0 : city.code;
        DistanceLocationBean distances = null;
        LevelBean distanceLevel = data.getLevelByCodeParent13(code);
        // A distance option is offered only when distance levels exist for the city, measured from
        // currentPlace(); otherwise the popup gets null and has no distance section.
        if (distanceLevel != null) {
            distances = new DistanceLocationBean();
            distances.distance = distanceLevel;
            distances.location = currentPlace();
        }
        DistrictFilterPopup popup = new DistrictFilterPopup(activity, filterView, data.getLevelByCodeParent11(code),
                data.getLevelByCodeParent12(code), distances);
        popup.setSelectedBusinessDistrict(filterView.getBusinessDistrict());
        popup.setSelectedSubway(filterView.getSubway());
        // The selection is rebuilt on each open: the stored distance choice paired with the latest
        // place.
        DistanceLocationBean selected = new DistanceLocationBean();
        selected.distance = filterView.getDistanceLocation() == null ? null : filterView.getDistanceLocation().distance;
        selected.location = currentPlace();
        popup.setSelectedDistance(selected);
        popup.setListener(new DistrictFilterPopup.DistrictSelectListener() {
            @Override
            public void onCleared() {
                openCityPicker();
            }

            @Override
            public void onConfirmed(LevelBean district, LevelBean subway, DistanceLocationBean distance) {
                // A subway level with an empty sub-level list counts as no subway choice.
                boolean bySubway = subway != null && !LList.isEmpty(subway.subLevelModeList);
                // The levels are marked "district" or "subway" before they are stored on the bar.
                if (district != null) district.paramName = "district";
                if (bySubway) subway.paramName = "subway";
                // A subway or distance choice drops the district. For example, district plus
                // distance keeps only the distance, and showPlace then labels the tab with the
                // distance.
                filterView.setBusinessDistrict(bySubway || distance != null ? null : district);
                filterView.setSubway(bySubway ? subway : null);
                filterView.setDistanceLocation(distance);
                filterView.setSelectedIndex(-1);
                showPlace();
                applyFilter(false);
            }
        });
        // A city without districts, subway or distances goes straight to the city picker.
        if (!showPopup(popup, index)) {
            openCityPicker();
            return false;
        }
        return true;
    }

    @Override
    public boolean isItemVisible(final int index) {
        if (togglePopupIndex(index)) return false;
        CompanyFilterPopup popup = new CompanyFilterPopup(activity, filterView);
        popup.setSelectedItems(filterView.getSelectedCom());
        // true stores the confirmed choices as the company filter; the demand tab below passes
        // false.
        popup.setConfirmListener(choiceListener(true));
        return showPopup(popup, index);
    }

    @Override
    public boolean isItemExpandable(final int index) {
        if (togglePopupIndex(index)) return false;
        GeekDemandFilterPopup popup = new GeekDemandFilterPopup(activity, filterView);
        popup.setSelectedItems(filterView.getSelectedExp());
        popup.setConfirmListener(choiceListener(false));
        return showPopup(popup, index);
    }

    /** Keeps the company (or demand) choices on the bar, shows them and hands them to the page. */
    private FilterListener choiceListener(final boolean company) {
        return new FilterListener() {
            @Override
            public void onFiltersLoaded(ArrayList<FilterBean> filters) {
                if (company) {
                    filterView.setSelectedCom(filters);
                    filterView.updateCompanyText();
                } else {
                    filterView.setSelectedExp(filters);
                    filterView.updateDemandText();
                }
                filterView.setSelectedIndex(-1);
                applyFilter(false);
            }
        };
    }

    /** True when the tapped tab's popup is already open (the tap leaves it); else the open one closes. */
    private boolean togglePopupIndex(int index) {
        // Only the same tab with its popup still showing counts as "already open".
        if (filterView.getSelectedIndex() == index && currentPopup != null && currentPopup.isShowing()) {
            return true;
        }
        // Otherwise any other open popup closes and the tapped tab is marked before its popup is
        // built.
        dismissPopup();
        filterView.setSelectedIndex(index);
        return false;
    }

    private boolean showPopup(BaseFilterPopup popup, final int index) {
        popup.setDismissListener(new BaseFilterPopup.DismissListener() {
            @Override
            public void onDismiss() {
                // The tab's highlight goes off whenever the popup closes, by a choice or by a tap
                // outside.
                filterView.updateParamHighlight(false, index);
            }
        });
        boolean shown = popup.show();
        // Only a popup that actually showed becomes currentPopup; a popup with nothing to show
        // leaves the field as it was.
        if (shown) currentPopup = popup;
        return shown;
    }

    public boolean dismissPopup() {
        // Returns whether a popup was open and closed.
        if (currentPopup != null && currentPopup.isShowing()) {
            currentPopup.dismiss();
            currentPopup = null;
            return true;
        }
        return false;
    }

    // ---- what a page tells: the place it lists, and the tap on its "more nearby" footer

    @Override
    public void onCitySelected(LevelBean selectedCity, LevelBean companyIndustry, DistanceLocationBean selectedDistance, boolean isPickedDistance) {
        // A null city keeps the current one; the distance is only replaced when the page says it
        // was picked.
        if (selectedCity != null) city = selectedCity;
        if (isPickedDistance) filterView.setDistanceLocation(selectedDistance);
        showPlace();
    }

    @Override
    public void onTabSelected(int type) {
        // The page's footer tap acts like tapping tab 1, the city and district tab; type is not
        // used.
        isItemSelectable(1);
    }

    @Override
    public void releaseResources() {
        dismissPopup();
        // Unregisters the same receiver instance that onViewCreated registered.
        ReceiverUtils.unregisterLocalReceiver(activity, new BroadcastReceiver[]{placeReceiver});
    }
}
