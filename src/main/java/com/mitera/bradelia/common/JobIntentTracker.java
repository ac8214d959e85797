/*
 * Detects changes to the logged-in geek's job intention list by comparing an MD5 of its JSON form
 * with a baseline hash kept in a static field, and can send a local broadcast announcing a change.
 * refreshJobIntentHash sets the baseline. hasJobIntentChanged compares against it and moves the
 * baseline when the two differ, so each change is reported once.
 */
package com.mitera.bradelia.common;

import android.content.Intent;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.MD5;
import com.lordera.util.GsonHolder;

import java.util.ArrayList;
import java.util.List;

public class JobIntentTracker {
    /**
     * Baseline hash shared by every caller in the process; it stays null until the first refresh
     * or detected change.
     */
    private static String jobIntentHash;

    public static void broadcastJobIntentChange() {
        Intent intent = new Intent();
        intent.setAction(AppConstants.receiverGeekExpectListChangedAction);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        ReceiverUtils.sendLocalBroadcast(App.getAppContext(), intent);
    }

    public static void refreshJobIntentHash() {
        UserBean u = UserManager.getLoginUser();
        // With no logged-in user or no geek info, the baseline is left untouched.
        if (u == null || u.geekInfo == null) {
            return;
        }

        List<JobIntentBean> jobIntentList = u.geekInfo.jobIntentList;
        // A null list is hashed as an empty list, so null and empty count as the same state.
        if (jobIntentList == null) {
            jobIntentList = new ArrayList<JobIntentBean>();
        }
        jobIntentHash = MD5.convert(GsonHolder.getGson().toJson(jobIntentList));
    }

    public static boolean hasJobIntentChanged() {
        UserBean u = UserManager.getLoginUser();
        if (u == null || u.geekInfo == null) {
            return false;
        }

        List<JobIntentBean> jobIntentList = u.geekInfo.jobIntentList;
        if (jobIntentList == null) {
            jobIntentList = new ArrayList<JobIntentBean>();
        }
        String hash = MD5.convert(GsonHolder.getGson().toJson(jobIntentList));
        if (!LText.equal(hash, jobIntentHash)) {
            // The baseline moves to the new hash, so a second call with no further edits returns
            // false.
            jobIntentHash = hash;
            return true;
        }
        return false;
    }
}
