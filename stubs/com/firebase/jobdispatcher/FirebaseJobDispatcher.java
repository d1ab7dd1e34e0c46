// Stand-in for firebase-jobdispatcher's FirebaseJobDispatcher (the library is not served here): a
// small working replacement that hands jobs to its Driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        return driver.schedule(job);
    }

    /** Schedules the job, throwing when the driver refuses it. */
    public void mustSchedule(Job job) {
        int result = schedule(job);
        if (result != SCHEDULE_RESULT_SUCCESS) {
            throw new IllegalStateException("job " + job.getTag() + " was not scheduled: " + result);
        }
    }

    public int cancel(String tag) {
        return driver.cancel(tag);
    }
}
