package messaging;

import android.content.Context;
import android.text.TextUtils;

import com.welsaro.messaging.firebase.FirebaseCloudMessagingProxy;

import listeners.PushConfig;

/**
 * Process-wide entry to push messaging: init sets up Firebase Cloud Messaging through its proxy
 * and subscribes to the topics the push config names; more topics can be added later.
 */
public final class CloudMessagingManager {
    private static final CloudMessagingManager INSTANCE = new CloudMessagingManager();

    private final FirebaseCloudMessagingProxy proxy = new FirebaseCloudMessagingProxy();
    public PushConfig config;
    private boolean initialized;

    private CloudMessagingManager() {
    }

    public static CloudMessagingManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, PushConfig pushConfig) {
        this.config = pushConfig;
        if (!initialized) {
            proxy.init(context);
            initialized = true;
        }
        if (pushConfig != null) {
            for (String topic : pushConfig.topics()) {
                if (!TextUtils.isEmpty(topic)) {
                    proxy.subscribeToTopic(context, topic);
                }
            }
        }
    }

    public void subscribeToTopic(Context context, String topic) {
        if (!initialized) {
            init(context, config);
        }
        proxy.subscribeToTopic(context, topic);
    }
}
