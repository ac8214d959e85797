/*
 * Generic dialog content: icon, title, body, a ba string and buttons.
 */
package net.bradelia.api.bean;

import java.util.List;

public class ServerDialogBean extends BaseServerBean {

    public String iconUrl;
    public String title;
    public String content;
    public String ba;
    public List<ServerButtonBean> buttonList; // 按钮
}
