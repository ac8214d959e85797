/*
 * Single callback reporting whether an operation succeeded or not.
 */
package com.mitera.bradelia.module.group.chat;

public interface BooleanListener {
    void onResult(boolean success);
}
