/*
 * Hides the setting and fingerprint tips on SettingMainActivity as soon as its list starts moving.
 */
package app.listeners;

import android.widget.AbsListView;

import com.welsaro.screenlock.SettingMainActivity;

public final class SettingMainScrollListener implements AbsListView.OnScrollListener {
	public final SettingMainActivity activity;

	public SettingMainScrollListener(SettingMainActivity activity) { this.activity = activity; }

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state other than idle, whether touch scrolling or fling, hides both tips; reaching
		// idle leaves them hidden.
		if(scrollState != SCROLL_STATE_IDLE) {
			SettingMainActivity activity = this.activity;
			activity.hideSettingTips();
			activity.hideFingerprintTips();
		}
	}
}
