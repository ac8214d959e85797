/*
 * Shows a brand's job list under a filter bar, loading it a page at a time through
 * BrandJobListV2Request. onViewCreated builds the views and asks for page 1. firstPageCallback
 * passes the reply to renderFirstPage, which builds the filter groups from the first reply only
 * and then replaces the adapter's rows. Picking a filter updates the shared condition, sets page
 * back to 1 and asks for page 1 again. While the server reports hasMore, the list calls
 * onAutoLoad, which moves page forward and appends rows through loadMoreCallback, so both paths
 * share page and condition.
 */
package com.mitera.bradelia.module.company.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseEntity;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.company.activity.BaseCompanyDetailActivity;
import com.mitera.bradelia.module.company.adapter.HotHireAdapter;
import com.mitera.bradelia.module.company.entity.CodeNamePair;
import com.mitera.bradelia.module.company.entity.JobListItemBean;
import com.mitera.bradelia.module.company.views.ConditionSelector;
import com.mitera.bradelia.module.company.views.ConditionSelectorLayout;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.utils.ListMerger;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshRecyclerView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.bradelia.api.BrandJobListV2Request;
import net.bradelia.api.BrandJobListV2Response;
import net.bradelia.base.BaseApiCallback;

public class HotHireFragment extends BaseFragment implements SwipeRefreshRecyclerView.OnAutoLoadingListener {
    /**
     * brandId, from and lid are read from the arguments in onAttach. If no arguments were set they
     * stay 0, 0 and null, and a null lid is sent as the text "null" by String.valueOf.
     */
    private long brandId;
    private int from;
    private String lid;

    private SwipeRefreshRecyclerView swipeRefreshList;
    private HotHireAdapter adapter;
    private View emptyView;
    private ConditionSelectorLayout conditionSelector;

    /**
     * Becomes true after the first reply with data has built the filter groups. Later first-page
     * replies after a filter change skip the build, so filterGroups is not filled twice.
     */
    private boolean filterInitialized = false;
    private TitleCallback titleCallback;

    /**
     * One-based page number sent with every request. onAutoLoad raises it before asking, resetPage
     * sets it to 1 before a filter reload, and loadMoreCallback lowers it again on failure.
     */
    private int page = 1;
    /**
     * Optional. When set, it is told after each first page whether any filter group exists.
     */
    private BaseCompanyDetailActivity detailActivity;

    public static HotHireFragment newInstance(Bundle bundle) {
        HotHireFragment fragment = new HotHireFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDetailActivity(BaseCompanyDetailActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    /**
     * Only stores the callback. renderFirstPage later calls it with a title that carries the total
     * job count.
     */
    public void addFilterGroup(TitleCallback titleCallback) {
        this.titleCallback = titleCallback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            lid = arguments.getString(AppConstants.dataString);
            brandId = arguments.getLong(AppConstants.dataLong);
            from = arguments.getInt(AppConstants.dataFrom);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_hire, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The first request uses the default condition, before the user has picked anything.
        requestJobList(condition, firstPageCallback);
    }

    private void initViews(View view) {
        conditionSelector = view.findViewById(R.id.csl_condition_selector);
        conditionSelector.setConditionSelectListener(new ConditionSelectorLayout.OnConditionSelectListener() {
            @Override
            public void onConditionSelected(boolean select, ConditionSelectorLayout.Condition condition) {
                // Only a selection triggers a reload; a deselection leaves the list and condition
                // as they are.
                if (select) {
                    HotHireFragment.this.condition.update(condition);

                    EventTracker.reportWithParam("F4g_company_list_filter", null, null);
                    // Waits the platform's short animation time, then shows the progress dialog
                    // and reloads page 1 with the updated condition.
                    conditionSelector.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog("加载中");
                            resetPage();
                            requestJobList(HotHireFragment.this.condition, firstPageCallback);
                        }
                    }, getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
                }
            }
        });

        emptyView = view.findViewById(R.id.emptyView);

        swipeRefreshList = view.findViewById(R.id.recycle);
        // Left, top and right are taken from swipeRefreshList's own padding, not the
        // RecyclerView's, and the bottom is set to 15dp. Turning off clipToPadding lets rows
        // scroll through that bottom gap.
        swipeRefreshList.getRecyclerView().setPadding(swipeRefreshList.getPaddingLeft(), swipeRefreshList.getPaddingTop(), swipeRefreshList.getPaddingRight(), Scale.dip2px(getContext(), 15));
        swipeRefreshList.getRecyclerView().setClipToPadding(false);
        swipeRefreshList.setOnPullRefreshListener(null);
        adapter = new HotHireAdapter(activity);
        adapter.setFrom(from);
        swipeRefreshList.setAdapter(adapter);
    }

