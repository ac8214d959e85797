/*
 * Lists the companies a geek follows, taken from the first page of a follow-list request, and
 * opens a company page on tap. onViewCreated builds the list view and adapter, then calls
 * refreshData. The request's parser turns brandList into JSONObjects, and onComplete swaps them
 * into the brands list that the adapter reads directly. The empty text shows only after a
 * successful load that returns no companies.
 */
package com.mitera.bradelia.module.company.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.company.activity.CompanyDetailActivity;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The companies a geek follows. A tap opens the company page.
 */
public class ConcernCompanyFragment extends BaseFragment {
    /**
     * Shared with BrandAdapter, which is built over this same list, so changes here show once
     * notifyDataSetChanged is called.
     */
    private final List<JSONObject> brands = new ArrayList<>();
    private BrandAdapter adapter;
    private MTextView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_concern_company, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        emptyView = (MTextView) view.findViewById(R.id.tv_empty);
        adapter = new BrandAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                JSONObject brand = brands.get(position);
                Intent intent = new Intent(activity, CompanyDetailActivity.class);
                // brandId and lid go to CompanyDetailActivity under the generic long and string
                // keys; optLong gives 0 when brandId is absent.
                intent.putExtra(AppConstants.dataLong, brand.optLong("brandId"));
                intent.putExtra(AppConstants.dataString, brand.optString("lid"));
                ActivityNavigator.startActivity(activity, intent);
            }
        });
        refreshData();
    }

    /**
     * Loads the followed companies again.
     */
    public void refreshData() {
        // Skips the request until onViewCreated has built the adapter, so an earlier call from
        // outside does nothing.
        if (adapter == null) return;
        String url = ApiUrls.geekFocusBrandListUrl;
        Params params = new Params();
        // Only page 1 is requested, so the list shows just what the first page returns.
        params.put("page", "1");
        getRequest().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResult(JSONObject json) throws JSONException, AutoLoginException {
                if (json == null) return null;
                ApiResult result = Request.parseApiResult(json);
                if (result.isNotError()) {
                    List<JSONObject> list = new ArrayList<>();
                    JSONArray array = json.optJSONArray("brandList");
                    // A missing brandList gives an empty list, and entries that are not objects
                    // are dropped, so every element handed on is a JSONObject.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item != null) list.add(item);
                    }
                    // The list is stored at slot 0 of the result, where onComplete reads it back;
                    // both sides must use the same index.
                    result.add(0, list);
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                T.ss(failed.error());
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onComplete(ApiResult result) {
                // Leaves the current list untouched when the request did not succeed.
                if (!Request.isSuccess(result) || adapter == null) return;
                // Replaces rather than appends, so repeated refreshes never duplicate companies.
                brands.clear();
                List<JSONObject> list = (List<JSONObject>) result.get(0);
                if (list != null) brands.addAll(list);
                adapter.notifyDataSetChanged();
                // For example, a brandList of two companies gives two rows and hides the empty
                // text; an empty or missing brandList shows it.
                emptyView.setVisibility(brands.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Binds each brand object to a row by its keys logo, brandName and brandInfo.
     */
    private class BrandAdapter extends LBaseAdapter<JSONObject> {
        BrandAdapter() {
            super(activity, brands);
        }

        @Override
        public View getView(int position, View convertView, JSONObject brand, LayoutInflater inflater) {
            // Reuses the recycled row when one is given, and otherwise inflates a new row with a
            // null parent.
            View view = convertView != null ? convertView : inflater.inflate(R.layout.item_concern_company, null);
            ViewUtils.loadAvatar((SimpleDraweeView) view.findViewById(R.id.iv_logo), 0, brand.optString("logo"));
            ((MTextView) view.findViewById(R.id.tv_company_name)).setText(brand.optString("brandName"));
            ((MTextView) view.findViewById(R.id.tv_company_info)).setText(brand.optString("brandInfo"));
            return view;
        }
    }
}
