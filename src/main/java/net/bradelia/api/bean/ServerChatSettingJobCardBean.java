/*
 * Job card data pairing job fields such as title and salary with the poster's user ID, name and
 * avatar.
 */
package net.bradelia.api.bean;

public class ServerChatSettingJobCardBean extends BaseServerBean {
    public long jobId;
    public String title;
    public String salary;
    public String city;
    public String workYear;
    public String degreeName;
    public long userId;
    public String name;
    public String headUrl;
    public String jobName;
    public String brandName;
}
