package app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import app.listeners.MainTask;
import app.tasks.MultiTask;

import com.app.satellite.FlyByService;
import com.app.satellite.R;
import com.app.satellite.main2;

import java.util.concurrent.Executors;

/**
 * main2's main-thread handler for MainTask's messages: 1 carries the ISS prediction, 2 resyncs the
 * scan controls with a running scan and 3 starts the ISS prediction in the background.
 */
public final class ActivityHolder extends Handler {
    public final Activity activity;

    public ActivityHolder(Activity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        main2 context = (main2) activity;
        switch (msg.what) {
            case 1:
                new MultiTask(4, this, msg.obj).run();
                break;
            case 2:
                // A scan still running in the service is joined again, so its progress reaches
                // this screen.
                if (FlyByService.isRunning) {
                    context.bindService(new Intent(context, FlyByService.class), context.flyByConnection, Activity.BIND_AUTO_CREATE);
                    context.initiateScanButton.setVisibility(View.GONE);
                    context.skyCrossingProgressContainer.setVisibility(View.VISIBLE);
                    context.liveSkyCrossingTitle.setText(R.string.satellite_scan_in_progress);
                }
                break;
            case 3:
                // CountdownTimerTask replaces this executor when the countdown ends.
                context.backgroundExecutor = Executors.newSingleThreadExecutor();
                context.backgroundExecutor.execute(new MainTask(context, 2));
                break;
            default:
                break;
        }
    }
}
