/*
 * Shows a paged tourist sample list whose kind follows the user's role: bosses get job seekers in
 * a MainCardAdapter, everyone else gets jobs in a MainFeedAdapter, both backed by one shared items
 * list. onCreate reads the position, location and id extras, builds the title and the position
 * filter, and starts the first load; after that the scroll listener asks for each further page.
 * load, show and failed share the page, loading and hasMore fields: load raises page and sets
 * loading, show appends the page and clears loading, and failed clears loading and takes the page
 * number back so the next scroll asks for it again. Tapping a row turns its card bean into a
 * ParamBean for the matching detail screen.
 */
package com.mitera.bradelia.module.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.main.adapter.MainCardAdapter;
import com.mitera.bradelia.module.main.adapter.MainFeedAdapter;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.module.tourist.BaseTouristActivity;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.GetTouristGeekListRequest;
import net.bradelia.api.GetTouristGeekListResponse;
import net.bradelia.api.GetTouristJobListRequest;
import net.bradelia.api.GetTouristJobListResponse;
import net.bradelia.api.bean.ServerGeekCardBean;
import net.bradelia.api.bean.ServerJobCardBean;
import net.bradelia.base.BaseApiCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tourist's sample list for the picked position (and city): jobs for a geek
 * (visitor/recommendJob, by expectId), job seekers for a boss (visitor/recommendExpect, by jobId),
 * each filtered by the picked position and paged as the user scrolls, shown as the main lists show
 * them; a row opens the visitor's job or resume page.
 */
