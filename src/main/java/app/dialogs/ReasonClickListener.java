/*
 * Click handler for a reason's extra view. Either action value opens the FAQ for the reason's id
 * through ScreenLockUtils, and the adapter argument is not stored.
 */
package app.dialogs;

import android.view.View;

import app.boommenu.ScreenLockUtils;

public final class ReasonClickListener implements View.OnClickListener {
	public final int action;
	public final ReasonItem reason;

	public ReasonClickListener(ReasonAdapter reasonAdapter, ReasonItem reason, int action) {
		this.action = action;
		this.reason = reason;
	}

	public final void onClick(View v) {
		ReasonItem reason = this.reason;
		switch (action) {
			case 0:
				ScreenLockUtils.openFaq(reason.id);
				return;
			default:
				ScreenLockUtils.openFaq(reason.id);
				return;
		}
	}

}
