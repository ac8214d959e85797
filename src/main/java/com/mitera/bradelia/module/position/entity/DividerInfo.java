package com.mitera.bradelia.module.position.entity;

/**
 * Divider row: a thick band or a thin line.
 */
public class DividerInfo extends BaseJobInfoBean {
    public boolean isThickStroke;

    public DividerInfo(int viewType, boolean isThickStroke) {
        super(viewType);
        this.isThickStroke = isThickStroke;
    }
}
