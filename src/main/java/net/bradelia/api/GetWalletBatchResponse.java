/*
 * Batch reply in which @SerializedName maps each method key, such as "user.getWallet", to a field.
 * A key missing from the reply leaves its field null.
 */
package net.bradelia.api;

import com.google.gson.annotations.SerializedName;

import net.bradelia.base.HttpResponse;

public class GetWalletBatchResponse extends HttpResponse {

    @SerializedName("user.getWallet")
    public GetWalletResponse walletResponse;

    /**
     * The boss and geek bean bag fields share one type and are told apart only by their key.
     */
    @SerializedName("boss.getBeanBag")
    public GetWalletBeanBagResponse bossBeanBagResponse;

    @SerializedName("geek.getBeanBag")
    public GetWalletBeanBagResponse geekBeanBagResponse;
}
