// Stand-in for a library's serial task queue: runs what is queued, one at a time, in order.
package scheduling;

import java.util.ArrayDeque;

public final class TaskQueue {
    private final ArrayDeque<Runnable> pending = new ArrayDeque<>();
    private boolean running;

    /**
     * Runs the task now, or after the ones already queued when called from one of them.
     */
    public void enqueue(Runnable task) {
        synchronized (this) {
            this.pending.add(task);
            if (this.running) {
                return;
            }
            this.running = true;
        }
        while (true) {
            Runnable next;
            synchronized (this) {
                next = this.pending.poll();
                if (next == null) {
                    this.running = false;
                    return;
                }
            }
            next.run();
        }
    }
}
