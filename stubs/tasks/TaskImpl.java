// Stands in for Google Play services' Task implementation.
package tasks;

public final class TaskImpl {
    public final Object lock = new Object();
    public final ListenerQueue listeners = new ListenerQueue();
    public boolean complete;
    public Object result;
    public Exception exception;

    public void checkNotComplete() {
        if (this.complete) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetException(Exception e) {
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.exception = e;
        }
        this.listeners.flush(this);
        return true;
    }

    /** Hands the outcome to listeners added since the last flush; does nothing while pending. */
    public void notifyListeners() {
        synchronized (this.lock) {
            if (!this.complete) {
                return;
            }
        }
        this.listeners.flush(this);
    }
}
