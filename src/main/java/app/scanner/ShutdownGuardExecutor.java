package app.scanner;

import concurrent.GuardedRunnable;

import executor.TaskExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ShutdownGuardExecutor implements Executor {
    public final AtomicBoolean shutdown;
    public final TaskExecutor delegate;

    public ShutdownGuardExecutor(TaskExecutor delegate) {
        this.shutdown = new AtomicBoolean();
        this.delegate = delegate;
    }

    @Override
    public final void execute(Runnable r) {
        // Once shutdown is set, runnables are dropped silently instead of being passed to the
        // delegate.
        if (this.shutdown.get()) {
            return;
        }
        GuardedRunnable guardedRunnable = new GuardedRunnable(this, 8, r);
        this.delegate.execute(guardedRunnable);
    }
}
