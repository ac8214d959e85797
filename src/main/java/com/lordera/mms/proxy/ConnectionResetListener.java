package com.lordera.mms.proxy;

/**
 * Told when the server refused the user, so the stored user info must go.
 */
interface ConnectionResetListener {

    void clearUserInfo();
}
