/*
 * Concrete BaseTask that only passes its task id on to the parent constructor.
 */
package app.notification;

import app.tasks.BaseTask;

public final class TaskWithId extends BaseTask {
    public TaskWithId(int taskId) {
        super(taskId);
    }
}
