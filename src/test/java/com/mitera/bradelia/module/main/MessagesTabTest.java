package com.mitera.bradelia.module.main;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.tapText;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.activity.AllTopContactActivity;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;
import com.mitera.bradelia.module.main.activity.InteractActivity;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.main.fragment.contacts.BossContactItemSearchActivity;
import com.mitera.bradelia.module.main.fragment.contacts.ContactSearchActivity;
import com.mitera.bradelia.module.main.fragment.manager.ServerInteractCache;
import com.mitera.bradelia.push.SchemeRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import message.ChatMessagingTest;
import message.chat.ChatManager;
import standin.server.Account;
import standin.server.ChatEndpoints;
import standin.server.ContactEndpoints;
import standin.server.MainListEndpoints;
import standin.server.JobEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** The messages tab, pinned chats, contact search and interactions. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    /** Makes a geek with that name, then logs the boss in, whom the geek writes to: they are contacts. */
    private static Account bossWithContact(String geekPhone, String name, String bossPhone) throws Exception {
        login(geekPhone, false);
        Account geek = StandInServer.start().account(UserManager.getUid());
        geek.name = name;
        UserManager.logout(null, false);
        login(bossPhone, true);
        waitFor(() -> ChatManager.getInstance().isConnected());
        StandInServer.start().part(ChatEndpoints.class).route(geek.uid, false, ChatProtocol.TechwolfMessage.newBuilder()
                .setType(1).setFrom(ChatProtocol.TechwolfUser.newBuilder().setUid(geek.uid).setName(name))
                .setTo(ChatProtocol.TechwolfUser.newBuilder().setUid(UserManager.getUid()))
                .setBody(ChatProtocol.TechwolfMessageBody.newBuilder().setType(1).setTemplateId(1).setText("Hello")).build());
        waitFor(() -> ContactManager.getInstance().queryContactByFriendId(geek.uid, 1) != null);
        return geek;
    }

    @Test
    public void aContactShowsAndIsPinned() throws Exception {
        Account geek = bossWithContact("13800000331", "Zhao Min", "13800000332");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_main_2).performClick();
        waitFor(() -> shows(main.getWindow().getDecorView(), "Zhao Min"));

        ListView list = main.findViewById(R.id.contact_tab_list);
        ContactBean contact = (ContactBean) list.getItemAtPosition(contactMenu(list, geek.uid, 0)); // "Pin"
        MainListEndpoints part = StandInServer.start().part(MainListEndpoints.class);
        waitFor(() -> part.pinned.contains(UserManager.getUid() + ":" + geek.uid) && contact.isTop);

        // The pinned chats' list shows it.
        Application app = RuntimeEnvironment.getApplication();
        new SchemeRouter(main, "bosszp://bradelia.app/openwith?type=openattentionlist").dispatch();
        AllTopContactActivity pinnedList = Robolectric.buildActivity(AllTopContactActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(pinnedList.getWindow().getDecorView(), "Zhao Min"));

        // The menu's second item deletes the contact: the stand-in drops it, and so does the app.
        contactMenu(list, geek.uid, 1);
        waitFor(() -> ContactManager.getInstance().queryContactByFriendId(geek.uid, 1) == null);
        assertTrue(StandInServer.start().part(ContactEndpoints.class).deleted.containsKey(UserManager.getUid() + ":" + geek.uid));
    }

    /** Long-presses the friend's row and picks the menu's item; returns the row's position. */
    private static int contactMenu(ListView list, long friendId, int item) {
        int position = 0;
        while (!(list.getItemAtPosition(position) instanceof ContactBean
                && ((ContactBean) list.getItemAtPosition(position)).friendId == friendId)) {
            position++;
        }
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        Dialog options = ShadowDialog.getLatestDialog();
        ((ViewGroup) options.findViewById(R.id.ll_items)).getChildAt(item).findViewById(R.id.rl_item).performClick();
        return position;
    }

    @Test
    public void contactSearchFindsAContactByName() throws Exception {
        bossWithContact("13800000351", "Qian Lei", "13800000352");
        ContactSearchActivity search = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
        // The "in touch" filter opens its list under a title bar.
        tapText(search.findViewById(R.id.guide_view), "沟通中");
        BossContactItemSearchActivity filter = Robolectric.buildActivity(BossContactItemSearchActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        assertTrue(shows(filter.getWindow().getDecorView(), "沟通中"));
        // The boss's filter "the geek wrote first" (under "more") lists the contact.
        filterShows(search, 4, "Qian Lei");

        ((EditText) search.findViewById(R.id.et_input)).setText("Qian");
        waitFor(() -> shows(search.findViewById(R.id.ll_contact), "Qian Lei"));
    }

    /** The boss's filter at that place of the list under "more", opened: its screen shows the name. */
    public static void filterShows(ContactSearchActivity search, int place, String name) throws Exception {
        ViewGroup guide = search.findViewById(R.id.guide_view);
        guide.getChildAt(3).performClick(); // "more"
        guide.getChildAt(place).performClick();
        BossContactItemSearchActivity filtered = Robolectric.buildActivity(BossContactItemSearchActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(filtered.getWindow().getDecorView(), name));
    }

    /**
     * A geek's interactions: the boss who favoured them, the boss who opened their resume
     * (counted at login, "Viewed me"), and a new job that fits their intention ("New jobs").
     */
    @Test
    public void aGeekSeesTheBossesInterestedInThem() throws Exception {
        StandInServer server = StandInServer.start();
        long geek = new ChatMessagingTest.Peer("13800000363").uid;
        login("13800000361", true);
        Account boss = server.account(UserManager.getUid());
        JobEndpoints jobs = server.part(JobEndpoints.class);
        JobEndpoints.Job job = jobs.addJob(boss, "Data analyst");
        UserManager.logout(null, false);
        // The boss had marked this geek as a favourite, and opened the geek's resume for the job.
        jobs.interests.add("boss:" + boss.uid + ":" + geek);
        server.part(MainListEndpoints.class).viewed(boss.uid, geek, job.jobId);
        JsonObject intent = new JsonObject();
        intent.addProperty("jobIntentId", server.newId());
        intent.addProperty("positionClassName", "Designer");
        intent.addProperty("lowSalary", 10);
        intent.addProperty("highSalary", 15);
        server.part(MeTabEndpoints.class).resumeOf(geek).intents.add(intent);
        login("13800000363", false);
        waitFor(() -> ServerInteractCache.getInstance().getViewedMe() != null
                && ServerInteractCache.getInstance().getViewedMe().noneReadCount == 1);
        assertEquals("Viewed me", ServerInteractCache.getInstance().getViewedMe().title);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View interested = interactions(main, 0);
        waitFor(() -> shows(interested, "Data analyst"));
        View viewed = interactions(main, 1);
        waitFor(() -> shows(viewed, "Data analyst"));
        jobs.addJob(boss, "UI Designer");
        View newJobs = interactions(main, 3);
        waitFor(() -> shows(newJobs, "UI Designer"));

        // The boss's messages tab, on its interactions page: the geek, whose intention fits the
        // boss's job, is among the new candidates.
        server.account(geek).name = "Lin Wei";
        UserManager.logout(null, false);
        login("13800000361", true);
        MainActivity bossMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        bossMain.findViewById(R.id.tab_main_2).performClick();
        android.support.v4.view.ViewPager messages = bossMain.findViewById(R.id.contact_vp_root);
        messages.setCurrentItem(1);
        tapText(messages, "New candidates");
        waitFor(() -> shows(messages, "Lin Wei"));
        tapText(messages, "Lin Wei");
    }

    /** The interactions screen on that tab (0 interested in me, 1 viewed me, 3 new jobs). */
    private static View interactions(MainActivity main, int tab) {
        InteractActivity.start(main, tab);
        return Robolectric.buildActivity(InteractActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
    }
}
