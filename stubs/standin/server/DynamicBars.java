/*
 * Part of the server stand-in (see StandInServer): the "me" tab's dynamic bars (user/getDynamicBarV2)
 * of each role, in groups; each bar's link opens one of the app's own screens.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class DynamicBars {

    private static final String LINK = "bosszp://bradelia.app/openwith?type=";
    /** The boss's account rights page, where VIP is bought: the link of the me tab's VIP bar. */
    static final String VIP_PAY_URL = LINK + "vipprivilegedetail";

    /** Group, key, title and link; group 3 is the boss's only. */
    private static final String[][] BARS = {
            {"1", "wallet", "Wallet", LINK + "openwallet"},
            {"1", "coupon", "Coupons", LINK + "opencouponpage"},
            {"2", "shop", "Item shop", LINK + "opentoolsmall&tab=0"},
            {"2", "props", "My items", LINK + "opentoolsmall&tab=1"},
            {"3", "vip", "VIP account rights", VIP_PAY_URL},
            {"3", "chatBag", "Chat pack", LINK + "blockChatBag"},
    };

    private DynamicBars() {
    }

    static JsonArray of(Account a) {
        JsonArray list = new JsonArray();
        for (String[] bar : BARS) {
            if (!"3".equals(bar[0]) || a.isBoss()) {
                JsonObject item = new JsonObject();
                item.addProperty("groupId", Integer.parseInt(bar[0]));
                item.addProperty("key", bar[1]);
                item.addProperty("title", bar[2]);
                item.addProperty("url", bar[3]);
                list.add(item);
            }
        }
        return list;
    }
}
