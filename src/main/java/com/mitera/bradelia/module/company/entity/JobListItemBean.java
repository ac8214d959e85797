/*
 * Holds one hiring job as read from JSON; each field's SerializedName spells its JSON key, so a
 * Java field can be renamed without breaking parsing as long as the annotation stays.
 */
package com.mitera.bradelia.module.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One hiring job of a company.
 */
public class JobListItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * When a key is absent, Gson leaves the id fields at 0.
     */
    @SerializedName("jobId")
    public long jobId;
    @SerializedName("bossId")
    public long bossId;
    @SerializedName("lid")
    public String lid;
    @SerializedName("jobName")
    public String jobName;
    @SerializedName("salaryDesc")
    public String salaryDesc;
    @SerializedName("cityName")
    public String cityName;
    @SerializedName("jobExperience")
    public String jobExperience;
    @SerializedName("jobDegree")
    public String jobDegree;
    @SerializedName("bossName")
    public String bossName;
    @SerializedName("bossTitle")
    public String bossTitle;
}
