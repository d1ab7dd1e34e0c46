package app.boommenu;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener for a view, picked by kind: 1 hides the view (GONE) when its fade-out ends.
 */
public final class ViewAnimationListener implements Animation.AnimationListener {
    public final int kind;
    public final View view;

    public ViewAnimationListener(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.kind == 1) {
            this.view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
