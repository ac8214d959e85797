/*
 * Part of the server stand-in (see StandInServer): the backend's endpoints of the job and resume
 * screens, search, company pages and boss pages. Jobs and brands are kept here as bosses publish
 * them (addJob, addBrand: what the job and company editors would have saved); favourites, reports,
 * unfit marks, followed brands and the hot job order are kept as the app sends them. Paid rights
 * (the chat from a resume, a geek's phone) answer unpaid unless a test granted them or beans paid for them.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JobEndpoints implements StandInServer.Endpoints {

    /** The paid right to start a chat with a geek who is not a contact. */
    public static final String RIGHT_CHAT = "chat";
    /** The paid right to see a geek's phone. */
    public static final String RIGHT_GEEK_CALL = "geekCall";
    /** The item that the boss buys to call a geek. */
    public static final long GEEK_CALL_ITEM = 12;

    /** A published job. */
    public static final class Job {
        public final long jobId;
        public final long bossId;
        public String positionName;
        public String jobDesc = "";
        public int lowSalary;
        public int highSalary;
        public String locationName = "";
        public String experienceName = "";
        public String degreeName = "";
        public String address = "";
        public List<String> skills = new ArrayList<>();
        public long brandId;
        public boolean valid = true;
        /** 1 or 2: the job takes a one-key resume (a top card); 0: it doesn't. */
        public int oneKeyType;

        Job(long jobId, long bossId, String positionName) {
            this.jobId = jobId;
            this.bossId = bossId;
            this.positionName = positionName;
        }

        String salary() {
            return lowSalary + "-" + highSalary + "K";
        }
    }

    /** A company brand. */
    public static final class Brand {
        public final long brandId;
        public String name;
        public String logo = "";
        public String introduce = "";
        public String scaleName = "";
        public String stageName = "";
        public String industryName = "";
        public String website = "";

        Brand(long brandId, String name) {
            this.brandId = brandId;
            this.name = name;
        }
    }

    public final Map<Long, Job> jobs = new ConcurrentHashMap<>();
    public final Map<Long, Brand> brands = new ConcurrentHashMap<>();
    /** Each boss's brand. */
    public final Map<Long, Long> bossBrand = new ConcurrentHashMap<>();
    /** "geekUid:jobId" a geek favours, "boss:bossUid:geekUid" a boss favours. */
    public final Set<String> interests = ConcurrentHashMap.newKeySet();
    /** "uid:brandId" followed brands. */
    public final Set<String> follows = ConcurrentHashMap.newKeySet();
    /** "uid:blackUserId" users a user has blacklisted. */
    public final Set<String> blacks = ConcurrentHashMap.newKeySet();
    /** "uid:friendUid" contacts marked unfit, with the reason code. */
    public final Map<String, String> unfit = new ConcurrentHashMap<>();
    /** Each boss's hot jobs, in order. */
    public final Map<Long, List<Long>> hotJobs = new ConcurrentHashMap<>();
    /** The chats a geek may start in a day before a remind; the geeks who asked for no more reminds. */
    public static final int CHAT_REMIND_AFTER = 3;
    public final Set<Long> noChatRemind = ConcurrentHashMap.newKeySet();
    /** The reports users sent. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** Each geek's attachment resumes (resumeId, customName, suffixName). */
    public final Map<Long, List<Map<String, Object>>> resumes = new ConcurrentHashMap<>();
    /** "geekUid:jobId" resumes sent with the one-key send. */
    public final Set<String> deliveries = ConcurrentHashMap.newKeySet();
    /** Each boss's automatic replies to unfit contacts: on/off, type, uniform text and per reason. */
    public final Map<Long, Map<String, Object>> replySettings = new ConcurrentHashMap<>();
    /** Each boss's work experiences and personality labels, as saved. */
    public final Map<Long, List<Map<String, String>>> workExps = new ConcurrentHashMap<>();
    /** Each boss's education, as saved (ServerBossEduBean's fields). */
    public final Map<Long, List<Map<String, Object>>> eduExps = new ConcurrentHashMap<>();
    public final Map<Long, Map<String, String>> labels = new ConcurrentHashMap<>();
    /** Each boss's pictures and videos (mediaId, type 1 video / 2 picture, coverUrl, ...). */
    public final Map<Long, List<Map<String, Object>>> media = new ConcurrentHashMap<>();

    /** A picture (type 2) or video (type 1) the boss has put on the home page. */
    public Map<String, Object> addMedia(Account boss, String url, int type) {
        Map<String, Object> item = new ConcurrentHashMap<>(StandInServer.map("mediaId", String.valueOf(server.newId()),
                "type", String.valueOf(type), "media", url, "coverUrl", url, "videoUrl", type == 1 ? url : "",
                "viewCount", "0", "likeCount", "0", "liked", false, "words", "", "duration", "0"));
        mediaOf(boss.uid).add(item);
        return item;
    }

    /** The reasons a contact can be unfit for (reasonType, title). */
    private static final String[][] UNFIT_REASONS = {{"1", "Experience does not match"}, {"2", "Salary does not match"},
            {"3", "Location too far"}};

    private StandInServer server;

    public Job addJob(Account boss, String positionName) {
        Job job = new Job(server.newId(), boss.uid, positionName);
        Long brandId = bossBrand.get(boss.uid);
        job.brandId = brandId == null ? 0 : brandId;
        jobs.put(job.jobId, job);
        return job;
    }

    /** Each brand's log, oldest first: what happened to the company (tiny, logContent, timeStr). */
    public final Map<Long, List<Map<String, Object>>> brandLogs = new ConcurrentHashMap<>();

    /** Logs what the user did to the company. */
    public void logBrand(long brandId, Account who, String what) {
        brandLogs.computeIfAbsent(brandId, k -> new CopyOnWriteArrayList<>()).add(StandInServer.map("tiny", who.avatar,
                "logContent", (who.name + " " + what).trim(), "timeStr", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new java.util.Date())));
    }

    public Brand addBrand(Account boss, String name) {
        Brand brand = new Brand(server.newId(), name);
        brands.put(brand.brandId, brand);
        bossBrand.put(boss.uid, brand.brandId);
        logBrand(brand.brandId, boss, "set up the company " + name);
        for (Job job : jobs.values()) {
            if (job.bossId == boss.uid) job.brandId = brand.brandId;
        }
        return brand;
    }

    @Override
    public void register(StandInServer server) {
        this.server = server;
        registerDefaultAvatarAndCompany(server);
        // ---- job detail (the batch runs both)
        server.on("geek/getJobDetail", c -> {
            Job job = job(c.longParam("jobId", 0));
            server.part(MainListEndpoints.class).viewed(c.user().uid, job.bossId, job.jobId);
            return jobDetail(c.user(), job);
        });
        // A geek who has started CHAT_REMIND_AFTER chats today is reminded before the next new one,
        // until the geek asks for no more reminds.
        server.on("geek/getChatRemind", c -> {
            Account me = c.user();
            long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            int started = server.part(ChatEndpoints.class).startedSince(me.uid, today).size();
            if (started < CHAT_REMIND_AFTER || noChatRemind.contains(me.uid)) return StandInServer.map();
            return StandInServer.map("chatRemind", StandInServer.map("remindType", 1, "showNotRemind", true,
                    "title", "You have started " + started + " chats today", "content", "Bosses answer sooner to a geek whose chats fit the job.",
                    "buttonList", java.util.Arrays.asList(StandInServer.map("text", "Not now", "actionType", 9),
                            StandInServer.map("text", "Chat anyway", "actionType", 11))));
        });
        server.on("user/noMoreChatRemind", c -> {
            noChatRemind.add(c.user().uid);
            return StandInServer.map("result", true);
        });
        server.on("geekTag/updateWithFlag", c -> {
            Account me = c.user();
            boolean on = c.intParam("statusFlag", 0) == 1;
            String key = c.param("geekUid") != null
                    ? "boss:" + me.uid + ":" + c.longParam("geekUid", 0)
                    : me.uid + ":" + c.longParam("jid", 0);
            if (on) interests.add(key); else interests.remove(key);
            return StandInServer.map();
        });
        server.on("user/report", c -> {
            c.user();
            reports.add(new ConcurrentHashMap<>(c.params));
            return StandInServer.map();
        });
        server.on("boss/setNewJobSortedList", c -> {
            List<Long> order = new ArrayList<>();
            // The ids are joined with "#&#".
            for (String id : c.param("hotList", "").split("#&#")) {
                if (!id.trim().isEmpty()) order.add(Long.parseLong(id.trim()));
            }
            hotJobs.put(c.user().uid, order);
            return StandInServer.map();
        });

        server.on("boss/getJobSortedList", c -> {
            Account me = c.user();
            List<Long> hot = hotJobs.get(me.uid);
            if (hot == null) {
                // Until the boss saves an order, the open jobs are the hot ones, at most 10.
                hot = new ArrayList<>();
                for (Job job : jobsOf(me.uid)) {
                    if (job.valid && hot.size() < 10) hot.add(job.jobId);
                }
            }
            StringBuilder hotIds = new StringBuilder();
            StringBuilder otherIds = new StringBuilder();
            List<Object> list = new ArrayList<>();
            for (Job job : jobsOf(me.uid)) {
                StringBuilder ids = hot != null && hot.contains(job.jobId) ? hotIds : otherIds;
                if (ids.length() > 0) ids.append("#&#");
                ids.append(job.jobId);
                Map<String, Object> row = StandInServer.map("id", job.jobId, "status", job.valid ? 0 : 1, "positionName", job.positionName,
                        "locationName", job.locationName, "degreeName", job.degreeName, "experienceName", job.experienceName,
                        "lowSalary", job.lowSalary, "highSalary", job.highSalary, "responsibility", job.jobDesc,
                        "workAddress", job.address, "isHotPosition", hot != null && hot.contains(job.jobId));
                row.putAll(server.part(MeTabEndpoints.class).jobFields(job.jobId));
                list.add(row);
            }
            return StandInServer.map("hotJobIds", hotIds.toString(), "otherJobIds", otherIds.toString(), "jobList", list);
        });

        // ---- a boss's page and jobs
        server.on("geek/getBossProfile", c -> StandInServer.map("bossProfile", bossProfile(boss(c.longParam("bossId", 0)))));
        server.on("geek/getBossProfileJobList", c -> {
            long bossId = c.longParam("bossId", 0);
            List<Object> cards = new ArrayList<>();
            for (Job job : jobsOf(bossId)) {
                if (job.valid) cards.add(jobItem(job));
            }
            return StandInServer.map("hasMore", false, "jobCardList", cards);
        });
        server.on("zhishuo/geekJobDetail", c -> StandInServer.map());
        server.on("boss/getBossProfile", c -> {
            long bossId = c.longParam("bossId", 0);
            Account boss = bossId > 0 ? boss(bossId) : c.user();
            Brand brand = brandOf(boss.uid);
            return StandInServer.map("bossProfilePage", StandInServer.map("userId", boss.uid, "name", boss.name,
                    "title", "", "tiny", boss.avatar, "large", boss.avatar,
                    "brand", brand == null ? null : StandInServer.map("brandId", brand.brandId, "name", brand.name),
                    "bossHomeProfile", homeProfile(boss.uid)));
        });

        // ---- geek search
        server.on("geek/getSearchHotWord", c -> StandInServer.map("hotSearchList", hotWords()));
        server.onOpen("geek/uGetSearchHotWord", c -> StandInServer.map("hotSearchList", hotWords()));
        server.on("geek/searchAutoComplete", c -> StandInServer.map("itemList", suggestions(c.param("query", ""), false)));
        server.on("boss/searchAutoComplete", c -> StandInServer.map("itemList", suggestions(c.param("query", ""), true)));
        server.on("geek/searchCard", c -> searchCard(c.param("query", ""), BaseData.filters(c.param("filterParams", "")), c.param("city", "0")));
        server.on("boss/advanceSearch", c -> advanceSearch(c.user(), c.param("condition", "")));

        // ---- companies
        server.on("geek/getBrandDetail", c -> {
            Account me = c.user();
            Brand brand = brand(c.longParam("brandId", 0));
            return StandInServer.map("brand", StandInServer.map("brandId", brand.brandId, "brandName", brand.name,
                    "brandLogo", brand.logo, "introduce", brand.introduce, "website", brand.website,
                    "brandScaleName", brand.scaleName, "stageName", brand.stageName, "industryName", brand.industryName,
                    "alreadyFocus", follows.contains(me.uid + ":" + brand.brandId), "canFocus", true),
                    "brandPicList", new ArrayList<>(), "appList", new ArrayList<>(), "seniorList", new ArrayList<>(),
                    "addressDetailList", addresses(brand.brandId));
        });
        server.on("geek/focusBrand", c -> {
            String key = c.user().uid + ":" + brand(c.longParam("brandId", 0)).brandId;
            // flag is the state before the tap: 0 follows, 1 unfollows.
            if (c.intParam("flag", 0) == 0) follows.add(key); else follows.remove(key);
            return StandInServer.map();
        });
        server.on("geek/focusBrandList", c -> {
            Account me = c.user();
            List<Object> list = new ArrayList<>();
            for (Brand brand : brands.values()) {
                if (follows.contains(me.uid + ":" + brand.brandId)) {
                    list.add(StandInServer.map("brandId", brand.brandId, "brandName", brand.name, "logo", brand.logo,
                            "brandInfo", brand.industryName, "lid", ""));
                }
            }
            return StandInServer.map("hasMore", false, "brandList", list);
        });
        server.on("geek/brandJobListV2", this::brandJobList);
        // The open jobs of the companies that the geek follows.
        server.on("focusBrand/geekJobList", c -> {
            Account me = c.user();
            List<Object> cards = new ArrayList<>();
            for (Job job : jobs.values()) {
                Brand brand = brands.get(job.brandId);
                if (!job.valid || brand == null || !follows.contains(me.uid + ":" + brand.brandId)) continue;
                Account boss = server.account(job.bossId);
                cards.add(StandInServer.map("jobId", job.jobId, "jobName", job.positionName, "jobSalary", job.salary(),
                        "cityName", job.locationName, "jobExperience", job.experienceName, "jobDegree", job.degreeName,
                        "brandName", brand.name, "brandStageName", brand.stageName, "bossId", job.bossId, "bossTitle", "",
                        "bossName", boss == null ? "" : boss.name, "bossAvatar", boss == null ? "" : boss.avatar,
                        "bossCert", 3, "jobValidStatus", 1, "lid", ""));
            }
            return page(c, "cardList", cards);
        });

        // ---- a geek's resume as a boss sees it; a chat with a geek who is not a contact is a
        // paid right: without it the resume carries the paywall (block page, template 8).
        server.on("boss/getMixGeekDetail", c -> geekDetail(c.user(), c));
        server.on("boss/uGetMixGeekDetail", c -> geekDetail(c.user(), c));

        // ---- one-key resume: without a chosen resume the geek's attachments are offered first
        server.on("geek/getResumeList", c -> StandInServer.map("resumeList", resumesOf(c.user().uid)));
        server.on("geek/oneKeyDeliverResume", c -> {
            Account me = c.user();
            Job job = job(c.longParam("jobId", 0));
            List<Map<String, Object>> mine = resumesOf(me.uid);
            if (c.longParam("resumeId", 0) == 0 && !mine.isEmpty()) {
                return StandInServer.map("result", 0, "resumeList", mine);
            }
            deliveries.add(me.uid + ":" + job.jobId);
            ContactEndpoints contacts = server.part(ContactEndpoints.class);
            if (contacts != null) contacts.addFriend(me.uid, job.bossId);
            return StandInServer.map("result", 1);
        });
        // ---- sharing a job earns no beans here
        server.on("job/share", c -> {
            job(c.longParam("jobId", 0));
            return StandInServer.map("beanStatus", 0, "beanCount", 0);
        });
        // ---- forwarding a resume: the colleagues are the other bosses of the same brand
        server.on("boss/getMateListV2", c -> {
            Account me = c.user();
            Long brandId = bossBrand.get(me.uid);
            List<Object> mates = new ArrayList<>();
            for (Map.Entry<Long, Long> e : bossBrand.entrySet()) {
                if (brandId == null || !brandId.equals(e.getValue()) || e.getKey() == me.uid) continue;
                Account mate = server.account(e.getKey());
                if (mate != null) mates.add(StandInServer.map("userId", mate.uid, "name", mate.name,
                        "position", "", "tiny", mate.avatar, "mail", "", "isAssociateFriend", false));
            }
            return StandInServer.map("result", StandInServer.map("mateList", mates), "hasMore", false);
        });
        // ---- a boss's company home page: its members (the bosses of the brand) and its log, newest first
        server.on("brand/getComUserList", c -> {
            Account me = c.user();
            Long brandId = bossBrand.get(me.uid);
            Brand brand = brandId == null ? null : brands.get(brandId);
            List<Object> users = new ArrayList<>();
            for (Map.Entry<Long, Long> e : bossBrand.entrySet()) {
                if (brandId == null || !brandId.equals(e.getValue())) continue;
                Account user = server.account(e.getKey());
                if (user != null) users.add(StandInServer.map("name", user.name, "tiny", user.avatar));
            }
            return StandInServer.map("hasMore", false, "hasDiffComUser", false,
                    "comName", brand == null ? "" : brand.name, "userInfoList", users);
        });
        server.on("brand/getLog", c -> {
            List<Map<String, Object>> log = new ArrayList<>(brandLogs.getOrDefault(bossBrand.getOrDefault(c.user().uid, 0L), new ArrayList<>()));
            Collections.reverse(log);
            return page(c, "logList", log);
        });
        server.on("boss/getRecentShare", c -> StandInServer.map("recentList", new ArrayList<>(), "shareResume", true));

        // ---- unfit marks and the boss's automatic replies
        server.on("improper/bossGetSettings", c -> {
            Map<String, Object> settings = replySettings(c.user().uid);
            List<Object> reasons = new ArrayList<>();
            for (String[] reason : UNFIT_REASONS) {
                reasons.add(StandInServer.map("reasonType", Integer.parseInt(reason[0]), "title", reason[1],
                        "content", settings.getOrDefault("reason" + reason[0], "")));
            }
            return StandInServer.map("openAutoReply", settings.get("open"), "autoReplyType", settings.get("type"),
                    "uniformContent", settings.get("uniform"), "reasonReplyList", reasons);
        });
        server.on("improper/bossSwitch", c -> {
            replySettings(c.user().uid).put("open", c.intParam("open", 0) == 1);
            return StandInServer.map("result", "");
        });
        server.on("improper/bossChangeType", c -> {
            replySettings(c.user().uid).put("type", c.intParam("replyType", 0));
            return StandInServer.map("result", "");
        });
        server.on("improper/bossSaveReply", c -> {
            Map<String, Object> settings = replySettings(c.user().uid);
            if (c.intParam("uniformReply", 0) == 1) {
                settings.put("uniform", c.param("content", ""));
            } else {
                settings.put("reason" + c.longParam("reasonType", 0), c.param("content", ""));
            }
            return StandInServer.map("result", "");
        });

        // ---- the boss's pictures and videos
        server.on("user/getBossMedia", c -> StandInServer.map("medias", mediaOf(c.longParam("bossId", c.user().uid))));
        server.on("user/viewMedia", c -> {
            Map<String, Object> item = mediaItem(c.longParam("bossId", 0), c.param("mediaId", ""));
            item.put("viewCount", String.valueOf(Long.parseLong((String) item.get("viewCount")) + 1));
            // A video is played with a one-time authorisation to fetch it.
            return "1".equals(item.get("type")) ? StandInServer.map("playAuth", server.randomHex(16)) : StandInServer.map();
        });
        server.on("favor/media", c -> {
            Map<String, Object> item = mediaItem(c.longParam("bossId", 0), c.param("mediaId", ""));
            boolean favor = Boolean.parseBoolean(c.param("favor", "false"));
            long likes = Long.parseLong((String) item.get("likeCount"));
            if (favor != Boolean.TRUE.equals(item.get("liked"))) {
                item.put("likeCount", String.valueOf(likes + (favor ? 1 : -1)));
            }
            item.put("liked", favor);
            return StandInServer.map("success", true);
        });
        server.on("boss/delMedia", c -> {
            String id = c.param("mediaId", "");
            mediaOf(c.user().uid).removeIf(m -> id.equals(m.get("mediaId")));
            return StandInServer.map();
        });

        // ---- the boss's own home page: work experience and personality labels
        server.on("boss/saveOrUpdateWorkExp", c -> {
            List<Map<String, String>> list = workExps.computeIfAbsent(c.user().uid, k -> new CopyOnWriteArrayList<>());
            Map<String, String> exp = new ConcurrentHashMap<>(c.params);
            exp.remove(StandInServer.TOKEN_PARAM);
            long id = c.longParam("workExpId", 0);
            if (id > 0) {
                list.removeIf(e -> String.valueOf(id).equals(e.get("workExpId")));
            } else {
                exp.put("workExpId", String.valueOf(server.newId()));
            }
            list.add(exp);
            return StandInServer.map();
        });
        server.on("boss/deleteWorkExp", c -> {
            String id = c.param("workExpId", "");
            workExps.computeIfAbsent(c.user().uid, k -> new CopyOnWriteArrayList<>()).removeIf(e -> id.equals(e.get("workExpId")));
            return StandInServer.map();
        });
        // ---- and education: a new one (eduExpId 0) gets an id, the degree its name
        server.on("boss/addOrUpdateEduExp", c -> {
            List<Map<String, Object>> list = eduExps.computeIfAbsent(c.user().uid, k -> new CopyOnWriteArrayList<>());
            long id = c.longParam("eduExpId", 0);
            list.removeIf(e -> id > 0 && e.get("eduExpId").equals(id));
            list.add(StandInServer.map("eduExpId", id > 0 ? id : server.newId(), "bossId", c.user().uid, "school", c.need("school"),
                    "schoolId", c.longParam("schoolId", 0), "major", c.param("major", ""), "degree", c.intParam("degree", 0),
                    "degreeName", BaseData.nameOf(c.longParam("degree", 0)), "startDate", c.param("startDate", ""),
                    "endDate", c.param("endDate", ""), "eduDesc", c.param("eduDesc", "")));
            server.part(MeTabEndpoints.class).saved(c.need("school"), c.longParam("schoolId", 0), c.param("major", ""));
            return StandInServer.map();
        });
        server.on("boss/deleteEduExp", c -> {
            long id = c.longParam("experienceId", 0);
            eduExps.getOrDefault(c.user().uid, new ArrayList<>()).removeIf(e -> e.get("eduExpId").equals(id));
            return StandInServer.map();
        });
        server.on("boss/saveOrUpdateLabel", c -> {
            labels.put(c.user().uid, StandInServer.map("character", c.param("character", ""), "hobby", c.param("hobby", ""))
                    .entrySet().stream().collect(java.util.stream.Collectors.toMap(Map.Entry::getKey, e -> (String) e.getValue())));
            return StandInServer.map();
        });
        server.on("user/addMark", c -> {
            Account me = c.user();
            unfit.put(me.uid + ":" + c.longParam("markId", 0), c.param("markReason", ""));
            return StandInServer.map("mark", true, "markTip", "");
        });
        server.on("user/unmark", c -> {
            Account me = c.user();
            unfit.remove(me.uid + ":" + c.longParam("markId", 0));
            return StandInServer.map("unmark", true);
        });

        // ---- a user blacklists another, or takes them off the blacklist
        server.on("userBlack/add", c -> {
            blacks.add(c.user().uid + ":" + c.longParam("blackUserId", 0));
            return StandInServer.map();
        });
        server.on("userBlack/delete", c -> {
            blacks.remove(c.user().uid + ":" + c.longParam("blackUserId", 0));
            return StandInServer.map();
        });

        // ---- paid rights on a geek: unpaid unless granted
        // The check before a call: the app then uses a credit it has, or goes to pay for one.
        server.on("boss/preUseGeekInfoRight", c -> {
            c.user();
            return StandInServer.map("testType", 1);
        });
        server.on("boss/geekInfoRight", c -> {
            Account me = c.user();
            if (!me.hasPaid(RIGHT_GEEK_CALL)) {
                throw new Failure(1070, "no geek call right left");
            }
            return StandInServer.map("remainBeanCount", 0, "price", 0, "title", "", "desc", "");
        });

        // ---- a geek favours a job
        server.on("jobTag/updateWithFlag", c -> {
            String key = c.user().uid + ":" + c.longParam("jid", 0);
            if (c.intParam("statusFlag", 0) == 1) interests.add(key); else interests.remove(key);
            return StandInServer.map();
        });
    }

    /** The page (from 1) of pageSize items, 15 unless the call names it, that the call asks for, and whether more follow. */
    static Map<String, Object> page(Call c, String key, List<?> all) {
        int size = Math.max(1, c.intParam("pageSize", 15));
        int from = Math.min(all.size(), (Math.max(1, c.intParam("page", 1)) - 1) * size);
        return StandInServer.map("hasMore", from + size < all.size(), key, new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
    }

    /** Labels as the app sends them: a JSON array or a list separated by commas or "#&#". */
    private List<String> tags(String value) {
        List<String> list = new ArrayList<>();
        if (value == null || value.trim().isEmpty()) return list;
        String v = value.trim();
        if (v.startsWith("[")) {
            for (com.google.gson.JsonElement e : server.gson.fromJson(v, com.google.gson.JsonArray.class)) list.add(e.getAsString());
        } else {
            for (String part : v.split(",|#&#")) if (!part.trim().isEmpty()) list.add(part.trim());
        }
        return list;
    }

    private List<Map<String, Object>> mediaOf(long uid) {
        return media.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private Map<String, Object> mediaItem(long bossId, String mediaId) {
        for (Map<String, Object> item : mediaOf(bossId)) {
            if (mediaId.equals(item.get("mediaId"))) return item;
        }
        throw new Failure(1001, "no such media");
    }

    private List<Map<String, Object>> resumesOf(long uid) {
        return resumes.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private Map<String, Object> replySettings(long uid) {
        return replySettings.computeIfAbsent(uid, k -> new ConcurrentHashMap<>(StandInServer.map(
                "open", false, "type", 0, "uniform", "")));
    }

    private Job job(long jobId) {
        Job job = jobs.get(jobId);
        if (job == null) throw new Failure(1001, "no such job");
        return job;
    }

    private Brand brand(long brandId) {
        Brand brand = brands.get(brandId);
        if (brand == null) throw new Failure(1001, "no such company");
        return brand;
    }

    private Account boss(long uid) {
        Account boss = server.account(uid);
        if (boss == null) throw new Failure(1001, "no such user");
        return boss;
    }

    private Brand brandOf(long bossId) {
        Long id = bossBrand.get(bossId);
        return id == null ? null : brands.get(id);
    }

    /**
     * A boss's search for geeks: the conditions come as one JSON object. Its queryList's values are
     * matched against a geek's name, intended positions and companies; with a jobId of the boss's,
     * only geeks whose intention fits the job; then the degree range (by the order of the degree
     * list), work years, salary, cities and positions.
     */
    private Map<String, Object> advanceSearch(Account me, String condition) {
        JsonObject cond = condition.isEmpty() ? new JsonObject() : server.gson.fromJson(condition, JsonObject.class);
        List<String> words = new ArrayList<>();
        if (cond.has("queryList")) {
            for (JsonElement q : cond.getAsJsonArray("queryList")) {
                words.add(q.getAsJsonObject().get("value").getAsString().toLowerCase(Locale.ROOT));
            }
        }
        Job job = jobs.get(cond.has("jobId") ? cond.get("jobId").getAsLong() : 0);
        if (job != null && job.bossId != me.uid) job = null;
        int lowDegree = cond.has("lowDegree") ? BaseData.degreeRank(cond.getAsJsonObject("lowDegree").get("code").getAsLong()) : -1;
        int highDegree = cond.has("highDegree") ? BaseData.degreeRank(cond.getAsJsonObject("highDegree").get("code").getAsLong()) : -1;
        int lowYear = cond.has("lowWorkYear") ? cond.get("lowWorkYear").getAsInt() : -1;
        int highYear = cond.has("highWorkYear") ? cond.get("highWorkYear").getAsInt() : -1;
        int lowSalary = cond.has("lowSalary") ? cond.get("lowSalary").getAsInt() : 0;
        int highSalary = cond.has("highSalary") ? cond.get("highSalary").getAsInt() : 0;
        Set<Long> cities = codes(cond, "cities");
        Set<Long> positions = codes(cond, "positions");
        List<Object> cards = new ArrayList<>();
        for (Account geek : server.accounts()) {
            if (geek.isBoss() || geek.uid == me.uid) continue;
            MeTabEndpoints.Resume resume = server.part(MeTabEndpoints.class).resumes.get(geek.uid);
            if (resume == null) resume = new MeTabEndpoints.Resume();
            StringBuilder text = new StringBuilder(geek.name);
            for (JsonObject w : resume.works) text.append('\n').append(w.get("company").getAsString());
            for (JsonObject i : resume.intents) text.append('\n').append(i.get("positionClassName").getAsString());
            boolean matches = words.isEmpty();
            for (String word : words) matches |= text.toString().toLowerCase(Locale.ROOT).contains(word);
            int years = BaseData.workYears(resume.works);
            matches &= (lowYear < 0 || years >= lowYear) && (highYear < 0 || years <= highYear);
            if (lowDegree > 0 || highDegree > 0) {
                boolean degree = false;
                for (JsonObject edu : resume.edus) {
                    int rank = BaseData.degreeRank(edu.get("degreeIndex").getAsLong());
                    degree |= rank >= lowDegree && (highDegree <= 0 || rank <= highDegree);
                }
                matches &= degree;
            }
            JsonObject fitting = null;
            for (JsonObject i : resume.intents) {
                boolean fits = (job == null || i.get("positionClassName").getAsString().equalsIgnoreCase(job.positionName))
                        && (lowSalary <= 0 || i.get("highSalary").getAsInt() >= lowSalary)
                        && (highSalary <= 0 || i.get("lowSalary").getAsInt() <= highSalary)
                        && (cities == null || cities.contains(i.get("locationIndex").getAsLong()))
                        && (positions == null || positions.contains(i.get("positionClassIndex").getAsLong()));
                if (fits && fitting == null) fitting = i;
            }
            boolean needsIntent = job != null || lowSalary > 0 || highSalary > 0 || cities != null || positions != null;
            if (!matches || (needsIntent && fitting == null)) continue;
            cards.add(StandInServer.map("userId", geek.uid, "expectId", fitting == null ? 0 : fitting.get("jobIntentId").getAsLong(),
                    "geekName", StandInServer.map("name", geek.name), "headUrl", geek.avatar, "lid", "as-" + geek.uid, "suid", "s" + geek.uid));
        }
        return StandInServer.map("hasMore", false, "geekCardList", cards);
    }

    /** The codes of a list of {code, name} in the conditions (0 is none); null when there are none. */
    private static Set<Long> codes(JsonObject cond, String key) {
        Set<Long> codes = new java.util.HashSet<>();
        for (JsonElement e : cond.has(key) ? cond.getAsJsonArray(key) : new com.google.gson.JsonArray()) {
            if (e.getAsJsonObject().get("code").getAsLong() != 0) codes.add(e.getAsJsonObject().get("code").getAsLong());
        }
        return codes.isEmpty() ? null : codes;
    }

    /**
     * A company's hiring jobs with the filter groups its bar is built from (the first-level
     * positions, cities, experience and salaries of its jobs, each after a "不限" of code 0), and the
     * jobs that fit the chosen codes.
     */
    private Map<String, Object> brandJobList(Call c) {
        long brandId = c.longParam("brandId", 0);
        long position1 = c.longParam("position1Code", 0);
        long city = c.longParam("cityCode", 0);
        long experience = c.longParam("experienceCode", 0);
        long salary = c.longParam("salaryCode", 0);
        List<Map<Long, Object>> groups = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            groups.add(new java.util.LinkedHashMap<>(Collections.singletonMap(0L, StandInServer.map("code", 0, "name", "不限"))));
        }
        List<Object> list = new ArrayList<>();
        for (Job job : jobs.values()) {
            if (job.brandId != brandId || !job.valid) continue;
            Object positionCode = server.part(MeTabEndpoints.class).jobFields(job.jobId).get("positionClassIndex");
            JsonObject first = BaseData.firstPosition(positionCode != null ? Long.parseLong(positionCode.toString())
                    : BaseData.positionCode(job.positionName));
            long firstCode = first == null ? -1 : first.get("code").getAsLong();
            long cityCode = BaseData.cityCode(job.locationName);
            long experienceCode = BaseData.code("experience", job.experienceName);
            if (first != null) groups.get(0).put(firstCode, StandInServer.map("code", firstCode, "name", first.get("name").getAsString()));
            if (cityCode > 0) groups.get(1).put(cityCode, StandInServer.map("code", cityCode, "name", job.locationName,
                    "firstChar", job.locationName.substring(0, 1).toUpperCase(Locale.ROOT)));
            if (experienceCode > 0) groups.get(2).put(experienceCode, StandInServer.map("code", experienceCode, "name", job.experienceName));
            for (JsonObject level : BaseData.filterGroup("salary")) {
                long code = level.get("code").getAsLong();
                if (BaseData.salaryFits(Collections.singleton(code), job.lowSalary, job.highSalary)) {
                    groups.get(3).put(code, StandInServer.map("code", code, "name", level.get("name").getAsString()));
                }
            }
            if ((position1 > 0 && position1 != firstCode) || (city > 0 && city != cityCode)
                    || (experience > 0 && experience != experienceCode)
                    || (salary > 0 && !BaseData.salaryFits(Collections.singleton(salary), job.lowSalary, job.highSalary))) {
                continue;
            }
            Account boss = server.account(job.bossId);
            list.add(StandInServer.map("jobId", job.jobId, "bossId", job.bossId, "lid", "", "jobName", job.positionName,
                    "salaryDesc", job.salary(), "cityName", job.locationName, "jobExperience", job.experienceName,
                    "jobDegree", job.degreeName, "bossName", boss == null ? "" : boss.name, "bossTitle", ""));
        }
        return StandInServer.map("hasMore", false, "jobCount", list.size(), "jobList", list,
                "position1List", new ArrayList<>(groups.get(0).values()), "cityLists", StandInServer.map("commonCity",
                        new ArrayList<>(groups.get(1).values()), "hotCity", new ArrayList<>(), "recommendList", new ArrayList<>()),
                "experienceList", new ArrayList<>(groups.get(2).values()), "salaryList", new ArrayList<>(groups.get(3).values()));
    }

    private List<Job> jobsOf(long bossId) {
        List<Job> list = new ArrayList<>();
        for (Job job : jobs.values()) {
            if (job.bossId == bossId) list.add(job);
        }
        List<Long> order = hotJobs.get(bossId);
        if (order != null) {
            list.sort((a, b) -> Integer.compare(rank(order, a.jobId), rank(order, b.jobId)));
        }
        return list;
    }

    private static int rank(List<Long> order, long id) {
        int i = order.indexOf(id);
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    private Map<String, Object> jobDetail(Account me, Job job) {
        Account boss = boss(job.bossId);
        Brand brand = brands.get(job.brandId);
        ContactEndpoints contacts = server.part(ContactEndpoints.class);
        boolean friend = contacts != null && contacts.areFriends(me.uid, boss.uid);
        Map<String, Object> base = StandInServer.map("jobId", job.jobId, "brandId", job.brandId, "jobDesc", job.jobDesc,
                "positionName", job.positionName, "lowSalary", job.lowSalary, "highSalary", job.highSalary,
                "salaryDesc", job.salary(), "locationName", job.locationName, "experienceName", job.experienceName,
                "degreeName", job.degreeName, "address", job.address, "requiredSkills", job.skills,
                "jobValidStatus", job.valid ? 1 : 0);
        // The point, district and business area that the job editor sent.
        Map<String, Object> fields = server.part(MeTabEndpoints.class).jobFields(job.jobId);
        for (String name : new String[]{"latitude", "longitude"}) base.put(name, Double.parseDouble(String.valueOf(fields.getOrDefault(name, 0))));
        base.put("areaDistrict", fields.getOrDefault("area", ""));
        base.put("businessDistrict", fields.getOrDefault("businessDistrict", ""));
        Map<String, Object> bossInfo = StandInServer.map("bossId", boss.uid, "name", boss.name, "title", "",
                "tinyAvatar", boss.avatar, "largeAvatar", boss.avatar, "certStatus", 3, "teamDesc", "");
        Map<String, Object> relation = StandInServer.map("isFriend", friend, "isFriendEver", friend,
                "interested", interests.contains(me.uid + ":" + job.jobId),
                "markType", unfit.containsKey(me.uid + ":" + boss.uid) ? 1 : 0, "jobId", job.jobId, "expectId", 0);
        List<Object> related = new ArrayList<>();
        for (Job other : jobs.values()) {
            if (other.jobId == job.jobId || !other.valid || other.bossId == me.uid) continue;
            Account otherBoss = server.account(other.bossId);
            related.add(StandInServer.map("jobId", other.jobId, "jobName", other.positionName, "jobSalary", other.salary(),
                    "jobExperience", other.experienceName, "jobDegree", other.degreeName, "jobValidStatus", 1,
                    "cityName", other.locationName, "bossId", other.bossId,
                    "bossName", otherBoss == null ? "" : otherBoss.name, "bossAvatar", otherBoss == null ? "" : otherBoss.avatar,
                    "bossCert", 3, "lid", ""));
        }
        return StandInServer.map("jobBaseInfo", base, "bossBaseInfo", bossInfo, "relationInfo", relation,
                // A boss without a company: brandId 0 (the company row then opens nothing), no names.
                "brandComInfo", brand == null ? StandInServer.map("brandId", 0, "brandName", "", "comName", "")
                        : StandInServer.map("brandId", brand.brandId, "brandName", brand.name,
                        "comName", brand.name, "logo", brand.logo, "scaleName", brand.scaleName,
                        "stageName", brand.stageName, "industryName", brand.industryName),
                "relatedJobInfo", StandInServer.map("relatedJobList", related),
                "bossCommonBizInfo", shareInfo(job),
                "oneKeyResumeInfo", StandInServer.map("isSendResume", deliveries.contains(me.uid + ":" + job.jobId),
                        "oneKeyType", job.oneKeyType));
    }

    // ---- what a shared job page carries (the link and the texts of WeChat and SMS)
    Map<String, Object> shareInfo(Job job) {
        String url = WebPages.url("job/" + job.jobId);
        String text = server.gson.toJson(StandInServer.map("wxTitle", job.positionName, "wxDesc", job.salary(),
                "smsTitle", job.positionName + " " + job.salary() + " " + url));
        return StandInServer.map("shareUrl", url, "shareText", text);
    }

    /** What a shared resume carries: the link and the texts of WeChat and SMS. */
    private Map<String, Object> resumeShareInfo(Account geek) {
        String url = WebPages.url("geek/" + geek.uid);
        String text = server.gson.toJson(StandInServer.map("wxTitle", geek.name, "wxDesc", geek.name, "smsTitle", geek.name + " " + url));
        return StandInServer.map("shareable", true, "shareUrl", url, "shareText", text);
    }

    /**
     * An advanced search card (viewType 3) names the geek by suid alone, and the geek stays hidden
     * (no userId; the boss may call the geek or pay for a chat) while not a contact.
     */
    private Map<String, Object> geekDetail(Account me, Call c) {
        long geekId = c.longParam("geekId", 0) > 0 ? c.longParam("geekId", 0) : Long.parseLong(c.param("suid", "s0").substring(1));
        Account geek = server.account(geekId);
        if (geek == null || geek.isBoss()) throw new Failure(1001, "no such geek");
        server.part(MainListEndpoints.class).viewed(me.uid, geek.uid, c.longParam("jobId", 0));
        ContactEndpoints contacts = server.part(ContactEndpoints.class);
        boolean friend = contacts != null && contacts.areFriends(me.uid, geek.uid);
        boolean secret = c.intParam("viewType", 1) == 3 && !friend;
        Map<String, Object> detail = StandInServer.map("userId", secret ? 0 : geek.uid, "suid", "s" + geek.uid,
                "userName", geek.name, "userAvatar", geek.avatar, "userAvatarLarge", geek.avatar, "gender", 2,
                "bizInfoBean", StandInServer.map("securityId", "sec-" + geek.uid, "maskResume", false),
                "relationInfoBean", StandInServer.map("isFriend", friend, "isFriendEver", friend,
                        "isInterested", interests.contains("boss:" + me.uid + ":" + geek.uid),
                        "isReject", unfit.containsKey(me.uid + ":" + geek.uid)),
                "advanceSearchInfoBean", StandInServer.map("advanceViewStatus", secret ? 1 : 3,
                        "callGeekCount", me.hasPaid(RIGHT_GEEK_CALL) ? 1 : 0, "vipPayUrl", DynamicBars.VIP_PAY_URL,
                        "itemId", GEEK_CALL_ITEM, "itemPrice", MeTabEndpoints.ITEM_PRICE));
        ((Map<String, Object>) detail.get("bizInfoBean")).putAll(resumeShareInfo(geek));
        if (!friend && !me.hasPaid(RIGHT_CHAT) && !me.hasPaid(MeTabEndpoints.RIGHT_VIP)) {
            detail.put("blockPage", StandInServer.map("templateId", 8, "actionType", 0, "business", 1,
                    "title", "Chat with more geeks", "buttonList",
                    Collections.singletonList(StandInServer.map("text", "Upgrade", "url", MeTabEndpoints.payLink("vip", 1), "actionType", 0))));
        }
        return StandInServer.map("geekDetail", detail);
    }

    private Map<String, Object> bossProfile(Account boss) {
        Brand brand = brandOf(boss.uid);
        return StandInServer.map("userId", boss.uid, "name", boss.name, "title", "", "tiny", boss.avatar,
                "large", boss.avatar, "certification", 3,
                "brand", brand == null ? null : StandInServer.map("brandId", brand.brandId, "name", brand.name, "logo", brand.logo),
                "bossHomeProfile", homeProfile(boss.uid));
    }

    /** The boss's pictures and videos, work, education and labels, as both sides' profile pages read them. */
    private Map<String, Object> homeProfile(long uid) {
        return StandInServer.map("bossMedia", mediaOf(uid),
                "bossWorkExperiences", workExps.getOrDefault(uid, new ArrayList<>()),
                "bossEduExperiences", eduExps.getOrDefault(uid, new ArrayList<>()),
                "labels", StandInServer.map("hobby", tags(labels.getOrDefault(uid, Collections.emptyMap()).get("hobby")),
                        "character", tags(labels.getOrDefault(uid, Collections.emptyMap()).get("character"))));
    }

    private static Map<String, Object> jobItem(Job job) {
        return StandInServer.map("userId", job.bossId, "jobId", job.jobId, "lid", "", "jobName", job.positionName,
                "salary", job.salary(), "workYear", job.experienceName, "degreeName", job.degreeName,
                "cityAndArea", job.locationName, "status", 1, "contact", false);
    }

    /** The names of the valid jobs, most frequent first. */
    private List<String> hotJobNames() {
        Map<String, Integer> counts = new ConcurrentHashMap<>();
        for (Job job : jobs.values()) {
            if (job.valid) counts.merge(job.positionName, 1, Integer::sum);
        }
        List<String> names = new ArrayList<>(counts.keySet());
        names.sort((a, b) -> counts.get(b) - counts.get(a));
        return names;
    }

    /** One group of hot words (search type 1, jobs): the names of the published jobs. */
    private List<Object> hotWords() {
        return Collections.singletonList(StandInServer.map("type", 1, "name", "Hot jobs", "itemList", hotJobNames()));
    }

    /** Job names (geek) or geek names (boss) that contain the query, with where it matches. */
    private List<Object> suggestions(String query, boolean forBoss) {
        String q = query.toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>();
        if (forBoss) {
            for (Job job : jobs.values()) words.add(job.positionName);
        } else {
            for (Job job : jobs.values()) if (job.valid) words.add(job.positionName);
            for (Brand brand : brands.values()) words.add(brand.name);
        }
        List<Object> list = new ArrayList<>();
        for (String word : new java.util.LinkedHashSet<>(words)) {
            int at = word.toLowerCase(Locale.ROOT).indexOf(q);
            if (q.isEmpty() || at < 0) continue;
            list.add(StandInServer.map("name", word, "highlightList",
                    Collections.singletonList(StandInServer.map("startIndex", at, "endIndex", at + q.length()))));
        }
        return list;
    }

    private Map<String, Object> searchCard(String query, JsonObject f, String city) {
        String q = query.toLowerCase(Locale.ROOT);
        // The filters' city, else the one sent; 0 is the whole country.
        if (!f.has("city")) f.addProperty("city", city);
        if (f.get("city").getAsString().equals("0")) f.remove("city");
        List<Object> positions = new ArrayList<>();
        for (Job job : jobs.values()) {
            Brand brand = brands.get(job.brandId);
            if (!job.valid || !(job.positionName.toLowerCase(Locale.ROOT).contains(q)
                    || (brand != null && brand.name.toLowerCase(Locale.ROOT).contains(q))) || !fits(job, f)) continue;
            Account boss = server.account(job.bossId);
            positions.add(StandInServer.map("jobId", job.jobId, "bossId", job.bossId, "lid", "", "positionName", job.positionName,
                    "lowSalary", job.lowSalary, "highSalary", job.highSalary, "brandName", brand == null ? "" : brand.name,
                    "locationName", job.locationName, "experienceName", job.experienceName, "degreeName", job.degreeName,
                    "headUrl", boss == null ? "" : boss.avatar, "bossName", boss == null ? "" : boss.name,
                    "bossTitle", "", "certification", 3, "tag", 0));
        }
        List<Object> brandCards = new ArrayList<>();
        for (Brand brand : brands.values()) {
            if (q.isEmpty() || !brand.name.toLowerCase(Locale.ROOT).contains(q) || !BaseData.brandFits(brand, f)) continue;
            int count = 0;
            for (Job job : jobs.values()) if (job.brandId == brand.brandId && job.valid && fits(job, f)) count++;
            if (count == 0 && f.has("city")) continue;
            brandCards.add(StandInServer.map("brandId", brand.brandId, "brandName", StandInServer.map("name", brand.name),
                    "logo", brand.logo, "jobCount", count, "stageName", brand.stageName, "scaleName", brand.scaleName));
        }
        List<Object> bosses = new ArrayList<>();
        for (Account boss : server.accounts()) {
            if (!boss.isBoss() || q.isEmpty() || !boss.name.toLowerCase(Locale.ROOT).contains(q)
                    || f.has("city") && jobsOf(boss.uid).stream().noneMatch(job -> job.valid && fits(job, f))) continue;
            Brand brand = brandOf(boss.uid);
            bosses.add(StandInServer.map("bossId", boss.uid, "name", StandInServer.map("name", boss.name),
                    "jobCount", jobsOf(boss.uid).size(), "title", "", "brandName", brand == null ? "" : brand.name,
                    "headUrl", boss.avatar, "lid", "", "certification", 3));
        }
        // One card holds the three lists; the related words are the other hot job names.
        List<Object> words = new ArrayList<>();
        for (String name : hotJobNames()) {
            if (!name.equalsIgnoreCase(query)) words.add(name);
        }
        return StandInServer.map("cardList", Collections.singletonList(StandInServer.map("type", 0, "hasMore", false,
                "positionSearchCardList", positions, "brandSearchCardList", brandCards, "bossSearchCardList", bosses)),
                "wordList", words, "searchLid", "");
    }

    /** Whether a job fits a search's filters (BaseData.jobFits, with what its editor sent). */
    private boolean fits(Job job, JsonObject f) {
        return BaseData.jobFits(job, brands.get(job.brandId), server.part(MeTabEndpoints.class).jobFields(job.jobId), f);
    }

    /** The addresses of a brand's valid jobs. */
    private List<Object> addresses(long brandId) {
        List<Object> list = new ArrayList<>();
        for (Job job : jobs.values()) {
            if (job.brandId == brandId && job.valid && !job.address.isEmpty()) {
                list.add(StandInServer.map("address", job.address, "latitude", 0, "longitude", 0));
            }
        }
        return list;
    }

    // ---- the default avatar a boss picks
    /** Each boss's default avatar (1 to 16), as picked; it shows in the login batch's bossInfo. */
    public final Map<Long, Integer> defaultHeads = new ConcurrentHashMap<>();
    /** Each company's home page as its boss previews it. */
    private final Map<Long, String> h5Pages = new ConcurrentHashMap<>();

    private void registerDefaultAvatarAndCompany(StandInServer server) {
        server.on("user/editDefaultHeadImg", c -> {
            Account me = c.user();
            defaultHeads.put(me.uid, c.intParam("headImg", 0));
            me.avatar = "";
            return StandInServer.map("result", "");
        });
        server.part(SessionEndpoints.class).bossInfo.add((a, info) ->
                info.addProperty("headDefaultImageIndex", defaultHeads.getOrDefault(a.uid, 0)));
        // The boss's company, whose home page (set up with addBrand) the boss can open.
        server.part(SessionEndpoints.class).bossInfo.add((a, info) -> {
            Brand brand = brandOf(a.uid);
            if (brand != null) {
                info.add("brandList", server.gson.toJsonTree(Collections.singletonList(StandInServer.map("brandId", brand.brandId,
                        "brandName", brand.name, "brandLogo", brand.logo, "industryName", brand.industryName,
                        "brandScaleName", brand.scaleName, "stageName", brand.stageName, "isDecorateComplete", true))));
                info.addProperty("company", brand.name);
                info.addProperty("companyFullName", brand.name);
                info.addProperty("h5Url", h5Pages.computeIfAbsent(brand.brandId, id -> server.storeFile("company.html", ("<html><body><h1>"
                        + brand.name + "</h1><p>" + brand.introduce + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8))));
            }
        });
    }
}