    /**
     * One mutable filter state shared by the selector listener, the first request and onAutoLoad.
     * This keeps load-more pages on the same filters as the rows already shown.
     */
    private final ConditionSelectorLayout.Condition condition = new ConditionSelectorLayout.Condition();

    private void resetPage() {
        page = 1;
    }

    /**
     * Every field is sent as text via String.valueOf. The page number comes from the page field,
     * not from a parameter, so callers set page before calling. currCity is always the code of the
     * current location city.
     */
    private void requestJobList(final ConditionSelectorLayout.Condition condition, final BaseApiCallback<BrandJobListV2Response> callback) {
        BrandJobListV2Request request = new BrandJobListV2Request(callback);
        request.brandId = String.valueOf(brandId);
        request.position1Code = String.valueOf(condition.position1Code);
        request.cityCode = String.valueOf(condition.cityCode);
        request.experienceCode = String.valueOf(condition.experienceCode);
        request.salaryCode = String.valueOf(condition.salaryCode);
        request.page = String.valueOf(page);
        request.lid = String.valueOf(lid);
        request.currCity = String.valueOf(ListMerger.getLocationCity().code);
        request.filterPosition = String.valueOf(condition.filterPosition);
        HttpExecutor.execute(request);
    }

    /**
     * A success with null data leaves the list untouched. The progress dialog is dismissed both in
     * onComplete and in onFailed.
     */
    private BaseApiCallback<BrandJobListV2Response> firstPageCallback = new BaseApiCallback<BrandJobListV2Response>() {
        @Override
        public void onSuccess(HttpResponse2<BrandJobListV2Response> response) {
            if (response.data != null) {
                renderFirstPage(response.data);
            }
        }

        @Override
        public void onComplete() {
            swipeRefreshList.completeLoading();
            dismissProgressDialog();
        }

        @Override
        public void onFailed(ErrorReason reason) {
            dismissProgressDialog();
            T.ss(reason.getErrReason());
        }
    };

    /**
     * A failed page moves page back by the step onAutoLoad added, so the same page is asked again.
     */
    private BaseApiCallback<BrandJobListV2Response> loadMoreCallback = new BaseApiCallback<BrandJobListV2Response>() {
        @Override
        public void onSuccess(HttpResponse2<BrandJobListV2Response> response) {
            if (response.data != null) {
                appendJobs(response.data);
            }
        }

        @Override
        public void onComplete() {
            swipeRefreshList.completeLoading();
        }

        @Override
        public void onFailed(ErrorReason reason) {
            // The guard keeps page from going below 1.
            if (page > 1) page--;
            T.ss(reason.getErrReason());
        }
    };

    private void renderFirstPage(@NonNull BrandJobListV2Response data) {

        // Set on every first page because a new filter can change hasMore. A null listener stops
        // further onAutoLoad calls.
        swipeRefreshList.setOnAutoLoadingListener(data.hasMore ? this : null);
        final List<JobListItemBean> jobs = data.jobList;

        if (!filterInitialized) {
            // Groups enter filterGroups in call order: recommend, city, experience, salary. A
            // group is added only when its list is non-empty. The recommend group is also passed
            // to addItem before setItems gets the full list.
            ConditionSelector.ConditionItem recommendGroup = buildRecommendGroup(data);
            buildCityGroup(data);
            buildExperienceGroup(data);
            buildSalaryGroup(data);

            if (recommendGroup != null) addConditionItem(recommendGroup);
            applyFilterGroups();
            bindSelectorBarHeight();

            filterInitialized = true;
        }

        if (titleCallback != null) {
            // For example, jobCount 12 gives the title 热招职位(12).
            titleCallback.setTitle("热招职位(" + data.jobCount + ")");
        }
        if (detailActivity != null) {
            // Passes true once at least one filter group was built.
            detailActivity.setSwitchedByUser(hasFilterGroups());
        }

        // Clears the adapter's list in place and refills it, so a filter reload replaces the rows
        // instead of appending to them.
        adapter.getData().clear();
        adapter.addData(jobs);
        swipeRefreshList.notifyDataChanged();

        updateEmptyView();
    }

