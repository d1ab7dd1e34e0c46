package firebase;

import app.imageload.ImageLoadTask;

/**
 * An icon image request being set up (ImageRequestBuilder): the icon provider hands one out, the
 * caller fills it in and build() gives the load task, or null when there is nothing to load.
 */
public interface FirebaseBuilder {
    ImageLoadTask build();
}
