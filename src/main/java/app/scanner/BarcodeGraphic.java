/*
 * Draws one detected barcode as a white, 4-pixel stroked rectangle on a GraphicOverlay. The
 * constructor sets up the box paint. draw then maps the barcode's bounding box from image
 * coordinates into overlay coordinates, using the overlay's scale and offsets, before stroking it.
 */
package app.scanner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.mlkit.vision.barcode.common.Barcode;

import com.welsaro.screenlock.barcode.barcodescanner.GraphicOverlay;

/**
 * Graphic instance for rendering a barcode's bounding box within an associated graphic overlay view.
 */
public final class BarcodeGraphic extends GraphicBase {

    public final Barcode barcode;

    public final Paint boxPaint;

    /**
     * Reused on every draw call so drawing allocates no new rectangle; its contents are
     * overwritten each time.
     */
    public final RectF boundingBox = new RectF();

    public BarcodeGraphic(GraphicOverlay overlay, Barcode barcode) {
        super(overlay);
        this.barcode = barcode;
        boxPaint = new Paint();
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(4.0f);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(54.0f);
        Paint labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the barcode's bounding box on the supplied canvas.
     */
    @Override
    public final void draw(Canvas canvas) {
        if (barcode == null) {
            throw new IllegalStateException("Attempting to draw a null barcode.");
        }
        // Maps the bounding box from image coordinates to overlay coordinates.
        RectF rect = boundingBox;
        rect.set(barcode.getBoundingBox());
        // Each edge is scaled and then shifted, e.g. left 100 with scale 2.0 and xOffset 50 gives
        // 150. min and max then keep left no greater than right whatever the sign of the terms.
        float left = rect.left * overlay.scale - overlay.xOffset;
        float right = rect.right * overlay.scale - overlay.xOffset;
        rect.left = Math.min(left, right);
        rect.right = Math.max(left, right);
        rect.top = rect.top * overlay.scale - overlay.yOffset;
        rect.bottom = rect.bottom * overlay.scale - overlay.yOffset;
        canvas.drawRect(rect, boxPaint);
    }
}
