/*
 * A Callable that, when enabled, wraps the callback in a TaskRunnable with constant 4. It hands
 * that to the task context's own executor inside an ExecutorRunnable, together with a new
 * TaskCompletionSource and constant 8. The work runs asynchronously, and call returns null whether
 * or not anything was scheduled.
 */
package app.tasks;

import callbacks.TaskCallback;

import com.google.android.gms.tasks.TaskCompletionSource;

import concurrent.ExecutorRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import runnables.TaskRunnable;

import core.TaskContext;
import core.TaskExecutors;

public final class ConditionalTask implements Callable {
    public final TaskContext taskContext;
    public final boolean enabled;
    public final TaskCallback callback;

    public ConditionalTask(boolean enabled, TaskContext taskContext, TaskCallback callback) {
        this.enabled = enabled;
        this.taskContext = taskContext;
        this.callback = callback;
    }

    @Override
    public final Object call() {
        // When disabled, nothing is scheduled and call returns at once.
        if (this.enabled) {
            TaskContext context = this.taskContext;
            TaskRunnable runnable = new TaskRunnable(context, 4, this.callback);
            ExecutorService executorService = TaskExecutors.executorService;
            TaskCompletionSource source = new TaskCompletionSource<>();
            Executor executor = context.executor;
            executor.execute(new ExecutorRunnable(runnable, executor, source, 8));
        }
        return null;
    }
}
