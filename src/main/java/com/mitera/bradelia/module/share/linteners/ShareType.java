package com.mitera.bradelia.module.share.linteners;

/**
 * Share channels, each with a fixed integer code from 2 to 4 that get returns.
 */
public enum ShareType {
    WECHAT(2), WEMOMENT(3), SMS(4);
    private int type;

    ShareType(int type) {
        this.type = type;
    }

    public int get() {
        return type;
    }
}
