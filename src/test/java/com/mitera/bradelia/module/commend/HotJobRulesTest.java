/*
 * Checks the cap of ten on JobArrangeActivity's hot grid, both when the stored hot list is longer
 * and when a tap in edit mode would add one more. A boss gets twelve jobs, the first eleven stored
 * as hot. The user info is reloaded and the screen opened. The hot and other grids are then
 * counted before and after the refused tap.
 */
package com.mitera.bradelia.module.commend;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.activity.JobArrangeActivity;
import com.mitera.bradelia.module.login.session.LoginDataLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.Account;
import standin.server.JobEndpoints;
import standin.server.StandInServer;

/** JobArrangeActivity keeps at most 10 hot jobs, from the stored order and from taps. */
@RunWith(RobolectricTestRunner.class)
public class HotJobRulesTest {

    @Test
    public void theHotListStopsAtTen() throws Exception {
        StandInServer server = StandInServer.start();
        login("13800010013", true);
        Account boss = server.account(UserManager.getUid());
        JobEndpoints jobs = server.part(JobEndpoints.class);
        List<Long> hot = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            long jobId = jobs.addJob(boss, "Job " + i).jobId;
            // Eleven hot ids is one over the cap, so loading has to drop one; job 12 is never in
            // the stored hot list.
            if (i <= 11) hot.add(jobId);
        }
        jobs.hotJobs.put(boss.uid, hot);
        new LoginDataLoader().loadUserInfo();
        // The screen reads jobList from the loaded user, so it is opened only once all twelve jobs
        // are there.
        waitFor(() -> UserManager.getLoginUser().bossInfo.jobList.size() == 12);

        JobArrangeActivity arrange = Robolectric.buildActivity(JobArrangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JobArrangeActivity.class)).setup().get();
        View root = arrange.getWindow().getDecorView();
        // Job 12 is not hot, so seeing it shows the other grid has been filled as well.
        waitFor(() -> shows(root, "Job 12"));
        AdapterView<?> hotGrid = arrange.findViewById(R.id.grid_view);
        AdapterView<?> otherGrid = arrange.findViewById(R.id.gv_other_position);
        // Ten of the eleven stored hot ids are kept.
        assertEquals(10, hotGrid.getAdapter().getCount());

        // The title's third button switches on edit mode, where a tap moves a job between the
        // grids.
        arrange.findViewById(R.id.title_tv_btn_3).performClick();
        clickText(root, "Job 12");
        assertEquals("只能添加10个热招职位", ShadowToast.getTextOfLatestToast());
        assertEquals(10, hotGrid.getAdapter().getCount());
        // After the refused tap the counts are ten hot jobs and one other job.
        assertEquals(1, otherGrid.getAdapter().getCount());
    }
}
