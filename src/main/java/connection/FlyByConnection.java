package connection;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import app.listeners.ServiceBinder;
import app.listeners.UpdateBinder;

import com.app.satellite.UpdateService;
import com.app.satellite.main2;
import com.app.satellite.update2;

/**
 * Service connection picked by kind. Kind 1 joins main2 to FlyByService; kind 2 joins update2 to
 * UpdateService and starts the update once bound.
 */
public final class FlyByConnection implements ServiceConnection {
    public final int kind;
    public final Object activity;

    public FlyByConnection(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        switch (kind) {
            case 1: {
                main2 mainActivity = (main2) activity;
                // The service calls back into main2 for progress and the end of the scan.
                mainActivity.flyByService = ((ServiceBinder) binder).service;
                mainActivity.flyByService.callback = mainActivity;
                mainActivity.isFlyByBound = true;
                break;
            }
            case 2: {
                update2 updateActivity = (update2) activity;
                updateActivity.service = ((UpdateBinder) binder).service;
                updateActivity.bound = true;
                // The listener is set before the start, so an early "Check back tomorrow"
                // reaches the screen.
                updateActivity.service.listener = updateActivity;
                if (!UpdateService.isRunning) {
                    Intent intent = new Intent(updateActivity, UpdateService.class);
                    intent.putExtra("inputExtra", "Updating satellite data");
                    intent.putExtra("isForced", updateActivity.forced);
                    ContextCompat.startForegroundService(updateActivity, intent);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        switch (kind) {
            case 1:
                ((main2) activity).isFlyByBound = false;
                break;
            case 2:
                ((update2) activity).bound = false;
                break;
            default:
                break;
        }
    }
}
