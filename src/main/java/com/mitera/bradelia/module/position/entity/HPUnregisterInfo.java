package com.mitera.bradelia.module.position.entity;

/**
 * The boss has left.
 */
public class HPUnregisterInfo extends HPBaseInfoBean {
    public HPUnregisterInfo(int viewType) {
        super(viewType);
    }
}
