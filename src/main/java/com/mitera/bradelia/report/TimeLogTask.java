/*
 * Logs the diagnostic snapshot and uploads TLog logs for a given time on a new thread. An upload
 * happens only for an action id above the one stored in a preferences file.
 */
package com.mitera.bradelia.report;

import com.mitera.bradelia.base.App;
import com.techwolf.lib.tlog.TLog;
import com.lordera.e.prefs.Prefs;
import com.lordera.e.prefs.PrefsFactory;

import java.util.Calendar;
import java.util.Locale;

public class TimeLogTask implements Runnable {


    private long timestamp;
    private Prefs config;
    private long actionId;

    public TimeLogTask(long timestamp, long action_id) {
        this.timestamp = timestamp;
        this.actionId = action_id;
    }

    public void start3() {
        if (shouldUpload(actionId)) {
            new Thread(this).start();
        }
    }


    /**
     * A stored 0 accepts any id, otherwise only a larger id is accepted, and accepted ids are
     * saved before the upload. With 5 stored, id 6 uploads and stores 6, while 5 or 4 is skipped.
     */
    private boolean shouldUpload(long actionId) {
        boolean should = true;
        if (config == null)
            config = PrefsFactory.openPrefs(App.get(), "file_log_upload");
        long ai = config.getLong("action_id");
        if (ai == 0) {
            config.putLong("action_id", actionId);
        } else if (actionId > ai) {
            config.putLong("action_id", actionId);
        } else {
            should = false;
        }
        return should;
    }


    @Override
    public void run() {
        ContextReporter.report();
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // The timestamp is converted to a default-locale Calendar for TLog.upload.
        cal.setTimeInMillis(timestamp);
        TLog.upload(cal);
    }


}
