/*
 * Fallback ProfileProvider that returns null for the endpoint profile, user info and state
 * listener, and fresh callback objects otherwise. Callers must null-check these values before
 * connecting.
 */
package com.lordera.mms.config;

import com.lordera.mms.common.EndpointProfile;
import com.lordera.mms.common.ConnectCallback;
import com.lordera.mms.common.NoopCallbacks;
import com.lordera.mms.common.ProfileProvider;
import com.lordera.mms.common.StateListener;
import com.lordera.mms.common.UserInfo;

public class DefaultServerProfile implements ProfileProvider {

    @Override
    public EndpointProfile getEndpointProfile() {
        return null;
    }

    @Override
    public UserInfo getUserInfo() {
        return null;
    }

    @Override
    public NoopCallbacks getCallbacks() {
        // A new NoopCallbacks is returned on each call, so state set on one instance is not seen
        // through later calls.
        return new NoopCallbacks();
    }

    @Override
    public ConnectCallback getConnectCallback() {
        return new ConnectCallback();
    }

    @Override
    public StateListener getStateListener() {
        return null;
    }

}
