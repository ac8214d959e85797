/*
 * Shows at most one boss-side popup per call: the recruit gift dialog first, then the coupon
 * dialog. tryShowExisting uses data already held by the RecruitGiftPopup and CouponPopup
 * singletons. When it shows nothing, showIfNeeded sends one batched request, stores each response
 * in the popup whose shouldShow allows it, and calls tryShowExisting again. A dialog that is
 * actually shown is marked shown, which records the time and clears its data, so later calls move
 * on to the next popup or fetch again.
 */
package com.mitera.bradelia.module.common.popup;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.dialog.CouponSelectionDialog;
import com.mitera.bradelia.common.dialog.RecruitGiftDialog;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.zalsara.lbase.util.L;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.GetCouponPopupListRequest;
import net.bradelia.api.GetCouponPopupListResponse;
import net.bradelia.api.GetRecruitGiftRequest;
import net.bradelia.api.GetRecruitGiftResponse;
import net.bradelia.api.PublicBossDialogDataBatchRequest;
import net.bradelia.api.PublicBossDialogDataBatchResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 该类用于展示招聘礼包和优惠券弹窗，他们的优先级为：先展示招聘礼包，后展示优惠券
 */
public class CouponGiftPopupLauncher {

    //先尝试展示已有数据，没有可展示的弹窗时再请求数据
    public static void showIfNeeded(BaseActivity activity, int position) {

        // Cached data is tried first. The network is used only when nothing could be shown,
        // including the case where the user or position does not qualify.
        if (!tryShowExisting(activity, position)) {
            //批量请求优惠券和招聘礼包数据
            GetCouponPopupListRequest couponPopupListRequest = new GetCouponPopupListRequest();
            GetRecruitGiftRequest recruitGiftRequest = new GetRecruitGiftRequest();
            // Both sub-requests go out as one batch, and one callback handles the combined
            // response.
            PublicBossDialogDataBatchRequest dialogDataBatchRequest = new PublicBossDialogDataBatchRequest(new BaseApiCallback<PublicBossDialogDataBatchResponse>() {
                @Override
                public void onSuccess(HttpResponse2<PublicBossDialogDataBatchResponse> response) {
                    PublicBossDialogDataBatchResponse result = response.resp;
                    if (result != null) {
                        GetCouponPopupListResponse couponPopupListResponse = result.couponPopupListResponse;
                        // Coupon data is kept only when the daily limit allows it. Otherwise it is
                        // dropped and the coupon dialog stays hidden for this round.
                        if (couponPopupListResponse != null && CouponPopup.getInstance().shouldShow()) {
                            CouponPopup.getInstance().setData(couponPopupListResponse);
                        }
                        GetRecruitGiftResponse giftResponse = result.recruitGiftResponse;
                        // hasData must also pass, so an empty gift response never replaces the
                        // stored gift data.
                        if (giftResponse != null && giftResponse.hasData() && RecruitGiftPopup.getInstance().shouldShow()) {
                            RecruitGiftPopup.getInstance().setData(giftResponse.result);
                        }
                        // The retry runs after both stores are filled, so the gift still wins over
                        // the coupon. It checks the activity again, because the activity may have
                        // finished while the request was in flight.
                        tryShowExisting(activity, position);
                    }
                }

                @Override
                public void onFailed(ErrorReason errorReason) {
                    // A failure is only logged. The popups keep whatever data they held before,
                    // and nothing is shown.
                    L.d("DialogPopupManager", "数据请求失败");
                }

                @Override
                public void onComplete() {
                }
            });
            dialogDataBatchRequest.couponPopupListRequest = couponPopupListRequest;
            dialogDataBatchRequest.recruitGiftRequest = recruitGiftRequest;
            // The sub-requests are attached before execution so they go out together in the batch.
            HttpExecutor.execute(dialogDataBatchRequest);
        }
    }

    /**
     * Returns true only when a dialog's show() returned true. The else-if chain stops a second
     * dialog from opening in the same call.
     */
    private static boolean tryShowExisting(BaseActivity activity, int position) {
        boolean isShow = false;
        // A null or finishing activity cannot host a dialog, so nothing is attempted.
        if (activity != null && !activity.isFinishing()) {
            //开始处理数据
            if (UserManager.isBoss() && position == 0) {
                UserBean userBean = UserManager.getUserBean();
                if (userBean != null && userBean.bossInfo != null && userBean.bossInfo.certification == 3) {
                    if (RecruitGiftPopup.getInstance().getData() != null) {
                        RecruitGiftDialog dialog = new RecruitGiftDialog(activity, RecruitGiftPopup.getInstance().getData());
                        // The gift is marked shown, and the analytics event sent, only when show()
                        // reports success. Otherwise the data stays for the next attempt.
                        isShow = dialog.show();
                        if (isShow) {
                            Analytics.create().setAction("vip-coupon-gift-popup").send();
                            RecruitGiftPopup.getInstance().markShown();
                        }
                    } else if (CouponPopup.getInstance().getData() != null) {
                        // Reached only when no gift data is held, which is where the
                        // gift-before-coupon order comes from.
                        CouponSelectionDialog dialog = new CouponSelectionDialog(activity, CouponPopup.getInstance().getData());
                        isShow = dialog.show();
                        if (isShow) {
                            CouponPopup.getInstance().markShown();
                        }
                    }
                }
            }
        }
        return isShow;
    }
}
