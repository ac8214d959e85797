package com.mitera.bradelia.request;

/**
 * Told when a quick-reply request ends. The screens name the callback onRequestResult, onResult or
 * onComplete; each reaches the one it overrides.
 */
public interface QuickReplyEventListener {
    default void onRequestResult(RequestResult result, boolean autoSelect, boolean forAdd) {
        onResult(result, autoSelect, forAdd);
    }

    default void onResult(RequestResult result, boolean autoSelect, boolean forAdd) {
        onComplete(result, autoSelect, forAdd);
    }

    default void onComplete(RequestResult result, boolean autoSelect, boolean forAdd) {
    }
}
