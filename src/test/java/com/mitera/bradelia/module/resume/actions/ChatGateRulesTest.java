/*
 * Drives ResumeActionPresenter.onChatClicked on a resume screen opened for a real geek account,
 * and checks three outcomes in order on one presenter and one GeekBean. A non-friend gets the
 * block page, a friend gets the chat screen, and once the only job is deleted a toast shows and
 * nothing starts. Between calls the test changes the same bean and the same job list, so each step
 * depends on the state the step before it left.
 */
package com.mitera.bradelia.module.resume.actions;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.block.BlockActivity;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.activity.ChatNewActivity;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.resume.GeekResumeActivity;

import net.bradelia.api.bean.ServerBlockPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.JobEndpoints;
import standin.server.StandInServer;

/** ResumeActionPresenter.onChatClicked: a friend skips the block checks; every chat needs a valid job. */
@RunWith(RobolectricTestRunner.class)
public class ChatGateRulesTest {

    @Test
    public void aFriendSkipsTheBlockAndNoValidJobStopsTheChat() throws Exception {
        StandInServer server = StandInServer.start();
        // This first account only supplies the geek whose resume is viewed. Its uid is read before
        // logout so the later boss session can point at it.
        login("13800010201", false);
        Account geek = server.account(UserManager.getUid());
        geek.name = "Geek Qian";
        UserManager.logout(null, false);
        login("13800010001", true);
        server.part(JobEndpoints.class).addJob(server.account(UserManager.getUid()), "Tester");
        // Reloading the user info brings the job added on the server into UserManager's job list.
        // The wait for exactly one valid job matters because deleting that one job in the last
        // step must then leave none.
        new LoginDataLoader().loadUserInfo();
        waitFor(() -> UserManager.filterValidJobs(UserManager.getJobList()).size() == 1);

        ParamBean param = new ParamBean();
        param.userId = geek.uid;
        GeekResumeActivity activity = Robolectric.buildActivity(GeekResumeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeekResumeActivity.class)
                        .putExtra(AppConstants.dataEntity, param)).setup().get();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Geek Qian"));
        // Clears anything the resume screen started while loading, so each getNextStartedActivity
        // below sees only what onChatClicked started.
        shadowOf(activity).clearNextStartedActivities();

        GeekBean bean = new GeekBean();
        bean.relationInfoBean = new GeekBean.RelationInfoBean();
        bean.blockPage = new ServerBlockPage();
        // The block page gets a template so the first click has a block to show. relationInfoBean
        // must exist because the second step sets isFriend on it.
        bean.blockPage.templateId = ServerBlockPage.TEMPLATE_FIX_PRICE;
        ResumeActionPresenter presenter = new ResumeActionPresenter(activity, activity);
        presenter.updateGeek(bean);
        presenter.updateParam(param);

        // A new geek meets the block page.
        presenter.onChatClicked();
        assertEquals(BlockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A friend goes straight to the chat, marked as no new chat.
        bean.relationInfoBean.isFriend = true;
        presenter.onChatClicked();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatNewActivity.class.getName(), chat.getComponent().getClassName());
        // The default passed is true, so the check passes only when the extra is present and
        // false.
        assertFalse(chat.getBooleanExtra(AppConstants.dataBoolean, true));

        // With only deleted jobs left no chat opens.
        UserManager.getJobList().get(0).deleted = 1;
        // isFriend is still true here and the deleted flag is set on the element UserManager
        // holds. This step therefore shows that the valid-job rule also stops a friend's chat.
        presenter.onChatClicked();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("暂无有效职位", ShadowToast.getTextOfLatestToast());
    }
}
