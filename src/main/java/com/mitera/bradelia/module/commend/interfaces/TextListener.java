package com.mitera.bradelia.module.commend.interfaces;

/**
 * Receives a selected text value, plus a request to clear the history.
 */
public interface TextListener {
    void onTextSelected(String value);
    void onClearHistory();
}
