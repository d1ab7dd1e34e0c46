package app.shake;

/**
 * One accelerometer reading: when it was taken (ns) and whether it was over the threshold.
 * Samples are chained oldest to newest through next, and reused through SamplePool.
 */
public final class Sample {
    public long timestamp;
    public boolean accelerating;
    public Sample next;
}
