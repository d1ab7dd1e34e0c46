package dragdrop;

/**
 * A range of adapter positions (start and end both included) a dragged row may move within.
 */
public final class TourConfig {
    public final int start;
    public final int end;

    public TourConfig(int start, int end) {
        if (start > end && !(start == 0 && end == -1)) {
            throw new IllegalArgumentException("end (" + end + ") is lower than start (" + start + ")");
        }
        this.start = start;
        this.end = end;
    }

    public boolean checkInRange(int position) {
        return position >= start && position <= end;
    }
}
