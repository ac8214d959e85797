package com.mitera.bradelia.module.interview;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.contacts.activity.ChatNewActivity;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.lordera.ui.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;

import standin.server.Account;
import standin.server.Screens2Endpoints;
import standin.server.Screens3Endpoints;
import standin.server.StandInServer;

/** Jobs 50-53: interviews between a boss and a geek. */
@RunWith(RobolectricTestRunner.class)
public class InterviewScreensTest {

    private static final long TOMORROW_TEN = java.time.LocalDate.now().plusDays(1).atTime(10, 0)
            .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();

    private final StandInServer server = StandInServer.start();
    private final Screens3Endpoints interviews = server.part(Screens3Endpoints.class);

    /** A user made through the app's login, then logged out. */
    private Account user(String phone, boolean boss) throws Exception {
        login(phone, boss);
        Account account = server.account(UserManager.getUid());
        UserManager.logout(null, false);
        return account;
    }

    /** Builds and shows the screen a starter opened from a blank host screen. */
    private static <T extends Activity> T started(Class<T> screen, Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Job 50: the boss's interview list shows a coming interview on the schedule tab. */
    @Test
    public void theScheduleListsAComingInterview() throws Exception {
        Account geek = user("13500000501", false);
        login("13500000500", true);
        Screens2Endpoints.Job job = server.part(Screens2Endpoints.class).addJob(server.account(UserManager.getUid()), "Android developer");
        interviews.addInterview(UserManager.getUid(), geek.uid, job.jobId, TOMORROW_TEN).status = 1;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InterviewManageActivity.start(host, 0);
        InterviewManageActivity list = started(InterviewManageActivity.class, host);
        waitFor(() -> shows(list.getWindow().getDecorView(), "Android developer"));
    }

    /** Job 51: the boss opens an interview that waits for the geek and withdraws it. */
    @Test
    public void theBossWithdrawsAWaitingInterview() throws Exception {
        Account geek = user("13500000511", false);
        login("13500000510", true);
        Screens2Endpoints.Job job = server.part(Screens2Endpoints.class).addJob(server.account(UserManager.getUid()), "iOS developer");
        Screens3Endpoints.Interview interview = interviews.addInterview(UserManager.getUid(), geek.uid, job.jobId, TOMORROW_TEN);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InterviewGeekInfoActivity.InterviewGeekInfoLauncher.from(host).setInterviewId(interview.interviewId).setSource(1).launch();
        InterviewGeekInfoActivity detail = started(InterviewGeekInfoActivity.class, host);
        TextView position = detail.findViewById(R.id.tv_interview_position);
        waitFor(() -> position.getText().toString().contains("iOS developer"));
        detail.findViewById(R.id.btn_action).performClick();
        waitFor(() -> interview.status == 3);
    }

    /** Job 52: the geek opens an invitation and accepts it. */
    @Test
    public void theGeekAcceptsAnInvitation() throws Exception {
        Account boss = user("13500000521", true);
        Screens2Endpoints.Job job = server.part(Screens2Endpoints.class).addJob(boss, "QA engineer");
        login("13500000520", false);
        Screens3Endpoints.Interview interview = interviews.addInterview(boss.uid, UserManager.getUid(), job.jobId, TOMORROW_TEN);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InterviewBossInfoActivity.InterviewBossInfoLauncher.from(host).setInterviewId(interview.interviewId).setSource(1).launch();
        InterviewBossInfoActivity detail = started(InterviewBossInfoActivity.class, host);
        TextView position = detail.findViewById(R.id.tv_position);
        waitFor(() -> position.getText().toString().contains("QA engineer"));
        detail.findViewById(R.id.btn_accept).performClick();
        waitFor(() -> interview.status == 1);
    }

    /** Job 53: from a chat, the boss picks a job, tomorrow and a time, and invites the geek. */
    @Test
    public void theBossSchedulesAnInterviewFromTheChat() throws Exception {
        Account geek = user("13500000531", false);
        login("13500000530", true);
        server.part(Screens2Endpoints.class).addJob(server.account(UserManager.getUid()), "Data analyst").address = "1 Harbour Road";
        new LoginDataLoader().loadUserInfo(); // the account's refresh, as after publishing a job
        waitFor(() -> UserManager.getLoginUser().bossInfo.jobList.size() == 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatBaseActivity.ChatIntentBuilder.from(host).setFriendId(geek.uid).setFriendName("geek").start();
        ChatNewActivity chat = started(ChatNewActivity.class, host);
        chat.findViewById(R.id.btn_interview).performClick();
        InterviewCreateActivity create = started(InterviewCreateActivity.class, chat);

        create.findViewById(R.id.tv_job).performClick();
        Intent pickJob = shadowOf(create).peekNextStartedActivityForResult().intent;
        ValidPositionPickActivity pick = started(ValidPositionPickActivity.class, create);
        ListView jobs = pick.findViewById(R.id.interview_invitation_lv_valid_position);
        for (int i = 0; i < jobs.getAdapter().getCount(); i++) {
            if (jobs.getAdapter().getItem(i) instanceof JobBean) jobs.performItemClick(null, i, 0);
        }
        shadowOf(create).receiveResult(pickJob, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        create.findViewById(R.id.tv_date).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        ((WheelView) dates.findViewById(R.id.wv_wheelview)).setCurrentItem(LocalTime.now().isBefore(LocalTime.of(18, 30)) ? 1 : 0);
        dates.findViewById(R.id.iv_ok).performClick();
        create.findViewById(R.id.tv_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok).performClick(); // 10:00, the first offered
        create.findViewById(R.id.btn_invite).performClick();
        waitFor(() -> interviews.interviews.values().stream().anyMatch(i -> i.geekId == geek.uid && i.appointmentTime == TOMORROW_TEN));
    }
}
