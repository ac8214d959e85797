/*
 * Has a boss write to a geek through ChatEndpoints and checks what the geek's app does with it.
 * bossWritesToGeek logs the boss in to publish a job without a brand, then logs the geek in. It
 * records that the boss viewed the geek for the job and waits until the first message shows as
 * unread, after which bossWrites can send more. One test answers from the quick-handle cards; the
 * other blocks and unblocks the boss from the chat settings and checks which messages arrive.
 */
package com.mitera.bradelia.module.position;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.contacts.activity.ChatNewActivity;
import com.mitera.bradelia.module.contacts.activity.ChatSettingActivity;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import message.chat.ChatManager;
import standin.server.Account;
import standin.server.ChatEndpoints;
import standin.server.MainListEndpoints;
import standin.server.JobEndpoints;
import standin.server.StandInServer;

/** The geek's side: a boss (without a company) has written to a geek, who answers from the quick-handle cards or blacklists the boss. */
@RunWith(RobolectricTestRunner.class)
public class QuickHandleTest {

    /**
     * Each test instance takes the server from StandInServer.start(), and bossWritesToGeek sets
     * boss and job.
     */
    private final StandInServer server = StandInServer.start();
    private Account boss;
    private JobEndpoints.Job job;

    /** A boss has published a job; the geek (phone) logs in and gets the boss's job card in the chat. */
    private void bossWritesToGeek(String geekPhone) throws Exception {
        // The boss's phone is derived from the geek's: 13400000032 becomes 13400000132.
        login(geekPhone.replace("134000000", "134000001"), true);
        boss = server.account(UserManager.getUid());
        boss.name = "Boss Lee";
        // The boss publishes without a company.
        job = server.part(JobEndpoints.class).addJob(boss, "Android engineer");
        job.jobDesc = "Write the app";
        UserManager.logout(null, false);
        login(geekPhone, false);
        // The test waits for the geek's connection so that the first message can be delivered to
        // the logged-in geek.
        waitFor(() -> ChatManager.getInstance().isConnected());
        // The boss opened the geek's resume for the job, and writes.
        server.part(MainListEndpoints.class).viewed(boss.uid, UserManager.getUid(), job.jobId);
        bossWrites("Are you free to talk?");
        // Any visible contact with an unread count means the first message has been received.
        waitFor(() -> ContactManager.getInstance().getVisibleContacts().stream().anyMatch(c -> c.noneReadCount > 0));
    }

    private void bossWrites(String text) {
        // System.nanoTime gives each message its own cmid, so repeated calls send separate
        // messages; the sender carries the boss's name.
        server.part(ChatEndpoints.class).route(boss.uid, false, ChatProtocol.TechwolfMessage.newBuilder().setType(1)
                .setCmid(System.nanoTime()).setFrom(ChatProtocol.TechwolfUser.newBuilder().setUid(boss.uid).setName(boss.name))
                .setTo(ChatProtocol.TechwolfUser.newBuilder().setUid(UserManager.getUid()))
                .setBody(ChatProtocol.TechwolfMessageBody.newBuilder().setType(1).setTemplateId(1).setText(text))
                .build());
    }

    @Test
    public void aBossIsAnsweredFromTheGeekQuickHandleCards() throws Exception {
        bossWritesToGeek("13400000032");
        // The contact's job id fills in once the contact is fetched, and the cards are built only
        // after that so they can show the job.
        waitFor(() -> ContactManager.getInstance().getContact(boss.uid, UserManager.getUserRole().get()).jobId == job.jobId); // fetched
        BossJobQuickHandleActivity cards = Robolectric.buildActivity(BossJobQuickHandleActivity.class).setup().get();
        waitFor(() -> shows(cards.getWindow().getDecorView(), "Write the app"));
        cards.findViewById(R.id.btn_reply).performClick();
        waitFor(() -> shadowOf(cards).peekNextStartedActivity() != null);
        Intent chat = shadowOf(cards).getNextStartedActivity();
        assertEquals(ChatNewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(boss.uid, chat.getLongExtra(AppConstants.dataId, 0));
        assertEquals(job.jobId, chat.getLongExtra(AppConstants.dataJobId, 0));
    }

    /** The geek blocks the boss from the chat's settings; the stand-in keeps it and the chat shows its tip. */
    @Test
    public void aGeekBlacklistsTheBossFromTheChatSettings() throws Exception {
        bossWritesToGeek("13400000024");
        // A plain Activity serves only as the place to start the chat intent from; that intent
        // then builds the chat screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ChatBaseActivity.ChatIntentBuilder.from(from).setFriendId(boss.uid).setFriendName(boss.name).start();
        ActivityController<ChatNewActivity> chat = Robolectric.buildActivity(ChatNewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        chat.get().findViewById(R.id.btn_chat_setting).performClick();
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class,
                shadowOf(chat.get()).getNextStartedActivity()).setup().get();
        // Ticking the black checkbox updates the local contact and the server's blacks, keyed
        // geekUid:bossUid.
        settings.findViewById(R.id.cb_black).performClick();
        int role = UserManager.getUserRole().get();
        waitFor(() -> ContactManager.getInstance().queryContacts(role).stream().anyMatch(c -> c.friendId == boss.uid && c.isBlack));
        assertTrue(server.part(JobEndpoints.class).blacks.contains(UserManager.getUid() + ":" + boss.uid));
        // The chat screen is paused and resumed so it redraws with the blocked state.
        chat.pause().resume();
        waitFor(() -> shows(chat.get().getWindow().getDecorView(), chat.get().getString(R.string.chat_friend_black)));
        // What the boss writes while blocked never reaches the geek, not even after unblocking.
        bossWrites("Still there?");
        // Clicking the same checkbox again unblocks the boss, which the server records by removing
        // the key.
        settings.findViewById(R.id.cb_black).performClick();
        waitFor(() -> !server.part(JobEndpoints.class).blacks.contains(UserManager.getUid() + ":" + boss.uid));
        bossWrites("Back again");
        waitFor(() -> shows(chat.get().getWindow().getDecorView(), "Back again"));
        // This is checked after the later message has shown, so the earlier one has had time to
        // arrive if it ever would.
        assertFalse(shows(chat.get().getWindow().getDecorView(), "Still there?"));
    }
}
