/*
 * Value holding an EGL surface with its width and height in final fields, compared and hashed by
 * all three, so equal instances can serve as map keys or set members.
 */
package app.render;

import android.opengl.EGLSurface;

public final class OutputSurface {
    public final EGLSurface eglSurface;
    public final int width;
    public final int height;

    public OutputSurface(EGLSurface eglSurface, int width, int height) {
        // Rejecting null here keeps equals and hashCode from dereferencing a null surface.
        if (eglSurface == null) {
            throw new NullPointerException("Null eglSurface");
        }
        this.eglSurface = eglSurface;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof OutputSurface) {
            OutputSurface os = (OutputSurface) o;
            return this.eglSurface.equals(os.eglSurface) && this.width == os.width && this.height == os.height;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Each field is folded in by XOR and a multiply by 1000003, with int overflow wrapping,
        // over the same three fields that equals compares.
        return ((((this.eglSurface.hashCode() ^ 1000003) * 1000003) ^ this.width) * 1000003) ^ this.height;
    }

    @Override
    public final String toString() {
        return "OutputSurface{eglSurface=" + this.eglSurface + ", width=" + this.width + ", height=" + this.height + "}";
    }
}
