/*
 * Flattens one chat message into a single table row. Sender and receiver become id and name pairs
 * (fromUid with fromName, toUid with toName). The body's sound and image payloads are spread into
 * plain columns, while the other payloads keep their bean types.
 */
package com.mitera.bradelia.module.contacts.entity.protobuf;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.util.List;

/**
 * One stored chat message, a row of MessageTable (MessageDaoImpl2). sessionType is 1 for one-to-one
 * chat and 2 for groups; the body's payloads are kept as they are.
 */
@Table("MessageTable")
public class MessageBean extends BaseEntityAuto {

    private static final long serialVersionUID = 1L;

    public long mid;
    public long cmid;
    public long myUserId;
    public int myRole;
    public long fromUid;
    public String fromName;
    public long toUid;
    public String toName;
    public long taskId;
    public long time;
    public int status;
    public int sendStatus;
    public long messageSendTime;
    public String version;
    public int sessionMessageType;
    public int sessionType;
    public int unCount;
    public int flag;

    /**
     * From here down the fields copy ChatMessageBodyBean. type, templateId, title and text keep
     * their names. The sound becomes the four sound columns, and the tiny and origin images each
     * become a url, a width and a height, matching ChatImageInfoBean.
     */
    public int type;
    public int templateId;
    public String title;
    public String text;
    public String soundUrl;
    public int soundDuration;
    public long soundSid;
    public String soundLocalUrl;
    public String tinyUrl;
    public int tinyWidth;
    public int tinyHeight;
    public String originUrl;
    public int originWidth;
    public int originHeight;

    /**
     * Of ChatSoundBean only url, duration and localUrl have an obvious column above; its playing
     * flag has none, so a stored message never shows as playing.
     */
    public ChatAtBean atBean;
    public ChatActionBean action;
    public ChatArticleBean article;
    public List<ChatArticleBean> articleList;
    public ChatNotifyBean notify;
    public ChatDialogBean dialog;
    public ChatJobBean job;
    public ChatResumeBean resume;
    public ChatRedEnvelopeBean redEnvelope;
    public ChatOrderBean orderBean;
    public ChatHyperLinkBean hyperLinkBean;
    public ChatVideoBean videoBean;
    public ChatInterviewBean interviewBean;
    public ChatJobShareBean jobShareBean;
    public ChatResumeShareBean resumeShareBean;
}
