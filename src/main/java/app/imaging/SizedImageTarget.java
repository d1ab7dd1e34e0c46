package app.imaging;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target for an image wanted at a fixed size and not shown in a view (a shortcut icon, a
 * widget bitmap): subclasses receive the loaded resource through onResourceReady(Object). Raw, so
 * it fits a request of any resource type.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class SizedImageTarget extends CustomTarget {
    public SizedImageTarget(int width, int height) {
        super(width, height);
    }

    /** The loaded image (a Bitmap or Drawable, as the request asked). */
    public abstract void onResourceReady(Object resource);

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        onResourceReady(resource);
    }
}
