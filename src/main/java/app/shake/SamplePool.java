package app.shake;

/**
 * Spare Sample objects, so readings arriving many times a second allocate nothing.
 */
public final class SamplePool {
    public Object head;

    public Sample acquire() {
        Sample sample = (Sample) head;
        if (sample == null) {
            return new Sample();
        }
        head = sample.next;
        return sample;
    }

    public void release(Sample sample) {
        sample.next = (Sample) head;
        head = sample;
    }
}
