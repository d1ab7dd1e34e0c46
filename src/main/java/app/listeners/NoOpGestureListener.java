/*
 * Gesture listener that ignores every gesture. Each boolean callback returns false and each void
 * callback does nothing, so a GestureDetector can be given a required OnGestureListener without
 * this one reacting. Returning false from onDown also reports the down event as not consumed.
 */
package app.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class NoOpGestureListener implements GestureDetector.OnGestureListener
{
	@Override
	public boolean onDown(final MotionEvent event)
	{
		return false;
	}

	@Override
	public void onShowPress(final MotionEvent event)
	{
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onScroll(final MotionEvent first, final MotionEvent second, final float distanceX, final float distanceY)
	{
		return false;
	}

	@Override
	public void onLongPress(final MotionEvent event)
	{
	}

	@Override
	public boolean onFling(final MotionEvent first, final MotionEvent second, final float velocityX, final float velocityY)
	{
		return false;
	}
}
