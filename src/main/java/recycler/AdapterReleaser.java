package recycler;

import dragdrop.DragWrappedAdapter;

/** Releases a wrapping adapter so it no longer follows the adapter it wraps. */
public final class AdapterReleaser {
    private AdapterReleaser() {
    }

    public static void release(final DragWrappedAdapter adapter) {
        if (adapter != null) {
            adapter.release();
        }
    }
}
