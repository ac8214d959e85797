/*
 * Callback delivering a string id together with its associated long count.
 */
package com.mitera.bradelia.module.group.chat;

public interface IdCountListener {
    void onIdResult(String id, long count);
}
