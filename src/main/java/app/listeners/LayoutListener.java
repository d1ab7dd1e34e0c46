/*
 * One-shot global-layout callbacks for four screens, selected by the action code. Each case first
 * unregisters the listener kept in the activity's layoutListener field, so the work runs after the
 * first layout pass only; that field must hold this same instance, or removal does nothing and the
 * callback keeps firing. Code 0 then sets pendingDismiss, 1 refreshes the icon chooser's scale and
 * scroll, 2 marks the preview view ready, and any other code scrolls the settings list to the top.
 */
package app.listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welsaro.screenlock.BaseActivity;
import com.welsaro.screenlock.BoomMenuVariantActivity;
import com.welsaro.screenlock.IconChooserActivity;
import com.welsaro.screenlock.MediaBrowserActivity;
import com.welsaro.screenlock.SettingMainActivity;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final int action;

   public final BaseActivity activity;

   public LayoutListener(BaseActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onGlobalLayout() {
      switch(this.action) {
      case 0: {
         BoomMenuVariantActivity activity = (BoomMenuVariantActivity) this.activity;
         activity.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(activity.layoutListener);
         activity.pendingDismiss = true;
         return;
      }
      case 1: {
         IconChooserActivity activity = (IconChooserActivity) this.activity;
         View contentView = activity.iconImage;
         if (contentView != null) {
            // Removal is guarded, and refreshScaleAndScroll still runs even if it throws.
            try {
               ViewTreeObserver observer = contentView.getViewTreeObserver();
               if (observer != null) {
                  observer.removeOnGlobalLayoutListener(activity.layoutListener);
               }
            } catch (Exception e) {
               // the observer may no longer be alive; layout handling goes on regardless
            }
            activity.refreshScaleAndScroll();
         }
         return;
      }
      case 2: {
         MediaBrowserActivity activity = (MediaBrowserActivity) this.activity;
         activity.previewImage.getViewTreeObserver().removeOnGlobalLayoutListener(activity.layoutListener);
         activity.viewReady = true;
         // The delayed load starts only when hasLoaded and pendingFirstItem are both true;
         // otherwise only viewReady is recorded.
         if (activity.hasLoaded && activity.pendingFirstItem) {
            activity.scheduleDelayedLoad();
         }
         return;
      }
      default: {
         SettingMainActivity activity = (SettingMainActivity) this.activity;
         View listView = activity.listView;
         if (listView != null) {
            LayoutListener layoutListener = activity.layoutListener;
            if (layoutListener != null) {
               listView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
         }

         activity.scrollToTop();
         return;
      }
      }
   }
}
