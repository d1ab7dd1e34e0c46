/*
 * Static helpers that read a future's value without losing a pending interrupt, and that wire one
 * future's outcome into a callback or a dependent future. propagateResult registers a type-0
 * ListenerTask on the source future; when the future completes, that task reads the value through
 * getDoneValue and hands either the value or the failure to the callback. addCallback instead
 * registers the new TaskFuture itself as the listener on the input.
 */
package app.async;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import app.futures.DirectExecutor;
import app.futures.ListenableFuture;
import app.executors.ListenerExecutor;
import app.executors.RunnableTask;
import app.results.ResultCallback;
import app.results.ResultFuture;
import app.forwarding.CallbackForwarder;
import app.log.DebugLog;
import app.actions.ActionListener;
import app.checks.Checks;

public abstract class FutureUtils {
    /**
     * Passes the done flag to Checks.require with a message naming the future, then reads through
     * getUninterruptibly, so a failed future surfaces as ExecutionException.
     */
    public static Object getDoneValue(ListenableFuture listenableFuture) throws ExecutionException {
        boolean done = listenableFuture.isDone();
        Checks.require("Future was expected to be done, " + listenableFuture, done);
        return getUninterruptibly(listenableFuture);
    }

    /**
     * Each InterruptedException is swallowed and get() is retried, and the interrupt flag is set
     * again before returning or rethrowing. Example: two interrupts followed by a value return
     * that value with the thread left interrupted.
     */
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean interrupted = false;
        while (true) {
            Object value;
            try {
                value = future.get();
            } catch (InterruptedException unused) {
                interrupted = true;
                continue;
            } catch (Throwable th) {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
            // Restore the interrupt that was swallowed while waiting
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            return value;
        }
    }

    /**
     * getClass throws NullPointerException on a null input. A finished future is returned
     * unchanged; otherwise DebugLog.createFuture wraps it in an ActionListener.
     */
    public static ListenableFuture wrapFuture(ListenableFuture listenableFuture) {
        listenableFuture.getClass();
        if (listenableFuture.isDone()) {
            return listenableFuture;
        }
        return DebugLog.createFuture(new ActionListener(1, listenableFuture));
    }

    public static TaskFuture addCallback(ListenableFuture listenableFuture, AsyncTransform transform, Executor executor) {
        TaskFuture taskFuture = new TaskFuture(transform, listenableFuture);
        listenableFuture.addListener(taskFuture, executor);
        return taskFuture;
    }

    /**
     * Null maps to the shared EMPTY holder, so every null call returns the same object; any other
     * value gets a fresh holder tagged 0.
     */
    public static SwitchHolder immediateFuture(Object obj) {
        if (obj == null) {
            return SwitchHolder.EMPTY;
        }
        return new SwitchHolder(0, obj);
    }

    public static void propagateResult(boolean propagateCancellation, ListenableFuture listenableFuture, ResultCallback resultCallback, ListenerExecutor listenerExecutor) {
        listenableFuture.getClass();
        resultCallback.getClass();
        listenerExecutor.getClass();
        CallbackForwarder callbackForwarder = new CallbackForwarder(1, resultCallback);
        listenableFuture.addListener(new ListenerTask(listenableFuture, 0, callbackForwarder), listenerExecutor);
        // When set, a RunnableTask bound to the source future runs on the direct executor once the
        // callback's own result future completes. If the callback has no result future, nothing is
        // attached.
        if (propagateCancellation) {
            RunnableTask runnableTask = new RunnableTask(2, listenableFuture);
            ListenerExecutor executor = DirectExecutor.executor();
            ResultFuture resultFuture = resultCallback.future;
            if (resultFuture != null) {
                resultFuture.addListener(runnableTask, executor);
            }
        }
    }
}
