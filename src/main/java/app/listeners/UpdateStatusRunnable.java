/*
 * Puts the update2 screen into its finished state. It sets the title and detail, hides cancel,
 * switches stateSwitcher to child 1, and shows the close button when useAltButton is true or the
 * retry button otherwise. It touches views, so it must run on the main thread.
 */
package app.listeners;

import android.view.View;

import com.app.satellite.update2;

public final class UpdateStatusRunnable implements Runnable {
    public final update2 activity;
    public final String statusText;
    public final String detailText;
    public final boolean useAltButton;

    public UpdateStatusRunnable(update2 activity, String statusText, String detailText,
                                boolean useAltButton) {
        this.activity = activity;
        this.statusText = statusText;
        this.detailText = detailText;
        this.useAltButton = useAltButton;
    }

    @Override
    public final void run() {
        activity.titleView.setText(this.statusText);
        activity.subtitleView.setText(this.detailText);
        activity.cancelButton.setVisibility(View.GONE);
        activity.stateSwitcher.setDisplayedChild(1);
        View button = this.useAltButton ? activity.closeButton : activity.retryButton;
        button.setVisibility(View.VISIBLE);
    }
}
