package promotion;

import android.content.Context;
import android.os.Bundle;

import com.welsaro.bi.firebase.FirebaseTracker;

/**
 * Process-wide holder of the analytics tracker. tracker stays null until init runs, so callers
 * check it before logging.
 */
public final class PromotionManager {
    private static final PromotionManager INSTANCE = new PromotionManager();

    /** A FirebaseTracker once init has run. */
    public volatile Object tracker;

    private PromotionManager() {
    }

    public static PromotionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String version, String channel, Bundle appInfo) {
        if (this.tracker != null) {
            return;
        }
        FirebaseTracker firebaseTracker = new FirebaseTracker();
        firebaseTracker.init(context.getApplicationContext() != null ? context.getApplicationContext() : context, version, channel, appInfo);
        this.tracker = firebaseTracker;
    }
}
