package com.mitera.bradelia.event;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.util.Map;

/**
 * One statistics event waiting in the app database until Analytics sends the batch.
 */
@Table("Analytics")
public class AnalyticsBean extends BaseEntityAuto {
    private static final long serialVersionUID = 1L;

    public String action;
    public Map<String, String> params;
    public long time;
}
