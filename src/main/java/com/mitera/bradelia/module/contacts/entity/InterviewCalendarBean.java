package com.mitera.bradelia.module.contacts.entity;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;

/**
 * The device calendar event written for an interview, so it can be removed again.
 */
@Table("InterviewCalendar")
public class InterviewCalendarBean extends BaseEntityAuto {

    private static final long serialVersionUID = 1L;

    public long claendarEventId;
    public long interviewid;
}
