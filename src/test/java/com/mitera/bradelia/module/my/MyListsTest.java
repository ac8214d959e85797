package com.mitera.bradelia.module.my;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.my.activity.ContactingBossActivity;
import com.mitera.bradelia.module.my.activity.geek.InterestBossActivity;
import com.mitera.bradelia.module.pay.PayRulesTest;
import com.mitera.bradelia.module.vip.AccountRightsActivity;
import com.mitera.bradelia.module.vip.VipSuccessActivity;
import com.mitera.bradelia.module.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Account;
import standin.server.ContactEndpoints;
import standin.server.JobEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/**
 * The geek's lists of jobs favoured and of bosses chatted with; a boss's
 * way to certification, and the VIP guide.
 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    @Test
    public void favouredJobsAndChattedBossesAreListed() throws Exception {
        StandInServer server = StandInServer.start();
        login("13900000045", true);
        Account boss = server.account(UserManager.getUid());
        UserManager.logout(null, false);
        login("13900000044", false);
        JobEndpoints jobs = server.part(JobEndpoints.class);
        JobEndpoints.Job favoured = jobs.addJob(boss, "Favoured job");
        JobEndpoints.Job chatted = jobs.addJob(boss, "Chatted job");
        // With nothing favoured, the list says so.
        InterestBossActivity none = Robolectric.buildActivity(InterestBossActivity.class).setup().get();
        View empty = none.findViewById(R.id.tv_empty);
        waitFor(() -> empty.isShown() && shows(empty, none.getString(R.string.label_no_interest)));
        jobs.interests.add(UserManager.getUid() + ":" + favoured.jobId);

        InterestBossActivity interest = Robolectric.buildActivity(InterestBossActivity.class).setup().get();
        waitFor(() -> shows(interest.getWindow().getDecorView(), "Favoured job"));

        server.part(ContactEndpoints.class).addFriend(UserManager.getUid(), boss.uid);
        jobs.jobs.remove(favoured.jobId);
        ContactingBossActivity contacting = Robolectric.buildActivity(ContactingBossActivity.class).setup().get();
        waitFor(() -> shows(contacting.getWindow().getDecorView(), chatted.positionName));
    }

    /**
     * An uncertified boss's account rights page, from the me tab's VIP bar, leads to certification on the web;
     * once the server's review certifies the boss, the page shows the account's rights, unpaid
     * until VIP is granted.
     */
    @Test
    public void anUncertifiedBossIsSentToCertification() throws Exception {
        login("13900000079", true);
        Intent upgrade = AccountSettingsTest.fromMeTab(RuntimeEnvironment.getApplication().getString(R.string.string_upgrade_to_vip_action));
        AccountRightsActivity rights = Robolectric.buildActivity(AccountRightsActivity.class, upgrade).setup().get();
        shadowOf(rights).clearNextStartedActivities();
        CoreTestSupport.clickText(rights.getWindow().getDecorView(), rights.getString(R.string.vip_go_certify));
        waitFor(() -> shadowOf(rights).peekNextStartedActivity() != null);
        assertEquals(WebViewActivity.class.getName(), shadowOf(rights).getNextStartedActivity().getComponent().getClassName());

        StandInServer server = StandInServer.start();
        Account boss = server.account(UserManager.getUid());
        // The messages tab offers the certified boss VIP, which leads to the account rights page.
        MainActivity main = messagesTabWithVipGuide();
        View guide = main.findViewById(R.id.ll_vip);
        shadowOf(main).clearNextStartedActivities();
        CoreTestSupport.tapText(guide, "Upgrade");
        assertEquals(AccountRightsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AccountRightsActivity unpaid = Robolectric.buildActivity(AccountRightsActivity.class).setup().get();
        waitFor(() -> shows(unpaid.getWindow().getDecorView(), "Become VIP"));
        // VIP paid from the beans held (an operator's) shows its success page.
        server.part(MeTabEndpoints.class).beanBags.put(boss.uid, MeTabEndpoints.ITEM_PRICE);
        shadowOf(unpaid).clearNextStartedActivities();
        CoreTestSupport.clickText(unpaid.getWindow().getDecorView(), "Become VIP");
        PayRulesTest.payWithBeans(unpaid);
        assertEquals(VipSuccessActivity.class.getName(), shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, (int) server.part(MeTabEndpoints.class).beanBags.get(boss.uid));
        AccountRightsActivity vip = Robolectric.buildActivity(AccountRightsActivity.class).setup().get();
        waitFor(() -> shows(vip.getWindow().getDecorView(), "Renew VIP"));
        // The me tab's VIP bar gives the day the VIP ends.
        new LoginDataLoader().loadUserInfo();
        waitFor(() -> UserManager.getLoginUser().bossInfo.vipEndDate != null);
        MainActivity vipMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        vipMain.findViewById(R.id.tab_main_3).performClick();
        waitFor(() -> shows(vipMain.getWindow().getDecorView(), UserManager.getLoginUser().bossInfo.vipEndDate));
    }

    /** The messages tab's VIP guide that one boss closed still shows for the next boss to log in. */
    @Test
    public void aVipGuideClosedByOneBossShowsForTheNext() throws Exception {
        for (String phone : new String[]{"13900000133", "13900000134"}) {
            login(phone, true);
            messagesTabWithVipGuide().findViewById(R.id.ll_vip).findViewById(R.id.iv_close).performClick();
            UserManager.logout(null, false);
        }
    }

    /** Certifies the boss logged in, then opens the messages tab and waits for its VIP guide. */
    private static MainActivity messagesTabWithVipGuide() throws Exception {
        StandInServer server = StandInServer.start();
        server.part(MeTabEndpoints.class).certify(server.account(UserManager.getUid()), 3);
        new LoginDataLoader().loadUserInfo();
        waitFor(() -> UserManager.getLoginUser().bossInfo.certification == 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_main_2).performClick();
        View guide = main.findViewById(R.id.ll_vip);
        waitFor(() -> guide.isShown() && shows(guide, "Become VIP"));
        return main;
    }
}
