/*
 * Shows a company log list that grows page by page as the user scrolls. onCreate builds the list
 * and fetches page one, and each auto-load callback advances the shared page counter before
 * fetching again. Every successful page is appended to the same logs list the adapter was built
 * on, then pushed to the adapter. When the server reports no more pages, the auto-load listener is
 * removed so no further requests start.
 */
package com.mitera.bradelia.module.my.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.module.my.adapter.CompanyLogAdapter;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetCompanyLogListRequest;
import net.bradelia.api.GetCompanyLogListResponse;
import net.bradelia.api.bean.ServerCompanyLogBean;
import net.bradelia.base.BaseApiCallback;

/**
 * @导语 公司Log
 */
public class HomePageLogActivity extends BaseActivity implements SwipeRefreshListView.OnAutoLoadingListener {
    private SwipeRefreshListView listView;
    private CompanyLogAdapter adapter;
    private List<ServerCompanyLogBean> logs = new ArrayList<ServerCompanyLogBean>();
    /**
     * 1-based page number sent with each request. It only goes up, except that a failed request
     * steps it back so that page is asked for again; this screen has no reset path.
     */
    private int page = 1;
    private ImageView lineImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_log);
        setTitleWithBack("公司日志", true);

        initViews();
        loadLogs();
    }

    private void initViews() {
        lineImage = (ImageView) findViewById(R.id.iv_line);
        listView = (SwipeRefreshListView) findViewById(R.id.lv_logs);
        listView.setOnAutoLoadingListener(this);
        // Pull-to-refresh is switched off, so after the first page new data can only arrive
        // through auto-loading at the end of the list.
        listView.setOnPullRefreshListener(null);
        adapter = new CompanyLogAdapter(this, logs);
        listView.setAdapter(adapter);
    }

    private void refreshLogs() {
        // The line image stays hidden until a response carries a non-null log list.
        lineImage.setVisibility(View.VISIBLE);
        adapter.setLogList(logs);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAutoLoading() {
        // The counter is incremented before loading, so the request sends the next page, and
        // onFailed undoes the step.
        page++;
        loadLogs();
    }

    private void loadLogs() {
        GetCompanyLogListRequest req = new GetCompanyLogListRequest(new BaseApiCallback<GetCompanyLogListResponse>() {

            @Override
            public void onSuccess(HttpResponse2<GetCompanyLogListResponse> respSuc) {
                GetCompanyLogListResponse resp = respSuc.data;
                if (resp != null) {
                    List<ServerCompanyLogBean> resultLogs = resp.logList;
                    if (resultLogs != null) {
                        // Each page is appended rather than replacing the list: page 2's 15 items
                        // follow page 1's, giving 30 rows.
                        logs.addAll(resultLogs);
                        refreshLogs();
                    }
                    if (!resp.hasMore) {
                        // Detaching the listener is permanent, because nothing in this class sets
                        // it again.
                        listView.setOnAutoLoadingListener(null);
                    }
                }
            }

            @Override
            public void onComplete() {
                // This runs whether the request succeeded or failed, and it ends the list's
                // loading indicator.
                listView.onRefreshComplete();
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                page--;
                T.ss(errReason.getErrReason());
            }
        });
        req.page = page;
        // Each request asks for a fixed page size of 15 rows.
        req.pageSize = 15;

        HttpExecutor.execute(req);
    }
}
