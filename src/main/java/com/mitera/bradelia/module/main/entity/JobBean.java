/*
 * Holds a boss's job as plain serializable fields, and turns its integer codes into yes/no checks.
 * Several checks overlap on one code, so callers that branch on more than one depend on the order
 * they test them. For example, status 3 answers true to both the closed check and the
 * waiting-for-opening check.
 */
package com.mitera.bradelia.module.main.entity;

import com.mitera.bradelia.module.login.entity.ShareTextBean;

import java.io.Serializable;

/**
 * A boss's own job, as the boss side keeps it. The status values follow ServerJobBean: 0 open,
 * 1 closed, 2 about to overdue, 3 waiting for opening.
 */
public class JobBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized jobs readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public long id;
    public int status;
    public int deleted;
    public int positionAuthenticationStatus;
    public int positionEditStatus;
    public String positionUneditableReason;
    public int editWarn;
    public boolean isFreeUse;
    public boolean isHotPosition;
    public boolean isPositionOnPay;
    public boolean isRare;
    public int showType;
    public int jobType;
    public String positionName;
    public int positionClassIndex;
    public String positionClassName;
    public int locationIndex;
    public String locationName;
    public int degreeIndex;
    public String degreeName;
    public int experienceIndex;
    public String experienceName;
    public int lowSalary;
    public int highSalary;
    public String responsibility;
    public String skillRequire;
    public String province;
    public String city;
    public String area;
    public int areaCode;
    public String areaDistrict;
    public String businessDistrict;
    public String workAddress;
    public String officeStreet;
    public String houseNumber;
    public String poiTitle;
    public double latitude;
    public double longitude;
    public long refreshTimeLong;
    public String expireDesc;
    public int remainDays;
    public int viewCount;
    public int contactCount;
    public int shareCount;
    /** How many times the job was opened through its share link. */
    public int browseTimes;
    public ShareTextBean shareText;

    public boolean isJobStatusOpen() {
        // Only status 0 is open; any code outside 0 to 3 answers false to every status check.
        return status == 0;
    }

    /** Closed covers both 1 and 3, as in ServerJobBean. */
    public boolean isJobStatusClosed() {
        return status == 1 || status == 3;
    }

    public boolean isJobStatusAboutToOverdue() {
        // About-to-overdue (2) counts neither as open nor as closed.
        return status == 2;
    }

    public boolean isJobStatusWaitForOpening() {
        // Status 3 is also reported as closed by isJobStatusClosed.
        return status == 3;
    }

    public boolean isJobStatusShutDown() {
        // Shut down is narrower than closed: only 1, never 3.
        return status == 1;
    }

    public boolean isPositionDeleted() {
        // Only the value 1 means deleted; 0 or any other value reads as present.
        return deleted == 1;
    }

    /** Authentication statuses 2 and 5 both count as failed. */
    public boolean isPositionAuthenticatedFailed() {
        return positionAuthenticationStatus == 2 || positionAuthenticationStatus == 5;
    }

    public boolean isPositionEditable() {
        // Only edit status 0 allows editing; any other value blocks it.
        return positionEditStatus == 0;
    }

    public boolean isEditWarn() {
        // Only the value 1 turns the warning on.
        return editWarn == 1;
    }
}
