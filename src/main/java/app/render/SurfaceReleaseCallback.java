/*
 * Releases a SurfaceTexture and its Surface when a value arrives, then lowers the renderer's
 * pending-surface count and lets the renderer release itself if idle.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import functions.ValueConsumer;

public final class SurfaceReleaseCallback implements ValueConsumer {
    public final SurfaceRenderer renderer;

    public final SurfaceTexture surfaceTexture;
    public final Surface surface;

    public SurfaceReleaseCallback(SurfaceRenderer renderer, SurfaceTexture surfaceTexture, Surface surface) {
        this.renderer = renderer;
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }

    @Override
    public final void accept(Object o) {
        SurfaceRenderer renderer = this.renderer;
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        // The frame listener is cleared before release so no frame callback reaches the released
        // texture.
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        this.surface.release();
        // Decrementing first means releaseIfIdle already counts this surface as gone.
        renderer.pendingSurfaceCount--;
        renderer.releaseIfIdle();
    }
}
