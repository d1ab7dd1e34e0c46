package app.listeners;

import app.boommenu.ScreenLockUtils;
import app.dialogs.SaveCallback;
import com.welsaro.screenlock.SettingMainActivity;

/**
 * Saving opens the FAQ entry for the stored position.
 */
public final class SettingApplyCallback implements SaveCallback {
  public final int position;

  public SettingApplyCallback(final int i) {
    this.position = i;
  }

  @Override
  public final void onSave() {
    int i = SettingMainActivity.NO_FLAGS;
    ScreenLockUtils.openFaq(this.position);
  }
}
