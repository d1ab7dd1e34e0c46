// Stand-in for the unserved drag-and-drop list library: built on RecyclerView's ItemTouchHelper.
package E4;

/**
 * Stand-in (see DragState): the range of positions, both ends included, a dragged row may be
 * dropped on.
 */
public final class TourConfig {
    public final int start;
    public final int end;

    public TourConfig(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public boolean contains(int position) {
        return position >= start && position <= end;
    }
}
