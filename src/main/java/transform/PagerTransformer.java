package transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the media viewer's pager. Kind 1: pages beside the current one shrink
 * (down to 85 %) and fade (down to half opacity) with their distance from the centre.
 */
public final class PagerTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    public final int kind;

    public PagerTransformer(final int kind) {
        this.kind = kind;
    }

    @Override
    public void transformPage(final View page, final float position) {
        if (kind != 1) return;
        if (position < -1f || position > 1f) {
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            return;
        }
        final float scale = Math.max(MIN_SCALE, 1f - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1f - MIN_SCALE) * (1f - MIN_ALPHA));
    }
}