    @Nullable
    private ConditionSelector.ConditionItem buildRecommendGroup(@NonNull BrandJobListV2Response data) {
        // The recommend group uses selector code 0; city, experience and salary use 1, 2 and 3.
        ConditionSelector.ConditionItem recommendGroup = null;
        final List<CodeNamePair> recommends = data.position1List;
        if (LList.getCount(recommends) > 0) {
            recommendGroup = ConditionSelector.ConditionItem.newBuilder().setName("推荐职位").setCode(0).setPairs(recommends).build();
            filterGroups.add(recommendGroup);
        }
        return recommendGroup;
    }

    private void buildCityGroup(@NonNull BrandJobListV2Response data) {
        // Builds the city list in this order: recommended cities, then hot cities marked 热, then
        // common cities, with a leading 不限 entry moved to the very front. For example, recommended
        // [A, B] with valid location C not among them gives [C, A, B, hot…, common…].
        final CityLists cityLists = data.cityLists;
        if (cityLists != null) {
            final List<CodeNamePair> cities = new ArrayList<>();

            final List<CodeNamePair> recoms = cityLists.recommendList;
            boolean withLoc = false;
            LevelBean loc = ListMerger.getLocationCity();
            CodeNamePair pair = new CodeNamePair(loc.code, loc.name, null);
            pair.groupName = "推荐城市";
            if (LList.getCount(recoms) > 0) {
                for (CodeNamePair recommend : recoms) {
                    // Recommended cities get no first character and are grouped under 推荐城市.
                    recommend.firstChar = null;
                    recommend.groupName = "推荐城市";

                    // Cities are matched by code alone. A matching code means the location city is
                    // already among the recommendations.
                    if (isLocationValid(loc) && loc.code == recommend.code) {
                        withLoc = true;
                    }
                }

                // put the current location city first unless it is already recommended
                if (isLocationValid(loc) && !withLoc) {
                    // Inserts into the response's own recommendList, changing it in place.
                    recoms.add(0, pair);
                }

                cities.addAll(recoms);
            } else {
                // With no recommendations, the location city is offered only if it is valid and
                // there are more than 5 common cities. This count is taken before any 不限 entry is
                // removed.
                if (isLocationValid(loc) && LList.getCount(cityLists.commonCity) > 5) {
                    cities.add(pair);
                }
            }

            final List<CodeNamePair> hots = cityLists.hotCity;
            if (LList.getCount(hots) > 0) {
                for (CodeNamePair hot : hots) {
                    // The first character 热 matches the 热 tag that collectFirstChars puts first.
                    hot.firstChar = "热";
                    hot.groupName = "热门城市";
                }
                cities.addAll(hots);
            }

            final List<CodeNamePair> common = cityLists.commonCity;
            if (LList.getCount(common) > 0) {
                CodeNamePair unlimited = null;
                // Only the first element is checked. Removing it changes common in place, so the
                // later count sees one fewer city.
                if ("不限".equals(common.get(0).name)) {
                    unlimited = common.remove(0);
                }
                cities.addAll(common);
                if (unlimited != null) cities.add(0, unlimited);
            }

            if (LList.getCount(cities) > 0) {
                ConditionSelector.ConditionItem.ConditionItemBuilder builder = ConditionSelector.ConditionItem
                        .newBuilder()
                        .setName("城市")
                        .setCode(1)
                        .setPairs(cities);

                final List<String> tags = new ArrayList<>();

                // The letter index is built only when more than 5 common cities remain. For
                // example, 6 common cities with 不限 first leave 5, so there are no tags.
                if (LList.getCount(common) > 5) {
                    collectFirstChars(common, tags);
                    builder.setTags(tags).setEnabled(true);
                }

                filterGroups.add(builder.build());
            }
        }
    }

    /**
     * A location counts as valid only with a positive code and a non-empty name.
     */
    private boolean isLocationValid(LevelBean loc) {
        return loc.code > 0 && !TextUtils.isEmpty(loc.name);
    }

