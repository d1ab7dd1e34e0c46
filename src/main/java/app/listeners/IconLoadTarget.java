/*
 * Image-load target shared by two screens, with the mode fixed by the constructor used. Mode 0
 * serves the add-shortcut activity and carries its Intent; mode 1 serves the screen recorder and
 * carries a file path. On success, mode 0 puts the bitmap into the intent as the shortcut icon and
 * returns it as the activity result. Mode 1 scales the capture to fit a preview box and plays a
 * shrink-and-fly-away animation whose end is handed to CaptureNotificationListener. On failure,
 * mode 0 logs, calls showNoNetworkDialog and finishes with an empty result, while mode 1 just
 * finishes.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import app.boommenu.Analytics;
import app.imaging.SizedImageTarget;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.AddScreenLockShortcutActivity;
import com.welsaro.screenlock.BaseActivity;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderActivity;
import com.welsaro.screenlock.R;

public final class IconLoadTarget extends SizedImageTarget {
  public final int mode;
  public final BaseActivity host;
  /**
   * Holds an Intent in mode 0 and a String path in mode 1; the casts in the callbacks depend on
   * this pairing.
   */
  public final Object payload;

  public IconLoadTarget(ScreenRecorderActivity screenRecorderActivity, int width, int height, String filePath) {
    super(width, height);
    this.mode = 1;
    this.host = screenRecorderActivity;
    this.payload = filePath;
  }

  /**
   * shortcutName and iconInfo are accepted but not stored; only the intent is kept.
   */
  public IconLoadTarget(AddScreenLockShortcutActivity addScreenLockShortcutActivity, int width, int height, String shortcutName, IconInfo iconInfo, Intent intent) {
    super(width, height);
    this.mode = 0;
    this.host = addScreenLockShortcutActivity;
    this.payload = intent;
  }

  private void onPlaceholderCleared(Drawable drawable) {
  }

  private void onPlaceholderSet(Drawable drawable) {
  }

  @Override
  public void onLoadCleared(Drawable drawable) {
    // Reads the mode but takes no action in either mode.
    int i = this.mode;
  }

  @Override
  public void onLoadFailed(Drawable drawable) {
    BaseActivity baseActivity = this.host;
    switch (this.mode) {
      case 0:
        Analytics.logEvent("AddScreenLockShortcutActivity", "onLoadFailed");
        AddScreenLockShortcutActivity addScreenLockShortcutActivity = (AddScreenLockShortcutActivity) baseActivity;
        addScreenLockShortcutActivity.showNoNetworkDialog(null, false);
        // An empty Intent is passed to finishWithResult, so the caller receives no icon.
        addScreenLockShortcutActivity.finishWithResult(new Intent());
        break;
      default:
        ((ScreenRecorderActivity) baseActivity).finish();
        break;
    }
  }

  @Override // app.imaging.SizedImageTarget
  public void onResourceReady(Object bitmap) {
    Object payload = this.payload;
    BaseActivity baseActivity = this.host;
    switch (this.mode) {
      case 0:
        AddScreenLockShortcutActivity addScreenLockShortcutActivity = (AddScreenLockShortcutActivity) baseActivity;
        addScreenLockShortcutActivity.showNoNetworkDialog(null, false);
        Intent intent = (Intent) payload;
        intent.putExtra("android.intent.extra.shortcut.ICON", (Bitmap) bitmap);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // -1 is Activity.RESULT_OK; the caller receives the intent with the install-shortcut
        // action and the bitmap icon.
        addScreenLockShortcutActivity.setResult(-1, intent);
        addScreenLockShortcutActivity.finish();
        return;
      default:
        Intent unused = ScreenRecorderActivity.pendingProjectionIntent;
        ScreenRecorderActivity screenRecorderActivity = (ScreenRecorderActivity) baseActivity;
        ImageView imageView = (ImageView) screenRecorderActivity.findViewById(R.id.preview_image);
        View scrollContent = screenRecorderActivity.findViewById(R.id.scroll_content);
        // A recycled bitmap cannot be scaled, so the screen closes instead.
        if (((Bitmap) bitmap).isRecycled()) {
            screenRecorderActivity.finish();
          return;
        }
        int targetWidth = screenRecorderActivity.getResources().getDimensionPixelOffset(R.dimen.capture_preview_max_width);
        int targetHeight = screenRecorderActivity.getResources().getDimensionPixelOffset(R.dimen.capture_preview_max_height);
        int width = ((Bitmap) bitmap).getWidth();
        int height = ((Bitmap) bitmap).getHeight();
        // Portrait images whose width fits within the maximum, and wider-or-square images taller
        // than the maximum height, are sized by height; every other case is sized by width. For a
        // 1080x1920 image with maximums 300x500, the image is portrait but 1080 > 300, so the
        // height becomes (int)(1920*300/1080) = 533, giving 300x533.
        if (height > width ? width <= targetWidth : height > targetHeight) {
            targetWidth = (int) ((float) width * targetHeight / height);
        } else {
            targetHeight = (int) ((float) height * targetWidth / width);
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap((Bitmap) bitmap, targetWidth, targetHeight, true);
        // The false argument lets each child keep its own interpolator. The first scale halves the
        // view about its own centre (type 1 is RELATIVE_TO_SELF) over 800 ms.
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setDuration(800L);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);
        // Type 2 is RELATIVE_TO_PARENT: after an 800 ms delay, the view moves left by half and up
        // by the full parent size over 300 ms. At the same time it fades out and scales by half
        // again.
        TranslateAnimation translateAnimation = new TranslateAnimation(2, 0.0f, 2, -0.5f, 2, 0.0f, 2, -1.0f);
        translateAnimation.setDuration(300L);
        translateAnimation.setStartOffset(800L);
        animationSet.addAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300L);
        alphaAnimation.setStartOffset(800L);
        animationSet.addAnimation(alphaAnimation);
        ScaleAnimation exitScaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, 1, 0.5f, 1, 0.5f);
        exitScaleAnimation.setDuration(300L);
        exitScaleAnimation.setStartOffset(800L);
        animationSet.addAnimation(exitScaleAnimation);
        imageView.setImageBitmap(scaledBitmap);
        // 0 is View.VISIBLE; the content is shown before the animation starts.
        scrollContent.setVisibility(0);
        // The listener receives the scaled bitmap and the original file path.
        animationSet.setAnimationListener(new CaptureNotificationListener(screenRecorderActivity, scaledBitmap, (String) payload, scrollContent, 1));
        scrollContent.startAnimation(animationSet);
        return;
    }
  }
}
