/*
 * Calls PositionCommonActionHelper.extendJob on one job and changes the server's job/refreshExpire
 * answer between calls to check each outcome. The answer has a page entry and a dialog entry, both
 * built by block(). A page with template 3 starts BlockActivity and shows no dialog. A page with
 * template 1 shows the dialog instead, with no toast and no screen started. Giving the dialog
 * actionType 1 brings back the success toast.
 */
package com.mitera.bradelia.module.my;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.google.gson.JsonObject;
import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.common.PositionCommonActionHelper;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.block.BlockActivity;
import com.mitera.bradelia.module.my.activity.boss.BossCreatePositionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.JobEndpoints;
import standin.server.StandInServer;

/** The gates of extending a job: a blocked page goes first, then a dialog shown at once; else it is extended. */
@RunWith(RobolectricTestRunner.class)
public class JobBlockRulesTest {

    /**
     * The toast text the test waits for when an extension goes through.
     */
    private static final String EXTENDED = "职位延长招聘成功";

    @Test
    public void extendingAJobStopsAtABlockedPageOrAnImmediateDialog() throws Exception {
        StandInServer server = StandInServer.start();
        login("13900010070", true);
        JobEndpoints.Job job = server.part(JobEndpoints.class).addJob(server.account(UserManager.getUid()), "Night nurse");
        BossCreatePositionActivity host = Robolectric.buildActivity(BossCreatePositionActivity.class).setup().get();
        shadowOf(host).clearNextStartedActivities();
        // The activity serves as both arguments; the helper's results show up as its toasts,
        // dialogs and started activities.
        PositionCommonActionHelper helper = new PositionCommonActionHelper(host, host);
        // No handler is set yet for job/refreshExpire, so this first extension goes through and
        // shows the toast.
        helper.extendJob(job.jobId);
        waitFor(() -> EXTENDED.equals(ShadowToast.getTextOfLatestToast()));

        // Read by the handler on every call, so changing an entry changes what the next extendJob
        // gets without registering the handler again.
        JsonObject[] answer = new JsonObject[2];
        server.on("job/refreshExpire", c -> StandInServer.map("page", answer[0], "dialog", answer[1]));
        answer[0] = block(3);
        answer[1] = block(0);
        // Clears the earlier success toast so the null checks further on mean that no new toast
        // appeared.
        ShadowToast.reset();
        helper.extendJob(job.jobId);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(BlockActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The dialog entry, with template 0, is not shown while the page entry starts
        // BlockActivity.
        assertFalse(blockDialogShown());

        answer[0] = block(1);
        helper.extendJob(job.jobId);
        waitFor(JobBlockRulesTest::blockDialogShown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Dismissed so that the next blockDialogShown check does not find this dialog still
        // showing.
        dialog.dismiss();

        // Changes the dialog entry in place, since the handler reads answer[1] when the next call
        // comes in.
        answer[1].addProperty("actionType", 1);
        helper.extendJob(job.jobId);
        waitFor(() -> EXTENDED.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private static boolean blockDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Recognises the block dialog by the title that block() sets.
        return dialog != null && dialog.isShowing() && CoreTestSupport.shows(dialog.getWindow().getDecorView(), "Extending needs a right");
    }

    /** A page of the given template, or a dialog (template 0) shown at once. */
    private static JsonObject block(int templateId) {
        JsonObject json = new JsonObject();
        // A block with template 0 is the dialog shown at once; any other template is a page.
        json.addProperty("templateId", templateId);
        json.addProperty("title", "Extending needs a right");
        return json;
    }
}
