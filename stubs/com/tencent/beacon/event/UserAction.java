/*
 * Stand-in for Tencent's Beacon analytics SDK com.tencent.beacon.event.UserAction (not served by
 * any registry): analytics are not sent anywhere; initialising does nothing.
 */
package com.tencent.beacon.event;

import android.content.Context;

public class UserAction {
    public static void initUserAction(Context context) {
    }
}
