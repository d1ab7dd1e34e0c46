/*
 * Draws a whole camera frame onto the overlay canvas, placed by the overlay's transformationMatrix
 * and drawn with no Paint; FrameResultListener adds one for each frame whose conversion succeeded.
 */
package app.scanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.welsaro.screenlock.barcode.barcodescanner.GraphicOverlay;

/**
 * Graphic instance for rendering image within an associated graphic overlay view.
 */
public final class BitmapGraphic extends GraphicBase {

    public final Bitmap bitmap;

    public BitmapGraphic(GraphicOverlay overlay, Bitmap bitmap) {
        super(overlay);

        this.bitmap = bitmap;
    }

    @Override
    public final void draw(Canvas canvas) {
        Matrix matrix = overlay.transformationMatrix;
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
