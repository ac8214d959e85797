/*
 * Part of the server stand-in (see StandInServer): what the main screen's popups and the boss's
 * guides ask for. A boss's recruit gift and coupon gift are those an operator (a test) offers;
 * receiving one adds its coupons to those the boss holds (MeTabEndpoints.coupons). A geek's
 * checks come from the resume that MeTabEndpoints keeps: education entries whose years don't
 * fit their degree, a fresh graduate whose first education ended before this year, an education
 * in another country. The messages tab's VIP guide offers VIP to a boss without it; bossInfo gets
 * the VIP's end date and the boss's credit level.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PopupEndpoints implements StandInServer.Endpoints {

    /** Per boss, the recruit gift an operator offers: chatCount, viewCount, exposureCount and the coupons it gives ("coupons"). */
    public final Map<Long, JsonObject> recruitGifts = new ConcurrentHashMap<>();
    /** Per boss, the coupon gift an operator offers, as boss/getCouponGift answers it (title, subTitle, couponGift, jobIds, adDataType). */
    public final Map<Long, JsonObject> couponGifts = new ConcurrentHashMap<>();
    /** The education entries (updateId) a geek was asked to check, and the geeks shown the study-abroad guide. */
    public final Set<Long> eduChecked = ConcurrentHashMap.newKeySet();
    public final Set<Long> abroadGuided = ConcurrentHashMap.newKeySet();
    /** Each boss's credit level (100 to 600); one with no record has 300, "normal". */
    public final Map<Long, Integer> creditLevels = new ConcurrentHashMap<>();
    /** When each boss's VIP ends (ms): 30 days after it was first seen, unless a test sets it. */
    public final Map<Long, Long> vipEnds = new ConcurrentHashMap<>();
    /** The most years each degree (the base data's code) takes, as the app's education picker offers them. */
    private static final Map<Integer, Integer> DEGREE_YEARS = Map.of(209, 6, 208, 5, 206, 6, 202, 5, 203, 8, 204, 5, 205, 8);

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.on("vip/recruitGift", c -> StandInServer.map("result", recruitGifts.get(c.user().uid)));
        server.on("vip/receiveGift", c -> {
            JsonObject gift = recruitGifts.remove(c.user().uid);
            if (gift == null) {
                return StandInServer.map("result", 0, "resmsg", "No gift to receive");
            }
            for (JsonElement coupon : gift.getAsJsonArray("coupons")) {
                held(c.user().uid).add(coupon.getAsJsonObject());
            }
            return StandInServer.map("result", 1, "resmsg", "The gift's coupons are in your coupons");
        });
        server.on("boss/getCouponGift", c -> couponGifts.get(c.user().uid));
        // The coupon of the gift offered goes to the boss's coupons; the offer is then used up.
        server.on("boss/receiveCoupon", c -> {
            JsonObject offer = couponGifts.get(c.user().uid);
            JsonObject gift = offer == null ? null : offer.getAsJsonObject("couponGift");
            if (gift == null || gift.get("couponGiftId").getAsLong() != c.longParam("couponGiftId", 0)) {
                throw new Failure(1, "No such coupon");
            }
            couponGifts.remove(c.user().uid);
            JsonObject coupon = new JsonObject();
            coupon.addProperty("userCouponId", server.newId());
            coupon.addProperty("couponName", gift.get("couponName").getAsString());
            coupon.addProperty("offAmountDesc", gift.get("amountDesc").getAsInt());
            coupon.addProperty("amountDesc", gift.get("amountDesc").getAsInt());
            coupon.addProperty("couponType", 1); // beans off (offAmountDesc), as it is spent here
            coupon.addProperty("timeDesc", gift.get("expireDesc").getAsString());
            held(c.user().uid).add(coupon);
            return StandInServer.map("receiveCouponDesc", gift.get("couponName").getAsString() + " is in your coupons");
        });

        // One entry that doesn't fit its degree is shown to be checked (1); several send the geek to the resume (2).
        server.on("geek/checkEduDegree", c -> {
            List<JsonObject> unfit = unfitEdus(c.user().uid);
            if (unfit.size() != 1) {
                return StandInServer.map("status", unfit.isEmpty() ? 0 : 2);
            }
            JsonObject edu = unfit.get(0);
            JsonObject dialog = new JsonObject();
            dialog.addProperty("eduId", edu.get("updateId").getAsLong());
            dialog.addProperty("userId", c.user().uid);
            for (String key : new String[]{"school", "schoolId", "degreeName", "major", "startDate", "endDate"}) {
                dialog.add(key, edu.get(key));
            }
            dialog.add("degree", edu.get("degreeIndex"));
            return StandInServer.map("status", 1, "dialog", dialog);
        });
        server.on("geek/confirmEduDegree", c -> {
            unfitEdus(c.user().uid).forEach(edu -> eduChecked.add(edu.get("updateId").getAsLong()));
            return null;
        });
        server.on("geek/remindModifyWorkYears", c -> {
            MeTabEndpoints.Resume resume = server.part(MeTabEndpoints.class).resumeOf(c.user().uid);
            boolean remind = "1".equals(resume.baseInfo.get("graduate")) && !resume.edus.isEmpty()
                    && year(resume.edus.get(0), "endDate") > 0 && year(resume.edus.get(0), "endDate") < Calendar.getInstance().get(Calendar.YEAR);
            return remind ? StandInServer.map("dialog", new JsonObject()) : null;
        });
        server.on("geek/studyAbroadCertGuide", c -> StandInServer.map("needGuide", !abroadGuided.contains(c.user().uid)
                && server.part(MeTabEndpoints.class).resumeOf(c.user().uid).edus.stream().anyMatch(edu -> edu.has("country")
                && !edu.get("country").getAsString().isEmpty() && !"中国".equals(edu.get("country").getAsString())) ? 1 : 0));
        server.on("geek/updateStudyAbroadCertGuide", c -> {
            abroadGuided.add(c.user().uid);
            return null;
        });

        // The messages tab's guide offers VIP, with the link of the me tab's VIP bar, to a boss who has none.
        server.on("vip/guide", c -> {
            if (c.user().hasPaid(MeTabEndpoints.RIGHT_VIP)) {
                return null;
            }
            JsonObject button = new JsonObject();
            button.addProperty("text", "Upgrade");
            button.addProperty("url", DynamicBars.VIP_PAY_URL);
            JsonObject dialog = new JsonObject();
            dialog.addProperty("title", "Become VIP");
            dialog.addProperty("content", "Chat with more geeks and publish more jobs");
            JsonArray buttons = new JsonArray();
            buttons.add(button);
            dialog.add("buttonList", buttons);
            return StandInServer.map("dialog", dialog, "detailUrl", DynamicBars.VIP_PAY_URL);
        });
        server.part(SessionEndpoints.class).bossInfo.add((account, info) -> {
            info.addProperty("creditLevel", creditLevels.getOrDefault(account.uid, 300));
            if (account.hasPaid(MeTabEndpoints.RIGHT_VIP)) {
                long end = vipEnds.computeIfAbsent(account.uid, k -> System.currentTimeMillis() + 30 * 24 * 3600 * 1000L);
                info.addProperty("vipEndDate", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(end)));
            }
        });
    }

    private List<JsonObject> held(long uid) {
        return server.part(MeTabEndpoints.class).coupons.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** The geek's education entries not yet checked whose years don't fit their degree (a study still going on fits). */
    private List<JsonObject> unfitEdus(long uid) {
        List<JsonObject> unfit = new ArrayList<>();
        for (JsonObject edu : server.part(MeTabEndpoints.class).resumeOf(uid).edus) {
            Integer most = DEGREE_YEARS.get(edu.has("degreeIndex") ? edu.get("degreeIndex").getAsInt() : 0);
            int years = year(edu, "endDate") - year(edu, "startDate");
            boolean fits = most != null && (year(edu, "endDate") == 0 || years >= 1 && years <= most);
            if (!fits && !eduChecked.contains(edu.get("updateId").getAsLong())) {
                unfit.add(edu);
            }
        }
        return unfit;
    }

    /** The year of a date field (yyyy, yyyyMM or yyyyMMdd), or 0 without one. */
    private static int year(JsonObject item, String key) {
        String date = item.has(key) ? item.get(key).getAsString() : "";
        return date.length() >= 4 ? Integer.parseInt(date.substring(0, 4)) : 0;
    }
}
