package com.mitera.bradelia.data.db.entry;

import java.io.Serializable;

/**
 * One suggestion the chat server sends with a message (an IQ answer): a label to show, the value
 * it stands for, and its type (what a tap does).
 */
public class NLPSuggestBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String label;
    public String value;
}
