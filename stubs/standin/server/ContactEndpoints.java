/*
 * Part of the server stand-in (see StandInServer): the backend's contact (friend) relations and the
 * contact sync endpoints. Two users become contacts when one sends the other a chat message, or
 * when another part's endpoint calls addFriend (e.g. starting a chat from a job), until one deletes
 * the other (friendrelation/delete; a message after that makes them contacts again). A boss filters
 * the contacts by what happened between them (friendrelation/bossFilter).
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ContactEndpoints implements StandInServer.Endpoints {

    private final Set<String> friends = ConcurrentHashMap.newKeySet();
    /** "uid:friendUid" -> the last message id between them when uid deleted the contact. */
    public final Map<String, Long> deleted = new ConcurrentHashMap<>();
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
                    list.add(baseInfo(me, friend));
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
            Map<String, Object> full = baseInfo(me, friend);
            full.put("interviewStatus", 0);
            full.put("interviewStatusDesc", "");
            full.put("isBlack", server.part(JobEndpoints.class).blacks.contains(me.uid + ":" + friend.uid));
            return StandInServer.map("fullInfo", full, "userId", me.uid, "identity", me.identity);
        });
        server.on("friendrelation/delete", c -> {
            Account me = c.user();
            Account friend = friendOf(me, c.need("friendId"));
            if (friend == null) {
                throw new Failure(1001, "not a contact");
            }
            deleted.put(me.uid + ":" + friend.uid, lastMid(me.uid, friend.uid));
            return null;
        });
        // The filters: 1 favoured, 2 both have written, 4 marked unfit, 5 the geek wrote first,
        // 6 the boss wrote first, 7 a colleague forwarded the geek's resume, 8 has an attachment
        // resume; the app offers no mark of fit (3), so that finds none.
        server.on("friendrelation/bossFilter", c -> {
            Account me = c.user();
            int type = c.intParam("filterType", 0);
            JobEndpoints marks = server.part(JobEndpoints.class);
            List<Long> ids = new ArrayList<>();
            for (Account geek : server.accounts()) {
                if (geek.uid == me.uid || friendOf(me, String.valueOf(geek.uid)) == null) continue;
                List<ChatEndpoints.Stored> chat = server.part(ChatEndpoints.class).between(me.uid, geek.uid);
                long first = chat.isEmpty() ? 0 : chat.get(0).message.getFrom().getUid();
                boolean fits = type == 1 ? marks.interests.contains("boss:" + me.uid + ":" + geek.uid)
                        : type == 2 ? chat.stream().anyMatch(s -> s.message.getFrom().getUid() != first)
                        : type == 4 ? marks.unfit.containsKey(me.uid + ":" + geek.uid)
                        : type == 5 || type == 6 ? first == (type == 5 ? geek.uid : me.uid)
                        : type == 7 ? server.part(ChatScreenEndpoints.class).sharedGeeks.getOrDefault(me.uid, new ArrayList<>())
                                .stream().anyMatch(share -> share.get("geekId").equals(geek.uid))
                        : type == 8 && !marks.resumes.getOrDefault(geek.uid, new ArrayList<>()).isEmpty();
                if (fits) ids.add(geek.uid);
            }
            return StandInServer.map("friendIdList", ids);
        });
    }

    public void addFriend(long a, long b) {
        friends.add(Math.min(a, b) + "-" + Math.max(a, b));
        deleted.remove(a + ":" + b);
        deleted.remove(b + ":" + a);
    }

    private long lastMid(long a, long b) {
        List<ChatEndpoints.Stored> chat = server.part(ChatEndpoints.class).between(a, b);
        return chat.isEmpty() ? 0 : chat.get(chat.size() - 1).mid();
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
            Long gone = other == null ? null : deleted.get(me.uid + ":" + other.uid);
            return other != null && areFriends(me.uid, other.uid) && (gone == null || lastMid(me.uid, other.uid) > gone) ? other : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The friend, with what the two are in touch about, where known: the job that one last viewed
     * of the other's (a job, or a resume for a job), or that a job card between them named, and the geek's intention.
     */
    private Map<String, Object> baseInfo(Account me, Account a) {
        Map<String, Object> info = StandInServer.map("uid", a.uid, "name", a.name, "tinyUrl", a.avatar);
        for (long[] view : server.part(MainListEndpoints.class).views) {
            if (view[2] > 0 && (view[0] == me.uid && view[1] == a.uid || view[0] == a.uid && view[1] == me.uid)) info.put("jobId", view[2]);
        }
        for (ChatEndpoints.Stored stored : server.part(ChatEndpoints.class).between(me.uid, a.uid)) {
            long jobId = stored.message.getBody().getJobDesc().getJobId();
            if (jobId > 0) info.put("jobId", jobId);
        }
        List<com.google.gson.JsonObject> intents = server.part(MeTabEndpoints.class).resumeOf(me.isBoss() ? a.uid : me.uid).intents;
        if (!intents.isEmpty()) info.put("expectId", intents.get(0).get("jobIntentId").getAsLong());
        return info;
    }
}
