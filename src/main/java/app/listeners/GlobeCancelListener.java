/*
 * Reacts to a dialog being cancelled, with mode choosing the action: 0 restarts loading on the
 * globe host with its current results, 1 closes that host, and any other value starts a satellite
 * scan on a main2 host.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import app.base.BaseActivity;

import com.app.satellite.globe;
import com.app.satellite.main2;

public final class GlobeCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;
    public final BaseActivity host;

    public GlobeCancelListener(BaseActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Each branch casts host to its own type, so a host that does not match the mode throws
        // ClassCastException.
        switch (mode) {
            case 0: {
                globe activity = (globe) host;
                activity.startLoading(activity.results);
                break;
            }
            case 1: {
                Activity activity = (globe) host;
                activity.finish();
                break;
            }
            default: {
                main2 main = (main2) host;
                main.startSatelliteScan();
                break;
            }
        }
    }
}
