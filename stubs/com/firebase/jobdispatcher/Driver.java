// Stand-in for firebase-jobdispatcher's Driver (the library is not served here): what actually
// schedules a job.
package com.firebase.jobdispatcher;

public interface Driver {
    /** Schedules the job; 0 on success. */
    int schedule(Job job);

    /** Cancels the job with this tag; 0 on success. */
    int cancel(String tag);
}
