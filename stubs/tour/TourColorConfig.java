// Stand-in for the unserved guided-tour library: a dim layer with a hole around the target view and the tip view.
package tour;

/**
 * Stand-in for the guided-tour overlay library (not served): the colour of the dimmed layer a
 * tour step draws over the screen.
 */
public class TourColorConfig {
    /** ARGB colour of the dim layer; the default is a translucent black. */
    public int overlayColor = 0x99000000;
}
