package com.mitera.bradelia.module.my;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.tapText;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.block.BlockActivity;
import com.mitera.bradelia.module.my.activity.boss.BossCreatePositionActivity;
import com.mitera.bradelia.module.my.activity.boss.BossEditPositionActivity;
import com.mitera.bradelia.module.my.activity.boss.BossPublishedPositionActivity;
import com.mitera.bradelia.module.my.activity.boss.location.CreateLocationActivity;
import com.mitera.bradelia.module.pay.PayRulesTest;
import com.mitera.bradelia.module.my.activity.boss.location.EditLocationActivity;
import com.mitera.bradelia.module.my.activity.boss.location.PreviewLocationWithEditActivity;
import com.mitera.bradelia.module.my.activity.boss.share.EditJobShareActivity;
import com.mitera.bradelia.module.my.entity.SharePosition;
import com.mitera.bradelia.module.position.JobDetailTest;
import com.mitera.bradelia.module.position.MyJobActivity;
import com.mitera.bradelia.service.ConfigSyncService;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import standin.server.Account;
import standin.server.JobEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** The boss publishes a job, edits it, and manages the list of published jobs. */
@RunWith(RobolectricTestRunner.class)
public class BossJobsTest {

    /**
     * From the job's page (opened from the published list) a job that runs out soon is
     * extended, an open job is closed, and a closed job opens only with a paid job slot; the
     * upgrade paywall's price is paid from beans, and a second extension ends at the extend paywall.
     */
    @Test
    public void aJobIsExtendedClosedAndReopensOnlyWithAPaidSlot() throws Exception {
        StandInServer server = StandInServer.start();
        login("13300000070", true);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Account boss = server.account(UserManager.getUid());
        JobEndpoints.Job job = server.part(JobEndpoints.class).addJob(boss, "Night nurse");
        Map<Long, Long> expiries = server.part(MeTabEndpoints.class).expiries;
        expiries.put(job.jobId, System.currentTimeMillis() + 3600 * 1000L);

        View page = openFromPublishedJobs("Night nurse").getWindow().getDecorView();
        waitFor(() -> shows(page, "Extend it"));
        JobDetailTest.clickRow(page, "Extend it");
        waitFor(() -> expiries.get(job.jobId) > System.currentTimeMillis() + 24 * 3600 * 1000L);

        // A second open job, listed after this one: both are hot, and reopening this one keeps both so.
        JobEndpoints.Job other = server.part(JobEndpoints.class).addJob(boss, "Day nurse");
        server.part(JobEndpoints.class).hotJobs.put(boss.uid, new ArrayList<>(Arrays.asList(job.jobId, other.jobId)));
        MyJobActivity mine = openFromPublishedJobs("Night nurse");
        server.part(JobEndpoints.class).hotJobs.remove(boss.uid);
        waitFor(() -> shows(mine.getWindow().getDecorView(), "Close it once filled"));
        // The share icon offers the job's texts (here by SMS, with the job's https link).
        mine.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_sms).performClick();
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        assertEquals("Night nurse 0-0K https://" + System.getProperty("bradelia.web.addr") + "/job/" + job.jobId,
                shadowOf(mine).getNextStartedActivity().getStringExtra("sms_body"));
        JobDetailTest.clickRow(mine.getWindow().getDecorView(), "Close it once filled");
        waitFor(() -> !job.valid);
        View open = mine.findViewById(R.id.btn_action);
        waitFor(() -> open.isShown());
        open.performClick();
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent paywall = shadowOf(mine).getNextStartedActivity();
        assertEquals(BlockActivity.class.getName(), paywall.getComponent().getClassName());
        assertFalse(job.valid);

        // The upgrade paywall's price card, tapped as it opens and paid from the beans held (an operator's), puts the job online.
        server.part(MeTabEndpoints.class).beanBags.put(boss.uid, MeTabEndpoints.ITEM_PRICE);
        ActivityController<BlockActivity> upgrade = Robolectric.buildActivity(BlockActivity.class, paywall).setup();
        tapText(upgrade.get().getWindow().getDecorView(), "30 days  30 beans");
        clickText(upgrade.get().getWindow().getDecorView(), "Pay 30 beans");
        PayRulesTest.payWithBeans(upgrade.get());
        waitFor(() -> job.valid);
        waitFor(() -> Arrays.asList(job.jobId, other.jobId).equals(server.part(JobEndpoints.class).hotJobs.get(boss.uid)));
        upgrade.destroy();

        // A second extension ends at the extend paywall.
        expiries.put(job.jobId, System.currentTimeMillis() + 3600 * 1000L);
        MyJobActivity again = openFromPublishedJobs("Night nurse");
        waitFor(() -> shows(again.getWindow().getDecorView(), "Extend it"));
        JobDetailTest.clickRow(again.getWindow().getDecorView(), "Extend it");
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        BlockActivity extend = Robolectric.buildActivity(BlockActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        assertTrue(shows(extend.getWindow().getDecorView(), "Extend the job"));
        assertTrue(shows(extend.getWindow().getDecorView(), "30 beans"));
    }

