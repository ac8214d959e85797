/*
 * Supplies divider items to the job detail list builders; createDefaultDivider gives the divider
 * without the space flag.
 */
package com.mitera.bradelia.module.position.utils;

import com.mitera.bradelia.module.position.entity.DividerInfo;

/**
 * 职位详情列表分隔线辅助类
 */
public abstract class JobListDividers {

    protected static DividerInfo createDivider(boolean space) {
        DividerInfo info = new DividerInfo(97, space);
        return info;
    }

    protected static DividerInfo createDefaultDivider() {
        return createDivider(false);
    }
}
