package net.bradelia.api.bean;

public class ServerInterviewDetailBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public long interviewId;
    public long bossId;
    public long geekId;
    public long jobId;
    public long expectId;
    public String securityId;
    public String lid;
    public int status;
    public String addition;
    public String cancelReason;
    public String insuranceClaimUrl;
    public boolean hasSendResume;
    public ServerInterviewAffiliationBean affiliation;

    /** 0 invited and not answered yet, 1 accepted and waiting for the interview, 2 refused, 3 cancelled, 4 time is up and waiting for comments, 5 the geek commented, 6 the boss commented, 7 both commented, 8 the boss was absent, 9 the geek was absent. */
    public boolean isWaitResponse() {
        return status == 0;
    }

    public boolean isInterviewWaited() {
        return status == 1;
    }

    public boolean isInterviewTimeup() {
        return status == 4;
    }

    public boolean isInterviewWaitComment() {
        return status == 4;
    }

    public boolean isInterviewGeekCommented() {
        return status == 5;
    }

    public boolean isInterviewBossCommented() {
        return status == 6;
    }

    public boolean isInterviewBothSideCommented() {
        return status == 7;
    }

    public boolean isInterviewBossAbsence() {
        return status == 8;
    }

    public boolean isInterviewGeekAbsence() {
        return status == 9;
    }

    /** Commented or absent: nothing is left to do. */
    public boolean isInterviewProcessDone() {
        return status >= 5;
    }
}