    /** The editor opens from the job's page, asks before back drops a picked job type, and deletes the job. */
    @Test
    public void theEditorDeletesTheJob() throws Exception {
        StandInServer server = StandInServer.start();
        login("13300000069", true);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        JobEndpoints jobs = server.part(JobEndpoints.class);
        JobEndpoints.Job job = jobs.addJob(server.account(UserManager.getUid()), "Pastry chef");
        MyJobActivity mine = openFromPublishedJobs("Pastry chef");
        mine.findViewById(R.id.iv_edit).performClick();
        Intent edit = shadowOf(mine).getNextStartedActivity();
        BossEditPositionActivity editor = Robolectric.buildActivity(BossEditPositionActivity.class, edit).setup().get();
        editor.findViewById(R.id.rl_work_nature).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(editor.isFinishing());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续编辑");
        editor.findViewById(R.id.btn_delete).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.string_confirm));
        waitFor(editor::isFinishing);
        assertFalse(jobs.jobs.containsKey(job.jobId));
    }

    /** The editor saves a new description and class of the job, which stays closed without a paid slot. */
    @Test
    public void theEditorSavesANewDescription() throws Exception {
        StandInServer server = StandInServer.start();
        login("13300000691", true);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Account boss = server.account(UserManager.getUid());
        JobEndpoints jobs = server.part(JobEndpoints.class);
        jobs.addBrand(boss, "Sweet Bakery");
        // A job published through the app (closed, without a paid slot) is one the editor takes.
        fillNewJob("Baker").findViewById(R.id.btn_publish_position).performClick();
        waitFor(() -> jobs.jobs.values().stream().anyMatch(j -> j.positionName.equals("Baker")));
        JobEndpoints.Job job = jobs.jobs.values().stream().filter(j -> j.positionName.equals("Baker")).findFirst().get();
        assertEquals("北京ChaoyangGuomao Tower", job.address);
        assertEquals("39.9087", server.part(MeTabEndpoints.class).jobFields(job.jobId).get("latitude"));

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
        // The work location row shows the place on a map, whose button edits it.
        editor.findViewById(R.id.rl_work_address).performClick();
        PreviewLocationWithEditActivity map = Robolectric.buildActivity(PreviewLocationWithEditActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        clickText(map.getWindow().getDecorView(), map.getString(R.string.location_edit));
        assertEquals(EditLocationActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the paywall of publishing
        editor.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "Bake bread and cakes".equals(job.jobDesc));
        // The page after saving offers to share the job, by its https link.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent shared = shadowOf(editor).getNextStartedActivity();
        assertTrue(((SharePosition) shared.getSerializableExtra(AppConstants.dataEntity)).getShareWapUrl().startsWith("https://"));
        EditJobShareActivity share = Robolectric.buildActivity(EditJobShareActivity.class, shared).setup().get();
        assertTrue(share.findViewById(R.id.btn_job_share).isShown());
        assertEquals("Android", server.part(MeTabEndpoints.class).jobFields(job.jobId).get("positionClassName"));
        assertFalse(job.valid);
    }

    /**
     * The new job screen, filled in as a boss does: what the job editor requires (class, skills,
     * experience, degree and place) is chosen with its pickers. The login starts the sync of the
     * base data, which holds the levels.
     */
    static BossCreatePositionActivity fillNewJob(String positionName) throws Exception {
        return fillNewJob(positionName, "guomao");
    }

    /** The same, at a place of Chaoyang, Beijing, found by its name. */
    public static BossCreatePositionActivity fillNewJob(String positionName, String place) throws Exception {
        BossCreatePositionActivity create = Robolectric.buildActivity(BossCreatePositionActivity.class).setup().get();
        shadowOf(create).clearNextStartedActivities();
        ((EditText) create.findViewById(R.id.et_position_name)).setText(positionName);
        ((EditText) create.findViewById(R.id.et_low_salary)).setText("20");
        ((EditText) create.findViewById(R.id.et_high_salary)).setText("30");
        ((EditText) create.findViewById(R.id.et_position_description)).setText("Build the app");
        Robolectric.buildService(ConfigSyncService.class).create().startCommand(0, 1);
        waitFor(() -> !BasicDataManager.getInstance().getDegreeLevels().isEmpty());
        create.findViewById(R.id.tv_position_class).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("com.mitera.bradelia.SELECTED_POSITION_TYPE", "Android").putExtra("com.mitera.bradelia.SELECTED_POSITION_CODE", 100201));
        create.findViewById(R.id.tv_skill_require).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("com.mitera.bradelia.SELECTED_RESULT", "Kotlin"));
        for (int row : new int[]{R.id.tv_experience, R.id.tv_degree}) {
            create.findViewById(row).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The place: its region from the wheel (the first: Beijing, Chaoyang), then found by its name.
        create.findViewById(R.id.tv_work_address).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        assertEquals(CreateLocationActivity.class.getName(), pick.getComponent().getClassName());
        CreateLocationActivity where = Robolectric.buildActivity(CreateLocationActivity.class, pick).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wv_area) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok).performClick();
        EditText street = where.findViewById(R.id.et_street);
        street.requestFocus();
        street.setText("atlantis"); // no such place: the address is refused
        ListView places = where.findViewById(R.id.listview);
        waitFor(() -> places.getAdapter() != null);
        where.findViewById(R.id.tv_complete).performClick();
        where.findViewById(R.id.btn_sure).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), where.getString(R.string.string_location_check_information)));
        street.requestFocus();
        street.setText(place);
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        places.performItemClick(null, 0, 0);
        where.findViewById(R.id.tv_complete).performClick();
        where.findViewById(R.id.btn_sure).performClick();
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(where).getResultIntent());
        return create;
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
