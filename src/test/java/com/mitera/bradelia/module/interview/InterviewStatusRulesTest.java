/*
 * Checks that the geek's interview detail screen offers accept and refuse only for an interview
 * still waiting for an answer, and that a refusal updates the server's record and hides those
 * buttons. A boss account posts a job and logs out, then a geek logs in, and two interviews set
 * one day ahead are added on the server for that pair. One interview is set to status 1 (accepted)
 * and the other is left as created. The helper open launches the detail screen through its
 * launcher and waits for the job title before any view is read.
 */
package com.mitera.bradelia.module.interview;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.server.Account;
import standin.server.JobEndpoints;
import standin.server.ChatScreenEndpoints;
import standin.server.StandInServer;

/** Which answers the geek's interview detail offers in each status (InterviewDetailPresenter). */
@RunWith(RobolectricTestRunner.class)
public class InterviewStatusRulesTest {

    private final StandInServer server = StandInServer.start();
    /**
     * Interview records from this part are edited by the test directly, and the screen reads them
     * back through its requests.
     */
    private final ChatScreenEndpoints interviews = server.part(ChatScreenEndpoints.class);

    private InterviewBossInfoActivity open(ChatScreenEndpoints.Interview interview) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher needs an activity to start from, so a bare host activity is built first and
        // the launch is recorded on its shadow.
        InterviewBossInfoActivity.InterviewBossInfoLauncher.from(host).setInterviewId(interview.interviewId).setSource(1).launch();
        // Building the detail screen from the recorded intent gives it exactly the extras the
        // launcher put in.
        InterviewBossInfoActivity detail = Robolectric.buildActivity(InterviewBossInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView position = detail.findViewById(R.id.tv_position);
        // The job title appears only once the detail response is bound; reading visibilities
        // before then would test the layout's defaults.
        waitFor(() -> position.getText().toString().contains("Baker"));
        return detail;
    }

    @Test
    public void onlyAWaitingInvitationIsAnsweredAndARefusalClosesIt() throws Exception {
        login("13500010001", true);
        Account boss = server.account(UserManager.getUid());
        JobEndpoints.Job job = server.part(JobEndpoints.class).addJob(boss, "Baker");
        // Switching to the geek makes UserManager.getUid() below return the geek's uid, which the
        // interviews need as their second party.
        UserManager.logout(null, false);
        login("13500010002", false);
        // 86,400,000 ms is 24 h, so both interviews lie a day in the future.
        long time = System.currentTimeMillis() + 86400000L;
        ChatScreenEndpoints.Interview accepted = interviews.addInterview(boss.uid, UserManager.getUid(), job.jobId, time);
        // The status is set on the server record itself rather than through a request.
        accepted.status = 1;
        ChatScreenEndpoints.Interview waiting = interviews.addInterview(boss.uid, UserManager.getUid(), job.jobId, time);

        // Accepted: no answer buttons; the tip offers cancelling instead.
        InterviewBossInfoActivity detail = open(accepted);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_accept).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_absence).getVisibility());

        // Waiting: accept and refuse show; a refusal sends status 2 without a resume and hides them.
        detail = open(waiting);
        View answers = detail.findViewById(R.id.ll_accept);
        assertEquals(View.VISIBLE, answers.getVisibility());
        detail.findViewById(R.id.btn_refuse).performClick();
        // Both conditions are awaited together because the request and the hiding of the buttons
        // happen asynchronously.
        waitFor(() -> waiting.status == 2 && answers.getVisibility() == View.GONE);
        Map<String, String> call = server.callsTo("interview/geekOperateInterview").get(0);
        assertEquals("2", call.get("status"));
        // A refusal carries resumeId "0", meaning no resume was attached.
        assertEquals("0", call.get("resumeId"));
    }
}
