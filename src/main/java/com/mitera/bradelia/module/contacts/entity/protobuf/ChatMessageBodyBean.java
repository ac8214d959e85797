package com.mitera.bradelia.module.contacts.entity.protobuf;

import java.io.Serializable;
import java.util.List;

/**
 * Chat entity bean (plain fields, read and written by the chat converters and screens).
 */
public class ChatMessageBodyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public int templateId;
    public String title;
    public String text;
    public ChatAtBean atBean;
    public ChatSoundBean sound;
    public ChatImageBean image;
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

    /**
     * Whether this body opens a chat: the job card (8) or resume card (9) sent with a greeting.
     */
    public boolean isFirstMessage() {
        return type == 8 || type == 9;
    }
}
