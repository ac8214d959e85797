/*
 * Runs a boss's advanced search once on opening and lists the matching geeks. The conditions
 * arrive as an AdvancedSearchBean (an empty one if none is passed), together with a keyword and a
 * from code. AdvancedSearchPresenter2 writes the conditions into the header views through the
 * FilterView callbacks and turns them into the JSON that the request posts. Results go into geeks,
 * which the adapter shows. A tap opens a resume pager over all results, and Back returns the
 * conditions and keyword to the caller as RESULT_OK.
 */
package com.mitera.bradelia.module.commend.activity.advanced;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.commend.entity.AdvancedSearchBean;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.commend.entity.SearchGeekBean;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.commend.entity.SearchPrimaryBean;
import com.mitera.bradelia.module.commend.search.AdvancedSearchPresenter2;
import com.mitera.bradelia.module.commend.search.FilterView;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.module.resume.GeekResumePagerActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerParamBean;

import com.zalsara.lbase.net.AutoLoginException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The geeks that match a boss's advanced search. A tap opens their resumes; going back hands the
 * conditions back to the search screen.
 */
public class SearchAdvancedResultActivity extends BaseActivity implements FilterView {
    /**
     * Never null after onCreate. The presenter is built from it, and openResume reads currJobId
     * from it for every result.
     */
    private AdvancedSearchBean searchBean;
    private AdvancedSearchPresenter2 presenter;
    private MTextView keywordView;
    private MTextView cityView;
    private MTextView filterView;
    private String keyword;
    /**
     * Sent to the server as the from parameter. It is 0 when the intent has no value.
     */
    private int from;

    /**
     * Rows of the list. The adapter is given this same list, and showGeeks refills it in place
     * before notifying the adapter. openResume also reads it.
     */
    private final List<SearchGeekBean> geeks = new ArrayList<>();
    private GeekAdapter adapter;
    private MTextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        searchBean = (AdvancedSearchBean) intent.getSerializableExtra(AppConstants.dataEntity);
        // With no conditions passed, a fresh bean holds the no-limit defaults.
        if (searchBean == null) {
            searchBean = new AdvancedSearchBean();
        }
        keyword = intent.getStringExtra(AppConstants.dataQuery);
        from = intent.getIntExtra(AppConstants.dataFrom, 0);

