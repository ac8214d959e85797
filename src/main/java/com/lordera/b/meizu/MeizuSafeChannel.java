/*
 * Builds intents that open the vendor security app for this package, each returned only when an
 * activity resolves it, and null otherwise. getSecurityCenterIntent first asks
 * MeizuSecurityChecker whether the screen-off setting allows it. getAppSecIntent is gated by the
 * enabled flag, which that method clears itself.
 */
package com.lordera.b.meizu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordera.permission.SafeChannel;
import com.lordera.b.util.IntentUtils;

public class MeizuSafeChannel implements SafeChannel {
    private Context context;
    /**
     * Starts true and is set false by getAppSecIntent the first time its intent cannot be
     * resolved; after that, that method returns null without building or querying again, and
     * isEnabled reports false.
     */
    private boolean enabled = true;

    public MeizuSafeChannel(Context context) {
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public Intent getSecurityCenterIntent() {
        if (isSupported()) {
            Intent appSecIntent = new Intent();
            appSecIntent.setComponent(new ComponentName("com.meizu.safe",
                    "com.meizu.safe.SecurityCenterActivity"));
            if (IntentUtils.canResolveIntent(context, appSecIntent)) {
                return appSecIntent;
            }
        }
        return null;
    }

    @Override
    public boolean isSupported() {
        // Queries the vendor content provider on every call rather than caching the result.
        return MeizuSecurityChecker.isScreenOffDisabled(context);
    }

    @Override
    public String getTipMessage() {
        return "可能导致您错过一些重要联系人的消息，需要您在设置页面中进行如下更改,设置[示例应用]" + "到待机时保持运行列表 ";
    }

    @Override
    public Intent getAppSecIntent() {
        if (isEnabled()) {
            Intent appSecIntent = new Intent();
            appSecIntent.setComponent(new ComponentName("com.meizu.safe",
                    "com.meizu.safe.security.AppSecActivity"));
            Bundle bundle = new Bundle();
            bundle.putString("packageName", context.getPackageName());
            appSecIntent.putExtras(bundle);
            if (IntentUtils.canResolveIntent(context, appSecIntent)) {
                return appSecIntent;
            } else {
                enabled = false;
            }
        }
        return null;
    }

    @Override
    public String getTipMessageText() {
        return "可能导致您错过一些重要联系人的消息，需要您在设置页面中进行如下更改";
    }
}
