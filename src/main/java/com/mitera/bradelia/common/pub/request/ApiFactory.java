package com.mitera.bradelia.common.pub.request;

import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.main.helper.BossInfoUpdateRequest;
import com.mitera.bradelia.module.main.helper.GeekInfoUpdateRequest;

/**
 * Hands out the profile update tasks; the type selects the field that the task copies into the
 * logged-in user after the update.
 */
public class ApiFactory {

    private static final ApiFactory instance = new ApiFactory();

    public static ApiFactory getInstance() {
        return instance;
    }

    public ParamsRequestTask getGeekRequest(int type) {
        return new GeekInfoUpdateRequest(type);
    }

    public ParamsRequestTask getBossRequest(int type) {
        return new BossInfoUpdateRequest(type);
    }

    /**
     * The task of the current role.
     */
    public ParamsRequestTask getRequestTask(int type) {
        return UserManager.getUserRole() == ROLE.BOSS ? getBossRequest(type) : getGeekRequest(type);
    }
}
