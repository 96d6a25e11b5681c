// Stands in for Google Play services' task listener queue (each entry is told once).
package tasks;

import java.util.ArrayDeque;

public final class ListenerQueue {
    private final ArrayDeque<ListenerEntry> queue = new ArrayDeque<>();
    private boolean flushing;

    public void add(ListenerEntry entry) {
        synchronized (this.queue) {
            this.queue.add(entry);
        }
    }

    public void flush(TaskImpl task) {
        synchronized (this.queue) {
            if (this.flushing) {
                return;
            }
            this.flushing = true;
        }
        while (true) {
            ListenerEntry entry;
            synchronized (this.queue) {
                entry = this.queue.poll();
                if (entry == null) {
                    this.flushing = false;
                    return;
                }
            }
            entry.onComplete(task);
        }
    }
}
