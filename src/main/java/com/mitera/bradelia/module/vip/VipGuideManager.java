/*
 * Decides whether the logged-in boss user should be offered the VIP guide dialog, and fetches that
 * dialog from the server when it is not already cached. State lives in static fields shared across
 * the process: the cached dialog, a dismissed flag and a detail URL. Per-user close clicks and the
 * date of the last fetch are kept in the "EXPOSURE.LIMIT" prefs.
 */
package com.mitera.bradelia.module.vip;

import android.app.Activity;

import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.utils.DateUtils;
import com.lordera.e.prefs.Prefs;
import com.lordera.e.prefs.PrefsFactory;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.VipGuideReqest;
import net.bradelia.api.VipGuideResponse;
import net.bradelia.api.bean.ServerDialogBean;
import net.bradelia.base.BaseApiCallback;

public class VipGuideManager{
    /**
     * Set by markDismissed and cleared only by resetDismissed.
     */
    private static boolean guideDismissed;
    /**
     * Once set, checkAndShowGuide hands it back without a request until resetDismissed clears it.
     */
    private static ServerDialogBean cachedDialog;
    private static String detailUrl;

    /**
     * Built at each use, from the uid of the user logged in now.
     */
    private static String currentClickCloseKey(){
        return UserManager.getUid() + "SP_CLICK_CLOSE";
    }

    /**
     * The flag written here is read by checkAndShowGuide, where together with SP_DATE it holds the
     * guide back for the rest of that day.
     */
    public static void recordCloseClick(Activity activity){
        PrefsFactory.openPrefs(activity, "EXPOSURE.LIMIT").putBoolean(currentClickCloseKey(), true);
    }

    public static void checkAndShowGuide(Activity activity, GuideCallback callback){
        UserBean userBean = UserManager.getLoginUser();
        // A user whose certification is anything other than 3 gets null at once; a missing user or
        // bossInfo skips this check.
        if(userBean != null && userBean.bossInfo != null && userBean.bossInfo.certification != 3){
            if(callback != null){
                callback.onResult(null);
            }
            return;
        }

        Prefs pres = PrefsFactory.openPrefs(activity, "EXPOSURE.LIMIT");
        boolean clickClose = pres.getBoolean(currentClickCloseKey(), false);
        boolean isSameDay = pres.getString("SP_DATE").equals(DateUtils.getCurrentDate());
        // Also requires the BOSS role and no VIP level. For example, a close click today gives
        // clickClose true and isSameDay true, so the result is null; on a later day isSameDay is
        // false and the guide is offered again.
        if (UserManager.getUserRole() == ROLE.BOSS && !isVip() && (!isSameDay || !clickClose)){
            if(cachedDialog != null){
                if(callback != null){
                    callback.onResult(cachedDialog);
                }
            }else{
                // The date is written before the request is sent, so it is recorded even when the
                // request fails.
                pres.putString("SP_DATE", DateUtils.getCurrentDate());
                HttpExecutor.execute(new VipGuideReqest(new BaseApiCallback<VipGuideResponse>() {
                    // On failure the callback is never called, so callers get no result in that
                    // case.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onFailed(ErrorReason reason) {

                    }

                    @Override
                    public void onSuccess(HttpResponse2<VipGuideResponse> response) {
                        cachedDialog = response.body.dialog;
                        detailUrl = response.body.detailUrl;
                        if(callback != null){
                            callback.onResult(cachedDialog);
                        }
                    }
                }));
            }
        }else{
            if(callback != null){
                callback.onResult(null);
            }
            pres.remove("EXPOSURE.LIMIT");
        }
    }

    static boolean isGuideDismissed(){
        return guideDismissed;
    }

    public static void markDismissed(){
        guideDismissed = true;
    }

    /**
     * Clearing cachedDialog makes the next qualifying check fetch the dialog again.
     */
    public static void resetDismissed(){
        guideDismissed = false;
        if(cachedDialog != null){
            cachedDialog = null;
        }
    }

    private static boolean isVip(){
        UserBean userBean = UserManager.getLoginUser();
        // No user or no bossInfo counts as not VIP; any vipLevel above 0 counts as VIP.
        return userBean != null && userBean.bossInfo != null && userBean.bossInfo.vipLevel > 0;
    }

    //<editor-fold description="callback interface">
    public interface GuideCallback{
        /**
         * bean is null whenever the guide should not be shown.
         */
        void onResult(ServerDialogBean bean);
    }
    //</editor-fold>
}
