/*
 * Base for overlay drawings: each keeps its GraphicOverlay and implements draw for one canvas.
 */
package app.scanner;

import android.graphics.Canvas;

import com.welsaro.screenlock.barcode.barcodescanner.GraphicOverlay;

public abstract class GraphicBase {

    public final GraphicOverlay overlay;

    public GraphicBase(GraphicOverlay overlay) {

        this.overlay = overlay;
    }

    public abstract void draw(Canvas canvas);

}
