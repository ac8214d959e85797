package com.mitera.bradelia.module.interview.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The interview card that the server sends inside a chat (action 69): the job it is for and the
 * button that opens it. The latest card per chat is kept for the chat screen.
 */
public class InterviewCardBean {

    private static final Map<String, InterviewCardBean> CARDS = new HashMap<>();

    public long myUserId;
    public int myRole;
    public long userId;
    public long jobId;
    public String title;
    public String company;
    public String brandLogo;
    public String bossAvatar;
    public String jobName;
    public String salary;
    public String buttonText;
    public String buttonUrl;

    public InterviewCardBean(long myUserId, int myRole, long userId, long jobId, String title, String company,
                             String brandLogo, String bossAvatar, String jobName, String salary,
                             String buttonText, String buttonUrl) {
        this.myUserId = myUserId;
        this.myRole = myRole;
        this.userId = userId;
        this.jobId = jobId;
        this.title = title;
        this.company = company;
        this.brandLogo = brandLogo;
        this.bossAvatar = bossAvatar;
        this.jobName = jobName;
        this.salary = salary;
        this.buttonText = buttonText;
        this.buttonUrl = buttonUrl;
    }

    private static String key(long myUserId, int myRole, long userId) {
        return myUserId + "-" + myRole + "-" + userId;
    }

    /**
     * Keeps the card as the latest one of its chat.
     */
    public static void handler(InterviewCardBean bean) {
        if (bean == null) return;
        synchronized (CARDS) {
            CARDS.put(key(bean.myUserId, bean.myRole, bean.userId), bean);
        }
    }

    /**
     * The latest card of the chat with userId, or null.
     */
    public static InterviewCardBean get(long myUserId, int myRole, long userId) {
        synchronized (CARDS) {
            return CARDS.get(key(myUserId, myRole, userId));
        }
    }
}
