/*
 * Part of the server stand-in (see StandInServer): the backend's endpoints of the "me" screens —
 * the geek's resume (work, education, projects, advantage, job intentions), settings, privacy, the
 * PC-page QR scan, publishing a job, the wallet and bean recharge. What the app saves is kept here
 * and handed back in geek/getDetail's geekInfo. Payment stays in force: publishing a job without a
 * paid job slot answers the paywall page, a wallet holds nothing and an outside payment stays
 * unpaid, unless a test's own call grants the right (Account.grant) or funds the wallet.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Screens4Endpoints implements StandInServer.Endpoints {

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
        public final Map<String, String> baseInfo = new ConcurrentHashMap<>();
    }

    public final Map<Long, Resume> resumes = new ConcurrentHashMap<>();
    /** Each user's notification settings (notifyType -> status) and privacy (resume hidden, reason). */
    public final Map<Long, Map<String, String>> settings = new ConcurrentHashMap<>();
    /** Each boss's position title, as last set. */
    public final Map<Long, String> bossPositions = new ConcurrentHashMap<>();
    /** Each user's password, as last set. */
    public final Map<Long, String> passwords = new ConcurrentHashMap<>();
    /** The PC sessions confirmed by a scan: qrId -> "uid:editType". */
    public final Map<String, String> scans = new ConcurrentHashMap<>();
    /** Wallet balance in cents; only a test sets one. */
    public final Map<Long, Integer> wallets = new ConcurrentHashMap<>();
    /** Coupons each user holds (userCouponId, couponName, offAmountDesc, ...); only a test gives some. */
    public final Map<Long, List<JsonObject>> coupons = new ConcurrentHashMap<>();
    /** Beans each user holds; only a test or a paid order adds some. */
    public final Map<Long, Integer> beanBags = new ConcurrentHashMap<>();
    /** Red envelopes: id -> {sender, receiver, amount in cents, 0 unpaid / 1 paid / 2 opened}. */
    public final Map<Long, long[]> redEnvelopes = new ConcurrentHashMap<>();
    /** Recharge orders: orderNo -> {uid, beanCount, paid}. */
    public final Map<Long, long[]> orders = new ConcurrentHashMap<>();

    private StandInServer server;
    private boolean attached;

    public Resume resumeOf(long uid) {
        return resumes.computeIfAbsent(uid, k -> new Resume());
    }

    @Override
    public void register(StandInServer server) {
        this.server = server;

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
            e.addProperty("degreeName", c.param("degreeName", ""));
            e.addProperty("startDate", c.need("startDate"));
            e.addProperty("endDate", c.param("endDate", ""));
            e.addProperty("schoolExperience", c.param("eduDescription", ""));
            return StandInServer.map("eduId", e.get("updateId").getAsLong(), "shareText", "", "shareUrl", "");
        });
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
        // Base info: the fields the app sends, by their names; userDescription is the advantage.
        on("geek/updateBaseInfo", c -> {
            Map<String, String> base = resumeOf(c.user().uid).baseInfo;
            c.params.forEach((key, value) -> {
                if (key.equals("userDescription")) {
                    base.put("advantageTitle", value);
                } else if (key.equals("name")) {
                    c.user().name = value;
                } else if (key.equals("weixin") || key.equals("workDate8") || key.equals("gender")) {
                    base.put(key, value);
                }
            });
            return StandInServer.map("userName", c.user().name);
        });
        // The editors ask first whether a field may be changed now: it always may.
        on("user/checkEdit", c -> {
            JsonObject info = new JsonObject();
            info.addProperty("editStatus", 1);
            return StandInServer.map("info", info);
        });
        // The boss's name and position title.
        on("user/updateBaseInfo", c -> {
            Account a = c.user();
            a.name = c.param("name", a.name);
            String position = c.param("positionName", null);
            if (position != null) {
                bossPositions.put(a.uid, position);
            }
            return StandInServer.map("userName", a.name);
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
            Screens2Endpoints s2 = server.part(Screens2Endpoints.class);
            ContactEndpoints contacts = server.part(ContactEndpoints.class);
            int tag = c.intParam("tag", 0);
            JsonArray cards = new JsonArray();
            for (Screens2Endpoints.Job job : s2.jobs.values()) {
                boolean listed = tag == 4 ? s2.interests.contains(geek.uid + ":" + job.jobId)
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
            Screens2Endpoints s2 = server.part(Screens2Endpoints.class);
            ContactEndpoints contacts = server.part(ContactEndpoints.class);
            int tag = c.intParam("tag", 0);
            JsonArray cards = new JsonArray();
            for (Account geek : server.accounts()) {
                boolean listed = geek.uid != boss.uid && (tag == 4 ? s2.interests.contains("boss:" + boss.uid + ":" + geek.uid)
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
            Screens2Endpoints s2 = server.part(Screens2Endpoints.class);
            Long brandId = s2.bossBrand.get(c.user().uid);
            Screens2Endpoints.Brand brand = brandId == null ? null : s2.brands.get(brandId);
            JsonObject status = new JsonObject();
            status.addProperty("brandComStatus", 0);
            status.addProperty("brandName", brand == null ? "" : brand.name);
            status.addProperty("industryName", brand == null ? "" : brand.industryName);
            status.addProperty("scaleName", brand == null ? "" : brand.scaleName);
            return StandInServer.map("brandCom", status);
        });

        // Publishing a job: without a paid job slot the answer is the paywall (a fixed-price page).
        on("job/update", this::updateJob);
        // Opening a closed job takes a slot too; closing, extending and deleting don't.
        on("job/updateJobStatus", c -> {
            Screens2Endpoints.Job job = ownJob(c);
            boolean open = c.intParam("jobStatus", 1) == 0;
            if (open && !job.valid && !c.user().hasPaid(RIGHT_JOB_SLOT)) {
                return StandInServer.map("page", slotPage(job));
            }
            job.valid = open;
            return StandInServer.map("jobStatus", open ? 0 : 1);
        });
        on("job/refreshExpire", c -> {
            ownJob(c);
            return null;
        });
        on("job/delete", c -> {
            server.part(Screens2Endpoints.class).jobs.remove(ownJob(c).jobId);
            return null;
        });

        // Paying for an item: its price in beans against the beans the user holds (none unless a
        // test gives some), and no coupons.
        on("user/getPayInfo", c -> {
            JsonObject item = new JsonObject();
            item.addProperty("itemId", c.longParam("categoryId", 0));
            item.addProperty("itemName", "Job slot");
            item.addProperty("price", ITEM_PRICE);
            int beans = beans(c.user().uid);
            return StandInServer.map("item", item, "beanCount", beans, "needAmount", Math.max(0, ITEM_PRICE - beans), "url", "");
        });
        on("boss/getPayCoupon", c -> StandInServer.map("couponList", new JsonArray()));
        on("geek/getPayCoupon", c -> StandInServer.map("couponList", new JsonArray()));

        // Red envelopes: made unpaid, paid from the wallet (what a test put in it) or through an
        // outside payment that stays unpaid here; only a paid one can be opened.
        on("redEnvelope/createOneToOne", c -> {
            long id = server.newId();
            redEnvelopes.put(id, new long[]{c.user().uid, c.longParam("targetId", 0), c.intParam("amount", 0), 0});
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
                envelope[3] = 1;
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
        on("redEnvelope/open", c -> {
            long[] envelope = redEnvelopes.get(c.longParam("redEnvelopeId", 0));
            if (envelope == null || envelope[1] != c.user().uid || envelope[3] != 1) {
                throw new Failure(1, "this red envelope can't be opened");
            }
            envelope[3] = 2;
            wallets.merge(c.user().uid, (int) envelope[2], Integer::sum);
            return StandInServer.map("amount", envelope[2]);
        });

        // The chat add-on pack: one card with its prices; buying it goes to paying (blockpay).
        on("vip/chatBag", c -> {
            JsonObject price = new JsonObject();
            price.addProperty("priceId", 801);
            price.addProperty("priceName", "20 chats");
            price.addProperty("expireName", "30 days");
            price.addProperty("beanCount", ITEM_PRICE);
            price.addProperty("showType", 4);
            JsonArray prices = new JsonArray();
            prices.add(price);
            JsonObject button = new JsonObject();
            button.addProperty("text", "Buy the pack");
            button.addProperty("url", "bosszp://bradelia.app/openwith?type=blockpay&params=chatBag%3A801");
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

        // Coupons: those a test gave the user (the app only shows and spends them), none used yet.
        on("boss/getCoupon", c -> StandInServer.map("result", coupons(c.user().uid)));
        on("geek/getCoupon", c -> StandInServer.map("result", coupons(c.user().uid)));
        on("boss/getCouponRecord", c -> StandInServer.map("result", new JsonArray()));
        on("geek/getCouponRecord", c -> StandInServer.map("result", new JsonArray()));

        // The wallet and bean recharge.
        on("user/getWallet", c -> StandInServer.map("balance", wallets.getOrDefault(c.user().uid, 0),
                "hasPassword", passwords.containsKey(c.user().uid), "hasBindWechat", false, "status", 0, "faqUrl", ""));
        on("boss/getBeanBag", c -> StandInServer.map("beanCount", beans(c.user().uid)));
        on("geek/getBeanBag", c -> StandInServer.map("beanCount", beans(c.user().uid)));
        on("geek/rechargeBean", this::recharge);
        on("boss/rechargeBean", this::recharge);
        on("geek/orderSync", this::orderSync);
        on("boss/orderSync", this::orderSync);
    }

    /**
     * Registers a path; its first call also hands what is kept here to geek/getDetail's geekInfo
     * (SessionEndpoints registers after this class, so it can't be reached from register).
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
            r.baseInfo.forEach(info::addProperty);
        });
        server.part(SessionEndpoints.class).bossInfo.add((account, info) ->
                info.addProperty("certifyUrl", "https://" + System.getProperty("bradelia.web.addr") + "/certify"));
    }

    private Screens2Endpoints.Job ownJob(Call c) {
        Screens2Endpoints.Job job = server.part(Screens2Endpoints.class).jobs.get(c.longParam("jobId", 0));
        if (job == null || job.bossId != c.user().uid) {
            throw new Failure(1, "no such job");
        }
        return job;
    }

    private Object updateJob(Call c) {
        Account boss = c.user();
        Screens2Endpoints jobs = server.part(Screens2Endpoints.class);
        long jobId = c.longParam("jobId", 0);
        Screens2Endpoints.Job job = jobId > 0 ? jobs.jobs.get(jobId) : null;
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
        if (isNew && !boss.hasPaid(RIGHT_JOB_SLOT)) {
            job.valid = false;
            return StandInServer.map("jobId", job.jobId, "page", slotPage(job));
        }
        job.valid = true;
        return StandInServer.map("jobId", job.jobId, "jobStatus", 0, "jobAuditStatus", 1);
    }

    /** The paywall of a job that needs a slot: a fixed price page whose button buys one. */
    private static JsonObject slotPage(Screens2Endpoints.Job job) {
        JsonObject page = new JsonObject();
        page.addProperty("templateId", 3);
        page.addProperty("title", "Publish one more job");
        JsonArray desc = new JsonArray();
        desc.add("Your free job slots are used up. Buy a slot to put this job online.");
        page.add("descList", desc);
        JsonArray buttons = new JsonArray();
        JsonObject buy = new JsonObject();
        buy.addProperty("text", "Buy a job slot");
        buy.addProperty("actionType", 1);
        buy.addProperty("url", "bosszp://bradelia.app/openwith?type=blockpay&params=jobSlot%3A" + job.jobId);
        buttons.add(buy);
        page.add("buttonList", buttons);
        return page;
    }

    /**
     * payType 1 pays from the wallet (only what a test put in it); 2 (WeChat) and 3 (Alipay) open
     * an order that stays unpaid here, since no payment service stands behind it.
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
            boolean enough = balance >= beanCount;
            if (enough) {
                wallets.put(uid, balance - beanCount);
                beanBags.merge(uid, beanCount, Integer::sum);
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

    private int beans(long uid) {
        return beanBags.getOrDefault(uid, 0);
    }

    private Map<String, String> settingsOf(long uid) {
        return settings.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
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
