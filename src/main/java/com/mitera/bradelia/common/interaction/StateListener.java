/*
 * Listener notified of a confirmation or of a toggle's new state.
 */
package com.mitera.bradelia.common.interaction;

public interface StateListener {
    void onConfirm();
    void onToggle(boolean state);
}
