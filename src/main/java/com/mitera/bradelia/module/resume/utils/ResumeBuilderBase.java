/*
 * Shared divider factories for the resume builders; the default divider is simply one created
 * without margins.
 */
package com.mitera.bradelia.module.resume.utils;

import com.mitera.bradelia.module.resume.entity.ResumeDividerInfo;

public abstract class ResumeBuilderBase {

    protected static ResumeDividerInfo createDividerInfo(boolean withMargins) {
        return new ResumeDividerInfo(97, withMargins);
    }

    protected static ResumeDividerInfo createDefaultDivider() {
        return createDividerInfo(false);
    }

}
