/*
 * Loads the first page of up to 50 geeks that colleagues shared, with one GET request.
 * parseResponse uses Gson to turn the shareList array into ServerColleagueMsgBean objects and
 * stores that list at index 0 of the ApiResult. onComplete takes the list back from index 0, gives
 * it to the adapter and shows the empty image when the list is empty. Failures only show a toast.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.contacts.adapter.ColleagueMsgAdapter;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.bean.ServerColleagueMsgBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The geeks that colleagues shared with this boss (newest first).
 */
public class ColleagueShareGeekListActivity extends BaseActivity {

    private ColleagueMsgAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colleague_share_geek_list);
        setTitleWithBack(getString(R.string.colleague_share_title), true);
        emptyView = findViewById(R.id.iv_empty);
        // The adapter starts with an empty list, so the ListView has an adapter before the request
        // returns.
        adapter = new ColleagueMsgAdapter(this, new ArrayList<ServerColleagueMsgBean>());
        ((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
        loadShares();
    }

    private void loadShares() {
        String url = ApiUrls.mateShareGeekListUrl;
        Params params = new Params();
        // Only page 1 is requested; nothing here asks for further pages.
        params.put("page", "1");
        params.put("pageSize", "50");
        getRequest().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                ApiResult result = Request.parseResult(json);
                JSONArray shares = json.optJSONArray("shareList");
                // A missing shareList becomes an empty list rather than null, so onComplete can
                // call isEmpty on it.
                List<ServerColleagueMsgBean> list = shares == null ? new ArrayList<ServerColleagueMsgBean>()
                        : new Gson().<List<ServerColleagueMsgBean>>fromJson(shares.toString(),
                        new TypeToken<List<ServerColleagueMsgBean>>() {}.getType());
                result.add(0, list);
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult result) {
                // On an unsuccessful result nothing changes, so the list and the empty view keep
                // their last state.
                if (!Request.isSuccess(result)) return;
                List<ServerColleagueMsgBean> list = result.get(0);
                adapter.setColleagueMsgs(list);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
