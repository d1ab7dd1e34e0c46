// Stand-in for the crash-report session keys (firebase-crashlytics is not served here): keeps them
// in memory, sends nothing.
package session;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the crash-report session keys (firebase-crashlytics is not served here). It keeps
 * the keys the app sets for this process in memory and sends nothing anywhere.
 */
public final class SessionHelper {
    private static final SessionHelper INSTANCE = new SessionHelper();

    private final Map<String, String> keys = Collections.synchronizedMap(new LinkedHashMap<>());
    private Context context;

    private SessionHelper() {
    }

    public static SessionHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** A new random id for this process's session. */
    public void setSessionId() {
        keys.put("session_id", UUID.randomUUID().toString());
    }

    public void setUserId(String userId, String deviceId) {
        keys.put("user_id", String.valueOf(userId));
        keys.put("device_id", String.valueOf(deviceId));
    }

    public void setAppName(String appName) {
        keys.put("app_name", String.valueOf(appName));
    }

    public void setCloudType(String cloudType) {
        keys.put("cloud_type", String.valueOf(cloudType));
    }

    public void setLoginState(String state) {
        keys.put("login_state", String.valueOf(state));
    }

    public void setPurchaseState(String state) {
        keys.put("purchase_state", String.valueOf(state));
    }

    /** The keys set so far, in the order they were first set. */
    public Map<String, String> getKeys() {
        synchronized (keys) {
            return new LinkedHashMap<>(keys);
        }
    }
}
