package com.prilavex.analogneonclock.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The job that AppUtils.scheduleJob schedules to run about a second after the call. It carries no
 * work of its own.
 */
public class JobScheduleService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        // Nothing runs in the background, so the job is finished as soon as it starts.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // No work is ever in progress, so there is nothing to reschedule.
        return false;
    }
}
