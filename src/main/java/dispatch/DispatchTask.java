/*
 * Runnable that delivers one stored value and event to the handler of its ListenerHolder, which is
 * cast to EventHandler.
 */
package dispatch;

import com.google.firebase.events.Event;
import listener.ListenerHolder;

public final class DispatchTask implements Runnable
{
    public final int kind;

    public final Event extra;
    public final Object value;
    public final ListenerHolder owner;

    /**
     * The int argument is stored as kind, which picks the branch in run.
     */
    public DispatchTask(final ListenerHolder owner, final Object object, final Event event, int type)
    {
        kind = type;

        this.owner = owner;
        value = object;
        extra = event;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
                ((EventHandler)owner.handler).handle(value, extra);
                break;
            default:
                ((EventHandler)owner.handler).handle(value, extra);
                break;
        }
    }
}
