/*
 * Wraps a skill name list as one job detail row; the list is stored as passed.
 */
package com.mitera.bradelia.module.position.entity;

import java.util.List;

/**
 * Skills the job asks for.
 */
public class JobRequiredSkillsInfo extends BaseJobInfoBean {
    public List<String> skills;

    public JobRequiredSkillsInfo(int viewType, List<String> skills) {
        super(viewType);
        this.skills = skills;
    }
}
