/*
 * Carries one job together with its header info from the server, a share text, a share url and two
 * int counters. It declares only public fields and no methods.
 */
package com.mitera.bradelia.module.commend.entity;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.mitera.bradelia.module.login.entity.ShareTextBean;
import com.mitera.bradelia.module.main.entity.JobBean;

import net.bradelia.api.bean.ServerJobHeadInfoBean;

/**
 * A boss's own job with its counts and share texts.
 */
public class JobDetailBean extends BaseEntityAuto {
    private static final long serialVersionUID = -1;

    public JobBean job;
    public ServerJobHeadInfoBean jobHeadInfoBean;
    public ShareTextBean jobShareText;
    public String wapShareUrl;
    public int viewCount;
    public int contactCount;
}
