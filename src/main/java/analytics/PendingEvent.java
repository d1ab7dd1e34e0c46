/*
 * Pairs an event with the appId and configKey it was sent with, so it can wait in
 * AnalyticsApi.pendingQueue while no client exists.
 */
package analytics;

public final class PendingEvent {
    public final LogEvent event;
    public final String appId;
    public final String configKey;

    public PendingEvent(String mAppId, String mConfigKey, LogEvent event) {
        this.configKey = mConfigKey;
        this.event = event;
        this.appId = mAppId;
    }
}
