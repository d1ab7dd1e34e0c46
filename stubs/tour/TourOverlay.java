// Stand-in for the unserved guided-tour library: a dim layer with a hole around the target view and the tip view.
package tour;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the guided-tour overlay library (not served). One step of a guided tour: a dim
 * layer over the activity with a hole around targetView (or at anchor when there is no target),
 * and the tip (style.customView) placed above or below it. The layer swallows touches outside the
 * hole; the host removes holeView and tipView to end the step.
 */
public class TourOverlay {
    public final Activity activity;
    public int position;
    public int overlayType;
    public Point anchor;
    public TourConfig config;
    public TourColorConfig colorConfig;
    public TourStyle style;
    public View targetView;
    /** The dim layer with the hole, added to the decor view by show(). */
    public View holeView;
    /** The tip, added to the decor view by show(). */
    public View tipView;

    public TourOverlay(Activity activity) {
        this.activity = activity;
    }

    /** The view the overlay covers (the activity's decor view). */
    public View getContainerView() {
        return activity.getWindow().getDecorView();
    }

    private float dp(float value) {
        return value * activity.getResources().getDisplayMetrics().density;
    }

    /** The hole in decor-view coordinates, or null when there is nothing to highlight. */
    private RectF holeRect() {
        float pad = dp(config != null ? config.padding : 4);
        if (targetView != null && targetView.getWidth() > 0) {
            int[] loc = new int[2];
            targetView.getLocationOnScreen(loc);
            int[] root = new int[2];
            getContainerView().getLocationOnScreen(root);
            float left = loc[0] - root[0];
            float top = loc[1] - root[1];
            return new RectF(left - pad, top - pad, left + targetView.getWidth() + pad,
                    top + targetView.getHeight() + pad);
        }
        return null;
    }

    /** Adds the dim layer and the tip to the activity's decor view. */
    public void show() {
        ViewGroup decor = (ViewGroup) getContainerView();
        final RectF hole = holeRect();
        holeView = new HoleView(activity, hole);
        decor.addView(holeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View tip = style != null ? style.customView : null;
        if (tip != null) {
            if (tip.getParent() instanceof ViewGroup) {
                ((ViewGroup) tip.getParent()).removeView(tip);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    style.fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            int height = decor.getHeight();
            if (hole != null) {
                if (style.textGravity == Gravity.TOP) {
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    lp.bottomMargin = (int) Math.max(0, height - hole.top + dp(8));
                } else {
                    lp.topMargin = (int) (hole.bottom + dp(8));
                }
            } else if (anchor != null && style.textGravity != Gravity.TOP) {
                lp.gravity = Gravity.CENTER;
            } else {
                lp.gravity = Gravity.CENTER;
            }
            tipView = tip;
            decor.addView(tip, lp);
            if (style.animation != null) {
                tip.startAnimation(style.animation);
            }
        }
    }

    /** The dim layer: colour over everything except the hole, which lets touches through. */
    private final class HoleView extends View {
        private final RectF hole;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

        HoleView(Context context, RectF hole) {
            super(context);
            this.hole = hole;
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            outline.setStyle(Paint.Style.STROKE);
            outline.setStrokeWidth(dp(2));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(colorConfig != null ? colorConfig.overlayColor : Color.argb(153, 0, 0, 0));
            if (hole == null) {
                return;
            }
            boolean circle = config != null && config.type == 1;
            float radius = dp(config != null ? config.cornerRadius : 0);
            if (circle) {
                canvas.drawCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2f, clear);
            } else {
                canvas.drawRoundRect(hole, radius, radius, clear);
            }
            if (config != null && config.accentColor != 0) {
                outline.setColor(config.accentColor);
                if (circle) {
                    canvas.drawCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2f, outline);
                } else {
                    canvas.drawRoundRect(hole, radius, radius, outline);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches inside the hole reach the highlighted view; the rest are held back.
            return hole == null || !hole.contains(event.getX(), event.getY());
        }
    }
}
