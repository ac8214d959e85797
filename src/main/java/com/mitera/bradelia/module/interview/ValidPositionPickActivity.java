/*
 * Lets the logged-in user pick one of their own job postings and returns it to the caller as an
 * activity result. onCreate first loads the job list from the login user's boss info, finishing
 * with an error toast when that is missing. setupList then drops null and invalid jobs, sorts the
 * rest newest refresh first, and binds them to the list or shows the empty view. Tapping a row
 * puts that job in the result Intent under AppConstants.dataEntity with RESULT_OK and finishes;
 * subclasses can change loading, auto-select and the hint through the protected hooks.
 */
package com.mitera.bradelia.module.interview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.interview.adapter.InterviewPositionAdapter;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ValidPositionPickActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    protected InterviewPositionAdapter adapter;

    protected List<JobBean> jobs;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ValidPositionPickActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so on failure the activity finishes without inflating its
        // layout.
        if (!loadJobList()) {
            T.ss(R.string.string_data_error);
            ActivityNavigator.finishActivity(this);
            return;
        }

        setContentView(R.layout.activity_interview_valid_position_select);

        setTitleWithBack(getString(R.string.string_interview_position_select), true);

        setupList();
    }

    protected boolean loadJobList() {
        UserBean userBean = UserManager.getLoginUser();
        // Both the user and its bossInfo must be present; a null jobList still counts as success
        // and later yields the empty view.
        if (userBean == null || userBean.bossInfo == null) return false;

        jobs = userBean.bossInfo.jobList;
        return true;
    }

    /**
     * Hook for subclasses: when it returns true and exactly one valid job remains, setupList skips
     * binding the list entirely.
     */
    protected boolean shouldAutoSelect() {
        return false;
    }

    protected void setupList() {
        // Replaces the raw list with the filtered, sorted one, which is null when the source was
        // empty.
        jobs = filterAndSortJobs();

        // The list is bound unless there is exactly one job and auto-select is on; a null result
        // also falls through and shows the empty view.
        if (jobs == null || jobs.size() != 1 || !shouldAutoSelect()) {
            ListView lv = (ListView) findViewById(R.id.interview_invitation_lv_valid_position);
            if (LList.isEmpty(jobs)) {
                lv.setVisibility(View.GONE);
                findViewById(R.id.interview_valid_tv_empty).setVisibility(View.VISIBLE);
            } else {
                // Created only once, so a repeated setupList keeps the adapter built around the
                // first jobs list.
                if (adapter == null) {
                    adapter = new InterviewPositionAdapter(getApplicationContext(), jobs);
                }
                showPickHint();
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(this);
            }
        }
    }

    protected void showPickHint() {
        adapter.setHeaderText(getString(R.string.string_pick_position_to_send));
    }

    private List<JobBean> filterAndSortJobs() {
        // Returns null rather than an empty list; callers use LList.isEmpty, which covers both.
        if (LList.isEmpty(jobs)) return null;

        List<JobBean> list = new ArrayList<>();
        for (JobBean jobBean : jobs) {
            if (jobBean == null) continue;
            if (UserManager.isJobValid(jobBean)) {
                list.add(jobBean);
            }
        }

        if (!LList.isEmpty(list)) {
            Collections.sort(list, new Comparator<JobBean>() {
                @Override
                public int compare(JobBean job, JobBean anotherJob) {
                    return compareByRefreshTime(job, anotherJob);
                }

                // Sorts in descending order: with refresh times 200 and 100 the compare returns
                // -1, so the job refreshed at 200 comes first; equal times keep their relative
                // order.
                public int compareByRefreshTime(JobBean job, JobBean anotherJob) {
                    return job.refreshTimeLong > anotherJob.refreshTimeLong ? -1
                            : (job.refreshTimeLong == anotherJob.refreshTimeLong ? 0 : 1);
                }
            });
        }

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JobBean jobBean = (JobBean) parent.getItemAtPosition(position);
        // setResult has to run before finishing for the caller to receive the picked job.
        returnPickedJob(jobBean);
        ActivityNavigator.finishActivity(this);
    }

    private void returnPickedJob(JobBean jobBean) {
        Intent data = new Intent();
        data.putExtra(AppConstants.dataEntity, jobBean);
        setResult(RESULT_OK, data);
    }
}
