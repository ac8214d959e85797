/*
 * Part of the server stand-in (see StandInServer): the backend's endpoints of the chat screens,
 * group chat, interviews, greetings and quick replies. Groups, group cards, interviews, greetings,
 * quick replies and feedback are kept in memory as the app sends them; a group's members are
 * handed to the chat server, which routes the group's messages (domain 2) to them, and the jobs and
 * resumes shared into a group.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfAction;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfChatProtocol;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfDataSync;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfGroupSync;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfJobShare;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfMessage;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfMessageBody;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfResumeShare;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatScreenEndpoints implements StandInServer.Endpoints {

    /** A group chat. */
    public static final class Group {
        public final long groupId;
        public String name;
        public String introduction;
        public volatile long adminId;
        public final Set<Long> members = Collections.synchronizedSet(new LinkedHashSet<Long>());
        public final Set<Long> invitees = Collections.synchronizedSet(new LinkedHashSet<Long>());
        /** The members who pinned (watch) the group. */
        public final Set<Long> watchers = Collections.synchronizedSet(new LinkedHashSet<Long>());
        /** A private chat that one member started with another from a group: offered to no one, joined by no one. */
        public volatile boolean oneToOne;
        /** Goes up when the members or a member's card change, which tells the members' apps to fetch the members again. */
        public volatile long version;

        Group(long groupId, String name, String introduction, long adminId) {
            this.groupId = groupId;
            this.name = name;
            this.introduction = introduction;
            this.adminId = adminId;
            members.add(adminId);
        }
    }

    /** An interview a boss set up with a geek. */
    public static final class Interview {
        public final long interviewId;
        public final long bossId;
        public final long geekId;
        public final long jobId;
        public final long appointmentTime;
        public final String addition;
        /**
         * 0 waits for the geek, 1 accepted, 2 refused, 3 cancelled, 4 held (accepted, and its time has
         * passed), 5 the geek gave feedback, 6 the boss did, 7 both did.
         */
        public volatile int status;
        public volatile String cancelReason = "";
        public volatile int feedback;
        public volatile String commentary = "";

        Interview(long interviewId, long bossId, long geekId, long jobId, long appointmentTime, String addition) {
            this.interviewId = interviewId;
            this.bossId = bossId;
            this.geekId = geekId;
            this.jobId = jobId;
            this.appointmentTime = appointmentTime;
            this.addition = addition;
        }
    }

    /** A greeting: the shared ones (type 1) and each user's own (type 4). */
    public static final class Greeting {
        public final long templateId;
        public final int type;
        public volatile String demo;

        Greeting(long templateId, int type, String demo) {
            this.templateId = templateId;
            this.type = type;
            this.demo = demo;
        }
    }

    public final Map<Long, Group> groups = new ConcurrentHashMap<>();
    /** Each user's group card: name and position. */
    public final Map<Long, String[]> cards = new ConcurrentHashMap<>();
    public final Map<Long, Interview> interviews = new ConcurrentHashMap<>();
    public final List<Greeting> sharedGreetings = new CopyOnWriteArrayList<>();
    public final Map<Long, List<Greeting>> ownGreetings = new ConcurrentHashMap<>();
    /** Each user's greeting: template id, and 1 when greetings are sent. */
    public final Map<Long, long[]> greetingChoice = new ConcurrentHashMap<>();
    /** Geeks shared with each boss by colleagues, newest last. */
    public final Map<Long, List<Map<String, Object>>> sharedGeeks = new ConcurrentHashMap<>();
    /** Each user's quick replies (fastReplyId, title, content), newest first. */
    public final Map<Long, List<Map<String, Object>>> quickReplies = new ConcurrentHashMap<>();
    /** Feedback sent: "uid:type:content". */
    public final List<String> feedback = new CopyOnWriteArrayList<>();

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        linkChat();
        sharedGreetings.add(new Greeting(1, 1, "Hello, I am interested in this position."));
        sharedGreetings.add(new Greeting(2, 1, "Hi, may I learn more about the job?"));
        registerGroups(server);
        registerInterviews(server);
        registerGreetings(server);
        registerQuickReplies(server);
        // ---- a resume sent to colleagues (the colleagues come from boss/getMateListV2)
        server.on("boss/mateShareGeek", c -> {
            Account geek = server.account(c.longParam("geekId", 0));
            for (long mate : ids(c.need("mateIds"))) {
                sharedGeeks.computeIfAbsent(mate, k -> new CopyOnWriteArrayList<>()).add(StandInServer.map(
                        "bossName", c.user().name, "bossAvatar", c.user().avatar, "geekId", geek != null ? geek.uid : 0L,
                        "geekName", geek != null ? geek.name : "", "geekAvatar", geek != null ? geek.avatar : "",
                        "shareTime", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date()), "newRecord", 1));
            }
            return StandInServer.map();
        });
        server.on("mateshare/bossMateShareGeekList", c -> {
            List<Map<String, Object>> list = new ArrayList<>(sharedGeeks.getOrDefault(c.user().uid, Collections.emptyList()));
            Collections.reverse(list);
            return StandInServer.map("shareList", list, "hasMore", false);
        });
        server.on("faqFeedback/create", c -> {
            feedback.add(c.user().uid + ":" + c.param("type", "") + ":" + c.need("content"));
            return StandInServer.map();
        });
    }

    // ---- groups ----

    /**
     * Hands the groups' members to the chat server (once it is registered), which routes each
     * group message to them.
     */
    private void linkChat() {
        ChatEndpoints chat = server.part(ChatEndpoints.class);
        if (chat != null) {
            chat.groupMembers = gid -> {
                Group g = groups.get(gid);
                return g == null ? Collections.<Long>emptyList() : new ArrayList<>(g.members);
            };
        }
    }

    /** Creates a group owned by adminId, as the app's create screen would. */
    public Group addGroup(long adminId, String name, String introduction) {
        Group g = new Group(server.newId(), name, introduction, adminId);
        groups.put(g.groupId, g);
        linkChat();
        return g;
    }

    private Group group(Call c) {
        Group g = groups.get(c.longParam("groupId", 0));
        if (g == null) throw new Failure(1, "no such group");
        return g;
    }

    private static Set<Long> ids(String list) {
        Set<Long> ids = new LinkedHashSet<>();
        if (list != null) {
            for (String s : list.split("[,\\s]+")) {
                if (!s.isEmpty()) ids.add(Long.parseLong(s));
            }
        }
        return ids;
    }

    private Map<String, Object> member(Group g, long uid) {
        Account a = server.account(uid);
        String[] card = cards.get(uid);
        return StandInServer.map("userId", uid, "groupId", g == null ? 0 : g.groupId,
                "name", card != null ? card[0] : (a != null ? a.name : ""),
                "position", card != null ? card[1] : "", "avatarUrl", a != null ? a.avatar : "",
                "identity", a != null ? a.identity : 0, "initFlag", card != null ? 1 : 0,
                "isAdmin", g != null && g.adminId == uid ? 1 : 0, "company", "", "prefix", prefix(card, a));
    }

    private static String prefix(String[] card, Account a) {
        String name = card != null ? card[0] : (a != null ? a.name : "");
        char first = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    private Map<String, Object> info(Group g) {
        List<Object> members = new ArrayList<>();
        for (long uid : new ArrayList<>(g.members)) members.add(member(g, uid));
        List<Object> invitees = new ArrayList<>();
        for (long uid : new ArrayList<>(g.invitees)) invitees.add(member(g, uid));
        return StandInServer.map("groupId", g.groupId, "name", g.name, "introduction", g.introduction,
                "adminId", g.adminId, "count", g.members.size(), "inviteeCount", g.invitees.size(),
                "members", members, "invitees", invitees, "notice", "", "avatarUrl", "", "version", g.version);
    }

    /** The group as one user sees it: watch 1 when that user pinned it. */
    private Map<String, Object> infoFor(Group g, long uid) {
        Map<String, Object> m = info(g);
        m.put("watch", g.watchers.contains(uid) ? 1 : 0);
        return m;
    }

    private List<Object> infos(Collection<Group> list) {
        List<Object> out = new ArrayList<>();
        for (Group g : list) out.add(info(g));
        return out;
    }

    private List<Group> invitedTo(long uid) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (!g.oneToOne && g.invitees.contains(uid) && !g.members.contains(uid)) list.add(g);
        }
        return list;
    }

    /** The groups the user is neither in nor invited to, newest first. */
    private List<Group> recommendedTo(long uid) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (!g.oneToOne && !g.invitees.contains(uid) && !g.members.contains(uid)) list.add(g);
        }
        list.sort((a, b) -> Long.compare(b.groupId, a.groupId));
        return list;
    }

    private void registerGroups(StandInServer server) {
        server.on("group/createGroup", c -> {
            Group g = addGroup(c.user().uid, c.need("name"), c.param("introduction", ""));
            return StandInServer.map("group", info(g));
        });
        server.on("group/getGroupView", c -> StandInServer.map("group", info(group(c))));
        server.on("group/getGroupInfo", c -> StandInServer.map("group", infoFor(group(c), c.user().uid)));
        server.on("group/joinGroup", c -> {
            Group g = group(c);
            if (g.oneToOne && !g.members.contains(c.user().uid)) throw new Failure(1, "a private chat");
            g.invitees.remove(c.user().uid);
            if (g.members.add(c.user().uid)) newVersion(g);
            return StandInServer.map("group", info(g));
        });
        server.on("group/inviteUsersToGroup", c -> {
            Group g = group(c);
            if (!g.members.contains(c.user().uid)) throw new Failure(1, "not a member");
            if (g.oneToOne) throw new Failure(1, "A private chat takes no more members");
            for (long uid : ids(c.need("userIds"))) {
                if (!g.members.contains(uid)) g.invitees.add(uid);
            }
            return StandInServer.map();
        });
        server.on("group/getInvitedGroups", c -> StandInServer.map("groups", infos(invitedTo(c.user().uid))));
        server.on("group/getRecommGroups", c -> StandInServer.map("groups", infos(recommendedTo(c.user().uid))));
        server.on("group/getMixedRecommGroups", c -> StandInServer.map(
                "invitedGroups", infos(invitedTo(c.user().uid)), "recommGroups", infos(recommendedTo(c.user().uid)),
                "invitedGroupsHasMore", false, "recommGroupsHasMore", false));
        server.on("group/getJoinedGroups", c -> {
            Set<Long> asked = ids(c.param("groupIds"));
            List<Object> joined = new ArrayList<>();
            List<Long> quit = new ArrayList<>();
            for (Group g : groups.values()) {
                if (g.members.contains(c.user().uid) && (asked.isEmpty() || asked.contains(g.groupId))) {
                    joined.add(infoFor(g, c.user().uid));
                }
            }
            for (long gid : asked) {
                Group g = groups.get(gid);
                if (g == null || !g.members.contains(c.user().uid)) quit.add(gid);
            }
            return StandInServer.map("groups", joined, "quitGroupIds", quit);
        });
        server.on("group/getMembers", c -> {
            Group g = group(c);
            List<Object> members = new ArrayList<>();
            for (long uid : new ArrayList<>(g.members)) members.add(member(g, uid));
            return StandInServer.map("members", members);
        });
        server.on("group/syncMembers", c -> {
            Group g = group(c);
            List<Object> members = new ArrayList<>();
            for (long uid : ids(c.param("userIds"))) {
                if (g.members.contains(uid)) members.add(member(g, uid));
            }
            return StandInServer.map("members", members);
        });
        server.on("group/getMemberInfo", c -> {
            Group g = groups.get(c.longParam("groupId", 0));
            long uid = c.longParam("userId", c.user().uid);
            return StandInServer.map("groupId", g == null ? 0 : g.groupId, "initFlag", cards.containsKey(uid) ? 1 : 0,
                    "member", member(g, uid), "jobs", new ArrayList<>());
        });
        server.on("group/removeMember", c -> {
            Group g = group(c);
            if (g.adminId != c.user().uid) throw new Failure(1, "only the owner removes members");
            if (g.members.remove(c.longParam("userId", 0))) newVersion(g);
            return StandInServer.map();
        });
        server.on("group/transferGroup", c -> {
            Group g = group(c);
            long to = c.longParam("userId", 0);
            if (g.adminId != c.user().uid || !g.members.contains(to)) throw new Failure(1, "can't transfer the group");
            g.adminId = to;
            return StandInServer.map("group", info(g));
        });
        server.on("group/createPrivateGroup", c -> {
            long to = c.longParam("userId", 0);
            Group from = groups.get(c.longParam("fromGroupId", 0));
            if (server.account(to) == null || from == null || !from.members.contains(to)) {
                throw new Failure(1, "no such member");
            }
            Group g = addGroup(c.user().uid, String.valueOf(member(from, to).get("name")), "");
            g.oneToOne = true;
            g.members.add(to);
            return StandInServer.map("group", info(g));
        });
        server.on("group/updateMemberSetting", c -> {
            Group g = group(c);
            if (!g.members.contains(c.user().uid)) throw new Failure(1, "not a member");
            if (c.intParam("watch", 0) == 1) g.watchers.add(c.user().uid);
            else g.watchers.remove(c.user().uid);
            return StandInServer.map();
        });
        server.on("group/reportMember", c -> StandInServer.map());
        server.on("group/getGroupCard", c -> {
            Map<String, Object> m = member(null, c.user().uid);
            m.put("certification", c.user().isBoss() ? 1 : 0); // 1 certified, as the app reads it
            return m;
        });
        server.on("group/updateGroupCard", c -> {
            String[] old = cards.get(c.user().uid);
            changeCard(c.user(), c.param("nickName", old != null ? old[0] : c.user().name), c.param("position", old != null ? old[1] : ""));
            return StandInServer.map();
        });
        server.on("group/getUsersByCompany", c -> {
            List<Object> users = new ArrayList<>();
            Group g = groups.get(c.longParam("groupId", 0));
            List<Account> accounts = server.accounts();
            accounts.sort((a, b) -> Long.compare(b.uid, a.uid)); // the newest colleagues first
            for (Account a : accounts) {
                if (a.uid != c.user().uid && a.isBoss() == c.user().isBoss() && (g == null || !g.members.contains(a.uid))) {
                    users.add(member(null, a.uid));
                }
            }
            return StandInServer.map("users", users);
        });
        server.on("group/getUsersByContacts", c -> {
            List<String> mobiles = Arrays.asList(c.param("mobiles", "").split("[,\\s]+"));
            List<Object> users = new ArrayList<>();
            for (Account a : server.accounts()) {
                if (a.uid != c.user().uid && mobiles.contains(a.phone)) users.add(member(null, a.uid));
            }
            return StandInServer.map("users", users);
        });
        server.on("group/getInvitees", c -> {
            Group g = group(c);
            List<Object> invitees = new ArrayList<>();
            for (long uid : new ArrayList<>(g.invitees)) invitees.add(member(g, uid));
            return StandInServer.map("invitees", invitees);
        });
        registerShares(server);
    }

    /**
     * Sharing into a group: a boss shares one of their jobs, a geek their resume (a card per job
     * intention); the share reaches every member as a message from the user, the user included.
     */
    private void registerShares(StandInServer server) {
        MainListEndpoints cards = server.part(MainListEndpoints.class);
        JobEndpoints jobs = server.part(JobEndpoints.class);
        server.on("group/getSharableJobs", c -> {
            List<Object> list = new ArrayList<>();
            for (JobEndpoints.Job job : jobs.jobs.values()) {
                if (job.bossId == c.user().uid && job.valid) list.add(cards.jobCard(job, 0));
            }
            return StandInServer.map("jobs", list, "hasMore", 0);
        });
        server.on("group/getSharableResumes", c -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject intent : cards.intents(c.user().uid)) list.add(MainListEndpoints.geekCard(c.user(), intent, 0));
            return StandInServer.map("resumes", list, "hasMore", 0);
        });
        server.on("group/sendJobShare", c -> {
            JobEndpoints.Job job = jobs.jobs.get(c.longParam("jobId", 0));
            if (job == null || job.bossId != c.user().uid) throw new Failure(1, "no such job");
            JobEndpoints.Brand brand = jobs.brands.get(job.brandId);
            share(c.user(), group(c), TechwolfMessageBody.newBuilder().setType(18).setJobShare(TechwolfJobShare.newBuilder()
                    .setUser(user(c.user())).setJobId(job.jobId).setPosition(job.positionName).setSalary(job.salary())
                    .setLocation(job.locationName).setCompany(brand == null ? "" : brand.name)
                    .setStage(brand == null ? "" : brand.stageName).setExperience(job.experienceName).setEducation(job.degreeName)
                    .setUrl("bosszp://bradelia.app/openwith?type=jobview&uid=" + job.bossId + "&jid=" + job.jobId)));
            return StandInServer.map();
        });
        server.on("group/sendResumeShare", c -> {
            long expectId = c.longParam("expectId", 0);
            JsonObject intent = null;
            for (JsonObject i : cards.intents(c.user().uid)) {
                if (i.get("jobIntentId").getAsLong() == expectId) intent = i;
            }
            if (c.longParam("geekId", 0) != c.user().uid || intent == null) throw new Failure(1, "no such resume");
            share(c.user(), group(c), TechwolfMessageBody.newBuilder().setType(19).setResumeShare(TechwolfResumeShare.newBuilder()
                    .setUser(user(c.user())).setExpectId(expectId)
                    .setPosition(intent.has("positionClassName") ? intent.get("positionClassName").getAsString() : "")
                    .setSalary(intent.get("lowSalary").getAsInt() + "-" + intent.get("highSalary").getAsInt() + "K")
                    .setUrl("bosszp://bradelia.app/openwith?type=single&uid=" + c.user().uid + "&expectId=" + expectId)));
            return StandInServer.map();
        });
    }

    /** The user as a group's members know them: by the name of their group card, when they have one. */
    private TechwolfUser.Builder user(Account a) {
        String[] card = cards.get(a.uid);
        return TechwolfUser.newBuilder().setUid(a.uid).setName(card != null ? card[0] : a.name).setAvatar(a.avatar);
    }

    /**
     * A user's new group card: each group they are in gets a new version, which its members online
     * are told of (data sync 2001), as the app of a user on another device does through updateGroupCard.
     */
    public void changeCard(Account a, String name, String position) {
        cards.put(a.uid, new String[]{name, position});
        for (Group g : groups.values()) {
            if (g.members.contains(a.uid)) newVersion(g);
        }
    }

    /** A change of the group's members or of a member's card: a new version, which its members online are told of. */
    private void newVersion(Group g) {
        g.version++;
        for (long uid : new ArrayList<>(g.members)) {
            server.chat().send(uid, TechwolfChatProtocol.newBuilder().setType(7).setVersion("1.3").setDataSync(TechwolfDataSync.newBuilder()
                    .setType(2001).setGroupSync(TechwolfGroupSync.newBuilder().setGid(g.groupId).setVersion(g.version))).build().toByteArray());
        }
    }

    private void share(Account from, Group g, TechwolfMessageBody.Builder body) {
        if (!g.members.contains(from.uid)) throw new Failure(1, "not a member");
        TechwolfMessage m = TechwolfMessage.newBuilder().setType(1).setFrom(user(from))
                .setTo(TechwolfUser.newBuilder().setUid(g.groupId)).setTime(System.currentTimeMillis()).setBody(body).build();
        server.part(ChatEndpoints.class).routeToSenderToo(from.uid, true, m);
    }

    // ---- interviews ----

    /** An interview a boss set up with a geek, as the app's invitation would make it. */
    public Interview addInterview(long bossId, long geekId, long jobId, long appointmentTime) {
        Interview i = new Interview(server.newId(), bossId, geekId, jobId, appointmentTime, "");
        interviews.put(i.interviewId, i);
        return i;
    }

    private Interview interview(Call c) {
        Interview i = interviews.get(c.longParam("interviewId", 0));
        long uid = c.user().uid;
        if (i == null || (i.bossId != uid && i.geekId != uid)) throw new Failure(1, "no such interview");
        return held(i);
    }

    /** An accepted interview whose time has passed was held: it waits for feedback. */
    private static Interview held(Interview i) {
        if (i.status == 1 && i.appointmentTime < System.currentTimeMillis()) i.status = 4;
        return i;
    }

    /**
     * Tells both sides of the interview, as the chat action that each app acts on: 47 accepted
     * (with its title and time, for the device calendar), 64 cancelled.
     */
    private void tell(Interview i, int aid) {
        JobEndpoints.Job job = server.part(JobEndpoints.class).jobs.get(i.jobId);
        String extend = server.gson.toJson(StandInServer.map("title", "Interview: " + (job == null ? "" : job.positionName),
                "appointmentTimeLong", i.appointmentTime, "msg", STATUS[i.status],
                "url", "bosszp://bradelia.app/openwith?type=interviewdetail&interviewid=" + i.interviewId));
        for (long[] pair : new long[][]{{i.geekId, i.bossId}, {i.bossId, i.geekId}}) {
            Account from = server.account(pair[0]);
            server.part(ChatEndpoints.class).route(from.uid, false, TechwolfMessage.newBuilder().setType(1).setFrom(user(from))
                    .setTo(TechwolfUser.newBuilder().setUid(pair[1])).setBody(TechwolfMessageBody.newBuilder().setType(4)
                            .setAction(TechwolfAction.newBuilder().setAid(aid).setExtend(extend))).build());
        }
    }

    private static final String[] STATUS = {"Waiting for your answer", "Accepted", "Declined", "Cancelled",
            "Waiting for feedback", "The candidate gave feedback", "The recruiter gave feedback", "Both gave feedback"};

    private Map<String, Object> detail(Interview i, long viewer) {
        Account boss = server.account(i.bossId);
        Account geek = server.account(i.geekId);
        Account other = viewer == i.bossId ? geek : boss;
        JobEndpoints jobs = server.part(JobEndpoints.class);
        JobEndpoints.Job job = jobs == null ? null : jobs.jobs.get(i.jobId);
        JobEndpoints.Brand brand = job == null ? null : jobs.brands.get(job.brandId);
        // interviewerName is the other side's (the boss's rows show the candidate); an interview may
        // be cancelled until its time.
        Map<String, Object> affiliation = StandInServer.map(
                "name", other != null ? other.name : "", "avatar", other != null ? other.avatar : "",
                "position", job != null ? job.positionName : "", "jobName", job != null ? job.positionName : "",
                "jobBrandName", brand != null ? brand.name : "", "brandLogo", brand != null ? brand.logo : "", "salary", job != null ? job.salary() : "",
                "interviewerName", other != null ? other.name : "", "appointmentTimeLong", i.appointmentTime,
                "cancelCutoffTime", i.appointmentTime,
                "appointmentTimeStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(i.appointmentTime)),
                "statusDesc", STATUS[Math.min(i.status, STATUS.length - 1)], "feedback", i.feedback,
                "commentary", i.commentary, "labels", "", "remainTip", "", "phone", other != null ? other.phone : "");
        if (job != null && !job.address.isEmpty()) {
            // The job's address, with the place the job editor sent (latitude, longitude, city ...).
            Map<String, Object> poi = new java.util.HashMap<>(server.part(MeTabEndpoints.class).jobFields(i.jobId));
            poi.put("address", job.address);
            affiliation.put("jobPoi", poi);
        }
        return StandInServer.map("interviewId", i.interviewId, "bossId", i.bossId, "geekId", i.geekId,
                "jobId", i.jobId, "status", i.status, "addition", i.addition, "cancelReason", i.cancelReason,
                "securityId", String.valueOf(i.interviewId), "affiliation", affiliation);
    }

    private List<Object> listOf(long uid, boolean scheduleOnly) {
        List<Interview> mine = new ArrayList<>();
        for (Interview i : interviews.values()) {
            held(i);
            // The schedule: those still to be held, and those held that wait for feedback.
            if ((i.bossId == uid || i.geekId == uid) && (!scheduleOnly || i.status <= 1 || i.status == 4)) mine.add(i);
        }
        mine.sort((a, b) -> Long.compare(a.appointmentTime, b.appointmentTime));
        List<Object> out = new ArrayList<>();
        for (Interview i : mine) out.add(detail(i, uid));
        return out;
    }

    private Map<String, Object> statusOf(Interview i) {
        return StandInServer.map("status", i.status, "statusDesc", STATUS[Math.min(i.status, STATUS.length - 1)]);
    }

    private void registerInterviews(StandInServer server) {
        server.on("interview/bossInvite", c -> {
            Interview i = new Interview(server.newId(), c.user().uid, c.longParam("geekId", 0), c.longParam("jobId", 0),
                    c.longParam("appointmentTime", 0), c.param("addition", ""));
            if (server.account(i.geekId) == null) throw new Failure(1, "no such geek");
            interviews.put(i.interviewId, i);
            Map<String, Object> m = statusOf(i);
            m.put("interviewId", i.interviewId);
            return m;
        });
        server.on("interview/bossStatus", c -> {
            int missed = 0;
            for (Interview i : interviews.values()) {
                if (i.geekId == c.longParam("geekId", 0) && i.feedback == 2) missed++;
            }
            return StandInServer.map("selfCredit", 0, "oppositeCredit", missed > 0 ? 2 : 0);
        });
        server.on("interview/bossAppointments", c -> {
            List<Object> list = new ArrayList<>();
            for (Interview i : interviews.values()) {
                if (i.bossId == c.user().uid && i.status <= 1) {
                    Account geek = server.account(i.geekId);
                    list.add(StandInServer.map("appointTime", i.appointmentTime, "geekId", i.geekId, "jobId", i.jobId,
                            "geekName", geek != null ? geek.name : ""));
                }
            }
            return StandInServer.map("appointments", list);
        });
        for (String path : new String[]{"interview/bossSchedule", "interview/geekSchedule"}) {
            server.on(path, c -> StandInServer.map("hasMore", false, "interviewList", listOf(c.user().uid, true)));
        }
        for (String path : new String[]{"interview/bossGetList2", "interview/geekGetList2"}) {
            server.on(path, c -> StandInServer.map("hasMore", false, "interviewList", listOf(c.user().uid, false)));
        }
        for (String path : new String[]{"interview/bossGetDetail", "interview/geekGetDetail"}) {
            server.on(path, c -> StandInServer.map("interviewDetail", detail(interview(c), c.user().uid)));
        }
        server.on("interview/geekOperateInterview", c -> {
            Interview i = interview(c);
            if (i.geekId != c.user().uid || i.status != 0) throw new Failure(1, "the interview can't be answered");
            i.status = c.intParam("status", 1) == 1 ? 1 : 2;
            if (i.status == 1) tell(i, 47);
            Map<String, Object> m = statusOf(i);
            m.put("cancelCutoffTime", i.appointmentTime);
            return m;
        });
        for (String path : new String[]{"interview/bossCancel", "interview/geekCancel", "interview/bossRetrieve"}) {
            server.on(path, c -> {
                Interview i = interview(c);
                if (i.status > 1) throw new Failure(1, "the interview can't be cancelled");
                i.status = 3;
                i.cancelReason = c.param("reason", "");
                tell(i, 64);
                return statusOf(i);
            });
        }
        for (String path : new String[]{"interview/geekFeedback", "interview/bossFeedback"}) {
            boolean boss = path.equals("interview/bossFeedback");
            server.on(path, c -> {
                Interview i = interview(c);
                i.feedback = c.intParam("feedback", 0);
                i.commentary = c.param("addition", "");
                i.status = i.status == (boss ? 5 : 6) ? 7 : (boss ? 6 : 5);
                return statusOf(i);
            });
        }
    }

    // ---- quick replies ----

    private void registerQuickReplies(StandInServer server) {
        server.on("fastreply/get", c -> StandInServer.map("fastReplyList",
                new ArrayList<>(quickReplies.getOrDefault(c.user().uid, Collections.emptyList()))));
        server.on("fastreply/update", c -> {
            List<Map<String, Object>> list = quickReplies.computeIfAbsent(c.user().uid, k -> new CopyOnWriteArrayList<>());
            long id = c.longParam("fastReplyId", 0);
            list.removeIf(r -> id != 0 && r.get("fastReplyId").equals(id));
            Map<String, Object> reply = StandInServer.map("fastReplyId", id != 0 ? id : server.newId(),
                    "title", c.param("title", ""), "content", c.need("content"));
            list.add(0, reply);
            return StandInServer.map("fastReplyId", reply.get("fastReplyId"));
        });
        server.on("fastreply/delete", c -> {
            long id = c.longParam("fastReplyId", 0);
            quickReplies.getOrDefault(c.user().uid, new ArrayList<>()).removeIf(r -> r.get("fastReplyId").equals(id));
            return StandInServer.map();
        });
    }

    // ---- greetings ----

    private List<Greeting> greetingsOf(long uid) {
        return ownGreetings.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private void registerGreetings(StandInServer server) {
        server.on("greeting/get", c -> {
            long uid = c.user().uid;
            List<Object> list = new ArrayList<>();
            for (Greeting g : sharedGreetings) list.add(StandInServer.map("templateId", g.templateId, "type", g.type, "demo", g.demo));
            for (Greeting g : greetingsOf(uid)) list.add(StandInServer.map("templateId", g.templateId, "type", g.type, "demo", g.demo));
            long[] choice = greetingChoice.getOrDefault(uid, new long[]{sharedGreetings.get(0).templateId, 1});
            return StandInServer.map("greetingList", list, "templateId", choice[0], "status", choice[1]);
        });
        server.on("greeting/update", c -> {
            greetingChoice.put(c.user().uid, new long[]{c.longParam("templateId", 0), "1".equals(c.param("status", "1")) ? 1 : 0});
            return StandInServer.map();
        });
        server.on("greeting/customUpdate", c -> {
            long id = c.longParam("templateId", 0);
            String text = c.need("template");
            for (Greeting g : greetingsOf(c.user().uid)) {
                if (g.templateId == id) {
                    g.demo = text;
                    return StandInServer.map("result", true);
                }
            }
            greetingsOf(c.user().uid).add(new Greeting(server.newId(), 4, text));
            return StandInServer.map("result", true);
        });
        server.on("greeting/customDelete", c -> {
            long id = c.longParam("templateId", 0);
            greetingsOf(c.user().uid).removeIf(g -> g.templateId == id);
            long[] choice = greetingChoice.get(c.user().uid);
            if (choice != null && choice[0] == id) choice[0] = c.longParam("candidateId", 0);
            return StandInServer.map("result", true);
        });
    }
}
