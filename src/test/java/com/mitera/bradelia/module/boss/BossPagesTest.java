package com.mitera.bradelia.module.boss;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.loadBaseData;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.R;

import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.boss.activity.BossEditEduExpActivity;
import com.mitera.bradelia.module.boss.activity.BossEditPersonalityActivity;
import com.mitera.bradelia.module.boss.activity.BossEditWorkExpActivity;
import com.mitera.bradelia.module.boss.activity.BossHomePageActivity;
import com.mitera.bradelia.module.boss.activity.BossMediaListActivity;
import com.mitera.bradelia.module.boss.activity.BossMediaPlayerActivity;
import com.mitera.bradelia.module.my.activity.KeywordsActivity;
import com.mitera.bradelia.module.position.BossAllJobsActivity;
import com.mitera.bradelia.module.common.InputMatchListActivity;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.my.activity.InputActivity;
import com.mitera.bradelia.module.my.activity.boss.BossEditInfoActivity;
import com.mitera.bradelia.module.position.JobDetailTest;
import com.mitera.bradelia.service.ConfigSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import standin.server.Account;
import standin.server.JobEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** A boss's home page, its editors (labels, education) and its pictures and videos. */
@RunWith(RobolectricTestRunner.class)
public class BossPagesTest {

    /** The home page shows the boss's name, company and labels as the server has them. */
    @Test
    public void homePageShowsTheBossProfile() throws Exception {
        StandInServer server = StandInServer.start();
        login("13700000018", true);
        Account boss = server.account(UserManager.getUid());
        boss.name = "Wang Fang";
        JobEndpoints jobs = server.part(JobEndpoints.class);
        jobs.addBrand(boss, "Nimbus Tech");
        Map<String, String> labels = new HashMap<>();
        labels.put("hobby", "Running");
        jobs.labels.put(boss.uid, labels);

        BossHomePageActivity page = open();
        View root = page.getWindow().getDecorView();
        waitFor(() -> shows(root, "Wang Fang") && shows(root, "Nimbus Tech") && shows(root, "Running"));
    }

    /** From the home page the boss edits their profile, picks a default avatar and opens the highlight tags. */
    @Test
    public void bossPicksADefaultAvatar() throws Exception {
        StandInServer server = StandInServer.start();
        login("13700000063", true);
        server.account(UserManager.getUid()).name = "Zhao Min";

        BossHomePageActivity page = open();
        View root = page.getWindow().getDecorView();
        waitFor(() -> shows(root, "Zhao Min"));
        clickText(root, "Zhao Min");
        Intent editIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(BossEditInfoActivity.class.getName(), editIntent.getComponent().getClassName());
        BossEditInfoActivity edit = Robolectric.buildActivity(BossEditInfoActivity.class, editIntent).setup().get();
        edit.findViewById(R.id.rl_avatar).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.tv_open_default).performClick();
        ((GridView) sheet.findViewById(R.id.gv_default_avatar)).performItemClick(null, 3, 3);
        waitFor(() -> Integer.valueOf(4).equals(server.part(JobEndpoints.class).defaultHeads.get(UserManager.getUid())));

