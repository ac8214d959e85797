/*
 * A list row whose only data is a flag choosing whether the divider stroke is thick.
 */
package com.mitera.bradelia.module.position.entity;

/**
 * Divider row.
 */
public class HPDividerInfo extends HPBaseInfoBean {
    public boolean isThickStroke;

    public HPDividerInfo(int viewType, boolean isThickStroke) {
        super(viewType);
        this.isThickStroke = isThickStroke;
    }
}
