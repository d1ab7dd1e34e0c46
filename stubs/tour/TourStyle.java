// Stand-in for the unserved guided-tour library: a dim layer with a hole around the target view and the tip view.
package tour;

import android.view.View;
import android.view.animation.Animation;

/**
 * Stand-in for the guided-tour overlay library (not served): the tip shown next to the highlighted
 * view. customView is the tip's own layout; textGravity 48 (Gravity.TOP) puts the tip above the
 * view, any other value below it.
 */
public class TourStyle {
    public int primaryColor;
    public int textColor;
    public Animation animation;
    public int arrowOffset;
    public int textGravity = android.view.Gravity.CENTER;
    public boolean fullWidth;
    public View customView;
}
