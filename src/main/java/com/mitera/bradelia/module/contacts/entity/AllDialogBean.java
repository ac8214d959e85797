package com.mitera.bradelia.module.contacts.entity;

import java.io.Serializable;

/**
 * A guide dialog the chat server asked to show: title, icon, text and two buttons with targets.
 */
public class AllDialogBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String icon;
    public String text;
    public String leftButtonText;
    public String leftButtonTarget;
    public String rightButtonText;
    public String rightButtonTarget;
    public String extend;
}
