/*
 * Holds one job's texts as Strings: title, salary, city, experience, education and url.
 */
package net.bradelia.api.bean;

public class ServerGroupMemberPostJobBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String title;
    public String salary;
    public String city;
    public String experience;
    public String education;
    public String url;
}
