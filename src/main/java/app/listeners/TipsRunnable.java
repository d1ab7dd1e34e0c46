/*
 * Runs deferred work for the icon chooser screen: kind 0 refreshes its notification row, and any
 * other kind shows the next step of the first-run guide. Each guide run takes the first id off the
 * activity's tipsList, so successive runs walk the list in order. Depending on the id, it either
 * scrolls the screen or builds a TourOverlay whose custom view, target view and position vary. The
 * overlay is stored on the activity and is shown at once if its container is laid out; otherwise a
 * global-layout listener is registered with it.
 */
package app.listeners;

import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.boommenu.ScreenLockUtils;
import com.welsaro.screenlock.IconChooserActivity;
import compat.ColorCompat;
import config.AppContextHolder;
import observers.LayoutListener;
import display.ScreenUtils;
import tour.TourConfig;
import tour.TourColorConfig;
import tour.TourOverlay;
import tour.TourStyle;
import com.welsaro.screenlock.R;

public final class TipsRunnable implements Runnable {
    public final int kind;
    public final IconChooserActivity activity;

    public TipsRunnable(IconChooserActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // i serves as a position and overlay-type code. It stays 2 for floating_button. For the
        // other tips it is first used as 2 for their position, then becomes 1 for the overlay
        // type.
        int i = 2;
        IconChooserActivity chooser = activity;

        switch (kind) {
            case 0: {
                chooser.updateNotificationRow();
                return;
            }

            default: {

                // A tip is shown only when the scroll view is visible, the activity is resumed and
                // tips remain. Otherwise the run does nothing and the list is left intact.
                if (chooser.scrollView.getVisibility() == View.VISIBLE
                        && chooser.isResumed
                        && chooser.tipsList.size() > 0) {

                    // The previous guide is dismissed before the next tip id is taken off the
                    // front of the list.
                    chooser.dismissGuide();
                    chooser.getResources();
                    String tipActionId = chooser.tipsList.remove(0);

                    chooser.applyThemeColor(
                            ColorCompat.getColor(chooser, R.color.tips_theme_color));

                    // scroll_down shows no overlay. It scrolls both scroll views to the bottom,
                    // then calls scrollToTop.
                    if (tipActionId.equalsIgnoreCase("scroll_down")) {

                        // When the stored flag, which defaults to true, is on and the layout is
                        // custom, click_ads is put at the front so it becomes the next tip.
                        if (AppContextHolder.getInstance()
                                .getBoolean("v1_first_launch_tips_ads", true)
                                && chooser.isCustomLayout()) {

                            chooser.tipsList.add(0, "click_ads");
                        }

                        chooser.scrollView.fullScroll(View.FOCUS_DOWN);

                        NestedScrollView customScroll =
                                chooser.findViewById(R.id.chooser_nested_scroll);

                        customScroll.fullScroll(130);
                        chooser.scrollToTop();

                    } else {

                        int overlayColor =
                                com.google.android.material.color.MaterialColors.getColor(
                                        chooser,
                                        R.attr.colorError,
                                        Color.RED);

                        int accentColor =
                                chooser.getResources()
                                        .getColor(R.color.tips_accent_color);

                        // The anchor is the point from ScreenUtils.getScreenSize with the status
                        // bar height added to y, e.g. (1080, 2200) with a height of 60 gives
                        // (1080, 2260).
                        Point anchorPoint =
                                ScreenUtils.getScreenSize(chooser, false, false, -1);

                        anchorPoint.y +=
                                ScreenLockUtils.getStatusBarHeight(true);

                        Color.parseColor("#FFFFFF");
                        TourColorConfig colors = new TourColorConfig();
                        colors.overlayColor = overlayColor;

                        TourStyle style = new TourStyle();
                        style.primaryColor = Color.parseColor("#3498db");
                        style.textColor = Color.parseColor("#FFFFFF");

                        // The tip fades in over 100 ms with a bounce interpolator, and keeps its
                        // final alpha because fillAfter is set.
                        AlphaAnimation alpha =
                                new AlphaAnimation(0.0f, 1.0f);

                        style.animation = alpha;
                        alpha.setDuration(100L);
                        alpha.setFillAfter(true);
                        alpha.setInterpolator(new BounceInterpolator());

                        style.arrowOffset = -1;
                        style.textGravity = 17;
                        style.fullWidth = false;
                        Color.parseColor("#55000000");

                        TourConfig config = new TourConfig(2);
                        config.accentColor = accentColor;
                        config.cornerRadius = 3;

                        // Each tip creates a new TourOverlay, replacing any previous one held by
                        // the activity.
                        chooser.tourOverlay =
                                new TourOverlay(chooser);

                        View targetView = null;
                        ViewGroup customView;

                        // floating_button uses the top layout aimed at previewImage with position
                        // 3. The other ids use position 2, and change_icon and button_action also
                        // hide previewImage when it exists.
                        if (tipActionId.equalsIgnoreCase("floating_button")) {

                            customView =
                                    (ViewGroup) LayoutInflater.from(chooser)
                                            .inflate(R.layout.guide_tip_top, null);

                            TextView infoText =
                                    customView.findViewById(R.id.tip_info_text);

                            style.textGravity = 48;
                            chooser.tourOverlay.position = 3;

                            targetView = chooser.previewImage;
                            infoText.setText(R.string.tip_floating_button);

                        } else {

                            if (tipActionId.equalsIgnoreCase("change_icon")) {

                                if (chooser.previewImage != null) {
                                    chooser.previewImage.setVisibility(View.INVISIBLE);
                                }

                                customView =
                                        (ViewGroup) LayoutInflater.from(chooser)
                                                .inflate(R.layout.guide_tip_side, null);

                                TextView infoText =
                                        customView.findViewById(R.id.tip_info_text);

                                chooser.tourOverlay.position = i;

                                targetView =
                                        chooser.findViewById(R.id.tip_target_preview);

                                infoText.setText(R.string.tip_change_icon);

                            } else if (tipActionId.equalsIgnoreCase("button_action")) {

                                if (chooser.previewImage != null) {
                                    chooser.previewImage.setVisibility(View.INVISIBLE);
                                }

                                customView =
                                        (ViewGroup) LayoutInflater.from(chooser)
                                                .inflate(R.layout.guide_tip_side, null);

                                TextView infoText =
                                        customView.findViewById(R.id.tip_info_text);

                                chooser.tourOverlay.position = i;

                                targetView =
                                        chooser.findViewById(R.id.tip_target_action_button);

                                infoText.setText(R.string.tip_button_action);

                            } else if (tipActionId.equalsIgnoreCase("finish")) {

                                customView =
                                        (ViewGroup) LayoutInflater.from(chooser)
                                                .inflate(R.layout.guide_tip_top, null);

                                TextView infoText =
                                        customView.findViewById(R.id.tip_info_text);

                                style.textGravity = 48;
                                chooser.tourOverlay.position = i;

                                targetView =
                                        chooser.saveButtonText;

                                infoText.setText(R.string.tip_finish);

                            } else if (tipActionId.equalsIgnoreCase("click_ads")) {

                                customView =
                                        (ViewGroup) LayoutInflater.from(chooser)
                                                .inflate(R.layout.guide_tip_top, null);

                                TextView infoText =
                                        customView.findViewById(R.id.tip_info_text);

                                style.textGravity = 48;
                                chooser.tourOverlay.position = i;

                                targetView =
                                        chooser.findViewById(R.id.tip_target_ad_row);

                                // The ad message depends on a stored flag that defaults to false.
                                // The long text takes the ad word twice, the short one once.
                                if (AppContextHolder.getInstance()
                                        .getBoolean("v1_ad_message_v2", false)) {

                                    infoText.setText(
                                        chooser.getString(R.string.ads_support_message_long,
                                            chooser.getString(R.string.ads_word),
                                            chooser.getString(R.string.ads_word)));

                                } else {

                                    infoText.setText(
                                            chooser.getString(
                                                    R.string.ads_support_message_short,
                                                    chooser.getString(
                                                            R.string.ads_word)));
                                }

                            } else {

                                // An unknown tip id gets no custom view and no target view, but
                                // the overlay is still configured and shown.
                                customView = null;
                            }

                            i = 1;
                        }

                        style.customView = customView;

                        // The overlay gets all its settings before it is shown or queued for
                        // layout; overlayType is 2 for floating_button and 1 for every other tip.
                        chooser.tourOverlay.overlayType = i;
                        chooser.tourOverlay.anchor = anchorPoint;
                        chooser.tourOverlay.config = config;
                        chooser.tourOverlay.colorConfig = colors;
                        chooser.tourOverlay.style = style;

                        TourOverlay tour = chooser.tourOverlay;

                        tour.targetView = targetView;

                        View parentView = tour.getContainerView();

                        // If the container has not been laid out yet, show is not called now.
                        // Instead a LayoutListener built with code 3 and the tour is added to the
                        // container's view tree observer.
                        if (!androidx.core.view.ViewCompat.isLaidOut(parentView)) {

                            tour.getContainerView()
                                    .getViewTreeObserver()
                                    .addOnGlobalLayoutListener(
                                            new LayoutListener(3, tour));

                        } else {

                            tour.show();
                        }
                    }
                }
                return;
            }
        }
    }
}
