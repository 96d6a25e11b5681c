package app.listeners;

import android.view.View;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Picks the track-all button state from the scroll direction.
 */
public final class FabScrollListener implements View.OnScrollChangeListener {
    public final ExtendedFloatingActionButton fab;

    public FabScrollListener(ExtendedFloatingActionButton fab) {
        this.fab = fab;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only a growing scrollY shrinks the button. Scrolling up or a purely horizontal change
        // extends it.
        if (scrollY > oldScrollY) {
            fab.shrink();
        } else {
            fab.extend();
        }
    }
}
