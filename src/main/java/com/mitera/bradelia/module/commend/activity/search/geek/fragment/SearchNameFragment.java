/*
 * Shows BOSS search results: buildRequestParams sends only the city from level as JSON, showResult
 * gathers each page of result.bossList into bossList behind a single adapter, and a tap opens that
 * boss's job list. There are no filters, so initView sets nothing up.
 */
package com.mitera.bradelia.module.commend.activity.search.geek.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.adapter.SearchBossAdapter;
import com.mitera.bradelia.module.commend.entity.SearchBossBean;
import com.mitera.bradelia.module.commend.entity.SearchPrimaryBean;
import com.mitera.bradelia.module.position.BossAllJobsActivity;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜BOSS
 */
public class SearchNameFragment extends SearchBaseFragment {

    private SearchBossAdapter bossAdapter;
    /**
     * Rows from all loaded pages; emptied on page 1 and in clearResults.
     */
    private List<SearchBossBean> bossList = new ArrayList<>();

    public static SearchNameFragment newInstance(Bundle args) {
        SearchNameFragment fragment = new SearchNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_geek_search_by_name;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected String buildRequestParams() {
        // With no level the JSON is the empty object {}.
        Map<String, String> params = new ArrayMap<>();
        if (level != null) {
            params.put("city", String.valueOf(level.code));
        }
        JSONObject json = new JSONObject(params);
        return json.toString();
    }

    @Override
    protected void showResult(SearchPrimaryBean result) {
        // A null result only stops auto-loading; rows already shown stay.
        if (result == null) {
            listView.setOnAutoLoadingListener(null);
        } else {
            boolean more = result.hasMore;
            // Page 1 starts the list over; other pages append to it.
            if (page == 1) {
                bossList.clear();
            }
            if (!LList.isEmpty(result.bossList)) {
                bossList.addAll(result.bossList);
            }
            if (null == bossAdapter) {
                bossAdapter = new SearchBossAdapter(activity, bossList);
                listView.setAdapter(bossAdapter);
            } else {
                bossAdapter.setBosses(bossList);
                bossAdapter.notifyDataSetChanged();
            }
            emptyView.setVisibility((LList.isEmpty(bossList)) ? View.VISIBLE : View.GONE);
            // The auto-load listener stays attached only while the server reports more pages.
            listView.setOnAutoLoadingListener(more ? this : null);
            if (LList.isEmpty(bossList)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击BOSS
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchBossBean item = (SearchBossBean) parent.getItemAtPosition(position);
        if (item != null) {
            // Opens the boss's jobs with the boss user id, the lid and a source value of 4.
            BossAllJobsActivity.start(activity, item.bossUserId, item.lid, 4);
        }
    }

    @Override
    public void clearResults() {
        // Empties the list and, once the adapter exists, notifies it so no stale rows remain.
        super.clearResults();
        bossList.clear();
        if (bossAdapter != null) {
            bossAdapter.setBosses(bossList);
            bossAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void releaseResources() {

    }
}
