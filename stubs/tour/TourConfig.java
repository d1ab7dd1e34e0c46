// Stand-in for the unserved guided-tour library: a dim layer with a hole around the target view and the tip view.
package tour;

/**
 * Stand-in for the guided-tour overlay library (not served): the shape of the hole cut around the
 * highlighted view. Type 1 is a circle, any other type a rounded rectangle.
 */
public class TourConfig {
    public final int type;
    /** Colour of the hole's outline (0 for none). */
    public int accentColor;
    /** Corner radius of a rectangular hole, in dp. */
    public int cornerRadius;
    /** Extra space around the highlighted view, in dp. */
    public int padding = 4;

    public TourConfig(int type) {
        this.type = type;
    }
}
