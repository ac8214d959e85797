/*
 * Marks a search entry that can report whether it is disabled.
 */
package com.mitera.bradelia.module.commend.interfaces;

/**
 * 搜索词条类，实现该接口
 */

public interface DisableableItem {

    boolean isDisabled();
    
}
