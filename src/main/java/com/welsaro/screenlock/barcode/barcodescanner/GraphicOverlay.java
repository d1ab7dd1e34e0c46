package com.welsaro.screenlock.barcode.barcodescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import app.scanner.GraphicBase;

/**
 * A view which renders a series of custom graphics to be overlaid on top of an associated preview
 * (i.e., the camera preview). The creator can add graphics objects, triggering the appropriate
 * drawing and invalidation within the view.
 *
 * <p>Detection items are expressed in terms of an image size, but need to be scaled up to the
 * full view size.
 */
public class GraphicOverlay extends View {

    /**
     * Guards graphics and the image size. onDraw holds it while iterating, so additions from other
     * threads cannot change the list mid-draw.
     */
    public final Object lock = new Object();

    public final ArrayList<GraphicBase> graphics = new ArrayList<>();

    // Matrix for transforming from image coordinates to overlay view coordinates.
    public final Matrix transformationMatrix = new Matrix();

    public int imageWidth;
    public int imageHeight;
    // The factor of overlay View size to image size. Anything in the image coordinates need to be
    // scaled by this amount to fit the overlay View.
    public float scale = 1.0f;
    // The number of horizontal pixels needed to be cropped on each side to fit the image with the
    // overlay View after scaling.
    public float xOffset;
    // The number of vertical pixels needed to be cropped on each side to fit the image with the
    // overlay View after scaling.
    public float yOffset;

    /**
     * Starts true so the first draw builds the matrix. Layout changes and new image sizes set it
     * again.
     */
    public boolean needsUpdate = true;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A resized view needs a new scale and offsets, which are recomputed lazily on the next
        // draw.
        addOnLayoutChangeListener((v, l, t, r, b, oL, oT, oR, oB) -> needsUpdate = true);
    }

    /**
     * Adds a GraphicBase to the overlay.
     */
    public final void addGraphic(GraphicBase graphic) {
        // This does not invalidate; the new graphic shows on the next draw.
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    /**
     * Sets the size of the image being processed by detectors.
     */
    public final void setImageSize(int imageWidth, int imageHeight) {
        // These checks run before the lock is taken, so a bad size leaves the previous one in
        // place.
        if (imageWidth <= 0) {
            throw new IllegalStateException("image width must be positive");
        }

        if (imageHeight <= 0) {
            throw new IllegalStateException("image height must be positive");
        }

        synchronized (lock) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            needsUpdate = true;
        }
        // postInvalidate works from any thread, unlike invalidate.
        postInvalidate();
    }

    public final void updateTransformationIfNeeded() {
        // Until an image size is known there is nothing to scale to. The size check also keeps the
        // image ratio from dividing by zero.
        if (!needsUpdate || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }

        float viewAspectRatio = (float) getWidth() / getHeight();
        float imageAspectRatio = (float) imageWidth / imageHeight;
        xOffset = 0;
        yOffset = 0;
        // Fill-and-crop: the image is scaled to cover the whole view and the overflow is split
        // evenly between both sides. For a 1080 x 1920 view and a 480 x 640 image, scale is 1920 /
        // 640 = 3.0 and xOffset is (1920 * 0.75 - 1080) / 2 = 180.
        if (viewAspectRatio > imageAspectRatio) {
            // The image needs to be vertically cropped to be displayed in this view.
            scale = (float) getWidth() / imageWidth;
            yOffset = ((float) getWidth() / imageAspectRatio - getHeight()) / 2;
        } else {
            // The image needs to be horizontally cropped to be displayed in this view.
            scale = (float) getHeight() / imageHeight;
            xOffset = ((float) getHeight() * imageAspectRatio - getWidth()) / 2;
        }

        transformationMatrix.reset();
        transformationMatrix.setScale(scale, scale);
        // postTranslate is applied after the scale, so the offsets are in view pixels, not image
        // pixels.
        transformationMatrix.postTranslate(-xOffset, -yOffset);

        needsUpdate = false;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // This runs inside the lock so every graphic in this pass sees one consistent scale
            // and offset.
            updateTransformationIfNeeded();

            for (GraphicBase barcodeGraphic : graphics) {
                barcodeGraphic.draw(canvas);
            }
        }
    }
}