public class TouristGuideListActivity extends BaseTouristActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_JOB_ID = "com.mitera.bradelia.TOURIST_JOB_ID";
    public static final String EXTRA_POSITION_CLASS = "com.mitera.bradelia.TOURIST_POSITION_CLASS";
    public static final String EXTRA_POSITION = "com.mitera.bradelia.TOURIST_POSITION";
    public static final String EXTRA_LOCATION = "com.mitera.bradelia.TOURIST_LOCATION";
    public static final String EXTRA_IS_FROM_GUIDE = "com.mitera.bradelia.TOURIST_IS_FROM_GUIDE";
    public static final String EXTRA_NEED_SAVE = "com.mitera.bradelia.TOURIST_NEED_SAVE";

    /**
     * Rows asked for in each request.
     */
    private static final int PAGE_SIZE = 15;

    private ListView listView;
    /**
     * The same list object is given to the adapter, so appending here and notifying is enough to
     * show a new page.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * From EXTRA_JOB_ID, 0 when absent; sent as jobId on the boss request and as expectId on the
     * job request.
     */
    private long id;
    /** The picked position as the server filters by it: {"position": code}. */
    private String filterParams = "";
    /**
     * Number of the last page asked for; it starts at 0, so the first load asks for page 1.
     */
    private int page;
    /**
     * Set from the server's hasMore on each success; once false, load does nothing.
     */
    private boolean hasMore = true;
    /**
     * Stops the scroll listener, which fires often, from starting a second request while one is in
     * flight.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_guide_list);
        listView = (ListView) findViewById(R.id.lv_tourist_guide_list);
        listView.setOnItemClickListener(this);
        Intent intent = getIntent();
        LevelBean position = (LevelBean) intent.getSerializableExtra(EXTRA_POSITION_CLASS);
        // EXTRA_POSITION_CLASS wins; EXTRA_POSITION is read only when the first is missing.
        if (position == null) position = (LevelBean) intent.getSerializableExtra(EXTRA_POSITION);
        LevelBean location = (LevelBean) intent.getSerializableExtra(EXTRA_LOCATION);
        // The title is the position name, plus the city after a dot separator when one was passed;
        // position "Designer" with city "Shanghai" gives "Designer · Shanghai", and with no
        // position the title starts empty.
        StringBuilder title = new StringBuilder(position == null ? "" : position.name);
        if (location != null && location.name != null) title.append(" · ").append(location.name);
        ((TextView) findViewById(R.id.tv_tourist_guide_list_title)).setText(title);
        if (position != null) {
            // The code is sent as a string: a code of 100101 gives {"position":"100101"}; with no
            // position the filter stays empty.
            filterParams = new JSONObject(Collections.singletonMap("position", String.valueOf(position.code))).toString();
        }
        id = intent.getLongExtra(EXTRA_JOB_ID, 0);
        // load checks the same role to pick its request, so each adapter receives the bean type it
        // was built for.
        listView.setAdapter(UserManager.getRole() == ROLE.BOSS ? new MainCardAdapter(this, items) : new MainFeedAdapter(this, items));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The last row in sight asks for the next page.
                if (total > 0 && first + visible >= total) {
                    load();
                }
            }
        });
        // The first page is asked for here, since the scroll check skips an empty list.
        load();
    }

    private void show(List<?> list, boolean more) {
        // Cleared first so the next scroll can ask for the next page.
        loading = false;
        hasMore = more;
        // A null list still updates hasMore and clears loading.
        if (list != null) items.addAll(list);
        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
        // MainFeedAdapter is handed the list again before notifying; MainCardAdapter only gets the
        // notification.
        if (adapter instanceof MainFeedAdapter) ((MainFeedAdapter) adapter).setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void failed(ErrorReason reason) {
        loading = false;
        // Undoes load's increment so the failed page is asked for again on the next scroll.
        page--;
        T.ss(reason.getErrReason());
    }

    /** A job opens its visitor's detail; a job seeker opens the visitor's resume page. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row through the list view rather than from items directly; rows of any other
        // type open nothing.
        Object item = parent.getItemAtPosition(position);
        ParamBean param = new ParamBean();
        if (item instanceof ServerJobCardBean) {
            ServerJobCardBean job = (ServerJobCardBean) item;
            // Fills the fields TouristJobDetailActivity reads: the job name for its header,
            // experience and degree for its place line, and boss id and lid for the boss's jobs
            // and the detail request.
            param.jobId = job.jobId;
            param.userId = job.bossId;
            param.jobName = job.jobName;
            param.lid = job.lid;
            param.experienceName = job.jobExperience;
            param.degreeName = job.jobDegree;
            TouristJobDetailActivity.start(this, param);
        } else if (item instanceof ServerGeekCardBean) {
            ServerGeekCardBean geek = (ServerGeekCardBean) item;
            // The geek's id goes in userId, just as the job branch puts the boss's id there.
            param.userId = geek.geekId;
            param.jobId = geek.jobId;
            param.expectId = geek.expectId;
            param.lid = geek.lid;
            param.securityId = geek.securityId;
            param.geekName = geek.geekName;
            param.geekAvatar = geek.geekAvatar;
            TouristResumeDetailActivity.start(this, param);
        }
    }

    /** The next page of the list for the picked position. */
    private void load() {
        // Keeps one request in flight at a time and stops after the server has said there is no
        // more.
        if (loading || !hasMore) return;
        loading = true;
        // Raised before the request is sent; failed lowers it again.
        page++;
        if (UserManager.getRole() == ROLE.BOSS) {
            GetTouristGeekListRequest request = new GetTouristGeekListRequest(new BaseApiCallback<GetTouristGeekListResponse>() {
                @Override
                public void onSuccess(HttpResponse2<GetTouristGeekListResponse> response) {
                    show(response.data.geekList, response.data.hasMore);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onFailed(ErrorReason reason) {
                    failed(reason);
                }
            });
            // Boss requests are keyed by the job id, job requests below by the expect id; both
            // share the filter and paging.
            request.jobId = id;
            request.filterParams = filterParams;
            request.page = page;
            request.pageSize = PAGE_SIZE;
            HttpExecutor.execute(request);
        } else {
            GetTouristJobListRequest request = new GetTouristJobListRequest(new BaseApiCallback<GetTouristJobListResponse>() {
                @Override
                public void onSuccess(HttpResponse2<GetTouristJobListResponse> response) {
                    show(response.data.jobList, response.data.hasMore);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onFailed(ErrorReason reason) {
                    failed(reason);
                }
            });
            request.expectId = id;
            request.filterParams = filterParams;
            request.page = page;
            request.pageSize = PAGE_SIZE;
            HttpExecutor.execute(request);
        }
    }
}
