/*
 * Holds one job row: ids, lid, descriptive strings, a status code and a contact flag.
 */
package net.bradelia.api.bean;

public class ServerJobItemBean extends BaseServerBean {

    public long userId;
    public long jobId;

    public String lid;

    public String jobName;
    public String salary;
    public String workYear;
    public String degreeName;
    public String cityAndArea;
    public int status;//1: 有效
    public boolean contact;

    /**
     * Only status 1 is valid; any other value, including an unset 0, returns false.
     */
    public boolean isJobValid() {
        return status == 1;
    }

}
