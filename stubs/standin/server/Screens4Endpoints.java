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
    /** Each user's password, as last set. */
    public final Map<Long, String> passwords = new ConcurrentHashMap<>();
    /** The PC sessions confirmed by a scan: qrId -> "uid:editType". */
    public final Map<String, String> scans = new ConcurrentHashMap<>();
    /** Wallet balance in cents; only a test sets one. */
    public final Map<Long, Integer> wallets = new ConcurrentHashMap<>();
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
            settingsOf(c.user().uid).put("notify" + c.param("notifyType", "0"), c.param("status", "0"));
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

        // Publishing a job: without a paid job slot the answer is the paywall (a fixed-price page).
        on("job/update", this::updateJob);

        // The wallet and bean recharge.
        on("user/getWallet", c -> StandInServer.map("balance", wallets.getOrDefault(c.user().uid, 0),
                "hasPassword", passwords.containsKey(c.user().uid), "hasBindWechat", false, "status", 0, "faqUrl", ""));
        on("boss/getBeanBag", c -> StandInServer.map("beanCount", 0));
        on("geek/getBeanBag", c -> StandInServer.map("beanCount", 0));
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
            buttons.add(buy);
            page.add("buttonList", buttons);
            return StandInServer.map("jobId", job.jobId, "page", page);
        }
        job.valid = true;
        return StandInServer.map("jobId", job.jobId, "jobStatus", 0, "jobAuditStatus", 1);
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
