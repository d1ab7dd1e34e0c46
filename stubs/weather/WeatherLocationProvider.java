// Stand-in for the location service (a device service; not run here): no fix, so the weather ends at "location unavailable".
package weather;

/**
 * Stand-in for the location service that feeds the floating button's weather (Google Play
 * location services are not served here). It obtains no location fix: a weather update that asks
 * for one ends as "location unavailable" (WeatherUpdater state 2). It keeps the requested accuracy
 * and counts the requests so the calling code runs as it would.
 */
public final class WeatherLocationProvider {
    private static final WeatherLocationProvider INSTANCE = new WeatherLocationProvider();

    /** Requested accuracy (1 = city level, what the weather needs). */
    private int priority = -1;
    private int requests;

    private WeatherLocationProvider() {
    }

    public static WeatherLocationProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void init(int priority) {
        this.priority = priority;
    }

    /** A new fix is wanted (for example after the location permission was granted). */
    public synchronized void refresh() {
        requests++;
    }

    /** A fix is wanted for a weather update. */
    public synchronized void requestUpdate() {
        requests++;
    }

    /** No fix is ever available here. */
    public boolean hasLocation() {
        return false;
    }

    public synchronized int getRequestCount() {
        return requests;
    }

    public synchronized int getPriority() {
        return priority;
    }
}
