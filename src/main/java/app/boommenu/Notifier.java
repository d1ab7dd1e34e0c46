/*
 * Receives finished notifications; the image targets pass a null channel below Android O.
 */
package app.boommenu;

import android.app.Notification;
import android.app.NotificationChannel;

public interface Notifier {
    void post(Notification notification, NotificationChannel channel);

}
