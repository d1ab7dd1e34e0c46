/*
 * Runnable run against the icon chooser activity: kind 0 restores the ad layout, and any other
 * kind passes the activity to the static callSuperConfirmOrSave. It reads only final fields, so
 * the same instance can be run more than once.
 */
package app.listeners;

import com.welsaro.screenlock.IconChooserAdActivity;

public final class IconChooserAdTask implements Runnable {
  public final int kind;
  public final IconChooserAdActivity activity;

  public IconChooserAdTask(final IconChooserAdActivity iconChooserAdActivity, final int i) {
    this.kind = i;
    this.activity = iconChooserAdActivity;
  }

  @Override
  public final void run() {
    IconChooserAdActivity iconChooserAdActivity = this.activity;
    switch (this.kind) {
      case 0 -> {
        iconChooserAdActivity.restoreAdLayout();
      }
      default -> {
        IconChooserAdActivity.callSuperConfirmOrSave(iconChooserAdActivity);
      }
    }
  }
}