        setContentView(R.layout.activity_search_advanced_result);
        // The title is the keyword, or the generic search-result text when the keyword is null or
        // empty.
        setTitleWithBack(TextUtils.isEmpty(keyword) ? getString(R.string.string_search_result) : keyword, true);
        emptyView = (MTextView) findViewById(R.id.tv_empty);
        keywordView = (MTextView) findViewById(R.id.tv_keyword);
        cityView = (MTextView) findViewById(R.id.tv_city);
        filterView = (MTextView) findViewById(R.id.tv_filters);
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new GeekAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openResume(position);
            }
        });
        // The presenter has to exist before search, because search reads toJsonString from it.
        // fillViews runs first, so the header is filled before any results arrive.
        presenter = new AdvancedSearchPresenter2(searchBean, this);
        presenter.fillViews();
        search();
    }

    private void search() {
        String url = ApiUrls.bossAdvanceSearchUrl;
        Params params = new Params();
        // The conditions go as one JSON object, as the presenter writes them.
        params.put("condition", presenter.toJsonString());
        params.put("from", String.valueOf(from));
        // The dialog is dismissed in both onFailed and onComplete.
        showProgressDialog(getString(R.string.string_searching));
        getRequest().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResult(JSONObject json) throws JSONException, AutoLoginException {
                // A null body gives no result object.
                if (json == null) return null;
                ApiResult result = Request.parseApiResult(json);
                if (result.isNotError()) {
                    SearchPrimaryBean primary = new SearchPrimaryBean();
                    primary.parseJson(json);
                    // The parsed bean is stored at index 0 only on success, and onComplete reads
                    // it back from there.
                    result.add(0, primary);
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                dismissProgressDialog();
                T.ss(failed.error());
                // A failed request leaves the list empty and shows the empty view.
                showGeeks(null);
            }

            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                // A result that is not a success gives no primary bean, so showGeeks(null) clears
                // the rows.
                SearchPrimaryBean primary = Request.isSuccess(result) ? (SearchPrimaryBean) result.get(0) : null;
                showGeeks(primary != null ? primary.geekList : null);
            }
        });
    }

    private void showGeeks(List<SearchGeekBean> list) {
        geeks.clear();
        // A null or empty list leaves geeks empty.
        if (!LList.isEmpty(list)) {
            geeks.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // The empty text is visible only while there are no rows.
        emptyView.setVisibility(geeks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the resumes of all results, starting at the tapped one.
     */
    private void openResume(int position) {
        SearchGeekBean geek = LList.getElement(geeks, position);
        // A position with no geek behind it opens nothing.
        if (geek == null) return;
        List<ParamBean> params = new ArrayList<>();
        // One ParamBean per result, in list order, so the pager can move through every result.
        // Each one carries the search's currJobId as its job.
        for (SearchGeekBean item : geeks) {
            ParamBean param = new ParamBean();
            param.userId = item.userId;
            param.expectId = item.expectId;
            param.jobId = searchBean.currJobId;
            param.lid = item.lid;
            param.secretUserId = item.secretUid;
            param.geekName = item.geekName;
            param.geekAvatar = item.avatarUrl;
            param.from = ParamBean.FROM_ADVANCE_SEARCH;
            param.viewType = ParamBean.VIEW_ADVANCE_SEARCH_GEEK;
            params.add(param);
        }
        // Describes the tapped geek, the page the pager opens on.
        ServerParamBean serverParam = new ServerParamBean();
        serverParam.userId = geek.userId;
        serverParam.secretUid = geek.secretUid;
        serverParam.jobId = searchBean.currJobId;
        serverParam.expectId = geek.expectId;
        serverParam.lid = geek.lid;
        serverParam.from = ParamBean.FROM_ADVANCE_SEARCH;
        GeekResumePagerActivity.start(this, params, serverParam);
    }

    /**
     * The result screen shows neither position level nor company names, so these two callbacks do
     * nothing.
     */
    @Override
    public void setPositionLevel(LevelBean levelBean) {
    }

    @Override
    public void showCompanyNames(List<AdvancedSearchBean.PQuery> companyNames) {
    }

    @Override
    public void showKeyword(String keyword) {
        keywordView.setText(keyword);
    }

    @Override
    public void showCityName(String cityName) {
        cityView.setText(cityName);
    }

    @Override
    public void showWorkYearSalary(ArrayList<FilterBean> filters) {
        showFilters(filters);
    }

    @Override
    public void showGenderFilter(ArrayList<FilterBean> filters) {
        // null when no gender is chosen
        if (filters != null) showFilters(filters);
    }

    @Override
    public void showDegreeFilter(boolean isSchoolFamous, ArrayList<FilterBean> filters) {
        showFilters(filters);
    }

    /**
     * The names of the chosen filter groups, added to what is shown.
     */
    private void showFilters(ArrayList<FilterBean> filters) {
        // Starts from the text already shown, so each call appends to it. For example, text "A"
        // followed by filters B and C gives "A · B · C". The first name put into an empty text
        // gets no separator.
        StringBuilder sb = new StringBuilder(filterView.getText());
        for (FilterBean filter : filters) {
            if (sb.length() > 0) sb.append(" · ");
            sb.append(filter.name);
        }
        filterView.setText(sb.toString());
    }

    /**
     * A filter changed: searches again.
     */
    @Override
    public void refreshFilters() {
        // Searches again with the presenter's current conditions.
        search();
    }

    @Override
    public void onBackPressed() {
        // The search screen fills its input again from what was searched.
        Intent data = new Intent();
        // The caller receives the same conditions under dataEntity and the keyword under
        // dataString.
        data.putExtra(AppConstants.dataEntity, searchBean);
        data.putExtra(AppConstants.dataString, keyword);
        setResult(RESULT_OK, data);
        // The result is set before the activity is finished, so the caller receives it.
        ActivityNavigator.finishActivity(this);
    }

    private class GeekAdapter extends LBaseAdapter<SearchGeekBean> {
        GeekAdapter() {
            super(SearchAdvancedResultActivity.this, geeks);
        }

        @Override
        public View getView(int position, View convertView, SearchGeekBean geek, LayoutInflater inflater) {
            // A recycled row view is reused, and a new one is inflated only when there is none.
            View view = convertView != null ? convertView : inflater.inflate(R.layout.item_advanced_search_geek, null);
            ((MTextView) view.findViewById(R.id.tv_geek_name)).setText(geek.geekName);
            ((MTextView) view.findViewById(R.id.tv_geek_info)).setText(ImageUtils.join(" · ", geek.locationName, geek.workYear, geek.degreeName, geek.salary));
            ((MTextView) view.findViewById(R.id.tv_geek_desc)).setText(geek.positionOrMajor);
            return view;
        }
    }
}
