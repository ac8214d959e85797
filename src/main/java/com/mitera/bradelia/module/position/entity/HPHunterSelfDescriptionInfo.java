/*
 * Wraps one free text string as a list row, passing the view type to the base class.
 */
package com.mitera.bradelia.module.position.entity;

/**
 * Self description of a headhunter.
 */
public class HPHunterSelfDescriptionInfo extends HPBaseInfoBean {
    public String description;

    public HPHunterSelfDescriptionInfo(int viewType, String description) {
        super(viewType);
        this.description = description;
    }
}
