/*
 * Runs a screen that pairs a map with a scrolling list of satellite cards and keeps both updated
 * by a repeating refresh task. onCreate binds the views, starts the map view, reads the unit
 * preference and posts a CrossingRefreshTask onto a main-thread handler; the task is built from
 * this activity and that handler. onMapReady later styles the map, builds the shared marker icon,
 * reads the stored observer location and registers a marker click listener. bindCard fills one
 * card from the values it is given, and the lifecycle callbacks are forwarded to the map view.
 */
package com.app.satellite;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.base.BaseActivity;
import app.base.ComponentHolder;

import callbacks.MarkerClickListener;

import app.listeners.ActionClickListener;
import app.listeners.SharedClickListener;
import app.listeners.CrossingClickListener;
import app.listeners.SatelliteDetailViews;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import internal.MapDelegateProxy;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mapsbinder.MarkerParcelHelper;

import maps.ListenerStub;
import com.google.android.gms.maps.OnMapReadyCallback;

import maps.GoogleMapHandle;

import orbit.GroundLocation;

import mapmodel.MarkerIcon;
import mapstyle.MapStyleFactory;
import mapsupport.MapHelper;

import binder.BaseProxy;

import tasks.CrossingRefreshTask;

public class currently_crossing extends BaseActivity implements OnMapReadyCallback {
    public static final int DEFAULT_ID;
    public final HashMap markerTags = new HashMap();
    public final HashMap tagCache = new HashMap();
    public int selectedIndex = -1;
    /**
     * Read once in onCreate from the "Unit" preferences. bindCard uses it to choose miles or
     * kilometres, so a change only shows after the activity is created again.
     */
    public boolean imperialUnits = false;
    public HashMap satelliteCache = new HashMap();
    public LinearLayout cardsLayout;
    /**
     * Stays null until onMapReady finds a row in the version table.
     */
    public GroundLocation observerLocation;
    public TextView counterView;
    public Handler handler;
    /**
     * Null until onMapReady has drawn the circle icon.
     */
    public MarkerIcon markerIcon;
    public MapView mapView;
    /**
     * Single worker thread. It is shut down in onStop and again in onDestroy; a second shutdown on
     * the same executor has no further effect. onRestart makes a new one.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public CrossingRefreshTask refreshTask;
    public ScrollView scrollView;
    public GoogleMapHandle googleMap;

    static {
        DEFAULT_ID = 0;
    }

    @Override
    public final void onDestroy() {
        // The map view is destroyed before the superclass, the reverse of the order used in
        // onStart and onResume.
        this.mapView.onDestroy();
        super.onDestroy();
        // Removing the callbacks drops only queued runs of the task. This callback runs on the
        // same main thread as the task, so no run is in progress at this point.
        this.handler.removeCallbacks(this.refreshTask);
        ExecutorService executorService = this.executor;
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    @Override
    public final void onMapReady(GoogleMapHandle map) {
        this.googleMap = map;
        // The map style and the marker colour both follow the device dark-mode setting, which is
        // read separately for each.
        if (util.DeviceUtils.isDarkMode(getApplicationContext())) {
            this.googleMap.setMapStyle(MapStyleFactory.fromRawResource(this, R.raw.darkmap));
        } else {
            this.googleMap.setMapStyle(MapStyleFactory.fromRawResource(this, R.raw.lightmap));
        }
        this.googleMap.getUiSettings().applyDefaults();
        // A 20 by 20 bitmap with a circle of radius 10 centred at (10, 10), so the dot touches all
        // four edges; it becomes markerIcon.
        Bitmap createBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        if (util.DeviceUtils.isDarkMode(getApplicationContext())) {
            paint.setColor(Color.GREEN);
        } else {
            paint.setColor(Color.parseColor("#002902"));
        }
        canvas.drawCircle(10.0f, 10.0f, 10.0f, paint);
        this.markerIcon = MapHelper.fromBitmap(createBitmap);
        ComponentHolder.getInstance(this).openDatabase();
        // The first row of the version table holds the observer position as text. Column 0 is used
        // as latitude and column 1 as longitude, and the first three parsed values go into
        // GroundLocation.
        Cursor runQuery = ComponentHolder.query("Select * from version");
        Double[] dArr = new Double[3];
        LatLng latLng = null;
        // With no row, observerLocation stays null and the camera keeps its default position.
        if (runQuery != null && runQuery.getCount() > 0) {
            if (runQuery.moveToFirst()) {
                for (int i = 0; i < runQuery.getColumnCount(); i++) {
                    dArr[i] = Double.parseDouble(runQuery.getString(i));
                }
            }
            this.observerLocation = new GroundLocation(dArr[0], dArr[1], dArr[2]);
            latLng = new LatLng(dArr[0], dArr[1]);
            this.googleMap.moveCamera(MapHelper.newLatLngZoom(latLng, 5.0f));
        }
        // Closed on both paths, after the values have been copied out.
        if (runQuery != null) {
            runQuery.close();
        }
        GoogleMapHandle googleMap = this.googleMap;
        MarkerClickListener listener = new MarkerClickListener(this);
        Object mapDelegate = googleMap.delegate;
        // hand the listener to the map delegate over its binder (transaction 30)
        try {
            BaseProxy remoteProxy = (MapDelegateProxy) mapDelegate;
            ListenerStub stub = new ListenerStub(listener);
            Parcel parcel = remoteProxy.obtainParcel();
            MarkerParcelHelper.writeBinder(parcel, stub);
            remoteProxy.transactVoid(parcel, 30);
        } catch (RemoteException e) {
            // The checked RemoteException is rethrown as an unchecked exception, so a binder
            // failure here ends onMapReady with an exception.
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_currently_crossing);
        ConstraintLayout constraintLayout = findViewById(R.id.mapContainer);
        FloatingActionButton floatingActionButton = findViewById(R.id.expand);
        this.cardsLayout = findViewById(R.id.cards_layout);
        this.scrollView = findViewById(R.id.layout_scroll);
        this.counterView = findViewById(R.id.counter);
        floatingActionButton.setOnClickListener(new ActionClickListener(this, constraintLayout, floatingActionButton, 2));
        // Map state is looked up under the same "MapViewBundleKey" that onSaveInstanceState
        // writes. On a first start there is no saved bundle, and the map view gets null.
        Bundle bundle2 = bundle != null ? bundle.getBundle("MapViewBundleKey") : null;
        MapView mapView = findViewById(R.id.mapView);
        this.mapView = mapView;
        mapView.onCreate(bundle2);
        // getMapAsync calls onMapReady later; until then googleMap, markerIcon and
        // observerLocation stay null.
        this.mapView.getMapAsync(this);
        this.imperialUnits = getSharedPreferences("Unit", MODE_PRIVATE).getBoolean("isImperial", false);
        // Bound to the main looper, so the refresh task runs on the UI thread where views may be
        // changed.
        Handler handler = new Handler(Looper.getMainLooper());
        this.handler = handler;
        CrossingRefreshTask refreshTask = new CrossingRefreshTask(this, handler);
        this.refreshTask = refreshTask;
        // The first refresh is queued on the main thread right away. onStop and onDestroy remove
        // it; onRestart queues it again.
        this.handler.post(refreshTask);
        ((MaterialButton) findViewById(R.id.back)).setOnClickListener(new SharedClickListener(1, this));
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The map view saves into its own nested bundle, which is reused if the key already holds
        // one, so its entries stay apart from the activity's own.
        Bundle bundle2 = bundle.getBundle("MapViewBundleKey");
        if (bundle2 == null) {
            bundle2 = new Bundle();
            bundle.putBundle("MapViewBundleKey", bundle2);
        }
        this.mapView.onSaveInstanceState(bundle2);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.mapView.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    public final void onPause() {
        this.mapView.onPause();
        super.onPause();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // A shut-down executor rejects new tasks, so a fresh one replaces the executor that onStop
        // shut down.
        this.executor = Executors.newSingleThreadExecutor();
        this.handler.post(this.refreshTask);
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.mapView.onStop();
        // Stops further refreshes while the screen is not visible; onRestart posts the task again.
        this.handler.removeCallbacks(this.refreshTask);
        ExecutorService executorService = this.executor;
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    /**
     * Rounds to at most two decimals toward positive infinity and drops trailing zeros: 248.5484
     * becomes "248.55", 7.0 becomes "7", and -1.238 becomes "-1.23".
     */
    public final String formatValue(Double value, String pattern) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        decimalFormat.setRoundingMode(RoundingMode.CEILING);
        return decimalFormat.format(value);
    }

    /**
     * Fills one card from the values passed in. Elevation is printed as the raw double with a
     * degree sign. The progress bar maps 10 to 90 degrees onto 0 to 100 and truncates: 50 gives
     * 50, 45.5 gives 44, and anything below 10 gives a negative value.
     */
    public final void bindCard(View view, String name, double elevation, double altitude, double velocity, String noradId) {
        // The view's tag caches a SatelliteDetailViews holder, which is built on the first bind
        // and reused when the same card view is bound again.
        Object tag = view.getTag();
        if (tag == null) {
            tag = new SatelliteDetailViews(view);
            view.setTag(tag);
        }
        ((SatelliteDetailViews) tag).nameView.setText(name);
        ((SatelliteDetailViews) tag).elevationView.setText(String.valueOf(elevation) + "°");
        ((SatelliteDetailViews) tag).visibilityBar.setProgress((int) (((elevation - 10.0d) * 100.0d) / 80.0d), true);
        // Altitude and velocity are multiplied by 0.621371 miles per kilometre before formatting:
        // 400 km becomes "248.55 mi" and 7.66 km/s becomes "4.76 mi/s".
        if (this.imperialUnits) {
            ((SatelliteDetailViews) tag).altitudeView.setText(formatValue(altitude * 0.621371d, "#.##") + " mi");
            ((SatelliteDetailViews) tag).velocityView.setText(formatValue(velocity * 0.621371d, "#.##") + " mi/s");
        } else {
            ((SatelliteDetailViews) tag).altitudeView.setText(formatValue(altitude, "#.##") + " km");
            ((SatelliteDetailViews) tag).velocityView.setText(formatValue(velocity, "#.##") + " km/s");
        }
        ((SatelliteDetailViews) tag).showFullButton.setOnClickListener(new CrossingClickListener(this, noradId, 0));
        // The whole card and the full-details button both carry noradId. The two listeners differ
        // only in their last argument.
        view.setOnClickListener(new CrossingClickListener(this, noradId, 1));
    }
}
