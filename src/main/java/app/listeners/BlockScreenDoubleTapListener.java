/*
 * Double-tap listener that turns off the given BlockScreenService on a double tap. Every callback
 * returns false, so the detector treats each event as not consumed.
 */
package app.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.welsaro.screenlock.BlockScreenService;

public final class BlockScreenDoubleTapListener implements GestureDetector.OnDoubleTapListener
{
	public final BlockScreenService service;

	public BlockScreenDoubleTapListener(final BlockScreenService service)
	{
		this.service = service;
	}

	@Override
	public boolean onDoubleTap(final MotionEvent event)
	{
		service.disableService();

		return false;
	}

	@Override
	public boolean onDoubleTapEvent(final MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(final MotionEvent event)
	{
		return false;
	}
}
