package app.actions;

import android.view.View;

import app.boommenu.ScreenLockUtils;

/**
 * Click action chosen by kind, needing no target. Kinds 1, 2, 3, 4 and 6: the "remove ads" button
 * of an ad screen (shown while the rewarded-ads screen is enabled) opens the rewarded-ads screen.
 * Kind 9: the subscribe screen's "view ads" button opens it too, marked as coming from there.
 * Kinds 7 and 8 open the paid version's store page. Kind 5 (the icon chooser's floating
 * preview, which is dragged) only takes the click.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final int kind;

    public ClickActionListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                ScreenLockUtils.launchRewardedAd(false);
                return;
            case 7:
            case 8:
                // The Play Store banner of the rewarded-ads screen (7) and the subscribe screen's
                // free-plan button (8) open the paid version's store page.
                ScreenLockUtils.rateApp();
                return;
            case 9:
                ScreenLockUtils.launchRewardedAd(true);
                return;
            default:
        }
    }
}
