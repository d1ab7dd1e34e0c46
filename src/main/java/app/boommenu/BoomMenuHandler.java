/*
 * Main-thread handler that calls refreshAll on a BoomMenuWrapper for message codes 0 to 4 and
 * ignores all other codes. It holds the wrapper only weakly, so pending messages do not keep a
 * closed menu alive, and once the wrapper is collected the messages are dropped.
 */
package app.boommenu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class BoomMenuHandler extends Handler {
    public final WeakReference ownerRef;

    public BoomMenuHandler(BoomMenuWrapper owner) {
        // Bound to the main looper, so refreshAll runs on the UI thread whichever thread sent the
        // message.
        super(Looper.getMainLooper());
        this.ownerRef = new WeakReference(owner);
    }

    @Override
    public final void handleMessage(Message message) {
        BoomMenuWrapper owner = (BoomMenuWrapper) this.ownerRef.get();
        if (owner != null) {
            switch (message.what) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    owner.refreshAll();
                    return;
                default:
                    return;
            }
        }
    }
}
