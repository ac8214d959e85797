/*
 * Parameterless callback signalling that some work has finished.
 */
package com.mitera.bradelia.module.group.chat;

public interface SimpleListener {
    void onDone();
}
