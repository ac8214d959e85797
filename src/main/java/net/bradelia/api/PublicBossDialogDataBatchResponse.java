/*
 * Receives the batch reply, where each sub-result sits under a dotted JSON key that
 * @SerializedName maps to its typed field; a missing key leaves that field null.
 */
package net.bradelia.api;

import com.google.gson.annotations.SerializedName;

import net.bradelia.base.HttpResponse;

public class PublicBossDialogDataBatchResponse extends HttpResponse {

    @SerializedName("vip.recruitGift")
    public GetRecruitGiftResponse recruitGiftResponse;
    @SerializedName("boss.getCouponGift")
    public GetCouponPopupListResponse couponPopupListResponse;

}
