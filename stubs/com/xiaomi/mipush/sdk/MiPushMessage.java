/*
 * Stand-in for Xiaomi's push SDK com.xiaomi.mipush.sdk.MiPushMessage (not served): one pushed
 * message (passThrough 1 for a message handed to the app, 0 for a notification).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries one pushed message's content, pass-through mode, notified flag and string extras; extras
 * start empty, and setExtra stores a copy.
 */
public class MiPushMessage implements Serializable {
    private String content;
    private int passThrough;
    private boolean notified;
    private HashMap<String, String> extra = new HashMap<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = new HashMap<>(extra);
    }

    @Override
    public String toString() {
        return "content={" + content + "}, passThrough={" + passThrough + "}, extra={" + extra + "}";
    }
}
