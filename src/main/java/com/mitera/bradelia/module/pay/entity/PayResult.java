/*
 * Carries a payment result as plain public fields, holding a category, user id, icon URL, title,
 * description and a list of ServerButtonBean actions, with no logic of its own.
 */
package com.mitera.bradelia.module.pay.entity;

import java.util.List;

import net.bradelia.api.bean.BaseServerBean;
import net.bradelia.api.bean.ServerButtonBean;

public class PayResult extends BaseServerBean {
    /**
     * 业务支付类型
     */
    public int category;
    /**
     * UserId
     */
    public long userId;
    /**
     * IconUrl
     */
    public String iconUrl;
    /**
     * Title
     */
    public String title;
    /**
     * Desc
     */
    public String desc;
    /**
     * ActionList
     */
    public List<ServerButtonBean> actionList;
}
