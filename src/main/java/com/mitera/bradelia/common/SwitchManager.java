package com.mitera.bradelia.common;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.SP;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's feature switches of the account (switchs/get): each is a name with the value 1 (on)
 * or 0 (off), kept in SP so that every process sees them. A switch the server never sent is off.
 */
public class SwitchManager {
    private static final String KEY_PREFIX = AppConstants.appPrefix + ".SWITCH_";
    private static final String[] NAMES = {
            "flag16", "flag24", "flag25", "flag28", "flag29", "flag32", "coupon", "newShare"};

    /** Fetches the switches of the logged-in account and stores them. */
    public static void refresh() {
        if (!UserManager.isLoggedIn()) {
            return;
        }
        String url = ApiUrls.switchsGetUrl;
        new Request().get(url, Request.sign(url, new Params()), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException {
                ApiResult result = Request.parseResult(json);
                if (result.isNotError()) {
                    for (String name : NAMES) {
                        SP.get().putBoolean(KEY_PREFIX + name, json.optInt(name, 0) == 1);
                    }
                }
                return result;
            }

            @Override
            protected void onComplete(ApiResult result) {
            }
        });
    }

    private static boolean isEnabled(String name) {
        return SP.get().getBoolean(KEY_PREFIX + name, false);
    }

    public static boolean isFlag16Enabled() {
        return isEnabled("flag16");
    }

    /** Chat messages go with QoS 2 instead of 1. */
    public static boolean isFlag24Enabled() {
        return isEnabled("flag24");
    }

    public static boolean isFlag25Enabled() {
        return isEnabled("flag25");
    }

    public static boolean isFlag28Enabled() {
        return isEnabled("flag28");
    }

    public static boolean isFlag29Enabled() {
        return isEnabled("flag29");
    }

    public static boolean isFlag32Enabled() {
        return isEnabled("flag32");
    }

    public static boolean isCouponEnabled() {
        return isEnabled("coupon");
    }

    public static boolean isNewShareEnabled() {
        return isEnabled("newShare");
    }
}
