/*
 * Save callback that opens the FAQ entry for the position captured at construction; every save
 * opens the same entry.
 */
package app.listeners;

import app.boommenu.ScreenLockUtils;
import app.dialogs.SaveCallback;
import com.welsaro.screenlock.SettingMainActivity;

public final class SettingApplyCallback implements SaveCallback {
  public final int position;

  public SettingApplyCallback(final int i) {
    this.position = i;
  }

  @Override
  public final void onSave() {
    ScreenLockUtils.openFaq(this.position);
  }
}
