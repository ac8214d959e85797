/*
 * Maps one quick reply, stored in the QuckReply table, from a JSON object into its id, title and
 * content fields.
 */
package com.mitera.bradelia.module.contacts.entity;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;

import org.json.JSONObject;

@Table("QuckReply")
public class NewQuickReplyBean extends BaseEntityAuto {
    private static final long serialVersionUID = -1;
    public long fastReplyId;
    public String title;
    public String content;

    /**
     * optLong and optString fall back to 0 and an empty string for a missing key, so a partial
     * object fills defaults instead of throwing.
     */
    public void parserJson(JSONObject json) {
        fastReplyId = json.optLong("fastReplyId");
        title = json.optString("title");
        content = json.optString("content");
    }
}
