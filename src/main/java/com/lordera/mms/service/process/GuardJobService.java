/*
 * Schedules itself as a persisted periodic job. Whenever the system creates this service, it
 * reschedules and calls MMSServiceNative.startIfNeeded, logging and posting the "mms_job" tag when
 * that returns true. The job callbacks do no work of their own. Any exception is printed and
 * swallowed, and a failure while scheduling also skips the start attempt.
 */
package com.lordera.mms.service.process;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.os.Build;

import com.lordera.mms.service.MMSServiceNative;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.MMSLogger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class GuardJobService extends JobService {

    @Override
    public void onCreate() {
        super.onCreate();
        scheduleJob();
    }

    public void scheduleJob() {

        try {
            JobInfo.Builder builder = new JobInfo.Builder(1,
                    new ComponentName(getPackageName(), GuardJobService.class.getName()));
            // Job id 1 runs every 300000 ms (5 minutes). Scheduling again with the same id
            // replaces the earlier job.
            builder.setPeriodic(5 * 60 * 1000L);
            builder.setPersisted(true);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());

            if (MMSServiceNative.startIfNeeded(getBaseContext())) {
                MMSLogger.logInfo("GuardJobService", "GuardJobService startMMSService");
                ExceptionUtils.postMessage("mms_job");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // Returning false tells the scheduler the job has already finished.
        return false;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        return false;
    }
}
