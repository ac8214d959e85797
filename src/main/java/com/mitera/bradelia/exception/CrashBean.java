package com.mitera.bradelia.exception;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;

/**
 * One crash of the app, as CrashHandler records it in the app database (CrashListActivity lists them).
 */
@Table("Crash")
public class CrashBean extends BaseEntityAuto {
    private static final long serialVersionUID = 1L;

    public long time;
    public String appVersionName;
    public String systemDevice;
    public String systemVersion;
    public String currentThreadName;
    public String crashContent;
}
