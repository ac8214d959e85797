/*
 * Exercises the boss's view of a geek's resume against StandInServer. geekThenBoss creates a geek
 * account named Geek Wang and then logs in the boss. open builds GeekResumeActivity from a
 * ParamBean and waits for the name to show; openResume joins the two for the common case of
 * opening by uid. Each test follows the intents started from the resume, read through nextStarted,
 * and checks the screens built from them or the calls and records the server kept. Helpers from
 * the job detail, messages tab and chat tests are reused for steps those tests already cover.
 */
package com.mitera.bradelia.module.resume;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.block.BlockActivity;
import com.mitera.bradelia.module.commend.activity.SelectPositionToGeekActivity;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.activity.ChatNewActivity;
import com.mitera.bradelia.module.contacts.activity.ColleagueShareGeekListActivity;
import com.mitera.bradelia.module.contacts.activity.SendResumeToMateActivity;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.main.MessagesTabTest;
import com.mitera.bradelia.module.main.fragment.contacts.ContactSearchActivity;
import com.mitera.bradelia.module.pay.PayActivity;
import com.mitera.bradelia.module.position.JobDetailTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bradelia.api.bean.ServerParamBean;

import message.ChatMessagingTest;
import message.chat.ChatManager;
import standin.server.Account;
import standin.server.ChatEndpoints;
import standin.server.ChatScreenEndpoints;
import standin.server.JobEndpoints;
import standin.server.StandInServer;

/** A boss views a geek's resume and acts on it. */
@RunWith(RobolectricTestRunner.class)
public class GeekResumeTest {

    /**
     * Each test instance takes the server from StandInServer.start(), and geekThenBoss sets geek.
     */
    private final StandInServer server = StandInServer.start();
    private Account geek;

    /** A geek has signed up; then the boss (phone) logs in. */
    private void geekThenBoss(String bossPhone) throws Exception {
        // The geek's phone is the boss's with its prefix changed: 13600000029 becomes 13600000229,
        // the phone that the Peer in aResumeIsForwardedToAColleague writes from.
        login(bossPhone.replace("136000000", "136000002"), false);
        geek = server.account(UserManager.getUid());
        geek.name = "Geek Wang";
        // The geek logs out so that the boss is the current user for the rest of the test.
        UserManager.logout(null, false);
        login(bossPhone, true);
    }

