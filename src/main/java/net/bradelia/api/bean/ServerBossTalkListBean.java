/*
 * One renderable zhiShuo card naming a boss, with button text and URL. It declares its own
 * serialVersionUID.
 */
package net.bradelia.api.bean;

import com.mitera.bradelia.common.adapter.RenderableItem;

public class ServerBossTalkListBean extends BaseServerBean implements RenderableItem {

    private static final long serialVersionUID = -2987537853908149141L;

    public String zhiShuoTitle;
    public String bossTitle;
    public String bossName;
    public String bossAvatar;
    public String buttonText;
    public String buttonUrl;
    public String bottomHint;
}
