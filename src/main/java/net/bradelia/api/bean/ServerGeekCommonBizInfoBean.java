/*
 * Holds share and contact flags, share URLs and the share texts as raw JSON. getShareTextBean
 * turns that JSON into a ShareTextBean on demand, and canShare and isVipContact just return the
 * stored flags.
 */
package net.bradelia.api.bean;

import android.text.TextUtils;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerGeekCommonBizInfoBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String securityId;
    public boolean maskResume;
    public boolean shareable;
    public boolean vipContact;
    public String shareUrl;
    public String shareImgUrl;
    /**
     * The share texts as JSON.
     */
    public String shareText;

    public boolean canShare() {
        return shareable;
    }

    public boolean isVipContact() {
        return vipContact;
    }

    /**
     * The share texts, or null when there are none.
     */
    public ShareTextBean getShareTextBean() {
        // TextUtils.isEmpty is true for both null and "", so either one returns null without
        // trying to parse.
        if (TextUtils.isEmpty(shareText)) {
            return null;
        }
        try {
            // A new ShareTextBean is built and parsed on every call; nothing is cached, so callers
            // that need it often should keep the result.
            ShareTextBean bean = new ShareTextBean();
            bean.parseJson(new JSONObject(shareText));
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }
}
