/*
 * Callback reporting either a chosen position or a cancellation.
 */
package com.mitera.bradelia.common.interaction;

public interface ActionCallback {
    void onSelected(int position);
    void onCancel();
}
