// Stand-in for firebase-config's failure logger (firebase-config is not served here): logs a
// failed config task.
package callbacks;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public class FailureLogger implements OnFailureListener {
    public final int kind;

    public FailureLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        Log.w("FirebaseRemoteConfig", "config task failed (" + kind + ")", e);
    }
}
