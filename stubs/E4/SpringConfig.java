// Stand-in for the unserved drag-and-drop list library: built on RecyclerView's ItemTouchHelper.
package E4;

/**
 * Stand-in (see DragState): how a picked-up row looks: animation time in ms, the scale while
 * lifted (scaleUp) and at drop (scaleDown), and its tilt in degrees.
 */
public final class SpringConfig {
    public int duration = 200;
    public float scaleUp = 1.0f;
    public float scaleDown = 1.0f;
    public float angle = 0.0f;
}
