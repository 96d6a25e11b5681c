/*
 * Applies one progress report to the update2 screen. It sets the title and detail text, the bar's
 * value and percent label, and whether the bar is determinate or indeterminate.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.satellite.update2;

public final class ProgressUpdateRunnable implements Runnable {
    public final update2 activity;
    public final String statusText;
    public final String detailText;
    public final int progress;
    public final boolean indeterminate;

    public ProgressUpdateRunnable(update2 activity, String statusText, String detailText,
                                  int progress, boolean indeterminate) {
        this.activity = activity;
        this.statusText = statusText;
        this.detailText = detailText;
        this.progress = progress;
        this.indeterminate = indeterminate;
    }

    @Override
    public final void run() {
        activity.titleView.setText(this.statusText);
        activity.subtitleView.setText(this.detailText);
        ProgressBar progressBar = activity.progressBar;
        // The second argument animates the change. The label uses the same number, so 42 shows as
        // 42%.
        progressBar.setProgress(progress, true);
        TextView progressText = activity.progressText;
        Object[] args = {progress};
        progressText.setText(String.format("%s%%", args));

        // The mode changes only when it differs from the requested one, so repeated reports with
        // the same flag leave the bar alone. Entering indeterminate mode hides the bar around the
        // switch.
        if (this.indeterminate && !activity.progressBar.isIndeterminate()) {
            activity.progressBar.setVisibility(View.INVISIBLE);
            activity.progressBar.setIndeterminate(true);
            activity.progressBar.setVisibility(View.VISIBLE);
        }

        if (!this.indeterminate && activity.progressBar.isIndeterminate()) {
            activity.progressBar.setIndeterminate(false);
        }

        // From 49 upward the cancel button is disabled, and nothing here enables it again, so a
        // later lower value keeps it disabled.
        if (progress >= 49) {
            activity.cancelButton.setEnabled(false);
        }

        Log.d("Progress", String.valueOf(progress));
    }
}
