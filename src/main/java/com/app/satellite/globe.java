/*
 * Prepares a globe view of the satellites that match the "query" intent extra and keeps the screen
 * on while it works. onCreate looks up the matching records. Small result sets, or data updated
 * within the last day, go straight to startLoading; larger sets with older data first raise a
 * dialog offering an update. If the lookup throws, a different dialog says the feature is
 * unavailable. startLoading runs a TleLoader on a new single-thread executor and pairs it with a
 * main-looper TrackResultHandler through a shared Vector.
 */
package com.app.satellite;

import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.emoji2.text.TleLoader;

import app.listeners.TrackResultHandler;
import app.listeners.SatelliteRecord;
import app.listeners.GlobeDialogClickListener;
import app.listeners.GlobeCancelListener;
import app.listeners.SharedClickListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class globe extends BaseActivity {
    public static final int DEFAULT_ID;
    public String query = "";
    public TextView subtitleView;
    public TextView titleView;
    public TextView progressValue;
    public CircularProgressIndicator progressIndicator;
    public ViewSwitcher mainSwitcher;
    public ViewSwitcher progressSwitcher;
    public MaterialButton cancelButton;
    public ExecutorService executor;
    public TrackResultHandler resultHandler;
    public WebView webView;
    public ArrayList results;

    static {
        DEFAULT_ID = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_globe);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The extra replaces the empty default and is null when the intent has none.
        this.query = getIntent().getStringExtra("query");
        this.titleView = findViewById(R.id.title);
        this.subtitleView = findViewById(R.id.subtitle);
        this.progressValue = findViewById(R.id.progressValue);
        this.progressIndicator = findViewById(R.id.circularProgressIndicator);
        this.mainSwitcher = findViewById(R.id.main_viewSwitcher);
        this.progressSwitcher = findViewById(R.id.progress_viewSwitcher);
        MaterialButton materialButton = findViewById(R.id.cancel_action);
        this.cancelButton = materialButton;
        materialButton.setOnClickListener(new SharedClickListener(2, this));
        try {
            ArrayList querySatellites = SatelliteRecord.querySatellites(this, this.query);
            this.results = querySatellites;
            // 30 or fewer results load at once, whatever the update date. For example, 40 results
            // load at once when needsUpdate is false; otherwise the update dialog is shown and its
            // listeners decide what follows.
            if (querySatellites.size() <= 30 || !needsUpdate()) {
                startLoading(this.results);
                return;
            }
            MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(this);
            alertBuilder.setTitle(R.string.update);
            alertBuilder.setMessage(R.string.recommended_update_content);
            alertBuilder.setPositiveButton("Yes", new GlobeDialogClickListener(this, 0));
            GlobeDialogClickListener negativeListener = new GlobeDialogClickListener(this, 1);
            alertBuilder.setNegativeButton("No", negativeListener);
            alertBuilder.setOnCancelListener(new GlobeCancelListener(this, 0));
            alertBuilder.show();
        } catch (Exception unused) {
            MaterialAlertDialogBuilder alertBuilder2 = new MaterialAlertDialogBuilder(this);
            alertBuilder2.setTitle(R.string.update);
            alertBuilder2.setMessage("This feature is not available in your region yet. Please select Map or Dish Pointer as Default Tracker from settings for now.");
            alertBuilder2.setPositiveButton("Yes", new GlobeDialogClickListener(this, 2));
            GlobeDialogClickListener negativeListener2 = new GlobeDialogClickListener(this, 3);
            alertBuilder2.setNegativeButton("No", negativeListener2);
            alertBuilder2.setOnCancelListener(new GlobeCancelListener(this, 1));
            alertBuilder2.show();
        }
    }

    public final void startLoading(ArrayList arrayList) {
        // The Vector is handed both to the loader on the worker thread and to the handler on the
        // main thread; its methods are synchronized.
        Vector vector = new Vector();
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        this.executor = newSingleThreadExecutor;
        // The handler exists before the loader is submitted. Because it uses the main looper,
        // whatever it handles runs on the UI thread.
        this.resultHandler = new TrackResultHandler(this, Looper.getMainLooper(), vector, 1);
        newSingleThreadExecutor.execute(new TleLoader(this, arrayList, vector, 2));
    }

    public final boolean needsUpdate() {
        // An absent date gives an empty string, which fails to parse, so needsUpdate returns true.
        String string = getSharedPreferences("LastUpdateDate", MODE_PRIVATE).getString("date", "");
        long j;
        try {
            Date parse = new SimpleDateFormat("dd-MM-yy", Locale.US).parse(string);
            // whole days since the stored update date
            j = (new Date().getTime() - parse.getTime()) / 1000L / 60L / 60L / 24L;
        } catch (Exception unused) {
            return true;
        }
        return j >= 1L;
    }
}
