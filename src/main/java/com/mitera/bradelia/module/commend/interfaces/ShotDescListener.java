/*
 * Callback delivering a picked ServerHlShotDescBean together with its index.
 */
package com.mitera.bradelia.module.commend.interfaces;

import net.bradelia.api.bean.ServerHlShotDescBean;

public interface ShotDescListener {
    void onShotDescPicked(ServerHlShotDescBean shotDesc, int index);
}
