/*
 * Generic callback that delivers either one failure reason or one typed result.
 */
package com.mitera.bradelia.data.account;

import com.lordera.http.error.ErrorReason;

public interface ContactCallback<T> {
    void onFailed(ErrorReason reason);
    void onSuccess(T data);
}
