/*
 * Feeds the messaging library's DefaultServerProfile. Endpoints come from HostConfig.currentAddr,
 * credentials are built from the logged-in user, and two shared callback objects supply presence
 * bytes, dispatch inbound bytes and react to service start and stop. getUserInfo yields
 * credentials only when buildUserKey and buildSessionId both give non-empty strings. The device
 * key is a hashed slice of the app alias, or of the user key when there is no alias. The session
 * id is a hashed slice of the token plus a timestamp nonce, which is then appended in clear.
 */
package com.mitera.bradelia.config;

import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.SwitchManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.service.ChatBeanFactory;
import com.mitera.bradelia.module.contacts.service.ChatSendModel;
import com.mitera.bradelia.push.PushMessageHandler;
import com.mitera.bradelia.utils.VersionUtils;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.MD5;
import com.zalsara.lbase.util.SP;
import com.lordera.mms.common.ConnectCallback;
import com.lordera.mms.common.EndpointOptions;
import com.lordera.mms.common.EndpointProfile;
import com.lordera.mms.common.NoopCallbacks;
import com.lordera.mms.common.StateListener;
import com.lordera.mms.common.UserInfo;
import com.lordera.mms.config.DefaultServerProfile;

import java.net.InetSocketAddress;

public class MqttServerProfile extends DefaultServerProfile {

    /**
     * A single listener held by this profile and returned by getStateListener: on start the SP
     * store is reloaded, and on stop UserManager is told through onServiceStop.
     */
    private StateListener callbackListener = new StateListener() {

        @Override
        public void onStart() {
            SP.reload();
        }

        @Override
        public void onStop() {
            UserManager.onServiceStop();
        }
    };

    /**
     * A single handler returned by getCallbacks. It builds the presence payload on demand and
     * passes each received packet to PushMessageHandler.
     */
    private NoopCallbacks messageHandler = new NoopCallbacks() {

        @Override
        public byte[] getPresenceData() {
            byte[] buildBytes = null;
            // The base hook runs before the bean is created, on every presence build.
            super.beforeBuild();
            try {
                // If createPresenceBean returns null, the method returns null; any exception
                // thrown while creating or serializing is printed and also leads to null.
                ChatBean bean = ChatBeanFactory.getInstance().createPresenceBean(1280);
                if(bean != null ) {
                    buildBytes = ChatSendModel.buildBytes(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return buildBytes;
        }

        @Override
        public void onReceive(byte[] data) {
            try {
                // Exceptions from dispatch are caught and printed, so a packet that fails to
                // process does not propagate back into the library's receive callback.
                PushMessageHandler.dispatch(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public EndpointProfile getEndpointProfile() {
        EndpointProfile endpointProfile;
        // With no MQTT HTTP address, only the MQTT socket endpoint is given; otherwise the HTTP
        // endpoint is passed as a second address. createUnresolved leaves DNS lookup to whoever
        // connects.
        if (TextUtils.isEmpty(HostConfig.currentAddr.getMqttHttpAddr())) {
            endpointProfile = new EndpointProfile(InetSocketAddress.createUnresolved(
                    HostConfig.currentAddr.getMqttAddr(), HostConfig.currentAddr.getMqttPort()));
        } else {
            endpointProfile = new EndpointProfile(InetSocketAddress.createUnresolved(
                    HostConfig.currentAddr.getMqttAddr(), HostConfig.currentAddr.getMqttPort()),
                    InetSocketAddress.createUnresolved(
                            HostConfig.currentAddr.getMqttHttpAddr(), HostConfig.currentAddr.getMqttHttpPort()));
        }

        // Both branches get a fresh default EndpointOptions.
        endpointProfile.setOptions(new EndpointOptions());

        return endpointProfile;
    }

    @Override
    public UserInfo getUserInfo() {
        UserInfo userInfo = null;
        String userKey = buildUserKey();
        // Both the user key and the session id must be non-empty, or the method returns null and
        // no credentials are supplied.
        if (!LText.empty(userKey)) {
            String sessionId = buildSessionId();
            if (!LText.empty(sessionId)) {
                userInfo = new UserInfo(buildDeviceKey(), userKey, sessionId);
            }
        }

        return userInfo;
    }

    @Override
    public NoopCallbacks getCallbacks() {
        return messageHandler;
    }

    @Override
    public ConnectCallback getConnectCallback() {
        // The two branches differ only in the final argument, 2 when SwitchManager's flag 24 is
        // enabled and 1 otherwise.
        if(SwitchManager.isFlag24Enabled())
            return new ConnectCallback("chat", 30, 360, true, 2);
        else
            return new ConnectCallback("chat", 30, 360, true, 1);
    }

    @Override
    public StateListener getStateListener() {
        return callbackListener;
    }

    /**
     * Falls back to the user key when VersionUtils gives no alias, then hashes the chosen value
     * with MD5.convert.
     */
    public static String buildDeviceKey() {
        String alias = VersionUtils.getAlias(
                App.get().getApplicationContext());

        if (LText.empty(alias)) {
            alias = buildUserKey();
        }

        alias = MD5.convert(alias);
        // Keeps 16 characters, at indexes 8 through 23 of the digest string.
        return alias.substring(8, 24);
    }

    public static String buildUserKey() {
        String userKey;
        Long uid = UserManager.getUid();
        // Unboxes the Long uid; a uid of zero or less counts as not logged in and gives a null
        // key.
        if (uid <= 0) {
            userKey = null;
        } else {
            String appId = uid + "";
            String userId = UserManager.getUserRole().get() + "";
            String versionCode = VersionUtils.getVersion();
            if (LText.empty(appId) || LText.empty(userId)
                    || LText.empty("1.3")
                    || LText.empty(versionCode)) {
                userKey = null;
            } else {
                // For uid 42, role value 1 and version "5.0" the key is "42-1-1.3-5.0".
                userKey = appId + '-' + userId + '-'
                        + "1.3" + '-' + versionCode;
            }

        }

        return userKey;
    }

    /**
     * Returns the empty string, not null, when there is no token; getUserInfo treats that as
     * empty.
     */
    public static String buildSessionId() {
        String sessionId = "";
        String token = UserManager.getToken();
        if (!LText.empty(token)) {
            // The nonce is the current time in milliseconds as decimal text, so each call gives a
            // different session id.
            String nonce = System.currentTimeMillis() + "";
            sessionId = MD5.convert(token + nonce);
            // Sixteen digest characters followed by the clear nonce; with a 13-digit millisecond
            // value the id is 29 characters long.
            sessionId = sessionId.substring(8, 24) + nonce;
        }

        return sessionId;
    }

}