    /**
     * Collects distinct non-empty first characters, sorts them in natural string order, then puts
     * 热 first. For example, B, A, B gives [热, A, B].
     */
    private void collectFirstChars(List<CodeNamePair> common, List<String> tags) {
        Set<String> firstChars = new HashSet<>();
        for (CodeNamePair city : common) {
            if (city != null && !TextUtils.isEmpty(city.firstChar)) {
                firstChars.add(city.firstChar);
            }
        }
        tags.addAll(firstChars);
        Collections.sort(tags);
        tags.add(0, "热");
    }

    private void buildExperienceGroup(@NonNull BrandJobListV2Response data) {
        final List<CodeNamePair> experiences = data.experienceList;
        if (LList.getCount(experiences) > 0) {
            filterGroups.add(ConditionSelector.ConditionItem.newBuilder().setName("经验").setCode(2).setPairs(experiences).build());
        }
    }

    private void buildSalaryGroup(@NonNull BrandJobListV2Response data) {
        final List<CodeNamePair> salaryList = data.salaryList;
        if (LList.getCount(salaryList) > 0) {
            filterGroups.add(ConditionSelector.ConditionItem.newBuilder().setName("薪资").setCode(3).setPairs(salaryList).build());
        }
    }

    /**
     * The empty view is visible exactly when the adapter holds no rows, checked after both a
     * replace and an append.
     */
    private void updateEmptyView() {
        if (LList.getCount(adapter.getData()) == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The start index is read before appending, so the insert notice covers only the new rows. For
     * example, 20 existing rows plus 10 new ones gives start 20 and count 10.
     */
    private void appendJobs(@NonNull BrandJobListV2Response data) {
        swipeRefreshList.setOnAutoLoadingListener(data.hasMore ? this : null);
        final List<JobListItemBean> jobs = data.jobList;
        int start = adapter.getData().size();
        adapter.appendData(jobs);
        adapter.notifyItemRangeInserted(start, LList.getCount(jobs));
        updateEmptyView();
    }

    private void addConditionItem(@NonNull ConditionSelector.ConditionItem conditionItem) {
        conditionSelector.addItem(conditionItem);
    }

    /**
     * Filled only by the build methods during the first render. hasFilterGroups and
     * applyFilterGroups read it afterwards.
     */
    private final List<ConditionSelector.ConditionItem> filterGroups = new ArrayList<>();

    private void applyFilterGroups() {
        conditionSelector.setItems(filterGroups);
    }

    /**
     * When the selector bar reports its height, the RecyclerView's top padding is replaced by that
     * height and the list scrolls back to the top. The empty view instead adds the height to its
     * existing top padding.
     */
    private void bindSelectorBarHeight() {
        conditionSelector.setGetSelectorBarHeightListener(new ConditionSelectorLayout.GetSelectorBarHeightListener() {
            @Override
            public void onGetHeight(int selectorBarHeight) {
                RecyclerView recycler = swipeRefreshList.getRecyclerView();
                recycler.setPadding(recycler.getPaddingLeft(), selectorBarHeight, recycler.getPaddingRight(), recycler.getPaddingBottom());
                recycler.scrollToPosition(0);


                emptyView.setPadding(emptyView.getPaddingLeft(), emptyView.getPaddingTop() + selectorBarHeight, emptyView.getPaddingRight(), emptyView.getPaddingBottom());
            }
        });
    }

    private boolean hasFilterGroups() {
        return LList.getCount(filterGroups) > 0;
    }

    @Override
    public void onAutoLoad() {
        page++;
        requestJobList(condition, loadMoreCallback);
    }

    public interface TitleCallback {
        void setTitle(String title);
    }

    /**
     * Gson-mapped city lists from the job list reply. buildCityGroup changes these lists in place
     * as it builds the city group.
     */
    public static class CityLists extends BaseEntity {
        private static final long serialVersionUID = -4434841009353959073L;

        @SerializedName("commonCity")
        public List<CodeNamePair> commonCity;
        @SerializedName("hotCity")
        public List<CodeNamePair> hotCity;
        @SerializedName("recommendList")
        public List<CodeNamePair> recommendList;
    }
}
