// Stand-in for Google Play services Tasks' TaskCompletionSource: the producer side of a Task.
package com.google.android.gms.tasks;

public final class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return this.task;
    }

    public void setResult(TResult result) {
        if (!this.task.complete(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(TResult result) {
        return this.task.complete(result, null);
    }

    public void setException(Exception exception) {
        if (!this.task.complete(null, exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
