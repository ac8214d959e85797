/*
 * Callback reporting an action's outcome: success flag, position id, message and code.
 */
package com.mitera.bradelia.module.block.a;

/**
 * 动作结果
 */

public interface ActionResultCallback {
    void onActionResult(boolean success, long positionId, String message, int actionCode);
}
