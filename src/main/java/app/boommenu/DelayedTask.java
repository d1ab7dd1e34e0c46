/*
 * Immutable pair of a TaskOwner and a delay in milliseconds, typed as a ConfigUpdateListener but
 * adding no methods of its own.
 */
package app.boommenu;

import app.config.ConfigUpdateListener;

public final class DelayedTask implements ConfigUpdateListener {
    public final TaskOwner owner;
    public final long delayMillis;

    public DelayedTask(TaskOwner owner, long delayMillis) {
        this.owner = owner;
        this.delayMillis = delayMillis;
    }
}
