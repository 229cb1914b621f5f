// Stand-in for a library's queued work item: runs the task its holder holds.
package work;

import app.task.TaskHolder;

public final class DeferredTask implements Runnable {
    public final TaskHolder holder;
    public final int kind;

    public DeferredTask(TaskHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.holder.task.run();
    }
}
