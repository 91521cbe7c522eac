// Stand-in for Firebase JobDispatcher's JobParameters (com.firebase.jobdispatcher.JobParameters): the job a
// JobService is asked to run (the app reads nothing from it).
package com.firebase.jobdispatcher;

/**
 * Has no getters, unlike the library's JobParameters, which gives the job's tag and extras.
 */
public interface JobParameters {
}
