/*
 * Passes runnables to a delegate executor until its shutdown flag is set. After that, new
 * runnables are ignored and ones already handed over do nothing when they run. The flag is atomic,
 * so any thread may set it.
 */
package app.scanner;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ShutdownGuardExecutor implements Executor {
    public final AtomicBoolean shutdown;
    public final Executor delegate;

    public ShutdownGuardExecutor(Executor delegate) {
        this.shutdown = new AtomicBoolean();
        this.delegate = delegate;
    }

    @Override
    public final void execute(Runnable r) {
        if (this.shutdown.get()) {
            return;
        }
        // Checked again when the runnable runs, so work queued before shutdown is dropped too.
        Runnable guardedRunnable = () -> {
            if (!this.shutdown.get()) {
                r.run();
            }
        };
        this.delegate.execute(guardedRunnable);
    }
}
