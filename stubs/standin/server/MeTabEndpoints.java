/*
 * Part of the server stand-in (see StandInServer): the backend's endpoints of the "me" screens —
 * the geek's resume (work, education, projects, advantage, job intentions), settings, privacy, the
 * PC-page QR scan, publishing a job, the wallet and bean recharge. What the app saves is kept here
 * and handed back in geek/getDetail's geekInfo. Payment stays in force: publishing a job without a
 * paid job slot answers the paywall page, a wallet holds nothing and an outside payment stays
 * unpaid, unless a test's own call grants the right (Account.grant) or funds the wallet; beans that
 * a test gave (or bought from its wallet money) pay for a paywall's order (block/pay).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfMessage;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfMessageBody;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfRedEnvelope;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol.TechwolfUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MeTabEndpoints implements StandInServer.Endpoints {

    /** The paid right to publish one more job (a job slot). */
    public static final String RIGHT_JOB_SLOT = "jobSlot";
    /** The price of a paid item, in beans. */
    public static final int ITEM_PRICE = 30;

    /** One geek's resume as saved: work, education, project items and job intentions. */
    public static final class Resume {
        public final List<JsonObject> works = new CopyOnWriteArrayList<>();
        public final List<JsonObject> edus = new CopyOnWriteArrayList<>();
        public final List<JsonObject> projects = new CopyOnWriteArrayList<>();
        public final List<JsonObject> intents = new CopyOnWriteArrayList<>();
        /** Social homepage links, as geekInfo's socialURLs items (socialId, socialType, socialUrl). */
        public final List<JsonObject> socials = new CopyOnWriteArrayList<>();
        public final Map<String, String> baseInfo = new ConcurrentHashMap<>();
    }

    public final Map<Long, Resume> resumes = new ConcurrentHashMap<>();
    /** Each user's notification settings (notifyType -> status) and privacy (resume hidden, reason). */
    public final Map<Long, Map<String, String>> settings = new ConcurrentHashMap<>();
    /** Each boss's profile fields as last set (title, WeChat, resume email, team introduction and
     *  highlights), under BossInfoBean's names; handed back in bossInfo. */
    public final Map<Long, Map<String, String>> bossFields = new ConcurrentHashMap<>();
    /** Each user's password, as last set. */
    public final Map<Long, String> passwords = new ConcurrentHashMap<>();
    /** The PC sessions confirmed by a scan: qrId -> "uid:editType". */
    public final Map<String, String> scans = new ConcurrentHashMap<>();
    /** Wallet balance in cents; only a test sets one. */
    public final Map<Long, Integer> wallets = new ConcurrentHashMap<>();
    /** Coupons each user holds (userCouponId, couponName, offAmountDesc, ...); only a test gives some. */
    public final Map<Long, List<JsonObject>> coupons = new ConcurrentHashMap<>();
    /** Each user's coupons spent on a payment, marked used (tag 2), as the coupon records list them. */
    public final Map<Long, List<JsonObject>> usedCoupons = new ConcurrentHashMap<>();
    /** Beans each user holds; only a test or a paid order adds some. */
    public final Map<Long, Integer> beanBags = new ConcurrentHashMap<>();
    /** Red envelopes: id -> {sender, receiver, amount in cents, 0 unpaid / 1 paid / 2 opened}. */
    public final Map<Long, long[]> redEnvelopes = new ConcurrentHashMap<>();
    /** Each red envelope's note and, once opened, when. */
    public final Map<Long, String[]> redEnvelopeNotes = new ConcurrentHashMap<>();
    /** The avatar the server gives a user who has set none: a plain image that it serves. */
    private volatile String defaultAvatar;
    /** Recharge orders: orderNo -> {uid, beanCount, paid}. */
    public final Map<Long, long[]> orders = new ConcurrentHashMap<>();
    /** Each geek's shielded companies (brand ids). */
    public final Map<Long, Set<Long>> masks = new ConcurrentHashMap<>();
    /** Wallet passwords, the users whose WeChat is bound (only bindThird or a test adds one), and
     *  withdrawals: orderId -> {uid, amount in cents}. */
    public final Map<Long, String> walletPasswords = new ConcurrentHashMap<>();
    public final Set<Long> wechatBound = ConcurrentHashMap.newKeySet();
    public final Map<Long, long[]> withdrawals = new ConcurrentHashMap<>();
    /** The users whose wallet is frozen since they said they forgot its password. */
    public final Set<Long> frozenWallets = ConcurrentHashMap.newKeySet();
    /** The jobs extended once already: a further extension is paid. */
    public final Set<Long> extendedJobs = ConcurrentHashMap.newKeySet();
    /** The items the shop sells (itemType, itemName, priceDesc, detailUrl, ...); only a test puts
     *  some in. What each user owns; none unless paid for. */
    public final List<JsonObject> shopItems = new CopyOnWriteArrayList<>();
    public final Map<Long, List<JsonObject>> ownedItems = new ConcurrentHashMap<>();
    /** Each job's fields as the job editor sent them (class, skills, place), under JobBean's names;
     *  handed back in the boss's job list. A test may give a job's as its publishing would have. */
    public final Map<Long, Map<String, Object>> jobFields = new ConcurrentHashMap<>();

    /** Each user's wallet (amount in cents) and bean (beanCount) transactions, newest first, as ServerDealBean. */
    public final Map<Long, List<JsonObject>> walletDeals = new ConcurrentHashMap<>();
    public final Map<Long, List<JsonObject>> beanDeals = new ConcurrentHashMap<>();
    /** Each boss's certification as the server's review left it (3 certified); none unless a test's own call (certify). */
    public final Map<Long, Integer> certifications = new ConcurrentHashMap<>();
    /** The bosses who changed company (brandCom/join) since: their certification is to be done again. */
    public final Set<Long> companyChanged = ConcurrentHashMap.newKeySet();
    private final Map<Long, String> activePages = new ConcurrentHashMap<>();
    /** The paid right of a VIP account. */
    public static final String RIGHT_VIP = "vip";
    /** The industries users named that the list lacks: name -> id. */
    public final Map<String, Long> customIndustries = new ConcurrentHashMap<>();
    /** When each job runs out (ms); 30 days after it was first seen, unless extended or a test sets it. */
    public final Map<Long, Long> expiries = new ConcurrentHashMap<>();
    private static final long DAY = 24 * 3600 * 1000L;
    /** The schools and majors that suggestions come from: a few kept as data, and those users saved (name -> id, 0 for one typed freely). */
    public final Map<String, Long> schools = new ConcurrentHashMap<>(Map.of("Tsinghua University", 10001L, "Peking University", 10002L,
            "Beijing Institute of Technology", 10003L, "Fudan University", 10004L, "South China University of Technology", 10005L,
            "University of Leeds", 10006L, "University of Toronto", 10007L));
    public final Map<String, Long> majors = new ConcurrentHashMap<>(Map.of("Computer Science", 20001L, "Software Engineering", 20002L,
            "Computational Mathematics", 20003L, "Accounting", 20004L, "Mechanical Engineering", 20005L));
    /** The schools abroad among those kept, with their country, which an education at one of them gets. */
    public final Map<String, String> countries = Map.of("University of Leeds", "United Kingdom", "University of Toronto", "Canada");

    private StandInServer server;
    private boolean attached;

    /** The server's review of a boss's certification (3 certified), as a test's own call gives it. */
    public void certify(Account boss, int certification) {
        certifications.put(boss.uid, certification);
        companyChanged.remove(boss.uid);
    }

    public Resume resumeOf(long uid) {
        return resumes.computeIfAbsent(uid, k -> new Resume());
    }

    @Override
    public void register(StandInServer server) {
        this.server = server;
        attach(); // the details of a first login hold what is kept here too

        on("geek/updateWorkExperience", c -> {
            JsonObject w = upsert(resumeOf(c.user().uid).works, c.longParam("workId", 0));
            w.addProperty("company", c.need("company"));
            w.addProperty("positionName", c.need("positionName"));
            w.addProperty("department", c.param("department", ""));
            w.addProperty("startDate", c.intParam("startDate", 0));
            w.addProperty("endDate", c.intParam("endDate", 0));
            w.addProperty("responsibility", c.param("responsibility", ""));
            return StandInServer.map("workId", w.get("updateId").getAsLong());
        });
        on("geek/deleteWorkExperience", c -> remove(resumeOf(c.user().uid).works, c.longParam("workId", 0)));
        on("geek/updateEduExperience", c -> {
            JsonObject e = upsert(resumeOf(c.user().uid).edus, c.longParam("eduId", 0));
            e.addProperty("school", c.need("school"));
            e.addProperty("schoolId", c.longParam("schoolId", 0));
            e.addProperty("major", c.param("major", ""));
            e.addProperty("degreeIndex", c.intParam("degree", 0));
            e.addProperty("degreeName", BaseData.nameOf(c.longParam("degree", 0)));
            e.addProperty("startDate", c.need("startDate"));
            e.addProperty("endDate", c.param("endDate", ""));
            e.addProperty("schoolExperience", c.param("eduDescription", ""));
            e.addProperty("country", countries.getOrDefault(e.get("school").getAsString(), ""));
            saved(e.get("school").getAsString(), e.get("schoolId").getAsLong(), e.get("major").getAsString());
            return StandInServer.map("eduId", e.get("updateId").getAsLong(), "shareText", "", "shareUrl", "");
        });
        // School and major suggestions, from the names kept here that hold the typed text.
        on("geek/searchSchoolAutoComplete", c -> suggest(schools, c.param("query", "")));
        on("geek/searchMajorAutoComplete", c -> suggest(majors, c.param("query", "")));
        on("geek/deleteEduExperience", c -> remove(resumeOf(c.user().uid).edus, c.longParam("eduId", 0)));
        on("geek/updateProjectExperience", c -> {
            JsonObject p = upsert(resumeOf(c.user().uid).projects, c.longParam("projectId", 0));
            p.addProperty("projectName", c.need("name"));
            p.addProperty("projectRole", c.param("roleName", ""));
            p.addProperty("projectUrl", c.param("url", ""));
            p.addProperty("startData", c.need("startDate"));
            p.addProperty("endData", c.param("endDate", ""));
            p.addProperty("projectDescription", c.param("description", ""));
            return StandInServer.map("projectId", p.get("updateId").getAsLong());
        });
        on("geek/deleteProjectExperience", c -> remove(resumeOf(c.user().uid).projects, c.longParam("projectId", 0)));
        // Social homepage links: the app sends its whole list; a link with id 0 is new.
        on("user/addOrUpdateUserSocialContact", c -> {
            List<JsonObject> socials = resumeOf(c.user().uid).socials;
            JsonArray saved = new JsonArray();
            socials.clear();
            for (com.google.gson.JsonElement e : new com.google.gson.JsonParser().parse(c.need("contactJson")).getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                long id = sent.get("socialContactId").getAsLong();
                sent.addProperty("socialContactId", id > 0 ? id : server.newId());
                saved.add(sent);
                JsonObject social = new JsonObject();
                social.addProperty("socialId", sent.get("socialContactId").getAsLong());
                social.addProperty("socialType", sent.get("type").getAsInt());
                social.addProperty("socialUrl", sent.get("url").getAsString());
                socials.add(social);
            }
            return StandInServer.map("socialContactList", saved);
        });
        on("user/deleteUserSocialContact", c -> {
            long id = c.longParam("socialContactId", 0);
            if (!resumeOf(c.user().uid).socials.removeIf(s -> s.get("socialId").getAsLong() == id)) {
                throw new Failure(1, "no such link");
            }
            return null;
        });
        // Base info: the fields the app sends, by their names; userDescription is the advantage,
        // applyStatus the job-hunting status (geekInfo.currentWorkStatus), freshGraduate geekInfo.graduate.
        on("geek/updateBaseInfo", c -> {
            Map<String, String> base = resumeOf(c.user().uid).baseInfo;
            c.params.forEach((key, value) -> {
                if (key.equals("userDescription")) {
                    base.put("advantageTitle", value);
                } else if (key.equals("name")) {
                    c.user().name = value;
                } else if (key.equals("applyStatus")) {
                    base.put("currentWorkStatus", value);
                } else if (key.equals("freshGraduate")) {
                    base.put("graduate", value);
                } else if (key.equals("weixin") || key.equals("workDate8") || key.equals("gender") || key.equals("birthday")) {
                    base.put(key, value);
                }
            });
            return StandInServer.map("userName", c.user().name);
        });
        // A new geek's first resume: name, gender, fresh graduate or not, work start, birthday.
        on("geek/addBaseInfo", c -> {
            c.user().name = c.need("name");
            Map<String, String> base = resumeOf(c.user().uid).baseInfo;
            base.put("gender", c.param("gender", "0"));
            base.put("graduate", c.param("freshGraduate", "0"));
            base.put("workDate8", c.param("workDate8", "0"));
            base.put("birthday", c.param("birthday", ""));
            return null;
        });
        // The editors ask first whether a field may be changed now: it always may.
        on("user/checkEdit", c -> {
            JsonObject info = new JsonObject();
            info.addProperty("editStatus", 1);
            return StandInServer.map("info", info);
        });
        // The boss's name and profile fields (sent names -> BossInfoBean's).
        on("user/updateBaseInfo", c -> {
            Account a = c.user();
            a.name = c.param("name", a.name);
            String[][] names = {{"positionName", "positionDesc"}, {"weixin", "weixin"}, {"resumeEmail", "receiveResumeEmail"},
                    {"description", "advantageTitle"}, {"lureKeyWords", "advantageKeywords"}};
            for (String[] name : names) {
                String value = c.param(name[0], null);
                if (value != null) bossFields.computeIfAbsent(a.uid, k -> new ConcurrentHashMap<>()).put(name[1], value);
            }
            // The company's introduction and advantages are the company's information: its log keeps the change.
            Long brandId = server.part(JobEndpoints.class).bossBrand.get(a.uid);
            if (brandId != null && (c.param("description", null) != null || c.param("lureKeyWords", null) != null)) {
                server.part(JobEndpoints.class).logBrand(brandId, a, "changed the company's information");
            }
            return StandInServer.map("userName", a.name);
        });
        // The geek's WeChat, handed back in geekInfo.
        on("user/updateWeixin", c -> {
            resumeOf(c.user().uid).baseInfo.put("weixin", c.param("weixin", ""));
            return null;
        });
        on("geek/updateExpectPosition", c -> {
            long id = c.longParam("expectId", 0);
            JsonObject intent = null;
            for (JsonObject i : resumeOf(c.user().uid).intents) {
                if (id > 0 && i.get("jobIntentId").getAsLong() == id) intent = i;
            }
            if (intent == null) {
                intent = new JsonObject();
                intent.addProperty("jobIntentId", server.newId());
                resumeOf(c.user().uid).intents.add(intent);
            }
            intent.addProperty("positionClassIndex", c.longParam("position", 0));
            intent.addProperty("positionClassName", c.param("positionName", ""));
            intent.addProperty("locationIndex", c.longParam("location", 0));
            intent.addProperty("locationName", c.param("locationName", ""));
            intent.addProperty("lowSalary", c.intParam("lowSalary", 0));
            intent.addProperty("highSalary", c.intParam("highSalary", 0));
            intent.addProperty("industryCodes", c.param("industryCodes", ""));
            return StandInServer.map("expectId", intent.get("jobIntentId").getAsLong(), "shareText", "", "shareUrl", "");
        });
        on("geek/deleteExpectPosition", c -> {
            long id = c.longParam("expectId", 0);
            resumeOf(c.user().uid).intents.removeIf(i -> i.get("jobIntentId").getAsLong() == id);
            return StandInServer.map("shareText", "", "shareUrl", "");
        });

        // Settings and privacy.
        on("user/updateNotifySetting", c -> {
            settingsOf(c.user().uid).put("notify" + c.param("notifyType", "0"), c.param("settingType", "0"));
            return null;
        });
        on("user/geekResumeStatusUpdate", c -> {
            settingsOf(c.user().uid).put("resumeHidden", c.param("isHidden", "0"));
            settingsOf(c.user().uid).put("hideReason", c.param("reason", ""));
            return null;
        });
        on("user/setPassword", c -> {
            passwords.put(c.user().uid, c.need("password"));
            return null;
        });
        on("user/modifyPassword", c -> {
            String old = passwords.get(c.user().uid);
            if (old != null && !old.equals(c.param("oldPassword", ""))) {
                throw new Failure(1, "wrong password");
            }
            passwords.put(c.user().uid, c.need("newPassword"));
            return null;
        });

        // The PC page's QR code: the scan confirms the session the code names.
        on("web/scanEdit", c -> {
            scans.put(c.need("qrId"), c.user().uid + ":" + c.param("editType", ""));
            return null;
        });

        // The geek's lists: favourite jobs (tag 4) and the jobs of bosses chatted with (tag 5);
        // the boss's: favourite geeks (tag 4) and geeks chatted with (tag 5).
        on("jobTag/geekGetJob", c -> {
            Account geek = c.user();
            JobEndpoints jobs = server.part(JobEndpoints.class);
            ContactEndpoints contacts = server.part(ContactEndpoints.class);
            int tag = c.intParam("tag", 0);
            JsonArray cards = new JsonArray();
            for (JobEndpoints.Job job : jobs.jobs.values()) {
                boolean listed = tag == 4 ? jobs.interests.contains(geek.uid + ":" + job.jobId)
                        : tag == 5 && contacts.areFriends(geek.uid, job.bossId);
                if (listed) {
                    Account boss = server.account(job.bossId);
                    JsonObject card = new JsonObject();
                    card.addProperty("jobId", job.jobId);
                    card.addProperty("jobName", job.positionName);
                    card.addProperty("jobSalary", job.salary());
                    card.addProperty("cityName", job.locationName);
                    card.addProperty("bossId", job.bossId);
                    card.addProperty("bossName", boss == null ? "" : boss.name);
                    card.addProperty("jobValidStatus", job.valid ? 1 : 2);
                    cards.add(card);
                }
            }
            return StandInServer.map("hasMore", false, "cardList", cards);
        });
        on("geekTag/bossGetGeek", c -> {
            Account boss = c.user();
            JobEndpoints jobs = server.part(JobEndpoints.class);
            ContactEndpoints contacts = server.part(ContactEndpoints.class);
            int tag = c.intParam("tag", 0);
            JsonArray cards = new JsonArray();
            for (Account geek : server.accounts()) {
                boolean listed = geek.uid != boss.uid && (tag == 4 ? jobs.interests.contains("boss:" + boss.uid + ":" + geek.uid)
                        : tag == 5 && !geek.isBoss() && contacts.areFriends(boss.uid, geek.uid));
                if (listed) {
                    JsonObject card = new JsonObject();
                    card.addProperty("geekId", geek.uid);
                    card.addProperty("geekName", geek.name);
                    card.addProperty("geekAvatar", geek.avatar);
                    cards.add(card);
                }
            }
            return StandInServer.map("hasMore", false, "cardList", cards);
        });

        // Certification: the boss's company and brand as certified so far (none failed here); the
        // certification itself is a web page (certifyUrl).
        on("brandCom/certificationStatus", c -> {
            // A boss who changed company since is asked to certify the new company and brand
            // (brandComStatus 3; a brand is its own company here).
            boolean changed = companyChanged.contains(c.user().uid);
            Map<String, Object> status = brandCom(server.part(JobEndpoints.class).bossBrand.getOrDefault(c.user().uid, 0L));
            status.put("brandComStatus", changed ? 3 : 0);
            status.put("reason", changed ? "The company changed since the certification: certify the new one" : "");
            status.put("continueCertify", changed ? 1 : 0);
            return StandInServer.map("brandCom", status);
        });

        // Publishing a job: without a paid job slot the answer is the paywall (a fixed-price page).
        on("job/update", this::updateJob);
        // Opening a closed job takes a slot too (the upgrade paywall); closing and deleting don't.
        on("job/updateJobStatus", c -> {
            JobEndpoints.Job job = ownJob(c);
            boolean open = c.intParam("jobStatus", 1) == 0;
            if (open && !job.valid && !c.user().hasPaid(RIGHT_JOB_SLOT)) {
                return StandInServer.map("page", pricePage(2, "Open the job again", "jobSlot", job.jobId, 0));
            }
            job.valid = open;
            return StandInServer.map("jobStatus", open ? 0 : 1);
        });
        // Extending names the job "jid" (see PositionCommonActionHelper.extendJob); it runs 30 days from now.
        // The first extension of a job is free, a later one is paid (the extend paywall).
        on("job/refreshExpire", c -> {
            long jobId = ownJob(c).jobId;
            if (!extendedJobs.add(jobId)) {
                return StandInServer.map("page", pricePage(11, "Extend the job", "extend", jobId, 4));
            }
            expiries.put(jobId, System.currentTimeMillis() + 30 * DAY);
            return null;
        });
        // The head of the boss's own job page: a banner whose link extends an open job that runs
        // out within a week, or else closes it; a closed job has none (its page's button opens it).
        on("job/getDetail", c -> {
            JobEndpoints.Job job = ownJob(c);
            long left = expiries.computeIfAbsent(job.jobId, k -> System.currentTimeMillis() + 30 * DAY) - System.currentTimeMillis();
            String link = "bosszp://bradelia.app/openwith?jobId=" + job.jobId + "&type=";
            Map<String, Object> head = !job.valid ? null : left < 7 * DAY
                    ? StandInServer.map("bgTemplate", 2, "title", "The job runs out in " + (left / DAY + 1) + " days",
                            "desc", "Extend it", "url", link + "prolongJob")
                    : StandInServer.map("bgTemplate", 1, "title", "The job is online", "desc", "Close it once filled",
                            "url", link + "updateJobStatus&jobStatus=1");
            Map<String, Object> share = server.part(JobEndpoints.class).shareInfo(job);
            return StandInServer.map("jobHeadInfo", head, "wapShareUrl", share.get("shareUrl"), "jobShareText", share.get("shareText"));
        });
        on("job/delete", c -> {
            server.part(JobEndpoints.class).jobs.remove(ownJob(c).jobId);
            return null;
        });

        // Paying for an item: its price in beans, less a chosen coupon, against the beans the user
        // holds (none unless a test gives some); the coupons offered are those the user holds.
        on("user/getPayInfo", c -> {
            JsonObject item = new JsonObject();
            item.addProperty("itemId", c.longParam("categoryId", 0));
            // What was ordered: a call to a geek (category 1), or by the paywall's business: VIP (1), the chat pack (3), a job slot.
            JsonObject extra = BaseData.filters(c.param("extraData", ""));
            int business = extra.has("business") ? extra.get("business").getAsInt() : 0;
            item.addProperty("itemName", c.intParam("category", 0) == 1 ? "Geek's phone number"
                    : business == 1 ? "VIP" : business == 3 ? "Chat add-on pack" : business == 4 ? "Job extension" : "Job slot");
            item.addProperty("price", ITEM_PRICE);
            // Or a shop item (itemType as categoryId, with no paywall's business): its own name and price.
            for (JsonObject sold : shopItems) {
                if (business == 0 && c.intParam("category", 0) == 2 && sold.get("itemType").getAsLong() == c.longParam("categoryId", 0)) {
                    item.addProperty("itemName", sold.get("itemName").getAsString());
                    item.addProperty("price", Integer.parseInt(sold.get("priceDesc").getAsString().replaceAll("\\D", "")));
                }
            }
            int price = item.get("price").getAsInt();
            int beans = beans(c.user().uid);
            // A chosen coupon (useCoupon 1) comes back as the one in use and takes its beans off.
            JsonObject coupon = heldCoupon(c.user().uid, c.intParam("useCoupon", 0) == 1 ? c.longParam("userCouponId", 0) : 0);
            int off = coupon == null ? 0 : coupon.get("offAmountDesc").getAsInt();
            return StandInServer.map("item", item, "beanCount", beans, "needAmount", Math.max(0, price - off - beans),
                    "userCoupon", coupon, "url", "");
        });
        on("boss/getPayCoupon", c -> StandInServer.map("result", coupons(c.user().uid)));
        on("geek/getPayCoupon", c -> StandInServer.map("result", coupons(c.user().uid)));
        on("block/pay", this::payWithBeans);

        // Red envelopes: made unpaid, paid from the wallet (what a test put in it) or through an
        // outside payment that stays unpaid here; only a paid one can be opened.
        on("redEnvelope/createOneToOne", c -> {
            long id = server.newId();
            redEnvelopes.put(id, new long[]{c.user().uid, c.longParam("targetId", 0), c.intParam("amount", 0), 0});
            redEnvelopeNotes.put(id, new String[]{c.param("message", ""), ""});
            return StandInServer.map("redEnvelopeId", id, "balance", wallets.getOrDefault(c.user().uid, 0));
        });
        on("redEnvelope/prePay", c -> {
            long[] envelope = redEnvelopes.get(c.longParam("redEnvelopeId", 0));
            if (envelope == null || envelope[0] != c.user().uid) {
                throw new Failure(1, "no such red envelope");
            }
            if (c.intParam("payType", 0) == 1) {
                int balance = wallets.getOrDefault(envelope[0], 0);
                if (balance < envelope[2]) {
                    throw new Failure(1, "the wallet holds too little");
                }
                wallets.put(envelope[0], (int) (balance - envelope[2]));
                deal(walletDeals, envelope[0], "Red envelope sent", 1, "amount", envelope[2]);
                envelope[3] = 1;
                // The envelope comes in the chat of the two (a type 10 message), to the receiver and
                // to the sender's own screen.
                long id = c.longParam("redEnvelopeId", 0);
                TechwolfMessage m = TechwolfMessage.newBuilder().setType(1)
                        .setFrom(TechwolfUser.newBuilder().setUid(envelope[0]).setName(c.user().name))
                        .setTo(TechwolfUser.newBuilder().setUid(envelope[1])).setTime(System.currentTimeMillis())
                        .setBody(TechwolfMessageBody.newBuilder().setType(10).setTemplateId(1).setRedEnvelope(TechwolfRedEnvelope.newBuilder()
                                .setRid(id).setText(redEnvelopeNotes.get(id)[0]).setTitle("红包"))).build();
                server.part(ChatEndpoints.class).routeToSenderToo(envelope[0], false, m);
                // A receiver who turned auto-receive on (notifyType 105, settingType 4 on) has it opened on arrival.
                if ("4".equals(settingsOf(envelope[1]).get("notify105"))) open(id, envelope);
                return StandInServer.map("result", "");
            }
            long orderNo = server.newId();
            orders.put(orderNo, new long[]{envelope[0], 0, 0});
            return StandInServer.map("orderNo", orderNo, "detailNo", server.newId(), "appid", "wx-standin",
                    "partnerid", "standin", "prepayid", "prepay-" + orderNo, "package", "Sign=WXPay",
                    "noncestr", server.randomHex(8), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", server.randomHex(16));
        });
        on("redEnvelope/syncAll", c -> {
            long[] envelope = redEnvelopes.get(c.longParam("redEnvelopeId", 0));
            return StandInServer.map("state", envelope != null && envelope[3] == 1 ? 1 : 0);
        });
        // Opening: the receiver takes the money once; the sender sees it waiting (1) or taken (2).
        on("redEnvelope/open", c -> {
            long id = c.longParam("redEnvelopeId", 0);
            long[] envelope = redEnvelopes.get(id);
            long me = c.user().uid;
            if (envelope == null || envelope[3] == 0 || me != envelope[0] && me != envelope[1]) {
                throw new Failure(1, "this red envelope can't be opened");
            }
            if (me == envelope[1] && envelope[3] == 1) {
                open(id, envelope);
            }
            Account owner = server.account(envelope[0]);
            JsonArray records = new JsonArray();
            if (envelope[3] == 2) records.add(server.gson.toJsonTree(StandInServer.map("amount", envelope[2], "addTimeStr", redEnvelopeNotes.get(id)[1])));
            return StandInServer.map("status", envelope[3], "amount", envelope[2], "message", redEnvelopeNotes.get(id)[0],
                    "owner_name", owner.name, "owner_img", avatarOf(owner), "records", records);
        });

        // The account rights page: the boss's VIP state (none unless a test's own call grants
        // RIGHT_VIP or beans pay for it), each right with what the boss holds of it, and the button
        // that buys VIP.
        on("vip/privilegeDetail", c -> {
            Account boss = c.user();
            boolean vip = boss.hasPaid(RIGHT_VIP);
            JsonArray lines = new JsonArray();
            String[][] rights = {{"Chats with new geeks", JobEndpoints.RIGHT_CHAT}, {"Job slots", RIGHT_JOB_SLOT},
                    {"Calls to geeks", JobEndpoints.RIGHT_GEEK_CALL}};
            for (String[] right : rights) {
                JsonObject line = new JsonObject();
                line.addProperty("itemDesc", right[0]);
                line.addProperty("curDesc", vip || boss.hasPaid(right[1]) ? "Held" : "None");
                line.addProperty("totalDesc", "With VIP");
                lines.add(line);
            }
            JsonObject buy = new JsonObject();
            buy.addProperty("text", vip ? "Renew VIP" : "Become VIP");
            buy.addProperty("url", payLink("vip", 1));
            JsonArray buttons = new JsonArray();
            buttons.add(buy);
            JsonObject detail = new JsonObject();
            detail.addProperty("templateId", 1);
            detail.addProperty("business", 1);
            detail.addProperty("userName", boss.name);
            detail.addProperty("avatar", boss.avatar);
            detail.addProperty("vipStatus", vip ? 1 : 0);
            detail.addProperty("vipExpireDesc", vip ? "VIP" : "");
            detail.addProperty("currentPriceDesc", ITEM_PRICE + " beans");
            detail.add("lineList", lines);
            detail.add("buttonList", buttons);
            return StandInServer.map("detail", detail);
        });

        // The chat add-on pack: one card with its prices; buying it goes to paying (blockpay).
        on("vip/chatBag", c -> {
            JsonObject price = new JsonObject();
            price.addProperty("priceId", 801);
            price.addProperty("priceName", "20 chats");
            price.addProperty("expireName", "30 days");
            price.addProperty("beanCount", ITEM_PRICE);
            price.addProperty("unitDesc", " beans");
            price.addProperty("showType", 4);
            // The price row's three lines: the chats, how long they last, the price.
            JsonArray desc = new JsonArray();
            desc.add(price.get("priceName"));
            desc.add(price.get("expireName"));
            desc.add(price.get("beanCount").getAsInt() + price.get("unitDesc").getAsString());
            price.add("chatDescList", desc);
            JsonArray prices = new JsonArray();
            prices.add(price);
            JsonObject button = new JsonObject();
            button.addProperty("text", "Buy the pack");
            button.addProperty("url", payLink("chatBag", 801));
            JsonObject card = new JsonObject();
            card.addProperty("title", "Chat add-on pack");
            card.addProperty("subTitle", "More chats with new geeks");
            card.addProperty("business", 3);
            card.add("priceList", prices);
            card.add("button", button);
            JsonArray cards = new JsonArray();
            cards.add(card);
            return StandInServer.map("cardList", cards, "title", "Chat add-on pack");
        });

        // Coupons: those the user holds (a test's or a gift's), and those spent on a payment.
        on("boss/getCoupon", c -> StandInServer.map("result", coupons(c.user().uid)));
        on("geek/getCoupon", c -> StandInServer.map("result", coupons(c.user().uid)));
        on("boss/getCouponRecord", c -> StandInServer.map("result", array(usedCoupons.getOrDefault(c.user().uid, new ArrayList<>()))));
        on("geek/getCouponRecord", c -> StandInServer.map("result", array(usedCoupons.getOrDefault(c.user().uid, new ArrayList<>()))));

        // The wallet and bean recharge.
        on("user/getWallet", c -> StandInServer.map("balance", wallets.getOrDefault(c.user().uid, 0),
                "hasPassword", walletPasswords.containsKey(c.user().uid), "hasBindWechat", wechatBound.contains(c.user().uid),
                "status", frozenWallets.contains(c.user().uid) ? 1 : 0, "faqUrl", WebPages.url("wallet/help")));
        on("boss/getBeanBag", this::beanBag);
        // Their transactions, newest first, a page at a time; the beans' also by income (0) or expense (1).
        on("user/getWalletDetail", c -> deals(walletDeals, c));
        on("boss/getBeanBagDetail", c -> deals(beanDeals, c));
        on("geek/getBeanBagDetail", c -> deals(beanDeals, c));
        on("geek/getBeanBag", this::beanBag);
        on("geek/rechargeBean", this::recharge);
        on("boss/rechargeBean", this::recharge);
        on("geek/orderSync", this::orderSync);
        on("boss/orderSync", this::orderSync);

        // Shielded companies (the brands bosses made): search by name, add, list a page, remove.
        on("geek/suggestMaskCompanyList", c -> {
            String q = c.need("name").toLowerCase(java.util.Locale.ROOT);
            JsonArray list = new JsonArray();
            for (JobEndpoints.Brand brand : server.part(JobEndpoints.class).brands.values()) {
                if (brand.name.toLowerCase(java.util.Locale.ROOT).contains(q)) {
                    JsonObject company = new JsonObject();
                    company.addProperty("name", brand.name);
                    JsonObject item = new JsonObject();
                    item.addProperty("comId", brand.brandId);
                    item.addProperty("mark", masksOf(c.user().uid).contains(brand.brandId) ? 1 : 0);
                    item.add("company", company);
                    list.add(item);
                }
            }
            return StandInServer.map("suggestList", list);
        });
        on("geek/addMaskCompany", c -> {
            for (String id : c.need("comIds").split(",")) {
                if (!id.trim().isEmpty()) masksOf(c.user().uid).add(Long.parseLong(id.trim()));
            }
            return null;
        });
        on("geek/delMaskCompany", c -> {
            for (String id : c.need("comIds").split(",")) {
                if (!id.trim().isEmpty()) masksOf(c.user().uid).remove(Long.parseLong(id.trim()));
            }
            return null;
        });
        on("geek/maskCompanyList", c -> {
            List<Long> ids = new ArrayList<>(masksOf(c.user().uid));
            int page = Math.max(1, c.intParam("page", 1));
            JsonArray list = new JsonArray();
            for (Long id : ids.subList(Math.min(ids.size(), (page - 1) * 20), Math.min(ids.size(), page * 20))) {
                JobEndpoints.Brand brand = server.part(JobEndpoints.class).brands.get(id);
                JsonObject mask = new JsonObject();
                mask.addProperty("id", id);
                mask.addProperty("comId", id);
                mask.addProperty("comName", brand == null ? "" : brand.name);
                list.add(mask);
            }
            return StandInServer.map("maskCount", ids.size(), "maskList", list);
        });

        // Withdrawing from the wallet: the wallet password is set once, then each withdrawal checks
        // it and takes the amount (cents) from the balance, to a WeChat account the user bound
        // (bindThird, with WeChat's auth code). The app names the password parameter with an empty
        // name, which its HTTP layer drops, so what is kept and compared is what arrives.
        on("user/bindThird", c -> {
            wechatBound.add(c.user().uid);
            return StandInServer.map("bindOk", true);
        });
        on("user/setWalletPw", c -> {
            walletPasswords.put(c.user().uid, c.param("", ""));
            return null;
        });
        // A forgotten wallet password freezes the wallet's withdrawals (result "" is done).
        on("user/forgetWalletPw", c -> {
            frozenWallets.add(c.user().uid);
            return StandInServer.map("result", "");
        });
        on("user/applyWithdraw", c -> {
            long uid = c.user().uid;
            int amount = c.intParam("amount", 0);
            int balance = wallets.getOrDefault(uid, 0);
            if (!c.param("", "").equals(walletPasswords.get(uid))) {
                return StandInServer.map("", false, "remainTimes", 2);
            }
            if (amount <= 0 || amount > balance || !wechatBound.contains(uid)) {
                throw new Failure(1, "this amount can't be withdrawn");
            }
            wallets.put(uid, balance - amount);
            deal(walletDeals, uid, "Withdrawal", 1, "amount", amount);
            long orderId = server.newId();
            withdrawals.put(orderId, new long[]{uid, amount});
            return StandInServer.map("", true, "withdrawOrder", StandInServer.map("orderId", orderId, "amount", amount,
                    "userName", c.user().name, "orderTime", String.valueOf(System.currentTimeMillis()),
                    "payChannelString", "WeChat", "statusString", "Under review"));
        });

        registerCompanyCreation();

        // The item shop (login batch and "my items"): what it sells and what the user owns.
        on("boss/getItemUnite", this::items);
        on("geek/getItemUnite", this::items);

        // The boss's company and brand (here a brand is its own company, comId = brandId): the
        // detail, and joining an existing brand or one named anew; joining resets certification.
        on("brandCom/getDetail", c -> StandInServer.map("brandCom",
                brandCom(server.part(JobEndpoints.class).bossBrand.getOrDefault(c.user().uid, 0L)), "helpUrl", ""));
        on("brandCom/join", c -> {
            JobEndpoints jobs = server.part(JobEndpoints.class);
            Long before = jobs.bossBrand.get(c.user().uid);
            JobEndpoints.Brand brand = jobs.brands.get(c.longParam("brandId", 0));
            if (brand == null) {
                brand = jobs.addBrand(c.user(), c.param("brandName", c.need("comName")));
                brand.industryName = BaseData.nameOf(c.longParam("brandIndustry", 0));
                brand.scaleName = BaseData.nameOf(c.longParam("brandScale", 0));
            }
            jobs.bossBrand.put(c.user().uid, brand.brandId);
            if (c.longParam("brandId", 0) == brand.brandId && !Long.valueOf(brand.brandId).equals(before)) {
                jobs.logBrand(brand.brandId, c.user(), "joined the company");
            }
            // A change of company ends the certification.
            boolean changeCert = before != null && before != brand.brandId;
            if (changeCert) {
                jobs.logBrand(before, c.user(), "left the company");
                certifications.remove(c.user().uid);
                companyChanged.add(c.user().uid);
            }
            return StandInServer.map("company", StandInServer.map("comId", brand.brandId, "name", brand.name, "comCertificate", 0),
                    "brand", StandInServer.map("brandId", brand.brandId, "brandName", brand.name, "industryName", brand.industryName,
                            "brandScaleName", brand.scaleName, "stageName", brand.stageName, "website", brand.website),
                    "changeCert", changeCert);
        });
    }

    /** Creating a company: whether its short name is a brand's already (to join), and the brand it would make. */
    private void registerCompanyCreation() {
        on("brandCom/checkMatch", c -> {
            String name = c.need("brandName");
            JobEndpoints.Brand brand = server.part(JobEndpoints.class).brands.values().stream()
                    .filter(b -> b.name.equalsIgnoreCase(name)).findFirst().orElse(null);
            return StandInServer.map("hasMatch", brand != null, "brandCom", brand == null ? null : brandCom(brand.brandId));
        });
        on("brandCom/matchDetail", c -> {
            long industry = c.longParam("brandIndustry", 0);
            long scale = c.longParam("brandScale", 0);
            return StandInServer.map("brandCom", StandInServer.map("brandId", c.longParam("brandId", 0), "brandName", c.need("brandName"),
                    "companyId", c.longParam("comId", 0), "companyName", c.param("comName", ""), "industryCode", industry,
                    "industryName", BaseData.nameOf(industry), "scaleCode", scale, "scaleName", BaseData.nameOf(scale)));
        });
        // An industry the list lacks: the dictionary's industries that share a word with the name
        // come back to choose from; either way the name is kept under an id.
        on("user/customIndustry", c -> {
            String name = c.need("name").toLowerCase(java.util.Locale.ROOT);
            JsonArray same = new JsonArray();
            for (com.google.gson.JsonElement industry : BaseData.industries()) {
                for (String word : industry.getAsJsonObject().get("name").getAsString().toLowerCase(java.util.Locale.ROOT).split(" ")) {
                    if (name.contains(word) && !same.contains(industry)) same.add(industry);
                }
            }
            long id = customIndustries.computeIfAbsent(name, k -> server.newId());
            return StandInServer.map("hasIndustry", same.size() > 0, "industryList", same, "customIndustryId", id);
        });
    }

    /**
     * Paying a paywall's order from the beans held: its price less a chosen coupon (then spent);
     * too few beans refuse it. What the pay link ordered (payLink) is then given: VIP, the chat
     * pack's chats, a job slot that puts its job online, or 30 more days of a job.
     */
    private Object payWithBeans(Call c) {
        Account a = c.user();
        String[] orders = {"vip", "chatBag", "jobSlot", "extend"};
        String order = java.util.Arrays.stream(orders).filter(o -> !c.param(o, "").isEmpty()).findFirst()
                .orElseThrow(() -> new Failure(1, "nothing ordered"));
        JsonObject coupon = heldCoupon(a.uid, c.longParam("userCouponId", 0));
        int price = Math.max(0, ITEM_PRICE - (coupon == null ? 0 : coupon.get("offAmountDesc").getAsInt()));
        int balance = beans(a.uid);
        if (balance < price) {
            throw new Failure(1, "not enough beans");
        }
        JobEndpoints.Job job = server.part(JobEndpoints.class).jobs.get(c.longParam(order, 0));
        if (order.equals("vip")) {
            a.grant(RIGHT_VIP);
        } else if (order.equals("chatBag")) {
            a.grant(JobEndpoints.RIGHT_CHAT);
        } else if (job == null || job.bossId != a.uid) {
            throw new Failure(1, "no such job");
        } else if (order.equals("jobSlot")) {
            job.valid = true;
        } else {
            expiries.put(job.jobId, System.currentTimeMillis() + 30 * DAY);
        }
        beanBags.put(a.uid, balance - price);
        deal(beanDeals, a.uid, "Paid: " + order, 1, "beanCount", price);
        if (coupon != null) {
            coupons.get(a.uid).remove(coupon);
            coupon.addProperty("tag", 2);
            usedCoupons.computeIfAbsent(a.uid, k -> new CopyOnWriteArrayList<>()).add(coupon);
        }
        return StandInServer.map("remainBeanCount", balance, "price", price, "jobStatus", 0, "freeExperience", false,
                "dialog", StandInServer.map("title", "Paid", "content", price + " beans paid", "buttonList", new JsonArray()));
    }

    /** The bean bag as the wallet reads it, and the page that tells what beans are. */
    private Object beanBag(Call c) {
        int beans = beans(c.user().uid);
        return StandInServer.map("beanCount", beans, "userBeanBag", StandInServer.map("beanCount", beans), "introUrl", WebPages.url("beans/help"));
    }

    /** A pay link naming what is ordered (vip, chatBag, jobSlot or extend), as URL-encoded JSON that PayParams reads. */
    static String payLink(String order, long id) {
        return "bosszp://bradelia.app/openwith?type=blockpay&params="
                + java.net.URLEncoder.encode("{\"" + order + "\":\"" + id + "\"}", java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The coupon a user holds under an id, or null. */
    private JsonObject heldCoupon(long uid, long couponId) {
        return coupons.getOrDefault(uid, new ArrayList<>()).stream()
                .filter(held -> held.get("userCouponId").getAsLong() == couponId).findFirst().orElse(null);
    }

    private Object items(Call c) {
        List<JsonObject> own = ownedItems.getOrDefault(c.user().uid, new ArrayList<>());
        return StandInServer.map("itemUniteList", array(own), "mixItemList", array(shopItems),
                "pointItemList", new JsonArray(), "totalCount", own.size(), "usingCount", 0);
    }

    /** The brands whose name holds the company name typed, as the company screens read them. */
    public List<Object> brandComs(String comName) {
        List<Object> list = new ArrayList<>();
        for (JobEndpoints.Brand brand : server.part(JobEndpoints.class).brands.values()) {
            if (!comName.isEmpty() && brand.name.toLowerCase(java.util.Locale.ROOT).contains(comName.toLowerCase(java.util.Locale.ROOT))) {
                list.add(brandCom(brand.brandId));
            }
        }
        return list;
    }

    private Map<String, Object> brandCom(long brandId) {
        JobEndpoints jobs = server.part(JobEndpoints.class);
        JobEndpoints.Brand brand = jobs.brands.get(brandId);
        if (brand == null) {
            return StandInServer.map();
        }
        long bosses = jobs.bossBrand.values().stream().filter(id -> id == brandId).count();
        return StandInServer.map("brandId", brand.brandId, "brandName", brand.name, "logoUrl", brand.logo,
                "companyId", brand.brandId, "companyName", brand.name, "industryName", brand.industryName,
                "scaleName", brand.scaleName, "stageName", brand.stageName, "website", brand.website, "bossCount", bosses);
    }

    /** What the job editor sent last for a job beyond what JobEndpoints.Job keeps, under JobBean's names. */
    public Map<String, Object> jobFields(long jobId) {
        return jobFields.getOrDefault(jobId, new ConcurrentHashMap<>());
    }

    private void keepJobFields(long jobId, Call c) {
        Map<String, Object> fields = jobFields.computeIfAbsent(jobId, k -> new ConcurrentHashMap<>());
        String[][] names = {{"position", "positionClassIndex"}, {"skillRequire", "skillRequire"}, {"location", "locationIndex"},
                {"experience", "experienceIndex"}, {"degree", "degreeIndex"}, {"latitude", "latitude"}, {"longitude", "longitude"},
                {"province", "province"}, {"city", "city"}, {"area", "area"}, {"poiTitle", "poiTitle"},
                {"jobRoomInfo", "houseNumber"}, {"jobLocationInfo", "officeStreet"}, {"jobAreaCode", "areaCode"}};
        for (String[] name : names) {
            String value = c.param(name[0], "");
            if (!value.isEmpty()) fields.put(name[1], value);
        }
        // The names of the codes sent, as the dictionary has them.
        String[][] coded = {{"position", "positionClassName"}, {"experience", "experienceName"}, {"degree", "degreeName"},
                {"location", "locationName"}};
        for (String[] name : coded) {
            String value = BaseData.nameOf(c.longParam(name[0], 0));
            if (!value.isEmpty()) fields.put(name[1], value);
        }
        // Where the address sent lies: the business area and the subway stations that it names.
        String words = c.param("poiTitle", "") + " " + c.param("jobLocationInfo", "") + " " + c.param("address", "");
        if (!words.trim().isEmpty()) {
            List<JsonObject> areas = BaseData.placesNamed("business_district.json", "businessDistrict", c.longParam("location", 0), words);
            fields.put("businessDistrict", areas.isEmpty() ? "" : areas.get(0).get("name").getAsString());
            fields.put("businessCode", areas.isEmpty() ? "0" : areas.get(0).get("code").getAsString());
            fields.put("stations", BaseData.placesNamed("subway.json", "subway", c.longParam("location", 0), words).stream()
                    .map(station -> station.get("code").getAsString()).collect(java.util.stream.Collectors.joining(",")));
        }
    }

    /** The companies (brand ids) a geek has shielded, in the order added. */
    public Set<Long> masksOf(long uid) {
        return masks.computeIfAbsent(uid, k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
    }

    /**
     * Registers a path; what is kept here is handed to geek/getDetail's geekInfo (attach, once).
     */
    private void on(String path, StandInServer.Handler handler) {
        server.on(path, c -> {
            attach();
            return handler.handle(c);
        });
    }

    private synchronized void attach() {
        if (attached) {
            return;
        }
        attached = true;
        server.part(SessionEndpoints.class).geekInfo.add((account, info) -> {
            Resume r = resumeOf(account.uid);
            info.add("workList", array(r.works));
            info.add("eduList", array(r.edus));
            info.add("projectList", array(r.projects));
            info.add("jobIntentList", array(r.intents));
            info.add("socialURLs", array(r.socials));
            info.addProperty("questAnswerUrl", WebPages.url("questAnswer"));
            r.baseInfo.forEach(info::addProperty);
        });
        server.part(SessionEndpoints.class).bossInfo.add((account, info) -> {
            info.addProperty("certifyUrl", "https://" + System.getProperty("bradelia.web.addr") + "/certify");
            bossFields.getOrDefault(account.uid, new ConcurrentHashMap<>()).forEach(info::addProperty);
            info.addProperty("certification", certifications.getOrDefault(account.uid, 0));
            info.addProperty("vipStatus", account.hasPaid(RIGHT_VIP) ? 2 : 1);
            info.addProperty("vipPayUrl", DynamicBars.VIP_PAY_URL);
            Long brandId = server.part(JobEndpoints.class).bossBrand.get(account.uid);
            if (brandId != null) {
                info.addProperty("companyActiveUrl", activePage(brandId));
            }
        });
    }

    /** The web page where the boss sets up the company's home page: a plain page naming the company. */
    private String activePage(long brandId) {
        return activePages.computeIfAbsent(brandId, id -> server.storeFile("company-home.html", ("<html><body><h1>"
                + server.part(JobEndpoints.class).brands.get(id).name + "</h1><p>The company's home page</p></body></html>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    private JobEndpoints.Job ownJob(Call c) {
        JobEndpoints.Job job = server.part(JobEndpoints.class).jobs.get(c.longParam("jobId", c.longParam("jid", 0)));
        if (job == null || job.bossId != c.user().uid) {
            throw new Failure(1, "no such job");
        }
        return job;
    }

    private Object updateJob(Call c) {
        Account boss = c.user();
        JobEndpoints jobs = server.part(JobEndpoints.class);
        long jobId = c.longParam("jobId", 0);
        JobEndpoints.Job job = jobId > 0 ? jobs.jobs.get(jobId) : null;
        if (job != null && job.bossId != boss.uid) {
            throw new Failure(1, "not your job");
        }
        boolean isNew = job == null;
        if (isNew) {
            job = jobs.addJob(boss, c.need("positionName"));
        }
        job.positionName = c.param("positionName", job.positionName);
        job.jobDesc = c.param("postDescription", job.jobDesc);
        job.lowSalary = c.intParam("lowSalary", job.lowSalary);
        job.highSalary = c.intParam("highSalary", job.highSalary);
        job.address = c.param("address", job.address);
        keepJobFields(job.jobId, c);
        // The names of the codes the editor sent, as the lists show and filter them.
        job.experienceName = BaseData.name("experience", c.longParam("experience", 0), job.experienceName);
        job.degreeName = BaseData.name("degree", c.longParam("degree", 0), job.degreeName);
        job.locationName = BaseData.name("city", c.longParam("location", 0), job.locationName);
        // The job is open or closed as its jobStatus says (0 open); a job that is new or was closed
        // opens only with a paid slot.
        boolean open = c.intParam("jobStatus", 0) == 0;
        if (open && (isNew || !job.valid) && !boss.hasPaid(RIGHT_JOB_SLOT)) {
            job.valid = false;
            return StandInServer.map("jobId", job.jobId, "page", slotPage(job));
        }
        job.valid = open;
        // The job's link and texts to share it with, for the page after saving and the job's own page.
        Map<String, Object> share = jobs.shareInfo(job);
        return StandInServer.map("jobId", job.jobId, "jobStatus", open ? 0 : 1, "jobAuditStatus", 1,
                "wapShareUrl", share.get("shareUrl"), "jobShareText", share.get("shareText"),
                "result", StandInServer.map("jobDetailShareText", share.get("shareText")));
    }

    /** A paywall where a price is picked (2 upgrade, 11 extend): one price card, and a button that pays for the order. */
    private static Map<String, Object> pricePage(int templateId, String title, String order, long jobId, int business) {
        Map<String, Object> price = StandInServer.map("priceId", 900 + templateId, "expireName", "30 days", "unitDesc", ITEM_PRICE + " beans",
                "beanCount", ITEM_PRICE);
        return StandInServer.map("templateId", templateId, "title", title, "business", business,
                "currentPriceDesc", ITEM_PRICE + " beans", "priceCardList",
                java.util.Collections.singletonList(StandInServer.map("name", title, "priceList", java.util.Collections.singletonList(price))),
                "buttonList", java.util.Collections.singletonList(StandInServer.map("text", "Pay " + ITEM_PRICE + " beans", "url", payLink(order, jobId))));
    }

    /** The paywall of a job that needs a slot: a fixed price page whose button buys one. */
    private static JsonObject slotPage(JobEndpoints.Job job) {
        JsonObject page = new JsonObject();
        page.addProperty("templateId", 3);
        page.addProperty("title", "Publish one more job");
        page.addProperty("currentPriceDesc", ITEM_PRICE + " beans");
        JsonArray desc = new JsonArray();
        desc.add("Your free job slots are used up. Buy a slot to put this job online.");
        page.add("descList", desc);
        JsonArray buttons = new JsonArray();
        JsonObject buy = new JsonObject();
        buy.addProperty("text", "Buy a job slot");
        buy.addProperty("actionType", 1);
        buy.addProperty("url", payLink("jobSlot", job.jobId));
        buttons.add(buy);
        page.add("buttonList", buttons);
        return page;
    }

    /**
     * payType 1 pays from the wallet (only what a test put in it), a yuan (100 cents) a bean; 2
     * (WeChat) and 3 (Alipay) open an order that stays unpaid here, since no payment service stands behind it.
     */
    private Object recharge(Call c) {
        long uid = c.user().uid;
        int payType = c.intParam("payType", 0);
        int beanCount = c.intParam("beanCount", 0);
        if (beanCount <= 0) {
            throw new Failure(1, "no amount");
        }
        if (payType == 1) {
            int balance = wallets.getOrDefault(uid, 0);
            boolean enough = balance >= beanCount * 100;
            if (enough) {
                wallets.put(uid, balance - beanCount * 100);
                beanBags.merge(uid, beanCount, Integer::sum);
                deal(walletDeals, uid, "Beans bought", 1, "amount", beanCount * 100);
                deal(beanDeals, uid, "Beans bought", 0, "beanCount", beanCount);
            }
            return StandInServer.map("result", enough);
        }
        long orderNo = server.newId();
        long detailNo = server.newId();
        orders.put(orderNo, new long[]{uid, beanCount, 0});
        if (payType == 2) {
            return StandInServer.map("orderNo", orderNo, "detailNo", detailNo, "appid", "wx-standin",
                    "partnerid", "standin", "prepayid", "prepay-" + orderNo, "package", "Sign=WXPay",
                    "noncestr", server.randomHex(8), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", server.randomHex(16));
        }
        return StandInServer.map("orderNo", orderNo, "detailNo", detailNo, "orderStr", "order=" + orderNo);
    }

    private Object orderSync(Call c) {
        long[] order = orders.get(c.longParam("orderNo", 0));
        if (order == null || order[0] != c.user().uid) {
            throw new Failure(1, "no such order");
        }
        return StandInServer.map("state", order[2] == 1 ? 1 : 0);
    }

    private JsonArray coupons(long uid) {
        return array(coupons.getOrDefault(uid, new ArrayList<>()));
    }

    /** The user's avatar, or the server's plain one (one solid colour) for a user who has set none. */
    private String avatarOf(Account a) throws java.io.IOException {
        if (!a.avatar.isEmpty()) return a.avatar;
        if (defaultAvatar == null) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(0x9E, 0xB4, 0xC8));
            g.fillRect(0, 0, 96, 96);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            defaultAvatar = server.storeFile("avatar.png", png.toByteArray());
        }
        return defaultAvatar;
    }

    private void deal(Map<Long, List<JsonObject>> ledger, long uid, String title, int incomeExpend, String field, long value) {
        JsonObject deal = new JsonObject();
        deal.addProperty("title", title);
        deal.addProperty("timeStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()));
        deal.addProperty("incomeExpend", incomeExpend);
        deal.addProperty(field, value);
        ledger.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(0, deal);
    }

    private Object deals(Map<Long, List<JsonObject>> ledger, Call c) {
        int kind = c.intParam("incomeExpend", -1);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject deal : ledger.getOrDefault(c.user().uid, new ArrayList<>())) {
            if (kind < 0 || deal.get("incomeExpend").getAsInt() == kind) all.add(deal);
        }
        return JobEndpoints.page(c, "beanList", all);
    }

    private int beans(long uid) {
        return beanBags.getOrDefault(uid, 0);
    }

    /** The receiver takes a paid red envelope's money, once. */
    private void open(long id, long[] envelope) {
        envelope[3] = 2;
        wallets.merge(envelope[1], (int) envelope[2], Integer::sum);
        deal(walletDeals, envelope[1], "Red envelope received", 0, "amount", envelope[2]);
        redEnvelopeNotes.get(id)[1] = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date());
    }

    private Map<String, String> settingsOf(long uid) {
        return settings.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
    }

    /** Keeps a school and a major that a user saved, for the suggestions. */
    public void saved(String school, long schoolId, String major) {
        schools.putIfAbsent(school, schoolId);
        if (!major.isEmpty()) majors.putIfAbsent(major, 0L);
    }

    /** The names that hold the typed text, whatever its case, as {name, code}. */
    private static Object suggest(Map<String, Long> names, String query) {
        String q = query.trim().toLowerCase(java.util.Locale.ROOT);
        List<Object> list = new ArrayList<>();
        new java.util.TreeMap<>(names).forEach((name, code) -> {
            if (!q.isEmpty() && name.toLowerCase(java.util.Locale.ROOT).contains(q)) list.add(StandInServer.map("name", name, "code", code));
        });
        return StandInServer.map("list", list);
    }

    private JsonObject upsert(List<JsonObject> items, long id) {
        for (JsonObject item : items) {
            if (id > 0 && item.get("updateId").getAsLong() == id) {
                return item;
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("updateId", server.newId());
        items.add(item);
        return item;
    }

    private static Object remove(List<JsonObject> items, long id) {
        if (!items.removeIf(i -> i.get("updateId").getAsLong() == id)) {
            throw new Failure(1, "no such item");
        }
        return null;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : new ArrayList<>(items)) {
            array.add(item.deepCopy());
        }
        return array;
    }
}