        // The highlight tags offer the base data's lure keywords.
        loadBaseData();
        edit.findViewById(R.id.rl_team_light).performClick();
        KeywordsActivity keywords = Robolectric.buildActivity(KeywordsActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        assertTrue(shows(keywords.findViewById(R.id.kv_keywords), "Flexible hours"));
        // The WeChat typed in the input screen is saved there, and shows when the profile is back.
        edit.findViewById(R.id.rl_set_wechat).performClick();
        InputActivity input = Robolectric.buildActivity(InputActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText("liwei_hr");
        input.findViewById(R.id.title_tv_btn_3).performClick();
        waitFor(input::isFinishing);
        assertEquals("liwei_hr", server.part(MeTabEndpoints.class).bossFields.get(UserManager.getUid()).get("weixin"));
        assertTrue(shows(Robolectric.buildActivity(BossEditInfoActivity.class).setup().get().getWindow().getDecorView(), "liwei_hr"));
        // The app's reload of the profile brings it back from the server.
        UserManager.getLoginUser().bossInfo.weixin = null;
        new LoginDataLoader().loadUserInfo();
        waitFor(() -> "liwei_hr".equals(UserManager.getLoginUser().bossInfo.weixin));
        // The reload's answer comes back to the main thread in this test, not in the next one's set-up.
        CoreTestSupport.logout();
    }

    /**
     * From the home page the boss picks a personality tag among the base data's hobbies and
     * adds one of their own; the page shows both after the save; education and work are added from their rows.
     */
    @Test
    public void bossAddsAPersonalityTag() throws Exception {
        StandInServer server = StandInServer.start();
        login("13700000064", true);
        loadBaseData();
        Account boss = server.account(UserManager.getUid());
        Map<String, String> labels = new HashMap<>();
        labels.put("hobby", "Running");
        server.part(JobEndpoints.class).labels.put(boss.uid, labels);

        BossHomePageActivity page = open();
        View root = page.getWindow().getDecorView();
        waitFor(() -> shows(root, "Running"));
        clickText(root, "添加标签");
        Intent editIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        BossEditPersonalityActivity edit = Robolectric.buildActivity(BossEditPersonalityActivity.class, editIntent).setup().get();
        ViewGroup hobbies = edit.findViewById(R.id.hobby_view).findViewById(R.id.flow_layout);
        for (int i = 0; i < hobbies.getChildCount(); i++) {
            if (shows(hobbies.getChildAt(i), "Reading")) hobbies.getChildAt(i).performClick(); // the tag under the text
        }
        edit.findViewById(R.id.hobby_view).findViewById(R.id.tv_create_tag).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Chess");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);

        shadowOf(page).receiveResult(editIntent, Activity.RESULT_OK, null);
        waitFor(() -> shows(root, "Chess") && shows(root, "Reading"));

        // Education, added from the page's row, shows after the save (the degrees come with the base data).
        Robolectric.buildService(ConfigSyncService.class).create().startCommand(0, 1);
        waitFor(() -> !BasicDataManager.getInstance().getDegreeLevels().isEmpty());
        JobDetailTest.clickRow(root, page.getString(R.string.boss_add_education));
        Intent eduIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        BossEditEduExpActivity edu = Robolectric.buildActivity(BossEditEduExpActivity.class, eduIntent).setup().get();
        edu.findViewById(R.id.rl_school).performClick();
        shadowOf(edu).receiveResult(shadowOf(edu).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(InputMatchListActivity.RESULT_TEXT, "Peking University"));
        edu.findViewById(R.id.rl_degree).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edu.findViewById(R.id.btn_save).performClick();
        waitFor(edu::isFinishing);
        shadowOf(page).receiveResult(eduIntent, Activity.RESULT_OK, null);
        waitFor(() -> shows(root, "Peking University"));
        // With no work entry yet, the row that adds one takes room and opens its editor.
        CoreTestSupport.tapText(root, page.getString(R.string.boss_add_work));
        assertEquals(BossEditWorkExpActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The boss opens their pictures from the home page and deletes one. */
    @Test
    public void bossDeletesAPictureOfTheirs() throws Exception {
        StandInServer server = StandInServer.start();
        login("13700000065", true);
        Account boss = server.account(UserManager.getUid());
        JobEndpoints jobs = server.part(JobEndpoints.class);
        jobs.addMedia(boss, server.storeFile("a.png", new byte[]{1}), 2);
        jobs.addMedia(boss, server.storeFile("b.png", new byte[]{2}), 2);

        BossHomePageActivity page = open();
        waitFor(() -> page.findViewById(R.id.moreButton) != null);
        page.findViewById(R.id.moreButton).performClick();
        Intent listIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        BossMediaListActivity list = Robolectric.buildActivity(BossMediaListActivity.class, listIntent).setup().get();
        waitFor(() -> list.findViewById(R.id.deleteImage) != null);
        list.findViewById(R.id.deleteImage).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.string_yes));
        waitFor(() -> jobs.media.get(boss.uid).size() == 1);
    }

    /** A picture opened in the player from the list counts a view, and a like on it is sent. */
    @Test
    public void aPictureInThePlayerIsViewedAndLiked() throws Exception {
        StandInServer server = StandInServer.start();
        login("13700000165", true);
        Account boss = server.account(UserManager.getUid());
        Map<String, Object> picture = server.part(JobEndpoints.class).addMedia(boss, server.storeFile("c.png", new byte[]{3}), 2);

        BossMediaPlayerActivity player = openPlayer();
        waitFor(() -> "1".equals(picture.get("viewCount")));
        waitFor(() -> player.findViewById(R.id.likeCountText) != null);
        player.findViewById(R.id.likeCountText).performClick();
        waitFor(() -> Boolean.TRUE.equals(picture.get("liked")));
    }

    /**
     * A geek opens a boss's video from the boss's page; it gets its authorisation to play,
     * and plays; the counts and length below it show and take taps, and a tap on the video pauses it and another plays it again.
     */
    @Test
    public void aVideoInThePlayerPlays() throws Exception {
        StandInServer server = StandInServer.start();
        login("13700000265", true);
        Account boss = server.account(UserManager.getUid());
        Map<String, Object> video = server.part(JobEndpoints.class).addMedia(boss, server.storeFile("v.mp4", new byte[]{4}), 1);
        UserManager.logout(null, false);
        login("13700000266", false);
        BossAllJobsActivity page = Robolectric.buildActivity(BossAllJobsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BossAllJobsActivity.class).putExtra(AppConstants.dataId, boss.uid)).setup().get();
        waitFor(() -> page.findViewById(R.id.mediaLayout) != null);
        page.findViewById(R.id.mediaLayout).performClick();
        BossMediaPlayerActivity player = Robolectric.buildActivity(BossMediaPlayerActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        // The video's surface is ready, as a device's renderer makes it (Robolectric draws none).
        waitFor(() -> player.findViewById(R.id.playerView) != null);
        TextureView surface = player.findViewById(R.id.playerView);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 1, 1);
        waitFor(() -> JobDetailTest.dialogShowing("当前为非wifi环境，是否继续观看？") != null); // off wifi, as here
        clickText(JobDetailTest.dialogShowing("当前为非wifi环境，是否继续观看？"), player.getString(R.string.string_continue_playing));
        waitFor(() -> player.getPlayer() != null && player.getPlayer().isPlaying());
        for (int id : new int[]{R.id.viewCountText, R.id.lengthText, R.id.likeCountText}) {
            assertTrue(player.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
        tap(player.findViewById(R.id.likeCountText));
        waitFor(() -> Boolean.TRUE.equals(video.get("liked")));
        tap(surface);
        waitFor(() -> player.findViewById(R.id.playButton).getGlobalVisibleRect(new Rect()));
        tap(surface);
        assertTrue(player.getPlayer().isPlaying());
    }

    /** A finger's tap on the middle of the view, through the window as the screen sends it. */
    private static void tap(View view) {
        Rect at = new Rect();
        view.getGlobalVisibleRect(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.centerX(), at.centerY(), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player, opened on the first of the boss's media from the home page's list. */
    private static BossMediaPlayerActivity openPlayer() throws Exception {
        BossHomePageActivity page = open();
        waitFor(() -> page.findViewById(R.id.moreButton) != null);
        page.findViewById(R.id.moreButton).performClick();
        BossMediaListActivity list = Robolectric.buildActivity(BossMediaListActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> list.findViewById(R.id.mediaLayout) != null);
        list.findViewById(R.id.mediaLayout).performClick();
        return Robolectric.buildActivity(BossMediaPlayerActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The home page, started the way the "bossprofile" link starts it. */
    private static BossHomePageActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        BossHomePageActivity.registerHomeKeyReceiver(app);
        return Robolectric.buildActivity(BossHomePageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
