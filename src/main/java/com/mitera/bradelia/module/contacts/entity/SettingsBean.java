package com.mitera.bradelia.module.contacts.entity;

import java.io.Serializable;

/**
 * One notification setting: its notifyType and its state (settingType 4 on, 5 off).
 */
public class SettingsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int notifyType;
    public int settingType;
}