    /** The boss opens the geek's resume as the geek lists do. */
    private GeekResumeActivity open(ParamBean param) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeekResumeActivity.class);
        intent.putExtra(AppConstants.dataEntity, param);
        // Activities started by the logins are dropped so nextStarted sees only what the resume
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        GeekResumeActivity activity = Robolectric.buildActivity(GeekResumeActivity.class, intent).setup().get();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Geek Wang"));
        return activity;
    }

    private GeekResumeActivity openResume(String bossPhone) throws Exception {
        geekThenBoss(bossPhone);
        ParamBean param = new ParamBean();
        param.userId = geek.uid;
        return open(param);
    }

    /**
     * Waits the same way as the job detail helper, but takes any Activity so it also serves the
     * pager, select and quick-handle screens.
     */
    private static Intent nextStarted(Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Without the paid right, a chat with a geek who is no contact ends at the paywall. */
    @Test
    public void anUnpaidChatWithANewGeekEndsAtThePaywall() throws Exception {
        GeekResumeActivity activity = openResume("13600000027");
        assertFalse(activity.findViewById(R.id.btn_continue_chat).isShown()); // no way round the paywall
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.chat_now));
        // With no paid right and no contact, chat now starts BlockActivity instead of a chat.
        Intent paywall = nextStarted(activity);
        assertEquals(BlockActivity.class.getName(), paywall.getComponent().getClassName());
        // Its "Upgrade" goes to paying for VIP.
        BlockActivity block = Robolectric.buildActivity(BlockActivity.class, paywall).setup().get();
        clickText(block.getWindow().getDecorView(), "Upgrade");
        // The Upgrade click starts PayActivity at once, so no waiting is needed here.
        assertEquals(PayActivity.class.getName(), shadowOf(block).getNextStartedActivity().getComponent().getClassName());
    }

    /** From a list the boss swipes from one geek's resume to the next. */
    @Test
    public void aBossSwipesThroughResumes() throws Exception {
        // A first geek, Geek Zhao, is made before openResume creates Geek Wang and logs in the
        // boss.
        login("13600000126", false);
        Account first = server.account(UserManager.getUid());
        first.name = "Geek Zhao";
        UserManager.logout(null, false);
        GeekResumeActivity list = openResume("13600000026");
        List<ParamBean> params = new ArrayList<>();
        // The list order sets the pages: Geek Zhao first and Geek Wang second, with the pager
        // starting at Zhao.
        for (Account each : new Account[]{first, geek}) {
            ParamBean param = new ParamBean();
            param.userId = each.uid;
            params.add(param);
        }
        ServerParamBean from = new ServerParamBean();
        from.userId = first.uid;
        GeekResumePagerActivity.start(list, params, from);
        GeekResumePagerActivity pager = Robolectric.buildActivity(GeekResumePagerActivity.class, nextStarted(list)).setup().get();
        waitFor(() -> shows(pager.getWindow().getDecorView(), "Geek Zhao"));
        ((ViewPager) pager.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor(() -> shows(pager.getWindow().getDecorView(), "Geek Wang"));
    }

    /** The boss forwards the resume to a colleague of the same company; the colleague finds it by its filter. */
    @Test
    public void aResumeIsForwardedToAColleague() throws Exception {
        // The colleague logs in as a boss (true) first so that his account exists.
        login("13600000129", true);
        Account mate = server.account(UserManager.getUid());
        mate.name = "Mate Sun";
        UserManager.logout(null, false);
        // openResume creates Geek Wang, logs in the boss 13600000029 and opens the resume.
        GeekResumeActivity activity = openResume("13600000029");
        JobEndpoints jobs = server.part(JobEndpoints.class);
        // The boss gets the brand Mitera, and bossBrand puts the colleague under the same brand
        // id, which makes the two colleagues.
        jobs.bossBrand.put(mate.uid, jobs.addBrand(server.account(UserManager.getUid()), "Mitera").brandId);
        activity.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_friend).performClick();
        SendResumeToMateActivity send = Robolectric.buildActivity(SendResumeToMateActivity.class, nextStarted(activity)).setup().get();
        waitFor(() -> shows(send.getWindow().getDecorView(), "Mate Sun"));
        JobDetailTest.clickRow(send.getWindow().getDecorView(), "Mate Sun");
        // The send button is looked up again, since it may appear only after a colleague is
        // chosen.
        waitFor(() -> send.findViewById(R.id.btn_send) != null);
        send.findViewById(R.id.btn_send).performClick();
        waitFor(() -> !server.callsTo("boss/mateShareGeek").isEmpty());
        assertEquals(String.valueOf(mate.uid), server.callsTo("boss/mateShareGeek").get(0).get("mateIds"));
        assertEquals(String.valueOf(geek.uid), server.callsTo("boss/mateShareGeek").get(0).get("geekId"));

        // Once the geek writes to the colleague, the colleague's filter "同事推荐" lists the geek.
        UserManager.logout(null, false);
        // Logs in again as the colleague, who must be connected before the geek's message is sent.
        login("13600000129", true);
        waitFor(() -> ChatManager.getInstance().isConnected());
        // The Peer logs in with the geek's phone, so the message reaches the colleague from Geek
        // Wang.
        new ChatMessagingTest.Peer("13600000229").sendText(mate.uid, "Hello");
        // The geek becomes a contact of the colleague once the message arrives, and the filter is
        // checked after that.
        waitFor(() -> ContactManager.getInstance().queryContactByFriendId(geek.uid, 1) != null);
        MessagesTabTest.filterShows(Robolectric.buildActivity(ContactSearchActivity.class).setup().get(), 6, "Geek Wang");

        // The colleague's list of shared geeks leaves out a wish the record doesn't give.
        server.part(ChatScreenEndpoints.class).sharedGeeks.put(mate.uid, new ArrayList<>(List.of(StandInServer.map(
                "bossName", "Boss Zhou Li", "cityName", "Beijing", "workYears", "3 years", "degreeName", "Master"))));
        ListView shared = Robolectric.buildActivity(ColleagueShareGeekListActivity.class).setup().get().findViewById(R.id.lv_list);
        waitFor(() -> shared.getCount() == 1);
        // The row view is taken from the adapter directly rather than from the laid-out list.
        TextView requires = shared.getAdapter().getView(0, null, shared).findViewById(R.id.tv_contact_requires);
        assertTrue(requires.getText().toString(), requires.getText().toString().startsWith("Beijing"));
    }

    /** Calling a geek found by the advanced search takes a credit; with none the boss goes to pay. */
    @Test
    public void callingAGeekWithoutCreditsEndsAtPayment() throws Exception {
        geekThenBoss("13600000028");
        // The boss needs a job for the position picker below.
        server.part(JobEndpoints.class).addJob(server.account(UserManager.getUid()), "Android engineer");
        // As after publishing a job, the boss's data is loaded again.
        new LoginDataLoader().loadUserInfo();
        waitFor(() -> !UserManager.getApprovedJobList(UserManager.getUserRole()).isEmpty());
        ParamBean param = new ParamBean();
        param.viewType = ParamBean.VIEW_ADVANCE_SEARCH_GEEK;
        // The advanced search opens the resume by the secret id, here s followed by the uid, with
        // no userId.
        param.secretUserId = "s" + geek.uid;
        GeekResumeActivity activity = open(param);
        waitFor(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.geek_call)));
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.geek_call));
        // Calling first asks which job the call is for.
        SelectPositionToGeekActivity select = Robolectric.buildActivity(SelectPositionToGeekActivity.class, nextStarted(activity)).setup().get();
        waitFor(() -> shows(select.getWindow().getDecorView(), "Android engineer"));
        JobDetailTest.clickRow(select.getWindow().getDecorView(), "Android engineer");
        Intent pay = nextStarted(select);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayActivity paying = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // The pay page shows the phone item, and the last getPayInfo request asks for
        // GEEK_CALL_ITEM.
        waitFor(() -> shows(paying.getWindow().getDecorView(), "Geek's phone number"));
        List<Map<String, String>> orders = server.callsTo("user/getPayInfo");
        // Only the last recorded getPayInfo call is checked, whatever calls came before it.
        assertEquals(String.valueOf(JobEndpoints.GEEK_CALL_ITEM), orders.get(orders.size() - 1).get("categoryId"));
    }

    /**
     * A geek's new message puts the geek's card into the boss's quick handling, which the
     * contacts tab opens once the new contact is fetched; reply opens the chat.
     */
    @Test
    public void aNewGeekIsAnsweredFromTheQuickHandleCards() throws Exception {
        geekThenBoss("13600000032");
        waitFor(() -> ChatManager.getInstance().isConnected());
        // The message names no sender: the tab shows the name once the contact is fetched.
        server.part(ChatEndpoints.class).route(geek.uid, false, ChatProtocol.TechwolfMessage.newBuilder().setType(1)
                .setCmid(System.nanoTime()).setFrom(ChatProtocol.TechwolfUser.newBuilder().setUid(geek.uid))
                .setTo(ChatProtocol.TechwolfUser.newBuilder().setUid(UserManager.getUid()))
                .setBody(ChatProtocol.TechwolfMessageBody.newBuilder().setType(1).setTemplateId(1).setText("Hello boss")).build());
        // The contacts tab is opened on a new main screen after the message has been routed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_main_2).performClick();
        waitFor(() -> shows(main.getWindow().getDecorView(), "Geek Wang"));
        // The started queue is cleared on the main screen so nextStarted(main) returns the
        // quick-handle intent.
        shadowOf(main).clearNextStartedActivities();
        // The quick-handle entry, matched by its full text, starts GeekResumeQuickHandleActivity.
        clickText(main.getWindow().getDecorView(), "极速处理 · 1");
        GeekResumeQuickHandleActivity cards = Robolectric.buildActivity(GeekResumeQuickHandleActivity.class, nextStarted(main)).setup().get();
        // The card shows the contact's name at once; its title gets the name when the resume has loaded.
        waitFor(() -> shows(cards.findViewById(R.id.title_action_view), "Geek Wang"));
        cards.findViewById(R.id.btn_reply).performClick();
        Intent chat = nextStarted(cards);
        assertEquals(ChatNewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(geek.uid, chat.getLongExtra(AppConstants.dataId, 0));
    }

    /** The boss's side: favouring a geek from the resume. */
    @Test
    public void aBossFavoursAGeek() throws Exception {
        GeekResumeActivity activity = openResume("13600000022");
        activity.findViewById(R.id.iv_favor).performClick();
        JobEndpoints jobs = server.part(JobEndpoints.class);
        // The boss's favour is kept under boss:bossUid:geekUid, unlike the geek's uid:jobId key
        // for a job.
        waitFor(() -> jobs.interests.contains("boss:" + UserManager.getUid() + ":" + geek.uid));
    }
}
