/*
 * A plain holder of a start and an end index, with a getter and setter for each. Nothing checks
 * that start stays at or below end.
 */
package com.mitera.bradelia.module.contacts.entity;

import java.io.Serializable;

/**
 * A highlighted range [start, end) of a text.
 */
public class HighLight implements Serializable {

    private static final long serialVersionUID = 1L;

    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
