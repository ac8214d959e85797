/*
 * Detects changes to the logged-in boss's job list the same way, by comparing an MD5 of its JSON
 * form with a static baseline hash, and can broadcast a local list-changed notice. It also holds a
 * separate jobListChanged flag that callers set and read; hasJobListChanged never reads or writes
 * that flag.
 */
package com.mitera.bradelia.common;

import android.content.Intent;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.MD5;
import com.lordera.util.GsonHolder;

import java.util.ArrayList;
import java.util.List;

public class JobListTracker {
    private static String jobListHash;
    /**
     * Set only through the setters; the hash comparison below does not touch it.
     */
    private static boolean jobListChanged;

    public static void broadcastJobListChange() {

        Intent intent = new Intent();
        intent.setAction(AppConstants.receiverJobListChangedAction);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        ReceiverUtils.sendLocalBroadcast(App.getAppContext(), intent);
    }

    public static void refreshJobListHash() {
        UserBean u = UserManager.getLoginUser();
        // With no logged-in user or no boss info, the baseline is left untouched.
        if (u == null || u.bossInfo == null) {
            return;
        }

        List<JobBean> jobList = u.bossInfo.jobList;
        if (jobList == null) {
            jobList = new ArrayList<JobBean>();
        }
        // This serializer keeps null fields, so a job field changing from a value to null changes
        // the hash.
        jobListHash = MD5.convert(GsonHolder.getGsonSerializeNulls().toJson(jobList));
    }

    public static boolean hasJobListChanged() {
        UserBean u = UserManager.getLoginUser();
        if (u == null || u.bossInfo == null) {
            return false;
        }

        List<JobBean> jobList = u.bossInfo.jobList;
        // A null list hashes the same as an empty one.
        if (jobList == null) {
            jobList = new ArrayList<JobBean>();
        }
        String hash = MD5.convert(GsonHolder.getGsonSerializeNulls().toJson(jobList));
        if (!LText.equal(hash, jobListHash)) {
            // Updating the baseline here means each change is reported only once.
            jobListHash = hash;
            return true;
        }
        return false;
    }

    public static void setJobListChanged(boolean jobListChanged) {
        JobListTracker.jobListChanged = jobListChanged;
    }

    /**
     * Has the same effect as setJobListChanged.
     */
    public static void setChanged(boolean jobListChanged) {
        setJobListChanged(jobListChanged);
    }

    public static boolean isJobListChanged() {
        return jobListChanged;
    }
}
