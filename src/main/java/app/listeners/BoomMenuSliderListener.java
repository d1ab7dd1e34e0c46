/*
 * Handles slider changes on the boom-menu edit screen. Mode 0 rescales the menu items and
 * recalculates how many columns fit; any other mode sets the background opacity. Both write fields
 * of the owning activity, and a change made by the user also sets scrollRequired.
 */
package app.listeners;

import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.welsaro.screenlock.BoomMenuEditActivity;
import com.welsaro.screenlock.R;

import app.boommenu.AppSettings2;
import app.boommenu.ui.BoomMenuView;

public final class BoomMenuSliderListener implements com.google.android.material.slider.Slider.OnChangeListener {
    public final int mode;

    public final BoomMenuEditActivity activity;

    public BoomMenuSliderListener(BoomMenuEditActivity activity, int mode) {

        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Untyped entry point that casts its first argument to Slider and forwards it; any other type
     * throws ClassCastException.
     */
    public final void a(Object slider, float value, boolean fromUser) {
        onValueChange((Slider) slider, value, fromUser);
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {

        BoomMenuEditActivity ctx = this.activity;
        // Label order does not matter here: mode 0 runs case 0, every other mode runs default, and
        // default ends in break, so it never falls into case 0.
        switch (this.mode) {
            default:

                if (fromUser) {
                    ctx.scrollRequired = true;
                }


                // The value is clamped to 0..100 before it is stored; for example, 150 becomes 100
                // and alpha 1.0, while 40 gives alpha 0.4.
                if (value < 0) {
                    value = 0f;
                } else if (value > 100) {
                    value = 100f;
                }

                ctx.backgroundOpacity = (int) value;
                if (ctx.backgroundPreview != null) {
                    ctx.backgroundPreview.setAlpha(value / 100);
                }
                break;

            case 0:

                int progress = (int) value;
                // Maps progress linearly onto a scale: 0 gives 0.80, 60 about 1.10 and 120 about
                // 1.40.
                final float newScale = 0.80f + 0.59999996f * progress / 120f;
                // Nothing is recalculated unless the scale actually changes.
                if (ctx.sizeScale != newScale) {
                    if (fromUser) {
                        ctx.scrollRequired = true;
                    }

                    int oldSpan = ctx.spanCount;
                    int maxSpan = AppSettings2.computeMaxSpanCount(ctx.resources, ctx.itemNameVisible, newScale);
                    int newSpan;
                    // When maxSpanCount is -1, the span comes from settings. Otherwise the old
                    // span is kept and widened to itemCount when AppSettings2.ceilDiv(itemCount,
                    // maxSpanCount) is 1, and maxSpanCount itself is lowered to the new maxSpan
                    // with its displayed value updated.
                    if (ctx.maxSpanCount == -1) {


                        newSpan = ctx.settings.getSpanCount(ctx.resources, ctx.itemCount, ctx.itemNameVisible, newScale);
                    } else {


                        newSpan = oldSpan;



                        if (ctx.maxSpanCount > oldSpan && AppSettings2.ceilDiv(ctx.itemCount, ctx.maxSpanCount) == 1) {
                            newSpan = ctx.itemCount;
                        }


                        if (ctx.maxSpanCount > maxSpan) {
                            ctx.maxSpanCount = maxSpan;


                            ((TextView) ctx.spanCountRow.findViewById(R.id.value)).setText(String.valueOf(ctx.maxSpanCount));

                        }



                    }

                    // Final caps: never more columns than fit at this scale, and never more than
                    // there are items. For example, with maxSpan 5 and itemCount 3, a proposed
                    // span of 4 ends as 3.
                    if (newSpan > maxSpan) {
                        newSpan = maxSpan;
                    }

                    if (newSpan > ctx.itemCount) {
                        newSpan = ctx.itemCount;
                    }

                    ctx.sizeScale = newScale;

                    boolean spanChanged = newSpan != oldSpan;
                    ctx.spanCount = newSpan;


                    for (Object page : ctx.pages) {
                        BoomMenuView boomMenu = (BoomMenuView) page;
                        // Columns are reset only when the span changed, while every page gets the
                        // new scale.
                        if (spanChanged) {

                            boomMenu.setColumns(ctx.spanCount);
                        }
                        boomMenu.setScale(ctx.sizeScale);

                    }

                    ctx.updateContainerSize();
                }
        }

    }
}
