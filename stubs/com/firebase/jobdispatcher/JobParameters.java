// Stand-in for firebase-jobdispatcher's JobParameters (the library is not served here): the tag and
// extras of the job being run.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();

    Class<? extends JobService> getService();
}
