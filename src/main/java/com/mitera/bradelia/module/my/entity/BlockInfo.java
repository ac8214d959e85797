/*
 * Parses a dialog description from JSON into a title, content, a display mode and a list of
 * buttons built as ActionBean items. It also splits an extra URL-encoded JSON payload into an
 * action string and key-value parameters. Fields the JSON does not supply keep their defaults, so
 * the list and the map may remain null.
 */
package com.mitera.bradelia.module.my.entity;

import android.text.TextUtils;

import com.mitera.bradelia.base.BaseEntityAuto;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级弹窗信息
 */
@Deprecated
public class BlockInfo extends BaseEntityAuto {
    public int showType;
    public String dialogTitle;
    public String dialogDesc;
    public List<ActionBean> actionList;
    public Map<String, String> bgActionParams;
    public String bgActionString;

    /**
     * When "actionType" is missing from the JSON, showType stays at 0, which reads as immediate
     * display.
     */
    public boolean isShowImmediately() {
        return showType == 0;
    }

    public void parseJson(JSONObject json) {
        if (json != null) {
            showType = json.optInt("actionType");
            dialogTitle = json.optString("title");
            dialogDesc = json.optString("content");
            JSONArray btnArray = json.optJSONArray("buttonList");
            // actionList stays null when "buttonList" is absent or empty; entries that are not
            // objects are skipped, so the list can be shorter than the array.
            if (null != btnArray && btnArray.length() > 0) {
                int size = btnArray.length();
                actionList = new ArrayList<>(size);
                JSONObject itemObject;
                ActionBean action;
                for (int i = 0; i < size; i++) {
                    itemObject = btnArray.optJSONObject(i);
                    if (null == itemObject) {
                        continue;
                    }
                    action = new ActionBean();
                    action.parseJson(itemObject);
                    actionList.add(action);
                }
            }

            // Example: a "ba" value that decodes to {"action":"open","id":5} yields bgActionString
            // "open" and params {"id":"5"}; every value is stored in its string form.
            String bgAction = json.optString("ba");
            if (!TextUtils.isEmpty(bgAction)) {
                try {
                    bgAction = URLDecoder.decode(bgAction, "UTF-8");
                    JSONObject bgJson = new JSONObject(bgAction);
                    Iterator<String> keys = bgJson.keys();
                    String key;
                    String v;
                    // The map is created only after the payload parses, so a decode or JSON error
                    // leaves bgActionParams null.
                    bgActionParams = new HashMap<>();
                    while (keys.hasNext()) {
                        key = keys.next();
                        v = bgJson.opt(key).toString();
                        if (TextUtils.equals(key, "action")) {
                            bgActionString = v;
                        } else {
                            bgActionParams.put(key, v);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
