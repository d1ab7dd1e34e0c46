/*
 * Image-load target that turns a loaded bitmap into a home-screen shortcut for the settings
 * screen. Mode 0 carries an IconInfo: it pins the shortcut through the activity when the activity
 * is resumed, and otherwise asks ForegroundService to create it. Mode 1 carries an Intent: it
 * fills in the name and icon for the launcher install-shortcut broadcast, sends it and shows a
 * toast.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Parcelable;
import android.widget.Toast;

import app.imaging.SizedImageTarget;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.ForegroundService;
import com.welsaro.screenlock.SettingMainActivity;
import com.welsaro.screenlock.R;

public final class ShortcutInstallTarget extends SizedImageTarget {
  public final int mode;
  /**
   * Holds an IconInfo in mode 0 and an Intent in mode 1; the casts in onResourceReady depend on
   * the constructor used.
   */
  public final Parcelable extra;
  public final String label;
  public final SettingMainActivity hostActivity;

  public ShortcutInstallTarget(SettingMainActivity activity, int width, int height, String label, IconInfo extra) {
    super(width, height);
    this.mode = 0;
    hostActivity = activity;
    this.label = label;
    this.extra = extra;
  }

  private void onPlaceholderCleared(Drawable drawable) {
  }

  private void onPlaceholderSet(Drawable drawable) {
  }

  public ShortcutInstallTarget(SettingMainActivity activity, int width, int height, Intent extra, String label) {
    super(width, height);
    mode = 1;
    this.hostActivity = activity;
    this.extra = extra;
    this.label = label;
  }

  @Override
  public void onLoadCleared(Drawable drawable) {
  }

  @Override
  public void onResourceReady(Object bitmap) {
    SettingMainActivity activity;
    String string;
    switch (mode) {
      case 0:
        Bitmap bitmap2 = (Bitmap) bitmap;
        activity = this.hostActivity;
        // isResumed is read when the image arrives, which may be after the user has left the
        // screen; in that case the service path is used.
        boolean z = activity.isResumed;
        Parcelable parcelable = this.extra;
        string = this.label;
        if (z) {
            SettingMainActivity.pinShortcut(activity, string, Icon.createWithBitmap(bitmap2), (IconInfo) parcelable);
        } else {
            ForegroundService.createHomeShortcut(string, Icon.createWithBitmap(bitmap2), (IconInfo) parcelable);
          return;
        }
        return;
      default:
        Bitmap bitmap3 = (Bitmap) bitmap;
        Parcelable parcelable2 = this.extra;
        Intent intent = (Intent) parcelable2;
        String string3 = this.label;
        intent.putExtra("android.intent.extra.shortcut.NAME", string3);
        intent.putExtra("android.intent.extra.shortcut.ICON", bitmap3);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        activity = this.hostActivity;
        // The broadcast and the toast use the application context; the toast duration 0 is
        // Toast.LENGTH_SHORT.
        activity.getApplicationContext().sendBroadcast(intent);
        string = activity.getString(R.string.shortcut_created);
        Toast.makeText(activity.getApplicationContext(), string, 0).show();
    }
}
}
