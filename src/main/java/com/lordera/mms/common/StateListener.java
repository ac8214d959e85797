/*
 * Receives start and stop notifications; every implementation supplies both methods.
 */
package com.lordera.mms.common;

public interface StateListener {

    void onStart();

    void onStop();
}
