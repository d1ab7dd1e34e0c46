/*
 * Animation callbacks for the boom menu, where the type passed in decides both the behaviour and
 * what the target must be. Type 0 expects a BoomMenuWrapper. On start it makes the menu layout
 * visible so the opening animation can be seen. On end it tints the close button, secondary button
 * and title with the theme's foreground colour and reveals each one that exists. Any other type
 * expects a View, which is set to GONE when the animation ends.
 */
package app.boommenu;

import android.view.View;
import android.view.animation.Animation;

public final class BoomMenuAnimationListener implements Animation.AnimationListener {
    public final int type;
    public final Object target;

    public BoomMenuAnimationListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (this.type) {
            case 0:
                BoomMenuWrapper owner = (BoomMenuWrapper) this.target;
                // Each control is optional, and a null one is skipped without affecting the
                // others.
                if (owner.closeButton != null) {
                    owner.closeButton.setColorFilter(owner.theme.getForegroundColor());
                    owner.closeButton.setVisibility(View.VISIBLE);
                }
                if (owner.secondaryButton != null) {
                    owner.secondaryButton.setColorFilter(owner.theme.getForegroundColor());
                    owner.secondaryButton.setVisibility(View.VISIBLE);
                }
                if (owner.titleView != null) {
                    owner.titleView.setTextColor(owner.theme.getForegroundColor());
                    owner.titleView.setVisibility(View.VISIBLE);
                }
                return;
            default:
                ((View) this.target).setVisibility(View.GONE);
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Repeats do nothing for either type.
        int i = this.type;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        switch (this.type) {
            case 0:
                ((BoomMenuWrapper) this.target).menuLayout.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    private final void onAnimationFade(Animation animation) {
    }

    private final void onAnimationHide(Animation animation) {
    }

    private final void onAnimationShow(Animation animation) {
    }
}
