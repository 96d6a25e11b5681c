/*
 * Handles a dialog button for the activity it holds, with kind choosing one of four actions. Kinds
 * 0 to 2 expect main2 and any other kind expects update2; a mismatch throws ClassCastException.
 * The button index is ignored, so every button of the dialog does the same thing.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.base.BaseActivity;

import com.app.satellite.FlyByService;
import com.app.satellite.R;
import com.app.satellite.main2;
import com.app.satellite.update2;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;
    public final int kind;
    public DialogClickListener(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                main2 mainActivity = (main2) activity;
                // The pause request is only sent while the service is bound.
                if (mainActivity.isFlyByBound) {
                    Intent service_intent = new Intent(mainActivity, FlyByService.class);
                    service_intent.setAction("action.pauseforeground");
                    mainActivity.startService(service_intent);
                }
                // Returns the screen to its pre-scan state: scan button shown, progress hidden,
                // title reset.
                mainActivity.initiateScanButton.setVisibility(View.VISIBLE);
                mainActivity.skyCrossingProgressContainer.setVisibility(View.GONE);
                mainActivity.liveSkyCrossingTitle.setText(R.string.initiate_satellite_scan);
                break;
            }
            case 1: {
                main2 mainActivity = (main2) activity;
                // Request code 1 identifies the result when update2 finishes.
                mainActivity.startActivityForResult(new Intent(mainActivity, update2.class), 1);
                break;
            }
            case 2: {
                main2 mainActivity = (main2) activity;
                mainActivity.startSatelliteScan();
                break;
            }
            default: {
                update2 updateActivity = (update2) activity;
                // finishWithResult(false) is called whichever button was pressed.
                updateActivity.finishWithResult(false);
            }
        }
    }
}
