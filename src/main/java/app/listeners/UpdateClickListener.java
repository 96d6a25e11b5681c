/*
 * Click handler for the update2 buttons, with action picking the effect. Action 0 behaves like the
 * Back key and 1 retries the update. Any other value asks for confirmation before
 * DialogClickListener in mode 3 acts on it.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.app.satellite.UpdateService;
import com.app.satellite.update2;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class UpdateClickListener implements View.OnClickListener {
    public final int action;
    public final update2 update;

    public UpdateClickListener(update2 update, int action) {
        this.action = action;
        this.update = update;
    }

    @Override
    public final void onClick(View v) {
        update2 activity = this.update;
        switch (action) {
            case 0:
                // Routes through the activity's Back handling, so any override of onBackPressed in
                // update2 applies.
                activity.onBackPressed();
                break;
            case 1:
                // Retry swaps to the cancel button. It rebinds
                // UpdateService with BIND_AUTO_CREATE and returns the switcher to child 0.
                activity.retryButton.setVisibility(View.GONE);
                activity.cancelButton.setVisibility(View.VISIBLE);
                activity.bindService(new Intent(activity, UpdateService.class), activity.serviceConnection, Context.BIND_AUTO_CREATE);
                activity.stateSwitcher.setDisplayedChild(0);
                break;
            default:
                // Only the Yes button gets a listener. No passes null, so it just closes the
                // dialog and nothing else happens.
                MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(activity);
                alertBuilder.setTitle("Are you sure");
                DialogClickListener positiveListener = new DialogClickListener(activity, 3);
                alertBuilder.setPositiveButton("Yes", positiveListener);
                alertBuilder.setNegativeButton("No", null);
                alertBuilder.show();
                break;
        }
    }
}
