/*
 * Part of the server stand-in (see StandInServer): the backend's contact (friend) relations and the
 * contact sync endpoints. Two users become contacts when one sends the other a chat message, or
 * when another part's endpoint calls addFriend (e.g. starting a chat from a job).
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ContactEndpoints implements StandInServer.Endpoints {

    private final Set<String> friends = ConcurrentHashMap.newKeySet();
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.on("friend/getBaseInfoList", c -> {
            Account me = c.user();
            List<Object> list = new ArrayList<>();
            for (String id : c.param("friendIds", "").split(",")) {
                Account friend = friendOf(me, id);
                if (friend != null) {
                    list.add(baseInfo(friend));
                }
            }
            return StandInServer.map("baseInfoList", list, "userId", me.uid, "identity", me.identity,
                    "topCount", 0, "hasDeleted", false, "foldText", "");
        });
        server.on("friend/getFullInfo", c -> {
            Account me = c.user();
            Account friend = friendOf(me, c.need("friendId"));
            if (friend == null) {
                throw new Failure(1001, "not a contact");
            }
            Map<String, Object> full = baseInfo(friend);
            full.put("interviewStatus", 0);
            full.put("interviewStatusDesc", "");
            return StandInServer.map("fullInfo", full, "userId", me.uid, "identity", me.identity);
        });
    }

    public void addFriend(long a, long b) {
        friends.add(Math.min(a, b) + "-" + Math.max(a, b));
    }

    /** Contacts by relation or by a chat message between them. */
    public boolean areFriends(long a, long b) {
        if (friends.contains(Math.min(a, b) + "-" + Math.max(a, b))) {
            return true;
        }
        ChatEndpoints chat = server.part(ChatEndpoints.class);
        return chat != null && !chat.between(a, b).isEmpty();
    }

    private Account friendOf(Account me, String id) {
        try {
            Account other = server.account(Long.parseLong(id.trim()));
            return other != null && areFriends(me.uid, other.uid) ? other : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> baseInfo(Account a) {
        return StandInServer.map("uid", a.uid, "name", a.name, "tinyUrl", a.avatar);
    }
}
