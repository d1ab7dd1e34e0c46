/*
 * Callback that receives a subject object and its Firebase event.
 */
package dispatch;

import com.google.firebase.events.Event;

public interface EventHandler
{
    void handle(final Object subject, final Event event);
}
