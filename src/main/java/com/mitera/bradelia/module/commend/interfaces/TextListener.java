package com.mitera.bradelia.module.commend.interfaces;

/**
 * Receives a selected text value, plus a separate dismiss notification.
 */
public interface TextListener {
    void onTextSelected(String value);
    void onDismiss2();
}
