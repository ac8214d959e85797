/*
 * Base for the search-result pages: it keeps the current search parameters, loads one page of
 * results at a time and passes the parsed result to the subclass. A search call compares the new
 * parameters with the stored ones and reloads only on a change or when a refresh is due. If the
 * view does not exist yet, it marks the load as pending and onViewCreated starts it. A pull
 * refresh restarts at page 1, while load-more steps the page up and rolls it back on failure.
 * Subclasses supply the layout, view setup, filter parameters and result display.
 */
package com.mitera.bradelia.module.commend.activity.search.geek.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.commend.entity.SearchPrimaryBean;
import com.mitera.bradelia.module.main.views.BaseFilterPopup;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchBaseFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadingListener {

    private String source;

    protected String prefix;
    protected int searchType;
    protected String query;
    protected LevelBean level;
    protected long cityCode;

    /**
     * Page number sent with each request, starting at 1. A pull refresh sets it to 1; load-more
     * raises it, and a failed load-more lowers it again.
     */
    protected int page = 1;
    protected ImageView emptyView;
    protected SwipeRefreshListView listView;

    /**
     * Set when search runs before the view exists; onViewCreated then resets the filters and
     * loads.
     */
    protected boolean pendingLoad = false;

    /**
     * True at start and after clearResults, so the next search loads even with unchanged
     * parameters. For example, a first search with a null query matches the null default and still
     * loads.
     */
    private boolean needRefresh = true;

    /**
     * Popup a subclass may show; dismissFilterPopup closes it and drops the reference.
     */
    public BaseFilterPopup filterPopup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (ImageView) findView(view, R.id.iv_empty);
        listView = (SwipeRefreshListView) findView(view, R.id.list_view);
        listView.setOnPullRefreshListener(this);
        // Item clicks go to the inner list that the refresh view wraps.
        listView.getRefreshableView().setOnItemClickListener(this);
        initView(view);
        if (pendingLoad) {
            resetFilters();
            listView.autoRefresh();
        }
    }

    public void search(String source, String prefix, int searchType, String query, LevelBean level) {
        boolean change = applyParams(source, prefix, searchType, query, level);
        // No list view means onViewCreated has not run. The load is deferred, and needRefresh is
        // cleared because the pending load will do the fetch.
        if (listView == null) {
            // 视图尚未创建，等 onViewCreated 时再加载
            pendingLoad = true;
            needRefresh = false;
        } else {
            if (change || needRefresh) {
                // Filters are reset before the reload so that a new search starts unfiltered.
                resetFilters();
                listView.autoRefresh();
                needRefresh = false;
            }
        }
    }

    // 保存搜索参数，有变化时返回 true
    private boolean applyParams(String source, String prefix, int searchType, String query, LevelBean level) {
        boolean change = false;
        if (!LText.equal(this.source, source)) {
            this.source = source;
            change = true;
        }
        if (!LText.equal(this.prefix, prefix)) {
            this.prefix = prefix;
            change = true;
        }
        if (this.searchType != searchType) {
            this.searchType = searchType;
            change = true;
        }
        if (!LText.equal(this.query, query)) {
            this.query = query;
            change = true;
        }
        // Null-safe level comparison: null to null is no change, null to a level is a change, and
        // otherwise LevelBean.equals decides.
        if (this.level == null ? level != null : !this.level.equals(level)) {
            this.level = level;
            change = true;
        }
        return change;
    }

    protected abstract String buildRequestParams();

    protected void loadData() {
        String url = ApiUrls.geekSearchCardUrl;
        Params params = new Params();

        // cityCode is sent as a decimal string, "0" unless a subclass sets it; filterParams comes
        // from the subclass.
        params.put("searchType", String.valueOf(searchType));
        params.put("query", query);
        params.put("prefix", prefix);
        params.put("city", String.valueOf(cityCode));
        params.put("page", page + "");
        params.put("source", source);
        params.put("filterParams", buildRequestParams());

        getRequest().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                // A null body gives a null result.
                if (json == null) {
                    return null;
                }
                ApiResult result = Request.parseResult(json);
                // Only the first card is parsed, plus the word list with the response's searchLid.
                // The bean goes to index 0, where onComplete reads it, and an empty card list
                // still gives an empty bean.
                if (result.isNotError()) {
                    JSONArray array = json.optJSONArray("cardList");
                    JSONArray words = json.optJSONArray("wordList");
                    SearchPrimaryBean primary = new SearchPrimaryBean();
                    if (array != null && array.length() > 0) {
                        primary.parseJson(array.optJSONObject(0));
                    }
                    if (words != null && words.length() > 0) {
                        primary.parseSearchTerms(words, json.optString("searchLid"));
                    }
                    result.add(0, primary);
                }
                return result;
            }

            @Override
            protected void onFailed(Failed error) {
                T.ss(error.error());
                listView.refreshComplete();
                // A failed load-more rolls the page back so the next load-more asks for the same
                // page again; for example, if page 3 fails, page returns to 2 and the next
                // onLoadMore requests 3.
                if (page > 1) {
                    onUserVisibleChanged(false);
                    page--;
                }
            }

            @Override
            protected void onComplete(ApiResult result) {
                // The refresh indicator stops whether or not the result is a success.
                listView.refreshComplete();
                if (Request.isSuccess(result)) {
                    SearchPrimaryBean primaryBean = (SearchPrimaryBean) result.get(0);
                    showResult(primaryBean);
                    // For pages after the first, the subclass hook gets true on success and false
                    // on failure; page 1 calls it with neither.
                    if (page > 1) {
                        onUserVisibleChanged(true);
                    }
                }
            }
        });
    }

    protected abstract void initView(View rootView);

    protected abstract void showResult(SearchPrimaryBean result);

    /**
     * Hook run before each new search load; empty by default.
     */
    protected void resetFilters() {
    }

    protected void onUserVisibleChanged(boolean visibleChanged) {
    }

    protected abstract int getLayoutId();

    @Override
    public void onPullRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData();
    }

    /**
     * Returns true only when a showing popup was closed; a popup that exists but is hidden is
     * kept.
     */
    public boolean dismissFilterPopup() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            filterPopup = null;
            return true;
        }
        return false;
    }

    /**
     * Resets query, type, level and city, and makes the next search reload. Source and prefix are
     * kept, and the list view is not touched here.
     */
    public void clearResults() {
        pendingLoad = false;
        needRefresh = true;
        searchType = 3;
        query = "";
        level = null;
        cityCode = 0;
    }
}
