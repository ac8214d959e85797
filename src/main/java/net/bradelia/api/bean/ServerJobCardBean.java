/*
 * Holds a job card for a list: job, company and recruiter text, a validity code and optional
 * interaction and talk-card blocks, with helpers over the validity and cert codes.
 */
package net.bradelia.api.bean;

public class ServerJobCardBean extends BaseServerBean {

    public long jobId;
    public String jobName;
    public String cityName;
    public String areaDistrict;
    public String brandName;
    public String brandStageName;

    public String jobSalary;
    public String jobExperience;
    public String jobDegree;

    public String businessDistrict;

    public long bossId;
    public String bossName;
    public String bossAvatar;
    public String bossTitle;
    public int bossCert;
    public String lid;

    public boolean isTopJob;

    /**
     * 1:有效
     * 2:失效
     */
    public int jobValidStatus;

    public boolean clicked;

    //右边文案
    public String bottomRightText;

    //右边链接
    public String bottomRightURL;

    public long expectId;

    public ServerHighlightDescBean interactDesc;

    public ServerBossTalkAnswerBean bossTalkCard;

    /**
     * isJobInvalid and isJobValid test different codes, so a jobValidStatus of 0 or any other
     * value makes both return false.
     */
    public boolean isJobInvalid() {
        return jobValidStatus == 2;
    }

    public boolean isJobValid() {
        return jobValidStatus == 1;
    }

    /**
     * Only bossCert 3 counts as certified; every other value returns false.
     */
    public boolean isCertificated() {
        return bossCert == 3;
    }

}
