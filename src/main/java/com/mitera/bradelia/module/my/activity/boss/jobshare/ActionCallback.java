/*
 * A single-method callback that tells a caller an action has happened.
 */
package com.mitera.bradelia.module.my.activity.boss.jobshare;

/**
 * 动作回调接口
 */
public interface ActionCallback {

    void onAction();
}
