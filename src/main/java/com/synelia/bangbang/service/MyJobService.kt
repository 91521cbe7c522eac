/*
 * Firebase JobDispatcher job service whose start and stop handlers both return false. Returning
 * false from onStartJob tells the dispatcher no background work is pending, and returning false
 * from onStopJob asks for no retry.
 */
package com.synelia.bangbang.service

import android.annotation.TargetApi
import android.os.Build

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.synelia.bangbang.util.Log

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class MyJobService : JobService() {
    override fun onStopJob(job: JobParameters?): Boolean {
        Log.d("Performing long running task in scheduled job")
        return false

    }

    override fun onStartJob(job: JobParameters?): Boolean {
        return false

    }
}
