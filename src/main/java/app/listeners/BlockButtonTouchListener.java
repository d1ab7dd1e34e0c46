/*
 * Lets the user drag the floating unblock button of BlockScreenService and treats a release
 * without a drag as a click. It shares state with the service: it reads and writes isDragging, x
 * and y, and reads handler, panelView, touchSlop and the screen size. The dragged position is
 * saved as center ratios in the block screen settings. Every event returns false, so the view's
 * own touch handling also runs.
 */
package app.listeners;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.boommenu.AppSettings2;

import com.welsaro.screenlock.BlockScreenService;

public final class BlockButtonTouchListener implements View.OnTouchListener
{
    public final BlockScreenService service;
    /**
     * Raw screen coordinates: down* hold the press point for the slop test that starts a drag, and
     * last* hold the point of the last applied move.
     */
    public float lastRawX, lastRawY, downRawX, downRawY;

    public BlockButtonTouchListener(BlockScreenService service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                service.x = motionEvent.getX();
                service.y = motionEvent.getY();
                lastRawX = motionEvent.getRawX();
                downRawX = lastRawX;
                lastRawY = motionEvent.getRawY();
                downRawY = lastRawY;
                service.isDragging = false;
                Handler handler = service.handler;
                if(handler!=null)
                {
                    // A new press drops pending messages with code 1000 and undims the button
                    // before any drag or click is decided.
                    handler.removeMessages(1000);
                }

                service.setButtonDimmed(false);
                return false;
            case MotionEvent.ACTION_MOVE:
                float rawX;
                float rawY;
                // Dragging starts once the finger has moved past the touch slop from the down point
                if(!service.isDragging && (service.panelView.getVisibility() != 0))
                {
                    rawX= (motionEvent.getRawX() - this.downRawX);
                    rawY = (motionEvent.getRawY() - this.downRawY);
                    if (Math.abs(rawX) > service.touchSlop || Math.abs(rawY) > service.touchSlop)
                    {
                        service.isDragging = true;
                    }
                }
                if(service.isDragging) {
                    rawX = (motionEvent.getRawX() - this.lastRawX);
                    rawY = (motionEvent.getRawY() - this.lastRawY);
                    // Moves are applied in steps: nothing changes until the finger is more than
                    // touchSlop from the last applied point. With a slop of 8 and 5-pixel events,
                    // the button jumps 10 pixels on every second event.
                    if (Math.abs(rawX) > service.touchSlop || Math.abs(rawY) > service.touchSlop)
                    {
                        this.lastRawX = motionEvent.getRawX();
                        this.lastRawY = motionEvent.getRawY();
                        // The raw delta is added to the view's current position, and the result
                        // passes through the service's clampX and clampY before being set.
                        rawX = view.getX() + rawX;
                        rawY = view.getY() + rawY;
                        view.setX(service.clampX(rawX));
                        view.setY(service.clampY(rawY));
                        return false;
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (service.isDragging)
                {
                    // Store the button center relative to the screen size
                    AppSettings2.getBsSettings().settings.putFloat("UnBlockBtnRelativeCenterX", ((view.getX() + (((float) view.getMeasuredWidth()) / 2.0f)) / service.screenWidth));
                    AppSettings2.getBsSettings().settings.putFloat("UnBlockBtnRelativeCenterY", ((view.getY() + (((float) view.getMeasuredHeight()) / 2.0f)) / service.screenHeight));
                }
                // The value is read before the reset so the click decision below still knows
                // whether this gesture was a drag.
                boolean wasDragging = service.isDragging;
                service.isDragging = false;
                // With the panel shown or after a drag, the release stops here. Otherwise
                // onButtonClicked runs.
                if(wasDragging || service.panelView.getVisibility() == View.VISIBLE)
                {
                    return false;
                }
                service.onButtonClicked();
                return false;
            default:
                return false;
        }
    }
}
