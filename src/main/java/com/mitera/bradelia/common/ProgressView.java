/*
 * Lets callers show a progress dialog with a message and dismiss it later.
 */
package com.mitera.bradelia.common;

public interface ProgressView {
    void showProgressDialog(String message);

    void dismissProgressDialog();
}
