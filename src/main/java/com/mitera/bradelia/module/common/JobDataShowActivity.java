/*
 * Shows a short preview of jobs cached in shared preferences, then moves on to the job intent
 * creation screen. onCreate reads the stored JSON through loadPreviewJobs and parseJobList. With
 * no jobs it opens that screen at once. Otherwise it fills the list and posts message 0 to
 * scrollHandler, which scrolls the list and then posts message 1 to open the screen. onDestroy
 * clears the handler's queue so no pending step runs after the activity is gone.
 */
package com.mitera.bradelia.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.main.adapter.JobListAdapter;
import com.mitera.bradelia.module.main.entity.FindJobBean;
import com.mitera.bradelia.module.my.activity.geek.JobIntentCreateActivity;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.SP;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobDataShowActivity extends BaseActivity {
    private SwipeRefreshListView jobListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_job_or_geek_data);
        setTitle2("发现");
        jobListView = (SwipeRefreshListView) findViewById(R.id.lv_list);
        // Returning true consumes every touch on the empty view, so touches stop there instead of
        // reaching views below it.
        findViewById(R.id.view_empty).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        List<Object> jobs = loadPreviewJobs();
        // loadPreviewJobs yields null when nothing is stored or parsing throws, and an empty list
        // when the JSON parses but holds no job objects; either way the preview is skipped.
        if (LList.getCount(jobs) <= 0) {
            openJobIntentCreate();
        } else {
            JobListAdapter adapter = new JobListAdapter(this, jobs);
            jobListView.setAdapter(adapter);
            // Starts the preview: after 500 ms the list scrolls for 500 ms, and 500 ms after that
            // scroll begins the job intent screen opens, about one second after this message
            // fires.
            scrollHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A user who left within the preview's second gets no job intent screen after it.
        scrollHandler.removeCallbacksAndMessages(null);
    }

    private void openJobIntentCreate() {
        ActivityNavigator.startActivityWithOptions(this, new Intent(this, JobIntentCreateActivity.class), true, 5);
    }

    private List<Object> loadPreviewJobs() {
        List<Object> datas = null;
        JSONObject root = null;
        String dataStr = SP.get().getString("com.mitera.bradelia.PUBLIC_PREVIEW_JOB_DATA_KEY");
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                // A malformed string leaves root null, which parseJobList turns into an empty list
                // rather than null.
                root = new JSONObject(dataStr);
            } catch (JSONException e) {
                MException.printError(e);
            }
            try {
                // An exception from any single job's parsing discards the whole list, leaving
                // datas null.
                datas = parseJobList(root);
            } catch (Exception e) {
                MException.printError(e);
            }
        }
        return datas;
    }

    private List<Object> parseJobList(JSONObject root) throws JSONException, MException {
        List<Object> jobs = new ArrayList<>();
        if (root != null) {
            JSONObject jobSearchResultJson = root.optJSONObject("jobSearchResult");
            if (jobSearchResultJson != null) {
                JSONArray jobsInfoJson = jobSearchResultJson.optJSONArray("jobSearchInfoList");
                if (jobsInfoJson != null) {
                    int length = jobsInfoJson.length();
                    for (int index = 0; index < length; index++) {
                        FindJobBean job = new FindJobBean();
                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than the array.
                        JSONObject jobBeanJson = jobsInfoJson.optJSONObject(index);
                        if (jobBeanJson != null) {
                            job.parseJobInfoJson(jobBeanJson);
                            jobs.add(job);
                        }
                    }
                }
            }
        }
        return jobs;
    }

    // Message 0 scrolls the preview list, message 1 then opens the job intent screen.
    private Handler scrollHandler = ThreadUtils.newMainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Brings the item at position 1 to the top over 500 ms; the next message is
                    // timed to fire as that scroll ends.
                    jobListView.getRefreshableView().smoothScrollToPositionFromTop(1, 0, 500);
                    scrollHandler.sendEmptyMessageDelayed(1, 500);
                    break;
                case 1:
                    openJobIntentCreate();
                    break;
            }
            // Every message is reported as handled, including unknown codes, which do nothing.
            return true;
        }
    });
}
