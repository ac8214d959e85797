package com.mitera.bradelia.module.my;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.block.BlockActivity;
import com.mitera.bradelia.module.my.activity.boss.BossEditPositionActivity;
import com.mitera.bradelia.module.my.activity.boss.BossPublishedPositionActivity;
import com.mitera.bradelia.module.position.MyJobActivity;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Account;
import standin.server.Screens2Endpoints;
import standin.server.Screens4Endpoints;
import standin.server.StandInServer;

/** Jobs 69 and 70: the boss edits a published job, and manages the list of published jobs. */
@RunWith(RobolectricTestRunner.class)
public class BossJobsTest {

    /** Job 70: a closed job opens from the published list only with a paid job slot. */
    @Test
    public void aClosedJobReopensOnlyWithAPaidSlot() throws Exception {
        StandInServer server = StandInServer.start();
        login("13300000070", true);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Account boss = server.account(UserManager.getUid());
        Screens2Endpoints.Job job = server.part(Screens2Endpoints.class).addJob(boss, "Night nurse");
        job.valid = false;

        MyJobActivity mine = openFromPublishedJobs("Night nurse");
        View open = mine.findViewById(R.id.btn_action);
        open.performClick();
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        assertEquals(BlockActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        assertFalse(job.valid);

        boss.grant(Screens4Endpoints.RIGHT_JOB_SLOT);
        open.performClick();
        waitFor(() -> job.valid);
    }

    /** Job 69: the editor opens from the job's page and deletes the job. */
    @Test
    public void theEditorDeletesTheJob() throws Exception {
        StandInServer server = StandInServer.start();
        login("13300000069", true);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Screens2Endpoints jobs = server.part(Screens2Endpoints.class);
        Screens2Endpoints.Job job = jobs.addJob(server.account(UserManager.getUid()), "Pastry chef");
        MyJobActivity mine = openFromPublishedJobs("Pastry chef");
        mine.findViewById(R.id.iv_edit).performClick();
        Intent edit = shadowOf(mine).getNextStartedActivity();
        BossEditPositionActivity editor = Robolectric.buildActivity(BossEditPositionActivity.class, edit).setup().get();
        editor.findViewById(R.id.btn_delete).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.string_confirm));
        waitFor(editor::isFinishing);
        assertFalse(jobs.jobs.containsKey(job.jobId));
    }

    /** Job 69: the editor saves a new description and class of the job, which stays closed without a paid slot. */
    @Test
    public void theEditorSavesANewDescription() throws Exception {
        StandInServer server = StandInServer.start();
        login("13300000691", true);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Account boss = server.account(UserManager.getUid());
        Screens2Endpoints jobs = server.part(Screens2Endpoints.class);
        jobs.addBrand(boss, "Sweet Bakery");
        Screens2Endpoints.Job job = jobs.addJob(boss, "Baker");
        job.lowSalary = 8;
        job.highSalary = 12;
        job.jobDesc = "Bake bread";
        job.address = "1 Main Street";
        job.valid = false;
        // What publishing the job saved beside these: its class, skills and place.
        server.part(Screens4Endpoints.class).jobFields.put(job.jobId, StandInServer.map("positionClassName", "Baker",
                "skillRequire", "Bread", "locationIndex", 101010100, "areaCode", 110105, "officeStreet", "1 Main Street"));

        MyJobActivity mine = openFromPublishedJobs("Baker");
        mine.findViewById(R.id.iv_edit).performClick();
        BossEditPositionActivity editor = Robolectric.buildActivity(BossEditPositionActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.rl_work_responsibility).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("com.mitera.bradelia.INPUT_DATA", "Bake bread and cakes"));
        editor.findViewById(R.id.tv_position_class).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("com.mitera.bradelia.SELECTED_POSITION_TYPE", "Android").putExtra("com.mitera.bradelia.SELECTED_POSITION_CODE", 100201));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        editor.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "Bake bread and cakes".equals(job.jobDesc));
        assertEquals("Android", server.part(Screens4Endpoints.class).jobFields(job.jobId).get("positionClassName"));
        assertFalse(job.valid);
    }

    /** Opens the published jobs (which reload the boss's jobs) and there the only job's page. */
    static MyJobActivity openFromPublishedJobs(String positionName) throws Exception {
        BossPublishedPositionActivity published = Robolectric.buildActivity(BossPublishedPositionActivity.class).setup().get();
        ListView list = ((SwipeRefreshListView) published.findViewById(R.id.lv_ptr)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(shows(row, positionName));
        row.findViewById(R.id.rl_position).performClick();
        return Robolectric.buildActivity(MyJobActivity.class, shadowOf(published).getNextStartedActivity()).setup().get();
    }
}
