/*
 * Holds a praise rate and a tag list as one list row, passing the view type to the base class; the
 * rate is a String stored as given, not parsed.
 */
package com.mitera.bradelia.module.position.entity;

import java.util.List;

/**
 * Praise rate and praise tags of a headhunter.
 */
public class HPHunterEvaluationInfo extends HPBaseInfoBean {
    public String highPraiseRate;
    public List<String> highPraiseTags;

    public HPHunterEvaluationInfo(int viewType, String highPraiseRate, List<String> highPraiseTags) {
        super(viewType);
        this.highPraiseRate = highPraiseRate;
        this.highPraiseTags = highPraiseTags;
    }
}
