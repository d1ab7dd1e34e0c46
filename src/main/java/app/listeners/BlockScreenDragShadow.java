/*
 * Builds the drag shadow for BlockScreenService, drawing the dragged view at 1.2 times its size.
 */
package app.listeners;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.welsaro.screenlock.BlockScreenService;

public final class BlockScreenDragShadow extends View.DragShadowBuilder {
    public final BlockScreenService service;

    public BlockScreenDragShadow(BlockScreenService blockScreenService, View view) {
        super(view);
        this.service = blockScreenService;
    }

    @Override // android.view.View.DragShadowBuilder
    public final void onDrawShadow(Canvas canvas) {
        // The canvas is scaled before the view draws, so the drawing fills the 1.2x size reported
        // in onProvideShadowMetrics.
        canvas.scale(1.2f, 1.2f);
        View view = getView();
        if (view != null) {
            view.draw(canvas);
        }
    }

    @Override // android.view.View.DragShadowBuilder
    public final void onProvideShadowMetrics(Point point, Point point2) {
        View view = getView();
        if (view != null) {
            point.set((int) (view.getWidth() * 1.2f), (int) (view.getHeight() * 1.2f));
            BlockScreenService blockScreenService = this.service;
            // The touch point is scaled by the same factor so it stays under the finger; a
            // touch-down at (50, 20) becomes (60, 24).
            point2.set((int) (blockScreenService.touchDownX * 1.2f), (int) (blockScreenService.touchDownY * 1.2f));
        }
    }
}
