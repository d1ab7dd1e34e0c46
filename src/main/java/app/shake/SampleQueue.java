package app.shake;

/**
 * The readings of the last 0.5 s. The phone is shaking when the window covers at least 0.25 s,
 * holds at least 4 samples and three quarters or more of them are over the threshold.
 */
public final class SampleQueue {
    private static final long MAX_WINDOW_SIZE = 500000000L;
    private static final long MIN_WINDOW_SIZE = MAX_WINDOW_SIZE >> 1;
    private static final int MIN_QUEUE_SIZE = 4;

    public final Object pool = new SamplePool();
    public Object oldest;
    public Object newest;
    public int sampleCount;
    public int activeSampleCount;

    public void add(long timestamp, boolean accelerating) {
        purge(timestamp - MAX_WINDOW_SIZE);
        Sample added = ((SamplePool) pool).acquire();
        added.timestamp = timestamp;
        added.accelerating = accelerating;
        added.next = null;
        if (newest != null) {
            ((Sample) newest).next = added;
        }
        newest = added;
        if (oldest == null) {
            oldest = added;
        }
        sampleCount++;
        if (accelerating) {
            activeSampleCount++;
        }
    }

    /** Drops every sample older than cutoff back into the pool. */
    public void purge(long cutoff) {
        while (sampleCount >= MIN_QUEUE_SIZE && oldest != null && cutoff - ((Sample) oldest).timestamp > 0) {
            Sample removed = (Sample) oldest;
            if (removed.accelerating) {
                activeSampleCount--;
            }
            sampleCount--;
            oldest = removed.next;
            if (oldest == null) {
                newest = null;
            }
            ((SamplePool) pool).release(removed);
        }
    }

    public void clear() {
        while (oldest != null) {
            Sample removed = (Sample) oldest;
            oldest = removed.next;
            ((SamplePool) pool).release(removed);
        }
        newest = null;
        sampleCount = 0;
        activeSampleCount = 0;
    }

    public boolean isShaking() {
        return newest != null && oldest != null
                && ((Sample) newest).timestamp - ((Sample) oldest).timestamp >= MIN_WINDOW_SIZE
                && activeSampleCount >= (sampleCount >> 1) + (sampleCount >> 2);
    }
}
