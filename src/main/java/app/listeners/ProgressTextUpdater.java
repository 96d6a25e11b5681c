/*
 * Writes a loading progress of done items out of the list's size into the globe activity's
 * subtitle, percentage text and determinate progress indicator.
 */
package app.listeners;

import com.app.satellite.globe;

import java.util.ArrayList;

public final class ProgressTextUpdater implements Runnable {
    public final globe activity;
    public final int done;
    public final ArrayList total;

    public ProgressTextUpdater(globe activity, int done, ArrayList total) {
        this.activity = activity;
        this.done = done;
        this.total = total;
    }

    @Override
    public final void run() {
        int completed = this.done;
        ArrayList list = this.total;
        // The cast makes this a floating-point division, and the later int cast truncates, so 3 of
        // 8 gives 37.5, shown as 37%. An empty list with 0 done gives NaN, which casts to 0.
        double fraction = (double) completed / list.size() * 100.0;
        int percent = (int) fraction;
        String progressText = completed + " out of " + list.size();
        activity.subtitleView.setText(progressText);
        activity.progressValue.setText(percent + "%");
        activity.progressIndicator.setIndeterminate(false);
        activity.progressIndicator.setProgress(percent);
    }
}
