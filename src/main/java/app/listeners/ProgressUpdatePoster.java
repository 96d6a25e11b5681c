/*
 * Carries the debris and dead counts for advance_search. When run, it looks up the three progress
 * indicators and hands them, with the counts, to a ProgressUpdateTask posted through
 * runOnUiThread. The active indicator is passed without a count of its own.
 */
package app.listeners;

import com.app.satellite.R;
import com.app.satellite.advance_search;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressUpdatePoster implements Runnable{

    private final int debrisCount;
    private final int deadCount;
    private final advance_search activity;

    public ProgressUpdatePoster(advance_search activity, int debrisCount, int deadCount){
        this.activity = activity;
        this.debrisCount = debrisCount;
        this.deadCount = deadCount;
    }

    @Override
    public final void run() {
        CircularProgressIndicator debrisProgress = (CircularProgressIndicator) activity.findViewById(R.id.debris_progress);
        CircularProgressIndicator activeProgress = (CircularProgressIndicator) activity.findViewById(R.id.active_progress);
        CircularProgressIndicator deadProgress = (CircularProgressIndicator) activity.findViewById(R.id.dead_progress);
        activity.runOnUiThread(new ProgressUpdateTask(debrisProgress,
                debrisCount,
                deadProgress,
                deadCount,
                activeProgress
                ));
    }

}
