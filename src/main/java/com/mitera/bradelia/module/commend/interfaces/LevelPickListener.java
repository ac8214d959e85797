/*
 * Callback that delivers one chosen LevelBean to its listener.
 */
package com.mitera.bradelia.module.commend.interfaces;

import com.mitera.bradelia.module.my.entity.LevelBean;

public interface LevelPickListener {
    void onLevelPicked(LevelBean levelBean);
}
