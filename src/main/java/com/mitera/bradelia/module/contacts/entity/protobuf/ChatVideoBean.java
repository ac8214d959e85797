package com.mitera.bradelia.module.contacts.entity.protobuf;

import java.io.Serializable;
import java.util.Locale;

/**
 * Chat entity bean (plain fields, read and written by the chat converters and screens).
 */
public class ChatVideoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public int type;
    public int status;
    public int duration;

    /**
     * The line shown for the call: its length when it took place, else cancelled (own call) or
     * missed (the friend's call).
     */
    public String getContent(boolean mine) {
        String kind = type == 1 ? "Voice call" : "Video call";
        if (duration > 0) {
            return String.format(Locale.US, "%s, %d:%02d", kind, duration / 60, duration % 60);
        }
        return kind + (mine ? " cancelled" : " missed");
    }
}
