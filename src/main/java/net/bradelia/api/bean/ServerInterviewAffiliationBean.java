/*
 * Holds what goes with one interview: people, job, salary, time, status text, place, feedback and
 * record flags. The bad-record and complaint facts are int fields, and the has methods treat only
 * the value 1 as true. The update methods set a complaint flag to 1 locally.
 */
package net.bradelia.api.bean;

public class ServerInterviewAffiliationBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String name;
    public String avatar;
    public String position;
    public String jobName;
    public String jobBrandName;
    public String brandLogo;
    public String salary;
    public String interviewerName;
    public String interviewerAvatar;
    public String appointmentTimeStr;
    public long appointmentTimeLong;
    public String remainTip;
    public String statusDesc;
    public ServerJobPoiBean jobPoi;
    public int feedback;
    public String labels;
    public String commentary;
    public long cancelCutoffTime;
    public int badRecord;
    public int myBadRecord;
    public String complainEndTimeStr;
    public String geekResumeUrl;
    public String phone;
    public int bossComplaint;
    public int geekComplaint;

    /** badRecord 1: the other side has missed an interview before. */
    public boolean hasBadRecord() {
        // Any value other than 1, including the default 0, reads as false.
        return badRecord == 1;
    }

    public boolean hasMyBadRecord() {
        // The same rule applies to myBadRecord: true only for exactly 1.
        return myBadRecord == 1;
    }

    /** bossComplaint 1: the boss has filed a complaint about this interview. */
    public boolean hasBossComplaint() {
        return bossComplaint == 1;
    }

    /**
     * This changes only this object, so hasBossComplaint returns true afterwards. No method here
     * sets the flag back.
     */
    public void updateBossComplaint() {
        bossComplaint = 1;
    }

    public boolean hasGeekComplaint() {
        return geekComplaint == 1;
    }

    /**
     * This is one-way like updateBossComplaint: it sets geekComplaint to 1 in this copy only.
     */
    public void updateGeekComplaint() {
        geekComplaint = 1;
    }
}
