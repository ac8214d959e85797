/*
 * Single-method callback that receives an int position from its caller.
 */
package com.mitera.bradelia.module.main;

public interface IndexCallback {
    void onPageSelected(int position);
}
