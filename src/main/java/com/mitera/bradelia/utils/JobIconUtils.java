/*
 * Chooses job badge icons. getJobIcon picks an active or closed variant from a JobBean's showType
 * and status, getJobIconByType picks the active variant from a showType alone, and
 * createGrayscaleFilter returns a desaturating color filter.
 */
package com.mitera.bradelia.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.entity.JobBean;

public class JobIconUtils {
    public static ColorMatrixColorFilter createGrayscaleFilter() {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0); //饱和度 0 为灰色
        return new ColorMatrixColorFilter(colorMatrix);
    }

    public static int getJobIcon(JobBean jobBean) {
        // A failed authentication yields resource id 0, the same as an unknown showType.
        if (jobBean.isPositionAuthenticatedFailed()) {
            return 0;
        }
        // Status 0 or 2 counts as online; any other status selects the closed variant, e.g. status
        // 1 with showType 1 gives ic_fire_close.
        boolean isOnlineJob = jobBean.status == 0 || jobBean.status == 2;

        int onlineOfflineJobIcon = 0;
        switch (jobBean.showType) {
            case 1:
                onlineOfflineJobIcon = isOnlineJob ? R.mipmap.ic_fire : R.mipmap.ic_fire_close;
                break;
            case 2:
                onlineOfflineJobIcon = isOnlineJob ? R.mipmap.ic_normal : R.mipmap.ic_normal_close;
                break;
            case 3:
                onlineOfflineJobIcon = isOnlineJob ? R.mipmap.ic_rare : R.mipmap.ic_rare_close;
                break;
            case 4:
                // Type 4 uses one icon whatever the status.
                onlineOfflineJobIcon = R.mipmap.ic_recommend;
                break;
        }

        return onlineOfflineJobIcon;
    }

    /**
     * Returns 0 for any showType outside 1 to 4.
     */
    public static int getJobIconByType(int showType) {
        int jobIcon = 0;
        switch (showType) {
            case 1:
                jobIcon = R.mipmap.ic_fire;
                break;
            case 2:
                jobIcon = R.mipmap.ic_normal;
                break;
            case 3:
                jobIcon = R.mipmap.ic_rare;
                break;
            case 4:
                jobIcon = R.mipmap.ic_recommend;
                break;
        }
        return jobIcon;
    }
}
