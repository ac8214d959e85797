/*
 * Holds a client id, user name and token set once in the constructor. Two UserInfo objects are
 * equal when client id and user name match, and the token is ignored. toString also leaves the
 * token out.
 */
package com.lordera.mms.common;

import com.lordera.mms.utils.ReusableBuilders;

/**
 * 存储 client id 和用户信息
 */
public class UserInfo {

    private String clientId;

    private String userName;

    private String token;

    public UserInfo(String clientId, String userName, String token) {
        this.clientId = clientId;
        this.userName = userName;
        this.token = token;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof UserInfo)) {
            return false;
        }
        UserInfo user = (UserInfo) o;
        return matches(user.getClientId(), user.getUserName());
    }

    public boolean matches(String clientId, String userName) {
        // This object's clientId and userName must be non-null; null arguments simply fail to
        // match.
        return this.clientId.equals(clientId) && this.userName.equals(userName);
    }


    @Override
    public String toString() {
        final StringBuilder sb = ReusableBuilders.obtainBuilder();
        sb.append("UserInfo{")
                .append("mClientId='").append(clientId).append('\'')
                .append(", mUserName=").append(userName).append('\'')
                .append("}");
        return sb.toString();
    }

}
