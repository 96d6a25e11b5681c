/*
 * Runs the update screen and returns a result to the screen that started it. onStart binds to
 * UpdateService through a FlyByConnection and, on API 33 and up, asks for notification permission
 * when it is not yet granted. The close, retry and cancel buttons each get an UpdateClickListener
 * with codes 0, 1 and 2. finishWithResult ends the screen: it unbinds, sends the service a
 * stop-foreground action, and returns "result" as "Done" with RESULT_OK or "Failed" with
 * RESULT_NONE. The bound flag guards every unbind, so each binding is released once.
 */
package com.app.satellite;

import connection.FlyByConnection;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.listeners.UpdateClickListener;
import app.listeners.UpdateListener;

import app.base.BaseActivity;
import app.base.ComponentHolder;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class update2 extends BaseActivity implements UpdateListener {

    public UpdateService service;
    public boolean bound = false;
    /**
     * 0 is also the value of Activity.RESULT_CANCELED.
     */
    public static final int RESULT_NONE = 0;
    public boolean forced = false;

    /**
     * One connection object serves every bind and unbind, which unbindService needs to match them.
     */
    public final FlyByConnection serviceConnection =
            new FlyByConnection(2, this);

    public Button cancelButton;
    public Button retryButton;
    public Button closeButton;
    public ProgressBar progressBar;
    public TextView titleView;
    public TextView subtitleView;
    public TextView progressText;
    public ViewSwitcher stateSwitcher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read from the "isForced" extra, false when absent.
        forced = intent.getBooleanExtra("isForced", false);
        setContentView(R.layout.activity_update2);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        progressBar = findViewById(R.id.circularProgressIndicator);
        progressText = findViewById(R.id.progressValue);
        cancelButton = findViewById(R.id.cancel_action);
        retryButton = findViewById(R.id.retry_action);
        closeButton = findViewById(R.id.close_action);
        stateSwitcher = findViewById(R.id.viewSwitcher2);

        closeButton.setOnClickListener(new UpdateClickListener(this, 0));
        retryButton.setOnClickListener(new UpdateClickListener(this, 1));
        cancelButton.setOnClickListener(new UpdateClickListener(this, 2));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running; each start binds again.
        bindService(new Intent(this, UpdateService.class), serviceConnection,
                BIND_AUTO_CREATE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // The user's answer arrives under request code 1001.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
            }
        }
    }

    /**
     * A screen that is left ends the binding and the update as finishWithResult does; one that is
     * recreated, e.g. on rotation, only unbinds, and the new one binds again in onStart.
     */
    @Override
    public final void onDestroy() {
        if (isFinishing()) {
            unbindAndStop();
        } else if (bound) {
            // The listener is cleared so the service no longer calls into the screen being
            // destroyed.
            service.listener = null;
            unbindService(serviceConnection);
            bound = false;
        }
        super.onDestroy();
    }

    public final void finishWithResult(boolean success) {
        unbindAndStop();
        Intent data = new Intent();
        if (success) {
            data.putExtra("result", "Done");
        } else {
            data.putExtra("result", "Failed");
        }
        // The result code and the "result" extra always agree: OK with "Done", RESULT_NONE with
        // "Failed".
        setResult(
                success ? RESULT_OK : RESULT_NONE,
                data
        );
        finish();
    }

    /**
     * Ends the update screen once the satellite table is installed: "Done" when it holds rows.
     */
    public final void checkDatabase() {
        boolean installed = false;
        ComponentHolder.getInstance(this).openDatabase();
        // installed stays false when the cursor is null or has no row, so the screen returns
        // "Failed".
        Cursor cursor = ComponentHolder.query("select count(*) from satellite");
        if (cursor != null && cursor.moveToFirst()) {
            installed = cursor.getInt(0) > 0;
            cursor.close();
        }
        finishWithResult(installed);
    }

    public final void unbindAndStop() {
        // Without a binding nothing is sent, so the stop action goes out only when this screen is
        // bound.
        if (bound) {
            service.listener = null;
            unbindService(serviceConnection);
            bound = false;
            Intent stopIntent = new Intent(this, UpdateService.class);
            // Delivered through startService to the running service, which acts on the action
            // string.
            stopIntent.setAction("action.stopforeground");
            startService(stopIntent);
        }
    }
}
