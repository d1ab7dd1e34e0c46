package observers;

import android.view.ViewTreeObserver;

import tour.TourOverlay;

/**
 * One-shot layout listener, chosen by kind. Kind 3: once the tour's container has been laid out,
 * stops listening and shows the tour step (its hole needs the target's final position).
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public LayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        switch (kind) {
            case 3: {
                TourOverlay tour = (TourOverlay) target;
                tour.getContainerView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                tour.show();
                return;
            }
            default:
        }
    }
}
