// Stand-in for the unserved drag-and-drop list library: built on RecyclerView's ItemTouchHelper.
package x;

import E4.WrappedAdapter;

/**
 * Stand-in for the drag-and-drop list library's wrapper utilities (shrunk package x): releasing a
 * wrapper stops it from following the app's adapter.
 */
public final class AdapterRegistry {
    private AdapterRegistry() {
    }

    public static void unregister(WrappedAdapter adapter) {
        if (adapter != null) {
            adapter.release();
        }
    }
}
