package com.mitera.bradelia.module.interview.entity;

/**
 * One choice on the interview date or time wheel.
 */
public class InterviewDateTimeSelectBean {

    public long timestamp;
    /**
     * The wheel's label; may add the count of interviews already set then.
     */
    public String content;
    /**
     * The label shown once the choice is made.
     */
    public String displayContent;
    public boolean hasSetAppointment;
    public int appointmentCount;

    public InterviewDateTimeSelectBean(long timestamp) {
        this.timestamp = timestamp;
    }

    public InterviewDateTimeSelectBean(long timestamp, String content) {
        this.timestamp = timestamp;
        this.content = content;
    }
}
