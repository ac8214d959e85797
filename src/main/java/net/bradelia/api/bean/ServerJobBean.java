/*
 * Models one posted job as sent by the server: status, audit and edit codes, location, salary
 * bounds and display data. Integer status fields are read through small boolean helpers.
 * isJobAvailable combines three of those helpers, so callers can check whether a job is usable
 * with one call.
 */
package net.bradelia.api.bean;

public class ServerJobBean extends BaseServerBean {

    /**
     * These are the jobStatus codes. isJobStatusClosed treats both 1 and 3 as closed, while
     * isJobStatusShutDown matches only 1.
     */
    public static final int JOB_STATUS_OPEN = 0;//显示
    public static final int JOB_STATUS_CLOSE = 1;//关闭
    public static final int JOB_STATUS_ABOUT_TO_OVERDUE = 2;//即将过期
    public static final int JOB_STATUS_WAIT_FOR_OPENING = 3;//等待开启

    /**
     * Private, so outside code can test editability only through isPositionEditable, not by
     * comparing cannotEdit with this constant.
     */
    private static final int EDITABLE = 0;//可编辑
    public static final int UNEDITABLE_TOP_CARD = 1;//不可编辑,置顶卡片申请

    public long jobId;
    public int jobStatus;
    public String jobLocationInfo;
    public String jobRoomInfo;
    public int browseTimes;
    public int degree;
    public String degreeName;
    public int experience;
    public String experienceName;
    public int jobType;
    public int jobAreaCode;
    public long userId;
    public long brandId;
    public int jobAuditStatus;//认证状态
    public int location;
    public int editWarn;
    public String jobAreaCodeName;
    public String city;
    public String province;
    public String areaDistrict;
    public String businessDistrict;
    public String address;
    public String postDescription;
    public long refreshTimeLong;
    public int deleted;
    public String skillRequire;
    public String positionCatgroy;
    public String locationName;
    public boolean isTopFuture;
    public int positionLv2;
    public String area;
    public String cannotEditReason;//不可编辑原因
    public int cannotEdit;
    public int lowSalary;
    public int highSalary;
    public double longitude;
    public double latitude;
    public int sort;
    public String poiTitle;
    public String positionName;
    public String expireDesc;
    public long customPositionId;
    public int position;
    public long lureId;
    public int rank;
    public boolean freeExperience;
    public boolean canAudit;

    public int score;

    public boolean isJobStatusOpen() {
        return jobStatus == JOB_STATUS_OPEN;
    }

    /**
     * Matches CLOSE and WAIT_FOR_OPENING: jobStatus 3 gives true here and in
     * isJobStatusWaitForOpening, but false in isJobStatusShutDown.
     */
    public boolean isJobStatusClosed() {
        return jobStatus == JOB_STATUS_CLOSE || jobStatus == JOB_STATUS_WAIT_FOR_OPENING;
    }

    public boolean isJobStatusAboutToOverdue() {
        return jobStatus == JOB_STATUS_ABOUT_TO_OVERDUE;
    }

    public boolean isJobStatusWaitForOpening() {
        return jobStatus == JOB_STATUS_WAIT_FOR_OPENING;
    }

    public boolean isJobStatusShutDown() {
        return jobStatus == JOB_STATUS_CLOSE;
    }

    /**
     * Only deleted 1 counts as deleted; any other value reads as present.
     */
    public boolean isPositionDeleted() {
        return deleted == 1;
    }

    /**
     * Audit codes 2 and 5 both count as failed; every other jobAuditStatus value, including the
     * default 0, returns false.
     */
    public boolean isPositionAuthenticatedFailed() {
        return jobAuditStatus == 2 || jobAuditStatus == 5;
    }

    /**
     * Any cannotEdit value other than 0, not only UNEDITABLE_TOP_CARD, makes the position not
     * editable.
     */
    public boolean isPositionEditable() {
        return cannotEdit == EDITABLE;
    }

    /**
     * A job is available only when all three checks pass. Example: jobStatus 2, deleted 0 and
     * jobAuditStatus 1 give true, since about-to-overdue is not closed. jobStatus 3 gives false
     * whatever the other fields hold.
     */
    public boolean isJobAvailable() {
        return !isJobStatusClosed() && !isPositionDeleted() && !isPositionAuthenticatedFailed();
    }

}
