package com.mitera.bradelia.common.pub.entity;

/**
 * The user's identity: GEEK (job seeker, code 0) or BOSS (recruiter, code 1).
 */
public enum ROLE {
    GEEK(0),
    BOSS(1);

    private final int value;

    ROLE(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    /** The role for a stored or sent code; anything but 1 is GEEK. */
    public static ROLE valueOf(int value) {
        return value == BOSS.value ? BOSS : GEEK;
    }
}
