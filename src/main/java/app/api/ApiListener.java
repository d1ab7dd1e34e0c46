/*
 * Marks the api package's listeners and declares nothing beyond Listener.
 */
package app.api;

import app.notification.Listener;

public interface ApiListener extends Listener {
}
