/*
 * Holds a hunter's praise rate and tags, career time, industry, position and yearly salary. All of
 * these are Strings or a list of strings.
 */
package net.bradelia.api.bean;

import java.util.List;

public class ServerHunterHomePageBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String highPraiseRate;
    public List<String> highPraiseTags;
    public String careerTime;
    public String industry;
    public String positionName;
    public String yearSalary;
}
