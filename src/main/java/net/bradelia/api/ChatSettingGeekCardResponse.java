/*
 * Result of ChatSettingGeekCardRequest; the card sits in geekCard, which stays null if the reply
 * has no such key.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerChatSettingGeekCardBean;
import net.bradelia.base.HttpResponse;

/**
 * 获取牛人卡片
 */
public class ChatSettingGeekCardResponse extends HttpResponse {
    public ServerChatSettingGeekCardBean geekCard;
}
