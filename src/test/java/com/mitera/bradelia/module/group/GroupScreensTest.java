/*
 * Drives group chat screens end to end under Robolectric, against a StandInServer whose
 * ChatScreenEndpoints hold groups, member cards, invitees and watchers. Each test creates accounts
 * through the app's own login, sets server state, then clicks through activities. The started
 * helper finds the next activity of a class in a host's started-intent queue and builds it, so
 * screens follow one another much as a user moves between them. Messaging tests use
 * ChatMessagingTest.Peer as the other member, reading the protocol frames it receives. Most checks
 * then poll with waitFor until either the server state or the shown views change.
 */
package com.mitera.bradelia.module.group;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.tapText;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.SwitchManager;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.entity.PanItemBean;
import com.mitera.bradelia.module.contacts.entity.PanItemType;
import com.mitera.bradelia.module.contacts.ChatScreensTest;
import com.mitera.bradelia.module.group.activity.CreateGroupActivity;
import com.mitera.bradelia.module.group.activity.EditGroupChatUserCardActivity;
import com.mitera.bradelia.module.group.activity.GroupChatActivity;
import com.mitera.bradelia.module.group.activity.InviteMemberActivity;
import com.mitera.bradelia.module.group.activity.GroupChatUserCardActivity;
import com.mitera.bradelia.module.group.activity.GroupMaterialActivity;
import com.mitera.bradelia.module.group.activity.GroupMemberListActivity;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;
import com.mitera.bradelia.module.group.activity.MainGroupActivity;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.views.chat.ChatMoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import message.ChatMessagingTest;
import message.chat.ChatManager;
import message.handler.dao.MessageDaoFactory;
import standin.server.Account;
import standin.server.ChatEndpoints;
import standin.server.JobEndpoints;
import standin.server.ChatScreenEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** Group chats, between the app's user and other users of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    /**
     * The server starts per test instance, and groups is the part whose maps each test fills and
     * checks.
     */
    private final StandInServer server = StandInServer.start();
    private final ChatScreenEndpoints groups = server.part(ChatScreenEndpoints.class);

    /** Another boss, who owns groups; made through the app's login, then logged out. */
    private Account anotherBoss(String phone) throws Exception {
        login(phone, true);
        // The uid is read before logout, while UserManager still holds this account.
        Account boss = server.account(UserManager.getUid());
        // Logs out so that the test's own user can log in next.
        UserManager.logout(null, false);
        return boss;
    }

    /** The screen started last of its class (other starts, such as the main screen's, are passed over), shown. */
    public static <T extends Activity> T started(Class<T> screen, Activity from) throws Exception {
        // A one-element array, so the lambda below can store what it finds.
        Intent[] found = new Intent[1];
        // Once found[0] is set the || stops, so later polls don't drain further intents off the
        // queue.
        waitFor(() -> found[0] != null || (found[0] = nextStart(screen, from)) != null);
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    private static Intent nextStart(Class<?> screen, Activity from) {
        // Each getNextStartedActivity call removes an intent from the queue, so starts of other
        // classes skipped here are lost to later lookups.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            // Implicit intents, such as a camera action, have no component, and they are skipped
            // rather than compared.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    /**
     * Looks only at attached children, so for a RecyclerView it finds only rows that are laid out;
     * it returns the first match or null.
     */
    private static View rowShowing(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Discover shows a group the user was invited to and one recommended; joined, the user's own. */
    @Test
    public void discoverShowsInvitedAndRecommendedGroups() throws Exception {
        // The owner is made first, because anotherBoss logs out and the user must be the one
        // logged in afterwards.
        Account owner = anotherBoss("13500000451");
        login("13500000450", true);
        ChatScreenEndpoints.Group privateChat = groups.addGroup(owner.uid, "Ou Yang", "");
        // A one-to-one group invites the user too, yet Discover must not offer it, as the check
        // below shows.
        privateChat.oneToOne = true;
        privateChat.invitees.add(UserManager.getUid());
        groups.addGroup(owner.uid, "Android hiring", "").invitees.add(UserManager.getUid());
        // Neither the user's invite nor membership: this group can appear only as recommended.
        groups.addGroup(owner.uid, "Design leads", "");
        // The user is a member here, so this group shows only after the switch to the list of
        // joined groups.
        groups.addGroup(owner.uid, "Sales team", "").members.add(UserManager.getUid());
        // The messages tab shows the group icon when the server's group chat switch is on.
        waitFor(SwitchManager::isFlag29Enabled);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the messages tab, where the group icon lives.
        home.findViewById(R.id.tab_main_2).performClick();
        View groupIcon = home.findViewById(R.id.iv_group_chat);
        assertEquals(View.VISIBLE, groupIcon.getVisibility());
        groupIcon.performClick();
        MainGroupActivity main = started(MainGroupActivity.class, home);
        waitFor(() -> shows(main.getWindow().getDecorView(), "Android hiring")
                && shows(main.getWindow().getDecorView(), "Design leads"));
        // The one-to-one group must be absent even though the user is among its invitees.
        assertFalse("a private chat is offered", shows(main.getWindow().getDecorView(), "Ou Yang"));
        // Clicks the tab with this label, which lists the user's joined groups.
        clickText(main.getWindow().getDecorView(), "已加入");
        waitFor(() -> shows(main.getWindow().getDecorView(), "Sales team"));
    }

    /** A group's page shows it, and joining with the user's card opens the group's chat. */
    @Test
    public void aGroupIsViewedAndJoined() throws Exception {
        Account owner = anotherBoss("13500000461");
        login("13500000460", true);
        ChatScreenEndpoints.Group group = groups.addGroup(owner.uid, "Backend hiring", "Java and Go");
        // The user's card must exist before joining, since joining is done with it.
        groups.cards.put(UserManager.getUid(), new String[]{"Lee", "Recruiter"});
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupMaterialActivity.start(host, group.groupId, 2);
        GroupMaterialActivity material = started(GroupMaterialActivity.class, host);
        waitFor(() -> shows(material.getWindow().getDecorView(), "Java and Go"));
        material.findViewById(R.id.btn_join).performClick();
        started(GroupChatActivity.class, material);
        // The server now lists the user as a member, not just the opened chat screen.
        assertTrue(group.members.contains(UserManager.getUid()));
    }

    /**
     * A member's card shows the member, and "start a chat" makes a private group with them,
     * to which no one can be invited.
     */
    @Test
    public void aMembersCardStartsAPrivateChat() throws Exception {
        // Both other accounts are made before the user logs in, since each call logs out at the
        // end.
        Account colleague = anotherBoss("13500000473");
        Account owner = anotherBoss("13500000471");
        groups.cards.put(owner.uid, new String[]{"Mia Owner", "CTO"});
        login("13500000470", true);
        ChatScreenEndpoints.Group group = groups.addGroup(owner.uid, "Mobile team", "");
        group.members.add(UserManager.getUid());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The card opened is the owner's, seen from inside the group the user belongs to.
        GroupChatUserCardActivity.start(host, owner.uid, group.groupId);
        GroupChatUserCardActivity card = started(GroupChatUserCardActivity.class, host);
        waitFor(() -> shows(card.getWindow().getDecorView(), "Mia Owner"));
        // The card's action button starts a private chat with the owner.
        card.findViewById(R.id.btn_action).performClick();
        GroupChatActivity privateChat = started(GroupChatActivity.class, card);
        // A new group, not the shared one, named after the owner's card and holding both the owner
        // and the user.
        assertTrue(groups.groups.values().stream().anyMatch(g -> g != group && g.name.equals("Mia Owner")
                && g.members.contains(owner.uid) && g.members.contains(UserManager.getUid())));
        // The colleague's card is set only now, just before the invite screen loads its list of
        // colleagues.
        groups.cards.put(colleague.uid, new String[]{"Cal Colleague", "HR"});
        privateChat.findViewById(R.id.btn_invite_member).performClick();
        InviteMemberActivity invite = started(InviteMemberActivity.class, privateChat);
        View[] row = new View[1];
        waitFor(() -> (row[0] = rowShowing(invite.findViewById(R.id.colleagueRecyclerView), "Cal Colleague")) != null);
        row[0].performClick();
        invite.findViewById(R.id.btn_invite).performClick();
        // The invite is refused with this toast instead of going to the server.
        waitFor(() -> "A private chat takes no more members".equals(ShadowToast.getTextOfLatestToast()));
        // No group anywhere, not only the private one, records the colleague as an invitee.
        assertFalse(groups.groups.values().stream().anyMatch(g -> g.invitees.contains(colleague.uid)));
    }

    /** From the joined list, the group's chat sends a text to the other members; its camera opens the camera. */
    @Test
    public void aTextInTheGroupChatReachesTheMembers() throws Exception {
        ChatMessagingTest.Peer geek = new ChatMessagingTest.Peer("13500000481");
        login("13500000480", true);
        // Waits for the chat socket, so the send below goes out as a frame the peer can receive.
        waitFor(() -> ChatManager.getInstance().isConnected());
        ChatScreenEndpoints.Group group = groups.addGroup(geek.uid, "Job seekers", "");
        group.members.add(UserManager.getUid());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Tab 1 opens MainGroupActivity on the list of joined groups.
        MainGroupActivity.startAtTab(host, 1);
        MainGroupActivity main = started(MainGroupActivity.class, host);
        waitFor(() -> shows(main.getWindow().getDecorView(), "Job seekers"));
        tapText(main.findViewById(R.id.list_view), "Job seekers");
        GroupChatActivity chat = started(GroupChatActivity.class, main);
        ((EditText) chat.findViewById(R.id.et_content)).setText("Welcome, everyone");
        chat.findViewById(R.id.tv_send).performClick();
        // Blocks until the peer receives one frame, the text just sent.
        ChatProtocol.TechwolfChatProtocol frame = geek.next(1);
        assertEquals(2, frame.getDomain());
        assertEquals("Welcome, everyone", frame.getMessages(0).getBody().getText());
        // Clears pending starts, so the next started intent read is the one the pan item fires.
        shadowOf(chat).clearNextStartedActivities();
        // Clicks the pan item with this label, which opens the camera.
        ChatScreensTest.panItem(chat, "打开相机");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(chat).getNextStartedActivity().getAction());

        // Messages sent to the group while the user was away show when the user is back, the text
        // of a member who joined meanwhile under that member's name.
        UserManager.logout(null, false);
        // Three texts from the peer to the group, routed by the server while the user is away.
        for (int i = 1; i <= 3; i++) {
            server.part(ChatEndpoints.class).route(geek.uid, true, ChatProtocol.TechwolfMessage.newBuilder().setType(1)
                    .setFrom(ChatProtocol.TechwolfUser.newBuilder().setUid(geek.uid)).setTo(ChatProtocol.TechwolfUser.newBuilder().setUid(group.groupId))
                    .setBody(ChatProtocol.TechwolfMessageBody.newBuilder().setType(1).setTemplateId(1).setText("While you were away " + i)).build());
        }
        // A new account that is not yet a member, the newcomer whose name must show later.
        login("13500000493", true);
        groups.cards.put(UserManager.getUid(), new String[]{"Nia Newcomer", "HR"});
        GroupMaterialActivity.start(host, group.groupId, 2);
        GroupMaterialActivity material = started(GroupMaterialActivity.class, host);
        waitFor(() -> shows(material.getWindow().getDecorView(), "Job seekers"));
        material.findViewById(R.id.btn_join).performClick();
        GroupChatActivity joined = started(GroupChatActivity.class, material);
        ((EditText) joined.findViewById(R.id.et_content)).setText("Hello from the newcomer");
        joined.findViewById(R.id.tv_send).performClick();
        // The newcomer's text is the newest group message; its mid marks when the user has caught
        // up.
        ChatProtocol.TechwolfMessage last = geek.next(1).getMessages(0);
        assertEquals("Hello from the newcomer", last.getBody().getText());
        UserManager.logout(null, false);
        login("13500000480", true);
        // The local store holds every group message up to the newcomer's once its largest group
        // message id equals that mid.
        waitFor(() -> MessageDaoFactory.getMaxGroupMessageId() == last.getMid());
        GroupChatActivity back = openChat("Job seekers");
        // Both the last offline message and the newcomer's card name must be shown in the reopened
        // chat.
        waitFor(() -> shows(back.getWindow().getDecorView(), "While you were away 3")
                && shows(back.getWindow().getDecorView(), "Nia Newcomer"));
    }

    /** The group's chat, opened from the joined groups as a user does. */
    private static GroupChatActivity openChat(String name) throws Exception {
        // A fresh host each time, so its started queue holds only the starts of this call.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainGroupActivity.startAtTab(host, 1);
        MainGroupActivity main = started(MainGroupActivity.class, host);
        waitFor(() -> shows(main.getWindow().getDecorView(), name));
        tapText(main.findViewById(R.id.list_view), name);
        return started(GroupChatActivity.class, main);
    }

    /** Opens the input bar's "+" panel, picks the item of that type and gives the item's icon. */
    private static Drawable panItem(GroupChatActivity chat, PanItemType type) throws Exception {
        chat.findViewById(R.id.iv_more_common).performClick();
        ViewGroup panel = chat.findViewById(R.id.ll_container);
        // The panel is filled asynchronously, and the grid sits inside its ChatMoreView child.
        waitFor(() -> panel.getChildAt(0) instanceof ChatMoreView);
        GridView items = (GridView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        Drawable icon = null;
        // Every item of the type is clicked and its icon taken, so with several matches the last
        // one's icon is returned, and null with none.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((PanItemBean) items.getAdapter().getItem(i)).getType() != type) continue;
            // Index 1 of getCompoundDrawables is the top drawable, the icon drawn above the item's
            // label.
            icon = ((TextView) items.getAdapter().getView(i, null, items).findViewById(R.id.tv_pan)).getCompoundDrawables()[1];
            items.performItemClick(null, i, 0);
        }
        return icon;
    }

    /** The member list's row showing that name, clicked. */
    private static void pickMember(GroupMemberListActivity list, String name) throws Exception {
        RecyclerView rows = list.findViewById(R.id.rv_list);
        View[] row = new View[1];
        waitFor(() -> (row[0] = rowShowing(rows, name)) != null);
        // The click goes to the row's inner item view and not to the row itself.
        row[0].findViewById(R.id.group_member_item_view).performClick();
    }

    /** "@" picks a member to mention, and a held voice message is sent to the group. */
    @Test
    public void aMentionAndAVoiceMessageReachTheMembers() throws Exception {
        ChatMessagingTest.Peer geek = new ChatMessagingTest.Peer("13500000486");
        // The peer's card gives the name that the mention inserts and that pickMember finds.
        groups.cards.put(geek.uid, new String[]{"Gao Peer", "Student"});
        login("13500000485", true);
        waitFor(() -> ChatManager.getInstance().isConnected());
        groups.addGroup(geek.uid, "Campus hires", "").members.add(UserManager.getUid());
        GroupChatActivity chat = openChat("Campus hires");
        EditText input = chat.findViewById(R.id.et_content);
        input.setText("Hi @");
        // With the cursor after the "@", the chat starts the member list for a result.
        input.setSelection(input.length());
        // Peeking leaves the intent queued, so started can still build the list from it.
        Intent pick = shadowOf(chat).peekNextStartedActivityForResult().intent;
        GroupMemberListActivity members = started(GroupMemberListActivity.class, chat);
        pickMember(members, "Gao Peer");
        // Hands the list's result back to the chat as if the list had finished, since Robolectric
        // doesn't deliver it on its own.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        chat.findViewById(R.id.tv_send).performClick();
        ChatProtocol.TechwolfMessageBody text = geek.next(1).getMessages(0).getBody();
        // Trimmed, since the mention may add a space at the end of the text.
        assertEquals("Hi @Gao Peer", text.getText().trim());
        // The mention carries the peer's uid and no other.
        assertEquals(Arrays.asList(geek.uid), text.getAtInfo().getUidsList());

        // The voice asks for the microphone (a refusal handed back says so); allowed, it is held on
        // the record button while the microphone fills the file, then let go.
        panItem(chat, PanItemType.TYPE_AUDIO);
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        // Both entries are -1, the PERMISSION_DENIED value, so the refusal toast shows.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        assertEquals("您已拒绝语音相关权限(麦克风/存储)，此功能将无法使用", ShadowToast.getTextOfLatestToast());
        // Granted only after the refusal, so the recording below can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        View record = chat.findViewById(R.id.audio_record_layout_icon);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the main looper three seconds while held; the up event's time of 3000 ms
        // matches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        ChatProtocol.TechwolfMessageBody voice = geek.next(1).getMessages(0).getBody();
        assertEquals(2, voice.getType());
        // The sent voice points to an uploaded file, not to a local path.
        assertTrue(voice.getSound().getUrl().startsWith("https://"));

        // A press that a parent view takes over (cancel) ends the recording: nothing fails at the time limit.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // Idles past the recording time limit after the cancel, so a recording still running would
        // fail within this window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        // The latest toast must not be the failure text.
        assertFalse("a failed recording shows", "语音录制失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A boss shares a job into the group and a geek a resume; the members get each, and the chat opened again shows each card, one shared without its sharer too. */
    @Test
    public void aJobAndAResumeAreSharedIntoTheGroup() throws Exception {
        // The peer is the group's owner and receives the shares.
        ChatMessagingTest.Peer peer = new ChatMessagingTest.Peer("13500000488");
        ChatScreenEndpoints.Group group = groups.addGroup(peer.uid, "Engineers", "");
        login("13500000487", true);
        groups.cards.put(UserManager.getUid(), new String[]{"Rita Boss", "HR"});
        // The job posted under the user's account is what the share list offers.
        server.part(JobEndpoints.class).addJob(server.account(UserManager.getUid()), "Rust engineer");
        group.members.add(UserManager.getUid());
        GroupChatActivity chat = openChat("Engineers");
        // Also checks that the share-position item uses the ic_share_position icon; panItem clicks
        // it as well.
        assertEquals(R.mipmap.ic_share_position, shadowOf(panItem(chat, PanItemType.TYPE_SHARE_POSITION)).getCreatedFromResId());
        shareFirst(R.id.job_card_view);
        ChatProtocol.TechwolfJobShare shared = peer.next(1).getMessages(0).getBody().getJobShare();
        assertEquals("Rust engineer", shared.getPosition());
        // The sharer's name is taken from the group card, not from the account.
        assertEquals("Rita Boss", shared.getUser().getName());
        waitFor(() -> shows(chat.getWindow().getDecorView(), "Rust engineer"));
        // Reopened, the chat shows the share from stored history.
        GroupChatActivity again = openChat("Engineers");
        waitFor(() -> shows(again.getWindow().getDecorView(), "Rust engineer"));
        UserManager.logout(null, false);

        // The second login passes false, the account that shares a resume.
        login("13500000489", false);
        JsonObject intent = new JsonObject();
        intent.addProperty("jobIntentId", 7001);
        intent.addProperty("positionClassName", "Designer");
        // The salary bounds 8 and 12 are shown as "8-12K" on the resume card checked below.
        intent.addProperty("lowSalary", 8);
        intent.addProperty("highSalary", 12);
        server.part(MeTabEndpoints.class).resumeOf(UserManager.getUid()).intents.add(intent);
        group.members.add(UserManager.getUid());
        panItem(openChat("Engineers"), PanItemType.TYPE_SHARE_RESUME);
        shareFirst(R.id.geek_card_view);
        // The shared resume's expectId is the intent's jobIntentId, 7001.
        assertEquals(7001, peer.next(1).getMessages(0).getBody().getResumeShare().getExpectId());
        GroupChatActivity back = openChat("Engineers");
        waitFor(() -> shows(back.getWindow().getDecorView(), "8-12K"));
        // A job shared without its sharer is stored without one.
        long mid = server.part(ChatEndpoints.class).route(peer.uid, true, ChatProtocol.TechwolfMessage.newBuilder().setType(1)
                .setFrom(ChatProtocol.TechwolfUser.newBuilder().setUid(peer.uid)).setTo(ChatProtocol.TechwolfUser.newBuilder().setUid(group.groupId))
                .setBody(ChatProtocol.TechwolfMessageBody.newBuilder().setType(18).setJobShare(ChatProtocol.TechwolfJobShare.newBuilder().setPosition("Go engineer"))).build());
        // Waits until this message is stored locally, so the reopened chat must show it.
        waitFor(() -> MessageDaoFactory.getMaxGroupMessageId() == mid);
        GroupChatActivity last = openChat("Engineers");
        waitFor(() -> shows(last.getWindow().getDecorView(), "Go engineer"));
    }

    /** Taps the first card of the list of things to share. */
    private static void shareFirst(int card) throws Exception {
        // The share list is an AlertDialog that opens asynchronously after the pan item.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Creates the list's row views, so the first child exists to be clicked.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(card).performClick();
    }

    /** The members show; the owner removes one and makes another the owner. */
    @Test
    public void theOwnerRemovesAMemberAndHandsTheGroupOver() throws Exception {
        // Both members are bosses made before the user logs in, and their cards are set just
        // after.
        Account stay = anotherBoss("13500000483");
        Account leave = anotherBoss("13500000484");
        groups.cards.put(stay.uid, new String[]{"Sam Stay", "HR"});
        groups.cards.put(leave.uid, new String[]{"Lou Leave", "HR"});
        login("13500000482", true);
        ChatScreenEndpoints.Group group = groups.addGroup(UserManager.getUid(), "Hiring leads", "");
        group.members.add(stay.uid);
        group.members.add(leave.uid);
        GroupChatActivity chat = openChat("Hiring leads");
        chat.findViewById(R.id.btn_members).performClick();
        // Picking a member from the list opens that member's card.
        pickMember(started(GroupMemberListActivity.class, chat), "Lou Leave");
        started(GroupChatUserCardActivity.class, chat);
        // A member changes his card on his own device; the owner's list shows the new name.
        waitFor(() -> ChatManager.getInstance().isConnected() && server.chat().isOnline(UserManager.getUid()));
        groups.changeCard(stay, "Sam Stays", "HR");
        // The local group info catches up once its version equals the server's version after the
        // change.
        waitFor(() -> GroupCardStore.getInstance().getGroupInfo(group.groupId).version == group.version);

        ownerAction(chat, 1);
        pickMember(started(GroupMemberListActivity.class, chat), "Lou Leave");
        // The removal has reached the server.
        waitFor(() -> !group.members.contains(leave.uid));

        ownerAction(chat, 0);
        // Peeked before started consumes it, so the result can be handed back to the same request.
        Intent pick = shadowOf(chat).peekNextStartedActivityForResult().intent;
        GroupMemberListActivity transfer = started(GroupMemberListActivity.class, chat);
        pickMember(transfer, "Sam Stays");
        // The server's owner has changed, and the list has finished with its result set.
        waitFor(() -> group.adminId == stay.uid && transfer.isFinishing());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(transfer).getResultIntent());
        // The user is no longer the owner, so the manage button is hidden.
        assertEquals(View.GONE, chat.findViewById(R.id.btn_manage).getVisibility());
    }

    /** The owner's "Manage": 0 makes another member the owner, 1 removes a member. */
    private static void ownerAction(GroupChatActivity chat, int action) {
        // Opens the manage dialog; index action picks its item, as in the javadoc.
        chat.findViewById(R.id.btn_manage).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_items)).getChildAt(action)
                .findViewById(R.id.rl_item).performClick();
    }

    /** A group is pinned from the messages tab. */
    @Test
    public void aGroupIsPinnedFromTheMessagesTab() throws Exception {
        login("13500000492", true);
        ChatScreenEndpoints.Group group = groups.addGroup(UserManager.getUid(), "Pinned guild", "");
        // Opening the chat first puts the group among the messages tab's contacts.
        openChat("Pinned guild");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tab_main_2).performClick();
        waitFor(() -> shows(home.getWindow().getDecorView(), "Pinned guild"));
        ListView list = home.findViewById(R.id.contact_tab_list);
        // Finds the row whose contact is this group; other rows may not be ContactBeans.
        int position = 0;
        while (!(list.getItemAtPosition(position) instanceof ContactBean
                && ((ContactBean) list.getItemAtPosition(position)).friendId == group.groupId)) {
            position++;
        }
        ContactBean contact = (ContactBean) list.getItemAtPosition(position);
        // The long click opens the item dialog, whose first item pins the contact.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_items)).getChildAt(0)
                .findViewById(R.id.rl_item).performClick();
        // Pinned on the server as a watcher and locally as a top contact.
        waitFor(() -> group.watchers.contains(UserManager.getUid()) && contact.isTop);
    }

    /** A new group is made, then a colleague picked from the invite screen is invited. */
    @Test
    public void aGroupIsCreatedAndAColleagueInvited() throws Exception {
        Account colleague = anotherBoss("13500000491");
        groups.cards.put(colleague.uid, new String[]{"Ann Colleague", "HR"});
        login("13500000490", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainGroupActivity.start(host);
        MainGroupActivity main = started(MainGroupActivity.class, host);
        // A certified user's "+" offers creating a group.
        waitFor(() -> GroupCardStore.getInstance().getGroupUserCard() != null);
        main.findViewById(R.id.iv_action_1).performClick();
        View createRow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_create_group_chat);
        assertEquals(View.VISIBLE, createRow.getVisibility());
        createRow.performClick();
        CreateGroupActivity create = started(CreateGroupActivity.class, main);
        ((EditText) create.findViewById(R.id.et_group_name)).setText("QA guild");
        create.findViewById(R.id.btn_create).performClick();
        InviteMemberActivity invite = started(InviteMemberActivity.class, create);
        // The group is found on the server by name, the one just created.
        ChatScreenEndpoints.Group group = groups.groups.values().stream().filter(g -> g.name.equals("QA guild")).findFirst().get();
        // The creator is the group's owner.
        assertEquals(UserManager.getUid(), group.adminId);
        RecyclerView colleagues = invite.findViewById(R.id.colleagueRecyclerView);
        View[] row = new View[1];
        waitFor(() -> (row[0] = rowShowing(colleagues, "Ann Colleague")) != null);
        row[0].performClick();
        invite.findViewById(R.id.btn_invite).performClick();
        // The colleague is now an invitee on the server, not a member.
        waitFor(() -> group.invitees.contains(colleague.uid));
    }

    /** On the user's own card, "edit card" saves a new name and position to the server. */
    @Test
    public void theUsersOwnCardIsEdited() throws Exception {
        login("13500000472", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The card opened is the user's own, so the action button edits it.
        GroupChatUserCardActivity.start(host, UserManager.getUid(), 0);
        GroupChatUserCardActivity card = started(GroupChatUserCardActivity.class, host);
        // The action buttons show only after the card has loaded.
        waitFor(() -> card.findViewById(R.id.fl_actions).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.btn_action).performClick();
        EditGroupChatUserCardActivity edit = started(EditGroupChatUserCardActivity.class, card);
        ((EditText) edit.findViewById(R.id.et_name)).setText("Kai Lin");
        ((EditText) edit.findViewById(R.id.et_position)).setText("Head of HR");
        edit.findViewById(R.id.btn_save).performClick();
        // Waits for both the saved card and the editor closing.
        waitFor(() -> groups.cards.containsKey(UserManager.getUid()) && edit.isFinishing());
        // Index 1 of a card is its position, as the cards set elsewhere use index 0 for the name.
        assertEquals("Head of HR", groups.cards.get(UserManager.getUid())[1]);
    }
}
