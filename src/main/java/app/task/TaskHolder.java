package app.task;

import scheduling.TaskQueue;

/**
 * A task and the queue it is to run on.
 */
public final class TaskHolder {
    public final TaskQueue queue;
    public final Runnable task;

    public TaskHolder(TaskQueue queue, Runnable task) {
        this.queue = queue;
        this.task = task;
    }
}
