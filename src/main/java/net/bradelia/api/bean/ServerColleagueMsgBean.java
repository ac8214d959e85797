/*
 * Holds a shared record with boss and geek names, avatars and headImg ints, plus the geek's hope,
 * city, years and degree texts. The int flags newRecord and blur sit alongside.
 */
package net.bradelia.api.bean;

public class ServerColleagueMsgBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String bossName;
    public String bossAvatar;
    public int bossHeadImg;
    public String geekName;
    public String geekAvatar;
    public int geekHeadImg;
    public String hopePositionCategory;
    public String hopeSalary;
    public String cityName;
    public String workYears;
    public String degreeName;
    public String shareTime;
    public int newRecord;
    public int blur;

    /** blur 1: the geek's details are hidden. */
    public boolean isBlur() {
        // Only exactly 1 counts; the default 0 or any other value reads as not hidden.
        return blur == 1;
    }
}
