// Stand-in for firebase-config's settings (firebase-config is not served here).
package remoteconfig;

public class RemoteConfigSettings {
    /** Minimum seconds between fetches. */
    public long fetchInterval = 43200L;
    public long fetchTimeout = 60L;
}
