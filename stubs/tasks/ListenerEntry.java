// Stands in for Google Play services' task completion listener entry (runs a success or failure listener on an executor).
package tasks;

import java.util.concurrent.Executor;

public final class ListenerEntry {
    private final Executor executor;
    private final Object lock = new Object();
    private Object listener;

    public ListenerEntry(Executor executor, Object listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void onComplete(final TaskImpl task) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                Object target;
                synchronized (ListenerEntry.this.lock) {
                    target = ListenerEntry.this.listener;
                }
                // Without an exception the task counts as a success, since this stub has no
                // cancelled outcome, which Play services' success listeners skip.
                if (task.exception == null) {
                    if (target instanceof ResultListener) {
                        ((ResultListener) target).onResult(task.result);
                    }
                } else if (target instanceof FailureListener) {
                    ((FailureListener) target).onFailure(task.exception);
                }
            }
        });
    }

    public void cancel() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }
}
