/*
 * Covers two unfit flows for a boss against the StandInServer. The first marks a geek unfit from
 * the resume screen opened with the refuse operation. The second turns on the automatic reply in
 * UnfitSettingActivity and edits one reason's text. The server and its JobEndpoints are fields, so
 * each test checks the unfit records, addMark calls and reply settings the server kept after the
 * screens were driven.
 */
package com.mitera.bradelia.module.unfit;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static com.mitera.bradelia.module.position.JobDetailTest.clickRow;
import static com.mitera.bradelia.module.position.JobDetailTest.dialogShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.group.activity.InputEditGroupActivity;
import com.mitera.bradelia.module.resume.GeekResumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import standin.server.Account;
import standin.server.JobEndpoints;
import standin.server.StandInServer;

/** A boss marks a geek unfit with a reason, and sets the automatic replies. */
@RunWith(RobolectricTestRunner.class)
public class UnfitTest {

    /**
     * Built together with the test instance, ahead of the logins each test makes.
     */
    private final StandInServer server = StandInServer.start();
    private final JobEndpoints jobs = server.part(JobEndpoints.class);

    @Test
    public void aBossMarksAGeekUnfitWithAReason() throws Exception {
        login("13600000130", false);
        Account geek = server.account(UserManager.getUid());
        geek.name = "Geek Qian";
        UserManager.logout(null, false);
        // The geek account only supplies a uid. The boss logs in after it so the resume opens in a
        // boss session.
        login("13600000030", true);
        // The resume opened to hand the geek's contact in (as from the contact list).
        ParamBean param = new ParamBean();
        param.userId = geek.uid;
        // With this operation the screen is expected to show the Not a fit mark, which the wait
        // below checks.
        param.operation = ParamBean.OPERATION_REFUSE_STATUS;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeekResumeActivity.class);
        intent.putExtra(AppConstants.dataEntity, param);
        GeekResumeActivity resume = Robolectric.buildActivity(GeekResumeActivity.class, intent).setup().get();
        waitFor(() -> shows(resume.getWindow().getDecorView(), "Not a fit"));
        assertFalse(resume.findViewById(R.id.btn_chat).isShown()); // only "continue the chat" beside the mark
        resume.findViewById(R.id.btn_reject).performClick();
        // The reasons come over the resume (as a cover the first time, else as a dialog).
        waitFor(() -> shows(resume.getWindow().getDecorView(), "Salary does not match")
                || dialogShowing("Salary does not match") != null);
        // The reasons appear either in the resume's own view tree or in a dialog, so the row is
        // clicked in whichever one shows them.
        clickRow(dialogShowing("Salary does not match") != null ? dialogShowing("Salary does not match")
                : resume.getWindow().getDecorView(), "Salary does not match");
        // The server keys unfit marks as the boss uid, a colon, then the geek uid.
        waitFor(() -> jobs.unfit.containsKey(UserManager.getUid() + ":" + geek.uid));
        // The chosen reason reaches user/addMark as markReason, and the test expects the value 2
        // for this reason.
        assertEquals("2", server.callsTo("user/addMark").get(0).get("markReason"));
        waitFor(() -> shows(resume.getWindow().getDecorView(), "Marked as not a fit"));
    }

    @Test
    public void aBossSetsTheAutomaticReplyToAReason() throws Exception {
        login("13600000031", true);
        UnfitSettingActivity settings = Robolectric.buildActivity(UnfitSettingActivity.class).setup().get();
        // The settings load before the switch row is shown, so clicking it earlier could miss.
        waitFor(() -> settings.findViewById(R.id.ll_replay_switch).isShown());
        settings.findViewById(R.id.ll_replay_switch).performClick();
        // The map is read once and then polled. The wait therefore passes only if the server keeps
        // the saved settings for this uid in this same map.
        Map<String, Object> saved = jobs.replySettings.get(UserManager.getUid());
        // open must be true and the reason rows must be shown before a reason can be edited.
        waitFor(() -> Boolean.TRUE.equals(saved.get("open")) && shows(settings.getWindow().getDecorView(), "Location too far"));
        clickRow(settings.getWindow().getDecorView(), "Location too far");
        // Clicking a reason row starts the text editor, and its intent is replayed to build
        // InputEditGroupActivity.
        Intent edit = shadowOf(settings).getNextStartedActivity();
        ActivityController<InputEditGroupActivity> editor = Robolectric.buildActivity(InputEditGroupActivity.class, edit).setup();
        ((EditText) editor.get().findViewById(R.id.et_input)).setText("We found someone nearer");
        editor.get().findViewById(R.id.btn_save).performClick();
        // The edited reason is stored under reason3 in the server's reply settings.
        waitFor(() -> "We found someone nearer".equals(saved.get("reason3")));
    }
}
