package clock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextClock;

/** Shared pieces of the clock fragments shown by the clock chooser and the fake power-off screen. */
final class ClockFragments {
    private ClockFragments() {
    }

    /** A centred text clock (12 or 24 hours as the system is set). */
    static TextClock newTextClock(final Context context, final float sizeSp, final int color) {
        final TextClock clock = new TextClock(context);
        clock.setFormat12Hour("h:mm");
        clock.setFormat24Hour("HH:mm");
        clock.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        clock.setTextColor(color);
        clock.setGravity(Gravity.CENTER);
        return clock;
    }

    /** A frame filling its parent with the child centred in it. */
    static FrameLayout center(final Context context, final android.view.View child) {
        final FrameLayout frame = new FrameLayout(context);
        frame.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    /** Text drawn as outline only (type 2 of the theme clock). */
    static void outline(final TextClock clock, final float strokeWidthPx) {
        final Paint paint = clock.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidthPx);
    }

    static final int WHITE = Color.WHITE;
}
