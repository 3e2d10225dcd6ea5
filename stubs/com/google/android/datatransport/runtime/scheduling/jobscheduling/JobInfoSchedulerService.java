// Stand-in for the transport runtime's com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService: only what the app's code uses.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

/** The job service that uploads queued transport events; it is told when a job ends. */
public class JobInfoSchedulerService extends JobService {
    /** Read only to make sure the class is loaded. */
    public static int a;

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
