/*
 * Animator listener that cleans up the floating shortcut drawer when its animation finishes. The
 * cancelled flag tells an animation that ran to its end apart from one that was cancelled.
 */
package app.listeners;

import android.animation.Animator;

import com.welsaro.screenlock.FloatingShortcutService;

public final class FloatingShortcutAnimatorListener implements Animator.AnimatorListener
{
	public final FloatingShortcutService service;
	public boolean cancelled;

	public FloatingShortcutAnimatorListener(final FloatingShortcutService service)
	{
		this.service = service;
	}

	@Override
	public void onAnimationStart(final Animator animation)
	{
		// Reset on every start so that a cancel from an earlier run does not carry over into this
		// one.
		cancelled = false;
	}

	@Override
	public void onAnimationCancel(final Animator animation)
	{
		cancelled = true;
	}

	@Override
	public void onAnimationEnd(final Animator animation)
	{
		final FloatingShortcutService service = this.service;

		service.drawerLayout.setPath(null);

		// Only a run that was not cancelled clears serviceReady; the drawer's path is cleared and
		// the drawer hidden in both cases.
		if (!cancelled) {
			service.serviceReady = false;
		}

		service.setDrawerVisible(false);
	}

	@Override
	public void onAnimationRepeat(final Animator animation)
	{
	}
}
