/*
 * Subclasses build an Intent from an argument and parse a returned Intent and code. createResponse
 * yields null unless a subclass overrides it.
 */
package app.intent;

import result.SyncResult;

import android.content.Context;
import android.content.Intent;

public abstract class IntentBuilder {
    public abstract Intent buildIntent(Context context, Object arg);

    public abstract Object parseResult(Intent intent, int i);

    public SyncResult createResponse(Context context, Object param) {
        return null;
    }
}
