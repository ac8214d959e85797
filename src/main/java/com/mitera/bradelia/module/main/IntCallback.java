/*
 * Single-method callback that passes an integer index to the implementer.
 */
package com.mitera.bradelia.module.main;

public interface IntCallback {

    void onIndexChanged(int index);
}
