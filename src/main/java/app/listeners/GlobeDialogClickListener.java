/*
 * Handles a button press on a dialog shown over the globe activity. The which argument is ignored,
 * so mode alone picks the action. Modes 0 and 2 both open the update2 screen as a forced update
 * and close the globe. Mode 1 reloads with the globe's current results, and any other mode just
 * closes it.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.app.satellite.globe;
import com.app.satellite.update2;

public final class GlobeDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final globe globe;

    public GlobeDialogClickListener(globe globe, int mode) {
        this.mode = mode;
        this.globe = globe;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        globe activity = this.globe;
        Intent intent;
        switch (mode) {
            case 0:
                intent = new Intent(activity, update2.class);
                intent.putExtra("isForced", true);
                activity.startActivity(intent);
                // finish follows startActivity, so the update screen replaces the globe and Back
                // cannot return to it.
                activity.finish();
                break;
            case 1:
                activity.startLoading(activity.results);
                break;
            case 2:
                intent = new Intent(activity, update2.class);
                intent.putExtra("isForced", true);
                activity.startActivity(intent);
                activity.finish();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
