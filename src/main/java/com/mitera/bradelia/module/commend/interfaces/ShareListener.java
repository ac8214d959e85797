/*
 * Callback receiving share text, whether to show a job, that job, and the via and bizType strings.
 */
package com.mitera.bradelia.module.commend.interfaces;

import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.main.entity.JobBean;

public interface ShareListener {
    void onShare(ShareTextBean shareText, boolean showShareJob, JobBean jobBean, String via, String bizType);
}
