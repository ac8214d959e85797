/*
 * Part of the server stand-in (see StandInServer): the backend's endpoints of the main screen's
 * lists: the geek's recommended jobs, the boss's recommended geeks with the
 * satisfaction card and its feedback, the companies tab, the visitor guide's lists, pinning a chat,
 * the interactions (who is interested in me or viewed me, new jobs that fit a geek, and their
 * counts), and the confirmation of a login on another device.
 * Everything is answered from what users made through the app: the jobs and companies that bosses
 * saved (JobEndpoints) and the job intentions that geeks saved (MeTabEndpoints), filtered by
 * the codes the app sends (BaseData). No ads are made through the app, so their lists are empty;
 * banners are kept as an operator adds them (banners); boss talks come from addTalk, which stands
 * in for their editor.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MainListEndpoints implements StandInServer.Endpoints {

    /** The choices of the recommendation satisfaction card (the feedback's labels). */
    private static final List<String> BAD = Arrays.asList("Wrong position", "Too little experience", "Salary does not fit");
    private static final List<String> GENERAL = Arrays.asList("Some fit", "Few active geeks");
    private static final List<String> GOOD = Arrays.asList("Good fit");

    /** A boss's satisfaction feedback per job id: status, labels, notes. */
    public final Map<Long, Map<String, String>> feedback = new ConcurrentHashMap<>();
    /** The pinned chats, each "uid:friendId". */
    public final Set<String> pinned = ConcurrentHashMap.newKeySet();
    /** Per user, the logins on another device that were accepted (true) or refused (false), in order. */
    public final Map<Long, List<Boolean>> confirmDecisions = new ConcurrentHashMap<>();
    private final Map<String, Long> positionCodes = new ConcurrentHashMap<>();
    /** Views, oldest first: {viewed uid, viewer uid, job id, time}, as a boss opened a resume or a geek a job. */
    public final List<long[]> views = new CopyOnWriteArrayList<>();
    /** "uid:tag" -> how many items of that interactions list the user has been shown. */
    private final Map<String, Integer> seen = new ConcurrentHashMap<>();

    /** The boss talks (bossId, title): what the talk editor, which the app doesn't hold, would have saved. */
    public final List<Map<String, Object>> talks = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * The banners an operator put up (img, title, url, adActivityId, ratio), each shown in the list
     * its dataType names, as the app asks for them: none the geek's jobs, 0 the boss's geeks, 6 the companies tab.
     */
    public final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();

    private StandInServer server;

    public void addTalk(Account boss, String title) {
        talks.add(StandInServer.map("bossId", boss.uid, "title", title));
    }

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.on("geek/getRecJobList", c -> jobList(c, c.user().uid, c.longParam("expectId", 0), null));
        server.on("boss/recommendExpectV2", c -> geekList(c, null));
        server.on("boss/recExpectFeedback", c -> {
            long jobId = c.longParam("jobId", 0);
            JobEndpoints.Job job = jobs().jobs.get(jobId);
            if (job == null || job.bossId != c.user().uid) {
                throw new Failure(1, "no such job");
            }
            Map<String, String> answer = new ConcurrentHashMap<>();
            answer.put("status", c.param("status", "0"));
            answer.put("labels", c.param("labels", ""));
            answer.put("notes", c.param("notes", ""));
            feedback.put(jobId, answer);
            return null;
        });
        server.on("geek/getBrandList", this::brandList);
        server.on("adActivity/get", c -> banners.stream().filter(b -> c.param("dataType", "")
                .equals(String.valueOf(b.getOrDefault("dataType", "")))).collect(java.util.stream.Collectors.toList()));
        server.on("geek/getResumeQuality", c -> StandInServer.map("quality", intents(c.user().uid).isEmpty() ? -1 : 0));
        server.on("zhishuo/geekF1Card", this::bossTalkCard);

        // Company and brand names as a boss types them: the companies that bosses made.
        server.on("company/suggest", c -> StandInServer.map("companyList", brandsNamed(c.param("query", ""), false)));
        server.on("brandCom/suggestByCom", c -> StandInServer.map("brandList", brandsNamed(c.param("query", ""), true),
                "brandComList", server.part(MeTabEndpoints.class).brandComs(c.param("comName", ""))));

        // Visitors (accounts still without a profile) see the same lists, only the picked position.
        // The guide is open (2) until the profile is complete: a name, and a job intention (geek)
        // or a valid job (boss).
        server.on("visitor/getOpenStatus", c -> StandInServer.map("openStatus", complete(c.user()) ? 0 : 2));
        server.on("visitor/getHotPosition", c -> {
            List<Object> list = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JobEndpoints.Job job : jobs().jobs.values()) {
                if (job.valid && !seen.contains(job.positionName)) {
                    seen.add(job.positionName);
                    list.add(StandInServer.map("code", positionCode(job.positionName), "name", job.positionName));
                }
            }
            return StandInServer.map("result", list);
        });
        server.on("visitor/recommendJob", c -> jobList(c, c.user().uid, c.longParam("expectId", 0), picked(c)));
        server.on("visitor/recommendExpect", c -> geekList(c, picked(c)));
        server.on("visitor/getGeekDetail", c -> {
            Account geek = server.account(c.longParam("geekId", 0));
            if (geek == null || geek.isBoss()) throw new Failure(1, "no such geek");
            MeTabEndpoints.Resume resume = server.part(MeTabEndpoints.class).resumeOf(geek.uid);
            return StandInServer.map("geekDetail", StandInServer.map("userId", geek.uid, "userName", geek.name,
                    "userAvatar", geek.avatar, "workList", resume.works, "eduList", resume.edus,
                    "projectList", resume.projects, "expectList", resume.intents));
        });
        server.on("visitor/getJobDetail", c -> {
            JobEndpoints.Job job = jobs().jobs.get(c.longParam("jobId", 0));
            if (job == null) {
                throw new Failure(1, "no such job");
            }
            Account boss = server.account(job.bossId);
            return StandInServer.map("jobBaseInfo", StandInServer.map("jobId", job.jobId, "positionName", job.positionName,
                    "jobDesc", job.jobDesc, "salaryDesc", job.salary(), "locationName", job.locationName,
                    "experienceName", job.experienceName, "degreeName", job.degreeName, "address", job.address,
                    "lowSalary", job.lowSalary, "highSalary", job.highSalary),
                    "bossBaseInfo", StandInServer.map("bossId", job.bossId, "name", boss == null ? "" : boss.name,
                            "title", "", "tinyAvatar", boss == null ? "" : boss.avatar, "certStatus", 3));
        });

        server.on("interaction/geekGetJob", c -> interactions(c, false));
        server.on("interaction/bossGetGeek", c -> interactions(c, true));

        // The messages tab pins a chat to the top (isTop 1) or unpins it (0).
        server.on("friendrelation/istop", c -> {
            String key = c.user().uid + ":" + c.need("friendId");
            if ("1".equals(c.param("isTop", "0"))) pinned.add(key);
            else pinned.remove(key);
            return null;
        });

        // A login of the same account on another device waits for the first device to accept it.
        server.on("app/checkConfirm", c -> StandInServer.map("confirm", pendingConfirms(c.user()) > 0 && c.token.equals(c.user().token)));
        server.on("app/submitConfirm", c -> {
            Account me = c.user();
            if (pendingConfirms(me) <= 0 || !c.token.equals(me.token)) {
                throw new Failure(1, "no login is waiting for confirmation");
            }
            boolean accept = Boolean.parseBoolean(c.param("accept", "false"));
            confirmDecisions.computeIfAbsent(me.uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(accept);
            // A refusal ends the new login's session; an acceptance lets it stand.
            String other = server.part(SessionEndpoints.class).undecidedLogins.get(me.uid).poll();
            if (!accept) me.otherTokens.remove(other);
            return StandInServer.map("status", accept);
        });
    }

    /** The boss-talk card of the geek's list, after its first job: the talks of other bosses; none without one. */
    private Object bossTalkCard(Call c) {
        List<Object> cards = new ArrayList<>();
        for (Map<String, Object> talk : talks) {
            Account boss = server.account((Long) talk.get("bossId"));
            if (boss == null || boss.uid == c.user().uid) continue;
            cards.add(StandInServer.map("zhiShuoTitle", talk.get("title"), "bossName", boss.name, "bossAvatar", boss.avatar,
                    "bossTitle", server.part(MeTabEndpoints.class).bossFields.getOrDefault(boss.uid, new java.util.HashMap<>()).getOrDefault("positionDesc", ""),
                    "buttonText", "Read", "buttonUrl", "", "bottomHint", ""));
        }
        return cards.isEmpty() ? StandInServer.map() : StandInServer.map("index", 1, "zhiShuoTopTitle", "Boss talk",
                "zhiShuoIcon", "", "hasMoreUrl", "", "cardList", cards);
    }

    /** Logins to this account while it had a session, not yet decided. */
    private int pendingConfirms(Account me) {
        List<Boolean> decided = confirmDecisions.get(me.uid);
        return server.part(SessionEndpoints.class).loginsOverSession.getOrDefault(me.uid, 0)
                - (decided == null ? 0 : decided.size());
    }

    private boolean complete(Account a) {
        boolean hasJob = false;
        for (JobEndpoints.Job job : jobs().jobs.values()) {
            hasJob |= job.valid && job.bossId == a.uid;
        }
        return !a.name.isEmpty() && (a.isBoss() ? hasJob : !intents(a.uid).isEmpty());
    }

    /** The hot positions' codes, one per position name. */
    private long positionCode(String name) {
        return positionCodes.computeIfAbsent(name, k -> server.newId());
    }

    /** The name of the position that filterParams' "position" picks (a hot position's or the base data's), "" for an unknown code; null with none. */
    private String picked(Call c) {
        JsonObject filter = new JsonParser().parse(c.param("filterParams", "{}")).getAsJsonObject();
        if (!filter.has("position")) return null;
        long code = filter.get("position").getAsLong();
        for (Map.Entry<String, Long> entry : positionCodes.entrySet()) {
            if (entry.getValue() == code) return entry.getKey();
        }
        return BaseData.nameOf(code);
    }

    /** A user opened the resume (a boss, for the job jobId or 0) or the job (a geek) of another. */
    public void viewed(long viewer, long viewed, long jobId) {
        if (viewer != viewed) {
            views.add(new long[]{viewed, viewer, jobId, System.currentTimeMillis()});
        }
    }

    /**
     * The interactions' counts (interaction/geekGetInfo and bossGetInfo): per list, the items the
     * user hasn't been shown, its title, and its first item with the time of the last view.
     */
    public Object tagCounts(Account me, boolean boss) {
        Map<String, Object> out = new HashMap<>();
        String[][] tags = {{"interested", "4", "Interested in me"}, {"viewed", "2", "Viewed me"},
                {"newer", "1", boss ? "New geeks" : "New jobs"}};
        for (String[] tag : tags) {
            List<Map<String, Object>> cards = cards(me, boss, Integer.parseInt(tag[1]));
            Map<String, Object> first = cards.isEmpty() ? StandInServer.map() : cards.get(0);
            long time = 0;
            for (long[] view : views) {
                if (tag[1].equals("2") && view[0] == me.uid) time = view[3];
            }
            out.put(tag[0], StandInServer.map("noneReadCount", Math.max(0, cards.size() - seen.getOrDefault(me.uid + ":" + tag[1], 0)),
                    "title", tag[2], "desc", first.containsKey("jobName") ? first.get("bossName") + " · " + first.get("jobName")
                            : first.getOrDefault("geekName", ""), "timeMills", time));
        }
        return out;
    }

    private JobEndpoints jobs() {
        return server.part(JobEndpoints.class);
    }

    List<JsonObject> intents(long uid) {
        MeTabEndpoints.Resume resume = server.part(MeTabEndpoints.class).resumes.get(uid);
        return resume == null ? new ArrayList<>() : resume.intents;
    }

    private List<Object> brandsNamed(String query, boolean asBrand) {
        String q = query.toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<>();
        for (JobEndpoints.Brand brand : jobs().brands.values()) {
            if (q.isEmpty() || !brand.name.toLowerCase(Locale.ROOT).contains(q)) continue;
            list.add(asBrand
                    ? StandInServer.map("brand", StandInServer.map("brandId", brand.brandId, "brandName", brand.name,
                            "brandLogo", brand.logo, "industryName", brand.industryName, "stageName", brand.stageName,
                            "brandScaleName", brand.scaleName, "website", brand.website, "introduce", brand.introduce),
                            "highlightItems", new ArrayList<>())
                    : StandInServer.map("comId", brand.brandId, "name", brand.name));
        }
        return list;
    }

    /**
     * The valid jobs of other users that fit the filters; with an intention, those whose name holds
     * its position first (sortType 1, recommended), or all newest first (sortType 2); with a picked
     * position, only the jobs of that name.
     */
    private Object jobList(Call c, long me, long expectId, String picked) {
        String position = "";
        for (JsonObject intent : intents(me)) {
            if (intent.get("jobIntentId").getAsLong() == expectId && intent.has("positionClassName")) {
                position = intent.get("positionClassName").getAsString().toLowerCase(Locale.ROOT);
            }
        }
        JsonObject filters = BaseData.filters(c.param("filterParams", ""));
        boolean newest = c.intParam("sortType", 1) == 2;
        List<JobEndpoints.Job> matching = new ArrayList<>();
        List<JobEndpoints.Job> others = new ArrayList<>();
        for (JobEndpoints.Job job : jobs().jobs.values()) {
            Map<String, Object> fields = server.part(MeTabEndpoints.class).jobFields(job.jobId);
            if (!job.valid || job.bossId == me || picked != null && !job.positionName.equalsIgnoreCase(picked)
                    && !picked.equals(fields.get("positionClassName"))
                    || !BaseData.jobFits(job, jobs().brands.get(job.brandId), fields, filters)) continue;
            boolean fits = !newest && !position.isEmpty() && job.positionName.toLowerCase(Locale.ROOT).contains(position);
            (fits ? matching : others).add(job);
        }
        matching.sort((a, b) -> Long.compare(b.jobId, a.jobId));
        others.sort((a, b) -> Long.compare(b.jobId, a.jobId));
        matching.addAll(others);
        int page = Math.max(1, c.intParam("page", 1));
        int size = Math.max(1, c.intParam("pageSize", 15));
        List<Object> cards = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
            cards.add(jobCard(matching.get(i), expectId));
        }
        return StandInServer.map("jobList", cards, "hasMore", matching.size() > page * size,
                "jobRecTips", "", "nextDistance", 0, "listAdList", new ArrayList<>());
    }

    Map<String, Object> jobCard(JobEndpoints.Job job, long expectId) {
        Account boss = server.account(job.bossId);
        JobEndpoints.Brand brand = jobs().brands.get(job.brandId);
        return StandInServer.map("jobId", job.jobId, "jobName", job.positionName, "jobSalary", job.salary(),
                "cityName", job.locationName, "jobExperience", job.experienceName, "jobDegree", job.degreeName,
                "brandName", brand == null ? "" : brand.name, "brandStageName", brand == null ? "" : brand.stageName,
                "bossId", job.bossId, "bossName", boss == null ? "" : boss.name, "bossAvatar", boss == null ? "" : boss.avatar,
                "bossTitle", "", "bossCert", 3, "lid", "", "jobValidStatus", 1, "expectId", expectId);
    }

    /**
     * The geeks with a job intention that fit the filters, those whose intention fits the job's name
     * first (sortType 1, recommended), or the newest intentions first (sortType 2); with a picked
     * position (a visitor, who may have no job), only those that fit it.
     */
    private Object geekList(Call c, String picked) {
        Account me = c.user();
        long jobId = c.longParam("jobId", 0);
        JobEndpoints.Job job = jobs().jobs.get(jobId);
        if (job == null && picked == null || job != null && job.bossId != me.uid) {
            throw new Failure(1, "no such job");
        }
        String name = (picked != null ? picked : job.positionName).toLowerCase(Locale.ROOT);
        JsonObject filters = BaseData.filters(c.param("filterParams", ""));
        boolean newest = c.intParam("sortType", 1) == 2;
        List<Object> fit = new ArrayList<>();
        List<Object> rest = new ArrayList<>();
        for (Account geek : server.accounts()) {
            if (geek.isBoss() || geek.uid == me.uid) continue;
            for (JsonObject intent : intents(geek.uid)) {
                if (!BaseData.geekFits(server.part(MeTabEndpoints.class).resumeOf(geek.uid), intent, filters)) continue;
                String position = intent.has("positionClassName") ? intent.get("positionClassName").getAsString() : "";
                Map<String, Object> card = geekCard(geek, intent, jobId);
                boolean fits = !newest && !position.isEmpty() && !name.isEmpty() && (name.contains(position.toLowerCase(Locale.ROOT))
                        || position.toLowerCase(Locale.ROOT).contains(name));
                if (fits || picked == null) (fits ? fit : rest).add(card);
            }
        }
        if (newest) {
            rest.sort((a, b) -> Long.compare((Long) ((Map<?, ?>) b).get("expectId"), (Long) ((Map<?, ?>) a).get("expectId")));
        }
        fit.addAll(rest);
        int page = Math.max(1, c.intParam("page", 1));
        int size = Math.max(1, c.intParam("pageSize", 15));
        List<Object> cards = new ArrayList<>(fit.subList(Math.min(fit.size(), (page - 1) * size), Math.min(fit.size(), page * size)));
        Map<String, Object> out = StandInServer.map("geekList", cards, "hasMore", fit.size() > page * size,
                "listAdList", new ArrayList<>());
        // Until the boss has rated this job's recommendations, the first page asks for it.
        if (page == 1 && picked == null && !feedback.containsKey(jobId)) {
            out.put("bossF1Feedback", StandInServer.map("listIndex", Math.min(3, cards.size()), "title", job.positionName,
                    "bad", BAD, "general", GENERAL, "good", GOOD));
        }
        return out;
    }

    static Map<String, Object> geekCard(Account geek, JsonObject intent, long jobId) {
        return StandInServer.map("geekId", geek.uid, "geekName", geek.name,
                "geekAvatar", geek.avatar, "jobId", jobId, "expectId", intent.get("jobIntentId").getAsLong(),
                "lid", "", "securityId", "sec-" + geek.uid,
                "salary", intent.get("lowSalary").getAsInt() + "-" + intent.get("highSalary").getAsInt() + "K",
                "middleContent", StandInServer.map("content",
                        intent.has("positionClassName") ? intent.get("positionClassName").getAsString() : ""));
    }

    /** The interactions tab: the cards of one tag (see cards); the user has been shown them now. */
    private Object interactions(Call c, boolean boss) {
        Account me = c.user();
        int tag = c.intParam("tag", 0);
        List<Map<String, Object>> cards = cards(me, boss, tag);
        seen.put(me.uid + ":" + tag, cards.size());
        return StandInServer.map("cardList", cards, "hasMore", false);
    }

    /**
     * Tag 4 "interested in me", from the favourites that users set (JobEndpoints.interests:
     * "boss:bossId:geekId" for a boss's, "geekId:jobId" for a geek's): for a geek, each boss that
     * favoured them with the boss's first valid job; for a boss, each geek with a job intention that
     * favoured one of the boss's jobs. Tag 2 "viewed me", newest first, once a viewer: for a geek,
     * the bosses who opened their resume with the job (or their first valid one); for a boss, the
     * geeks with a job intention who opened one of the boss's jobs. Tag 1, for a geek: the valid
     * jobs of others that fit one of the geek's intentions, newest first; for a boss: the geeks whose
     * intention fits one of the boss's valid jobs, newest intention first. Other tags: none.
     */
    private List<Map<String, Object>> cards(Account me, boolean boss, int tag) {
        List<Map<String, Object>> cards = new ArrayList<>();
        if (tag == 4) {
            for (String key : jobs().interests) {
                String[] part = key.split(":");
                if (!boss && part.length == 3 && Long.parseLong(part[2]) == me.uid) {
                    JobEndpoints.Job job = bossJob(Long.parseLong(part[1]), 0);
                    if (job != null) cards.add(jobCard(job, 0));
                } else if (boss && part.length == 2) {
                    JobEndpoints.Job job = jobs().jobs.get(Long.parseLong(part[1]));
                    Account geek = server.account(Long.parseLong(part[0]));
                    if (job != null && job.bossId == me.uid && geek != null && !intents(geek.uid).isEmpty()) {
                        cards.add(geekCard(geek, intents(geek.uid).get(0), job.jobId));
                    }
                }
            }
        } else if (tag == 2) {
            Set<Long> viewers = new HashSet<>();
            for (int i = views.size() - 1; i >= 0; i--) {
                long[] view = views.get(i);
                Account viewer = server.account(view[1]);
                if (view[0] != me.uid || viewer == null || !viewers.add(viewer.uid)) continue;
                JobEndpoints.Job job = boss ? jobs().jobs.get(view[2]) : bossJob(viewer.uid, view[2]);
                if (!boss && job != null) {
                    cards.add(jobCard(job, 0));
                } else if (boss && job != null && !intents(viewer.uid).isEmpty()) {
                    cards.add(geekCard(viewer, intents(viewer.uid).get(0), job.jobId));
                }
            }
        } else if (tag == 1 && !boss) {
            List<JobEndpoints.Job> fit = new ArrayList<>();
            for (JobEndpoints.Job job : jobs().jobs.values()) {
                for (JsonObject intent : intents(me.uid)) {
                    String position = intent.has("positionClassName") ? intent.get("positionClassName").getAsString() : "";
                    if (job.valid && job.bossId != me.uid && !position.isEmpty() && !fit.contains(job)
                            && job.positionName.toLowerCase(Locale.ROOT).contains(position.toLowerCase(Locale.ROOT))) {
                        fit.add(job);
                    }
                }
            }
            fit.sort((a, b) -> Long.compare(b.jobId, a.jobId));
            for (JobEndpoints.Job job : fit) cards.add(jobCard(job, 0));
        } else if (tag == 1) {
            for (Account geek : server.accounts()) {
                for (JsonObject intent : geek.isBoss() ? new ArrayList<JsonObject>() : intents(geek.uid)) {
                    String position = intent.has("positionClassName") ? intent.get("positionClassName").getAsString().toLowerCase(Locale.ROOT) : "";
                    for (JobEndpoints.Job job : jobs().jobs.values()) {
                        if (job.valid && job.bossId == me.uid && !position.isEmpty() && job.positionName.toLowerCase(Locale.ROOT).contains(position)) {
                            cards.add(geekCard(geek, intent, job.jobId));
                            break;
                        }
                    }
                }
            }
            cards.sort((a, b) -> Long.compare((Long) b.get("expectId"), (Long) a.get("expectId")));
        }
        return cards;
    }

    /** The boss's job of that id when valid, else the boss's first valid job, or null. */
    private JobEndpoints.Job bossJob(long bossId, long jobId) {
        JobEndpoints.Job job = jobs().jobs.get(jobId);
        if (job != null && job.bossId == bossId && job.valid) return job;
        for (JobEndpoints.Job other : jobs().jobs.values()) {
            if (other.bossId == bossId && other.valid) return other;
        }
        return null;
    }

    /**
     * The companies that bosses made and that fit the filter's size, stage and industry, each with
     * one of its jobs as the highlight.
     */
    private Object brandList(Call c) {
        JsonObject filters = BaseData.filters(c.param("filterParams", ""));
        List<Object> list = new ArrayList<>();
        for (JobEndpoints.Brand brand : jobs().brands.values()) {
            if (!BaseData.brandFits(brand, filters)) continue;
            String hotJob = "";
            for (JobEndpoints.Job job : jobs().jobs.values()) {
                if (job.brandId == brand.brandId && job.valid) {
                    hotJob = job.positionName;
                    break;
                }
            }
            list.add(StandInServer.map("brandId", brand.brandId, "lid", "", "logo", brand.logo, "name", brand.name,
                    "stageName", brand.stageName, "scaleName", brand.scaleName, "industryName", brand.industryName,
                    "businessArea", "", "highlightItem", hotJob.isEmpty() ? null
                            : StandInServer.map("name", hotJob, "highlightList", new ArrayList<>())));
        }
        int page = Math.max(1, c.intParam("page", 1));
        int size = 15;
        return StandInServer.map("brandList", new ArrayList<>(list.subList(Math.min(list.size(), (page - 1) * size),
                Math.min(list.size(), page * size))), "hasMore", list.size() > page * size);
    }
}
