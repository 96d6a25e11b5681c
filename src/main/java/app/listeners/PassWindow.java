package app.listeners;

/**
 * One pass of a satellite above the scan threshold, start and end in epoch seconds.
 */
public final class PassWindow {
    public final String id;
    public final long startTime;
    public final long endTime;

    public PassWindow(String id, long startTime, long endTime) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
