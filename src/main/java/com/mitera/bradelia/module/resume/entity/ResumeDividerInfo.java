package com.mitera.bradelia.module.resume.entity;

/**
 * Divider row: a thick band or a thin line.
 */
public class ResumeDividerInfo extends BaseResumeData {
    public boolean isThickStroke;

    public ResumeDividerInfo(int viewType, boolean isThickStroke) {
        super(viewType);
        this.isThickStroke = isThickStroke;
    }
}
