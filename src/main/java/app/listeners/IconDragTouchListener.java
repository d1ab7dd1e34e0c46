/*
 * Lets the user drag a preview view around the icon chooser screen. ACTION_DOWN records the
 * starting raw coordinates, sets a movement threshold and hides any open keyboard. ACTION_MOVE
 * starts a drag once either axis passes that threshold, then moves the view by the change since
 * the previous event, clamped by the activity's clampX and clampY to the icon's computed size.
 * ACTION_UP scrolls to the top if a drag happened, and returning false leaves every event
 * unconsumed, so the view's own handling still runs.
 */
package app.listeners;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.TextInputEditText;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.IconChooserActivity;

import compat.DrawableLoader;
import app.boommenu.ScreenLockUtils;

public final class IconDragTouchListener implements View.OnTouchListener {

    public final IconChooserActivity activity;
    /**
     * The down coordinates anchor the threshold test, and the last coordinates give the per-event
     * offset once dragging.
     */
    public float downRawX;
    public float downRawY;
    public float lastRawX;
    public float lastRawY;
    public boolean dragging;
    public float touchSlop;

    public IconDragTouchListener(IconChooserActivity activity) {
        this.activity = activity;
        dragging = false;
        touchSlop = 0f;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int action = event.getAction();
        final IconChooserActivity ctx = this.activity;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                downRawX = lastRawX;
                lastRawY = event.getRawY();
                downRawY = lastRawY;
                // The threshold is 10% above the platform touch slop; for example, a scaled slop
                // of 8 px gives 8.8, so a 9 px move starts a drag.
                touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop() * 1.1f;
                dragging = false;
                view.setPressed(true);
                View focus = ctx.getCurrentFocus();
                // A focused TextInputEditText has its soft keyboard hidden and its focus cleared
                // on every touch down.
                if (focus != null && focus instanceof TextInputEditText) {
                    TextInputEditText input = (TextInputEditText) focus;
                    ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(input.getWindowToken(), 0);
                    input.clearFocus();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The threshold is measured from the down point, and only while the view is still
                // pressed. Once it is passed, dragging stays true until the next ACTION_UP or
                // ACTION_DOWN.
                if (view.isPressed() && !dragging) {
                    final float deltaX = event.getRawX() - downRawX;
                    final float deltaY = event.getRawY() - downRawY;
                    if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                        dragging = true;
                    }
                }
                if (this.dragging) {
                    ctx.scrollRequired = true;
                    ctx.dismissGuide();
                    final float offsetX = event.getRawX() - lastRawX;
                    final float offsetY = event.getRawY() - lastRawY;

                    final int drawableWidth;
                    final int drawableHeight;
                    IconInfo iconInfo = ctx.iconInfo;
                    int iconSize = ctx.baseIconSize;
                    // Source types 6 and 10 size the box from the drawable's aspect ratio plus
                    // padding on each side. Type 6 takes its width from iconSize and iconScale:
                    // 100 at scale 50 is 50, and 2×4 padding makes 58. A drawable 20 wide and 40
                    // high then gives a height of 116, and 2×3 padding makes 122. Without a
                    // drawable the box is square.
                    if (iconInfo.mSourceType == 6) {
                        int drawableW = (int) (iconSize * ctx.iconScale / 100f);
                        Drawable drawable = DrawableLoader.getDrawable(ScreenLockUtils.appContext,
                                iconInfo.getIconResId());
                        if (drawable != null) {
                            drawableW += ctx.iconPaddingY * 2;
                            float ratio = (float) drawableW * drawable.getIntrinsicHeight()
                                    / (float) drawable.getIntrinsicWidth();
                            int drawableH = (int) ratio + ctx.iconPaddingX * 2;
                            drawableWidth = drawableW;
                            drawableHeight = drawableH;
                        } else {
                            drawableWidth = drawableW;
                            drawableHeight = drawableW;
                        }
                    } else if (iconInfo.mSourceType == 10) {
                        int drawableH = (int) (iconSize * ctx.iconScale / 100f);
                        Drawable drawable = DrawableLoader.getDrawable(ScreenLockUtils.appContext,
                                iconInfo.getIconResId());
                        if (drawable != null) {
                            drawableH += ctx.iconPaddingY * 2;
                            float ratio = (float) drawableH * drawable.getIntrinsicWidth()
                                    / (float) drawable.getIntrinsicHeight();
                            int drawableW = (int) ratio + ctx.iconPaddingX * 2;
                            drawableWidth = drawableW;
                            drawableHeight = drawableH;
                        } else {
                            drawableWidth = drawableH;
                            drawableHeight = drawableH;
                        }
                    } else {
                        drawableWidth = (int) (iconSize * ctx.iconScale / 100f);
                        drawableHeight = drawableWidth;
                    }
                    final float newX = ctx.clampX(ctx.previewImage, drawableWidth, view.getX() + offsetX);
                    final float newY = ctx.clampY(ctx.previewImage, drawableHeight, view.getY() + offsetY);
                    final int sourceType = ctx.iconInfo.mSourceType;
                    // Where the position is stored depends on the source type, the same split used
                    // for sizing.
                    if (sourceType == 10 || sourceType == 6) {
                        ctx.dragX = newX;
                        ctx.dragY = newY;
                    } else {
                        ctx.posX = newX;
                        ctx.posY = newY;
                    }

                    view.setX(newX);
                    view.setY(newY);
                    // lastRaw advances even when the clamp stopped the view, so movement pushed
                    // against an edge is discarded instead of building up.
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();

                }
                break;

            case MotionEvent.ACTION_UP:
                if (this.dragging) {
                    ctx.scrollToTop();
                }
                this.dragging = false;
                break;
        }
        return false;
    }

}
