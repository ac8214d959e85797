package com.mitera.bradelia.module.group;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.group.activity.GroupMemberListActivity;
import com.mitera.bradelia.module.group.adapter.GroupMemberListAdapter;
import com.mitera.bradelia.module.group.helper.GroupMemberListNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.ChatScreenEndpoints;
import standin.server.StandInServer;

/** The order of a group's member list (GroupMemberListPresenter): the owner, then by initial, "#" last. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberRulesTest {

    /**
     * A fresh server part per test instance; cards and groups written here are what the app reads
     * back over HTTP.
     */
    private final StandInServer server = StandInServer.start();
    private final ChatScreenEndpoints groups = server.part(ChatScreenEndpoints.class);

    private long member(ChatScreenEndpoints.Group group, String name) {
        long uid = server.newId();
        // The card's first entry is the display name that the list shows; the second is left
        // empty.
        groups.cards.put(uid, new String[]{name, ""});
        group.members.add(uid);
        return uid;
    }

    /**
     * Builds the member list from the host's next started intent, which this call uses up, so it
     * must follow exactly one open call.
     */
    private static List<String> names(Activity host) throws Exception {
        GroupMemberListActivity list = Robolectric.buildActivity(GroupMemberListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // The rows load asynchronously, so the read waits for at least one row.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        GroupMemberListAdapter adapter = (GroupMemberListAdapter) rows.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) names.add(adapter.getMember(i).name);
        return names;
    }

    @Test
    public void theOwnerLeadsThenInitialsWithHashLastAndPickingHidesTheUser() throws Exception {
        login("13500010011", true);
        // The user's own card, so the user shows as Lee among the members.
        groups.cards.put(UserManager.getUid(), new String[]{"Lee", ""});
        ChatScreenEndpoints.Group group = groups.addGroup(server.newId(), "Kitchen", "");
        // Clears the group's starting members so that only the five added below are in it.
        group.members.clear();
        member(group, "Yan");
        member(group, "9 Lives");
        group.members.add(UserManager.getUid());
        // The owner is named Zed, so leading the list is due to ownership and not to the alphabet.
        groups.cards.put(group.adminId, new String[]{"Zed", ""});
        group.members.add(group.adminId);
        // Members go in as Yan, 9 Lives, the user, the owner, Amy, which is not the expected
        // order, so the sort is tested.
        member(group, "Amy");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupMemberListNavigator.openMemberList(host, group.groupId);
        // Zed leads as owner, then Amy, Lee and Yan by initial, and 9 Lives, whose initial is a
        // digit, falls into the last group.
        assertEquals(Arrays.asList("Zed", "Amy", "Lee", "Yan", "9 Lives"), names(host));

        // Picking a member (e.g. to mention) leaves the user out of the list.
        GroupMemberListNavigator.openMemberListForResult(host, group.groupId, 1);
        // Same group opened for a result with request code 1: Lee, the user, drops out while the
        // rest keep their order.
        assertEquals(Arrays.asList("Zed", "Amy", "Yan", "9 Lives"), names(host));
    }
}
