package app.listeners;

import android.view.View;

import com.app.satellite.total_satellite;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Picks the track-all button state from the scroll direction.
 */
public final class FabScrollListener implements View.OnScrollChangeListener {
    public final total_satellite activity;

    public FabScrollListener(total_satellite activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ExtendedFloatingActionButton fab = activity.trackAllButton;
        // Only a growing scrollY calls e(2). Scrolling up or a purely horizontal change calls
        // e(3).
        if (scrollY > oldScrollY) {
            fab.e(2);
        } else {
            fab.e(3);
        }
    }
}
