/*
 * Handles both buttons of the uninstall feedback dialog. Save finds the reason whose id equals the
 * adapter's selection and logs its label to the Firebase tracker, adding device details for some
 * reasons. Then, depending on the fragment's selectedReason, it either shows a follow-up FAQ
 * dialog or starts the uninstall, and it always closes the feedback dialog. Cancel only closes the
 * dialog.
 */
package app.dialogs;

import android.os.Build;

import com.welsaro.bi.firebase.FirebaseTracker;
import com.welsaro.screenlock.SettingMainActivity;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.listeners.SettingApplyCallback;
import app.listeners.SettingMainClickHandler;
import app.listeners.SwitchingCallback;
import promotion.PromotionManager;
import com.welsaro.screenlock.R;

public final class UninstallFeedbackCallback implements SaveCallback, CancelCallback {
	public final UninstallFeedbackFragment owner;

	public UninstallFeedbackCallback(UninstallFeedbackFragment owner) {
		this.owner = owner;
	}

	public final void onCancel() {
		// getClass() throws if negativeAction is null. The callback itself is not invoked here.
		CancelCallback negativeAction = this.owner.negativeAction;
		negativeAction.getClass();
		this.owner.dismissSafely();
	}

	public final void onSave() {
		UninstallFeedbackFragment owner = this.owner;
		int curIndex = owner.adapter.selectedIndex;
		// Reason ids are unique in the list, so at most one reason matches and is logged. With
		// nothing selected (-1), none is logged.
		for (int i = 0; i < owner.reasons.size(); i++) {
			ReasonItem item = owner.reasons.get(i);

			if (item != null && curIndex == item.id) {
				String itemLabel = item.label;
				// Id 8 sends fingerprint enrollment, the fingerprint setting, device model, SDK
				// level and the typed text, separated by spaces, for example "true false <model>
				// 33 some text".
				if (curIndex == 8) {
					StringBuilder extra = new StringBuilder();
					extra.append(ScreenLockUtils.hasFingerprintEnrolled(this.owner.getActivity()));
					extra.append(" ");
					extra.append(AppSettings.getInstance().isFingerprintSupportEnabled());
					extra.append(" ");
					extra.append(Build.MODEL);
					extra.append(" ");
					extra.append(Build.VERSION.SDK_INT);
					extra.append(" ");
					extra.append(this.owner.inputEditText.getEditableText().toString());
					String extraStr = extra.toString();
					// Without a tracker nothing is logged, but the steps below still run.
					FirebaseTracker tracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
					if (tracker != null) {
						tracker.logUninstallReason(itemLabel, extraStr);
					}
				} else if (curIndex == 2) {
					StringBuilder extra = new StringBuilder();
					extra.append(ScreenLockUtils.hasFingerprintEnrolled(this.owner.getActivity()));
					extra.append(" ");
					extra.append(AppSettings.getInstance().isFingerprintSupportEnabled());
					extra.append(" ");
					extra.append(Build.MODEL);
					extra.append(" ");
					extra.append(Build.VERSION.SDK_INT);
					String extraStr = extra.toString();
					FirebaseTracker tracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
					if (tracker != null) {
						tracker.logUninstallReason(itemLabel, extraStr);
					}
				} else if (curIndex == 9) {
					StringBuilder extra = new StringBuilder();
					extra.append(Build.MODEL);
					extra.append(" ");
					extra.append(Build.VERSION.SDK_INT);
					String extraStr = extra.toString();
					FirebaseTracker tracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
					if (tracker != null) {
						tracker.logUninstallReason(itemLabel, extraStr);
					}
				} else {
					FirebaseTracker tracker = (FirebaseTracker) PromotionManager.getInstance().tracker;
					if (tracker != null) {
						tracker.logUninstallReason(itemLabel, "");
					}
				}
			}
		}
		// The follow-up uses selectedReason, which the fragment resets to -1 in onCreate, not the
		// adapter selection used for logging.
		int reason = this.owner.selectedReason;

		SettingMainClickHandler handler = this.owner.positiveAction;
		// These getClass() calls throw if positiveAction or its activity is null.
		handler.getClass();
		SettingMainActivity activity = handler.activity;
		activity.getClass();
		// Reasons 2 and 9 get an FAQ dialog instead of an immediate uninstall. Its OK button, set
		// through the negative fields, gets SettingApplyCallback with the reason, and its cancel
		// button gets SettingMainClickHandler kind 9.
		if (reason == 2 || reason == 9) {
			OptionDialogFragment fragment = app.dialogs.OptionDialogs.create(true);
			fragment.messageResId = R.string.uninstall_faq_message;
			fragment.setNegativeButton(android.R.string.ok,
					new SettingApplyCallback(reason), true);
			fragment.positiveListener = new SettingMainClickHandler(activity, 9);
			fragment.positiveTextResId = android.R.string.cancel;
			fragment.showSafely(activity.getSupportFragmentManager(), "uninstall faq recommend");
		} else {
			// Any other reason, including -1, goes straight to uninstalling.
			activity.uninstallApp();
		}
		this.owner.dismissSafely();
	}
}
