/*
 * Marks the api package's callbacks and declares nothing beyond Callbacks.
 */
package app.api;

import app.notification.Callbacks;

public interface ApiCallbacks extends Callbacks {
}
