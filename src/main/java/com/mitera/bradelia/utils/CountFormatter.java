package com.mitera.bradelia.utils;

import android.graphics.Color;

import com.mitera.bradelia.R;

/**
 * Counts as the "me" pages show them, and the interview states: the state a chat action sets, and
 * its colour and icon; the text of an interview detail's status.
 */
public class CountFormatter {

    /** 0 invited, 1 accepted, 2 refused, 3 done. */
    public static final int INTERVIEW_INVITED = 0;
    public static final int INTERVIEW_ACCEPTED = 1;
    public static final int INTERVIEW_REFUSED = 2;
    public static final int INTERVIEW_DONE = 3;

    /** 12345 gives "1.2万"; below 10000 the number itself. */
    public static String format(long count) {
        return ImageUtils.formatCount(count);
    }

    /** The interview state that a chat action (65 invited ... 68 done) leaves the contact in. */
    public static int getInterviewStatus(int actionType) {
        int status = actionType - 65;
        return status >= INTERVIEW_INVITED && status <= INTERVIEW_DONE ? status : -1;
    }

    public static int getInterviewStatusIcon(int status) {
        switch (status) {
            case INTERVIEW_ACCEPTED:
            case INTERVIEW_DONE:
                return R.mipmap.ic_interview_msg_f_accept;
            case INTERVIEW_REFUSED:
                return R.mipmap.ic_interview_msg_f_refuse;
            default:
                return R.mipmap.ic_interview_msg_f_send;
        }
    }

    private static final int[] INTERVIEW_STATUS_TEXTS = {R.string.interview_status_0, R.string.interview_status_1,
            R.string.interview_status_2, R.string.interview_status_3, R.string.interview_status_4,
            R.string.interview_status_5, R.string.interview_status_6, R.string.interview_status_7,
            R.string.interview_status_8, R.string.interview_status_9};

    /** The text of an interview detail's status (0 invited ... 9 the geek absent); 0 for another. */
    public static int getInterviewStatusRes(int status) {
        return status >= 0 && status < INTERVIEW_STATUS_TEXTS.length ? INTERVIEW_STATUS_TEXTS[status] : 0;
    }

    /** Green for an accepted or done interview, red for a refused one, orange while waiting. */
    public static int getStatusColor(int status) {
        switch (status) {
            case INTERVIEW_ACCEPTED:
            case INTERVIEW_DONE:
                return Color.rgb(0x2b, 0x8c, 0x84);
            case INTERVIEW_REFUSED:
                return Color.rgb(0xfa, 0x71, 0x6a);
            default:
                return Color.rgb(0xf5, 0x9b, 0x23);
        }
    }
}
