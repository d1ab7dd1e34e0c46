/*
 * Adapts a Runnable to AbstractTask, so execute() simply runs it.
 */
package app.billing;

public final class RunnableTask extends AbstractTask
{
    public final Runnable task;

    @Override
    public final void execute()
    {
        this.task.run();
    }

    public RunnableTask(Runnable runnable)
    {
        this.task = runnable;
    }
}
