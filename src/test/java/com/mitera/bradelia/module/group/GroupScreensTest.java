package com.mitera.bradelia.module.group;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.tapText;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.group.activity.CreateGroupActivity;
import com.mitera.bradelia.module.group.activity.EditGroupChatUserCardActivity;
import com.mitera.bradelia.module.group.activity.GroupChatActivity;
import com.mitera.bradelia.module.group.activity.InviteMemberActivity;
import com.mitera.bradelia.module.group.activity.GroupChatUserCardActivity;
import com.mitera.bradelia.module.group.activity.GroupMaterialActivity;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;
import com.mitera.bradelia.module.group.activity.MainGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import message.ChatMessagingTest;
import message.chat.ChatManager;
import standin.server.Account;
import standin.server.Screens3Endpoints;
import standin.server.StandInServer;

/** Jobs 45-49: group chats, between the app's user and other users of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    private final StandInServer server = StandInServer.start();
    private final Screens3Endpoints groups = server.part(Screens3Endpoints.class);

    /** Another boss, who owns groups; made through the app's login, then logged out. */
    private Account anotherBoss(String phone) throws Exception {
        login(phone, true);
        Account boss = server.account(UserManager.getUid());
        UserManager.logout(null, false);
        return boss;
    }

    /** The screen started last of its class (other starts, such as the main screen's, are passed over), shown. */
    private static <T extends Activity> T started(Class<T> screen, Activity from) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> found[0] != null || (found[0] = nextStart(screen, from)) != null);
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    private static Intent nextStart(Class<?> screen, Activity from) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    private static View rowShowing(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Job 45: discover shows a group the user was invited to and one recommended; joined, the user's own. */
    @Test
    public void discoverShowsInvitedAndRecommendedGroups() throws Exception {
        Account owner = anotherBoss("13500000451");
        login("13500000450", true);
        groups.addGroup(owner.uid, "Android hiring", "").invitees.add(UserManager.getUid());
        groups.addGroup(owner.uid, "Design leads", "");
        groups.addGroup(owner.uid, "Sales team", "").members.add(UserManager.getUid());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainGroupActivity.start(host);
        MainGroupActivity main = started(MainGroupActivity.class, host);
        waitFor(() -> shows(main.getWindow().getDecorView(), "Android hiring")
                && shows(main.getWindow().getDecorView(), "Design leads"));
        clickText(main.getWindow().getDecorView(), "已加入");
        waitFor(() -> shows(main.getWindow().getDecorView(), "Sales team"));
    }

    /** Job 46: a group's page shows it, and joining with the user's card opens the group's chat. */
    @Test
    public void aGroupIsViewedAndJoined() throws Exception {
        Account owner = anotherBoss("13500000461");
        login("13500000460", true);
        Screens3Endpoints.Group group = groups.addGroup(owner.uid, "Backend hiring", "Java and Go");
        groups.cards.put(UserManager.getUid(), new String[]{"Lee", "Recruiter"});
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupMaterialActivity.start(host, group.groupId, 2);
        GroupMaterialActivity material = started(GroupMaterialActivity.class, host);
        waitFor(() -> shows(material.getWindow().getDecorView(), "Java and Go"));
        material.findViewById(R.id.btn_join).performClick();
        started(GroupChatActivity.class, material);
        assertTrue(group.members.contains(UserManager.getUid()));
    }

    /** Job 47: a member's card shows the member, and "start a chat" makes a private group with them. */
    @Test
    public void aMembersCardStartsAPrivateChat() throws Exception {
        Account owner = anotherBoss("13500000471");
        groups.cards.put(owner.uid, new String[]{"Mia Owner", "CTO"});
        login("13500000470", true);
        Screens3Endpoints.Group group = groups.addGroup(owner.uid, "Mobile team", "");
        group.members.add(UserManager.getUid());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupChatUserCardActivity.start(host, owner.uid, group.groupId);
        GroupChatUserCardActivity card = started(GroupChatUserCardActivity.class, host);
        waitFor(() -> shows(card.getWindow().getDecorView(), "Mia Owner"));
        card.findViewById(R.id.btn_action).performClick();
        started(GroupChatActivity.class, card);
        assertTrue(groups.groups.values().stream().anyMatch(g -> g != group && g.name.equals("Mia Owner")
                && g.members.contains(owner.uid) && g.members.contains(UserManager.getUid())));
    }

    /** Job 48: from the joined list, the group's chat sends a text to the other members. */
    @Test
    public void aTextInTheGroupChatReachesTheMembers() throws Exception {
        ChatMessagingTest.Peer geek = new ChatMessagingTest.Peer("13500000481");
        login("13500000480", true);
        waitFor(() -> ChatManager.getInstance().isConnected());
        Screens3Endpoints.Group group = groups.addGroup(geek.uid, "Job seekers", "");
        group.members.add(UserManager.getUid());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainGroupActivity.startAtTab(host, 1);
        MainGroupActivity main = started(MainGroupActivity.class, host);
        waitFor(() -> shows(main.getWindow().getDecorView(), "Job seekers"));
        tapText(main.findViewById(R.id.list_view), "Job seekers");
        GroupChatActivity chat = started(GroupChatActivity.class, main);
        ((EditText) chat.findViewById(R.id.et_content)).setText("Welcome, everyone");
        chat.findViewById(R.id.tv_send).performClick();
        ChatProtocol.TechwolfChatProtocol frame = geek.next(1);
        assertEquals(2, frame.getDomain());
        assertEquals("Welcome, everyone", frame.getMessages(0).getBody().getText());
    }

    /** Job 49: a new group is made, then a colleague picked from the invite screen is invited. */
    @Test
    public void aGroupIsCreatedAndAColleagueInvited() throws Exception {
        Account colleague = anotherBoss("13500000491");
        groups.cards.put(colleague.uid, new String[]{"Ann Colleague", "HR"});
        login("13500000490", true);
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_group_name)).setText("QA guild");
        create.findViewById(R.id.btn_create).performClick();
        InviteMemberActivity invite = started(InviteMemberActivity.class, create);
        Screens3Endpoints.Group group = groups.groups.values().stream().filter(g -> g.name.equals("QA guild")).findFirst().get();
        assertEquals(UserManager.getUid(), group.adminId);
        RecyclerView colleagues = invite.findViewById(R.id.colleagueRecyclerView);
        View[] row = new View[1];
        waitFor(() -> (row[0] = rowShowing(colleagues, "Ann Colleague")) != null);
        row[0].performClick();
        invite.findViewById(R.id.btn_invite).performClick();
        waitFor(() -> group.invitees.contains(colleague.uid));
    }

    /** Job 47: on the user's own card, "edit card" saves a new name and position to the server. */
    @Test
    public void theUsersOwnCardIsEdited() throws Exception {
        login("13500000472", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupChatUserCardActivity.start(host, UserManager.getUid(), 0);
        GroupChatUserCardActivity card = started(GroupChatUserCardActivity.class, host);
        waitFor(() -> card.findViewById(R.id.fl_actions).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.btn_action).performClick();
        EditGroupChatUserCardActivity edit = started(EditGroupChatUserCardActivity.class, card);
        ((EditText) edit.findViewById(R.id.et_name)).setText("Kai Lin");
        ((EditText) edit.findViewById(R.id.et_position)).setText("Head of HR");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(() -> groups.cards.containsKey(UserManager.getUid()) && edit.isFinishing());
        assertEquals("Head of HR", groups.cards.get(UserManager.getUid())[1]);
    }
}
