/*
 * Holds an intro text and a hunter flag, with an optional list of attractions.
 */
package com.mitera.bradelia.module.position.entity;

import java.util.List;

/**
 * Team or company introduction text, with the team's attractions.
 */
public class JobComIntroInfo extends BaseJobInfoBean {
    public String desc;
    public List<String> lureList;
    public boolean isHunter;

    /**
     * Leaves lureList null rather than empty, so a row built here carries no attractions.
     */
    public JobComIntroInfo(int viewType, String desc, boolean isHunter) {
        super(viewType);
        this.desc = desc;
        this.isHunter = isHunter;
    }

    public JobComIntroInfo(int viewType, String desc, List<String> lureList, boolean isHunter) {
        super(viewType);
        this.desc = desc;
        this.lureList = lureList;
        this.isHunter = isHunter;
    }
}
