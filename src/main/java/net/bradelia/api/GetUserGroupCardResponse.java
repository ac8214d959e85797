package net.bradelia.api;

import net.bradelia.base.HttpResponse;

/**
 * A group card reply: a long user id, int fields for identity, black, initFlag and certification,
 * and string fields for name, position, avatar URL and signature.
 */
public class GetUserGroupCardResponse extends HttpResponse {

    public long userId;
    public int  identity;

    public int  black;

    /**
     * 需要填充的卡片字段标识位
     */
    public int  initFlag;

    public int certification;

    /**
     * 名字
     */
    public String name;

    /**
     * 职位
     */
    public String position;

    /**
     * 头像
     */
    public String avatarUrl;

    /**
     * 签名
     */
    public String signature;
}
