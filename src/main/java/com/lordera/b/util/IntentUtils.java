/*
 * Tells whether at least one activity can handle an intent, matching only default-category
 * activities, so callers avoid launching an unresolvable intent.
 */
package com.lordera.b.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentUtils {
    public static boolean canResolveIntent(Context context, Intent intent) {
        final List<ResolveInfo> resolveInfo = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo != null && resolveInfo.size() > 0;
    }
}
