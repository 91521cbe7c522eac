// Stand-in for Firebase JobDispatcher's JobService (com.firebase.jobdispatcher.JobService): a Service that runs a job
// when started with ACTION_EXECUTE (onStartJob; it stops when that returns false) and stops a job still running when
// it is destroyed (onStopJob).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    private JobParameters running;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_EXECUTE.equals(intent.getAction())) {
            JobParameters job = new JobParameters() {
            };
            if (onStartJob(job)) {
                // No jobFinished here: a job whose onStartJob returns true ends only when the
                // service is destroyed, unlike the library's JobService.
                running = job;
            } else {
                stopSelf(startId);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (running != null) onStopJob(running);
        running = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
