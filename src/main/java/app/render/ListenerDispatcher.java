/*
 * Passes one result on according to mode: mode 0 forwards it to the listener in delegate, mode 1
 * hands a font result to the r_2 delegate's L method, and any other mode uses delegate as a String
 * key to deliver the result to each reply consumer queued under that key in FontRequestQueue.
 */
package app.render;

import androidx.appcompat.app.r_2;

import fonts.FontRequestQueue;
import fonts.FontResult;
import functions.ValueConsumer;
import util.Checks;

import java.util.ArrayList;

public final class ListenerDispatcher
        implements ValueConsumer {
    public final int mode;
    public Object delegate;

    /**
     * Mode 0 with a null delegate, so delegate has to be set before accept is called.
     */
    public ListenerDispatcher() {
        this.mode = 0;
    }

    public ListenerDispatcher(final int mode, final Object delegate) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public final void accept(final Object result) {

        switch (this.mode) {
            default: {
                final FontResult fontResult = (FontResult) result;
                final ArrayList replies;
                synchronized (FontRequestQueue.lock) {
                    // The list is read and removed under the same lock, so each queued list is
                    // delivered once; a later result for the same key finds no entry and returns.
                    replies = (ArrayList) FontRequestQueue.pendingReplies.getOrDefault((String) this.delegate, null);
                    if (replies == null) {
                        return;
                    }
                    FontRequestQueue.pendingReplies.remove((String) this.delegate);
                }
                // Replies go out after the lock is released, in list order.
                for (int i = 0; i < replies.size(); i++) {
                    ((ValueConsumer) replies.get(i)).accept(fontResult);
                }
                break;
            }

            case 1: {
                FontResult processingResult = (FontResult) result;
                if (processingResult == null) {
                    // A null result is replaced by FontResult(-3), so L never receives null.
                    processingResult = new FontResult(-3);
                }
                ((r_2) this.delegate).L(processingResult);
                break;
            }

            case 0: {
                Checks.checkNotNull((ValueConsumer) this.delegate, "Listener is not set.");
                ((ValueConsumer) this.delegate).accept(result);
                break;
            }
        }
    }

}
