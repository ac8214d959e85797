package net.bradelia.api;

import net.bradelia.api.bean.ServerWalletBean;
import net.bradelia.base.HttpResponse;

/**
 * A wallet reply with int withdrawal bounds, flags for Wx binding, withdrawal and password, a
 * ServerWalletBean, an intro URL and a message.
 */
public class GetWalletResponse extends HttpResponse {

    public int minWithdraw;
    public int maxWithdraw;

    /**
     * 是否已绑定微信
     */
    public boolean hasBindWx;

    public boolean canWithdraw;

    public ServerWalletBean userWallet;

    public String introUrl;

    public boolean hasPassword;

    public String message;
}
