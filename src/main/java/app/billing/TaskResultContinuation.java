/*
 * Copies the outcome of a finished Task into a TaskCompletionSource, with resultType choosing
 * which pair of source methods receives it. Types 0 and 1 are handled identically, while any other
 * value uses b and a. If task.p() is true, the value from task.l() is passed on; otherwise the
 * exception from task.k() is passed on, but only when it is non-null, so the source can be left
 * untouched. r always returns null.
 */
package app.billing;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskResultContinuation implements Continuation {
    public final int resultType;
    public final TaskCompletionSource completionSource;

    public TaskResultContinuation(int type, TaskCompletionSource completionSource) {
        this.resultType = type;
        this.completionSource = completionSource;
    }

    @Override
    public final Object r(Task task) 
    {
        // Example: resultType 5 falls to the default branch, forwarding through b or a instead of
        // d or c.
        switch (this.resultType) 
        {
            case 0:
                {
                    boolean success = task.p();
                    TaskCompletionSource src = completionSource;
                    if (success) {
                        Object result = task.l();
                        src.d(result);
                    } else if (task.k() != null) {
                        Exception exception = task.k();
                        src.c(exception);
                    }
                    return null;
                }

            case 1:
                {
                    boolean success = task.p();
                    TaskCompletionSource src = completionSource;
                    if (success) {
                        Object result = task.l();
                        src.d(result);
                    } else if (task.k() != null) {
                        Exception exception = task.k();
                        src.c(exception);
                    }
                    return null;
                }
            default:
                {
                    boolean success = task.p();
                    TaskCompletionSource src = completionSource;
                    if (success) {
                        Object result = task.l();
                        src.b(result);
                    } else if (task.k() != null) {
                        Exception exception = task.k();
                        src.a(exception);
                    }
                    return null; 
                }
        }
    }
}
