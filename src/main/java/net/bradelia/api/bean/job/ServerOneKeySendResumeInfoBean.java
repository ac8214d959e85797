/*
 * Says whether a resume was sent and which one-key type applies. Only types 1 and 2 count as top
 * cards.
 */
package net.bradelia.api.bean.job;

import net.bradelia.api.bean.BaseServerBean;

public class ServerOneKeySendResumeInfoBean extends BaseServerBean {
    public boolean isSendResume;    //是否投递简历
    public int oneKeyType;          //一键求职类型

    public boolean isTopCardType() {
        return oneKeyType > 0 && oneKeyType < 3;
    }

}
