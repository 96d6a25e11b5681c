/*
 * Shows one satellite and the user's stored position as two markers on a map, with a card of
 * tracking values. onCreate reads the satellite's id and name from the intent and asks for the
 * map; onStart calls loadVersionData, which reads the stored position or, failing that, starts the
 * location screen and continues in onActivityResult under request code 1. Once a position is read,
 * startDataFetch runs a TleLoader on a background thread that shares a one-cell model array with a
 * TrackResultHandler on the main looper. onMapReady places the markers at whatever the coordinate
 * fields hold when the map arrives, and every lifecycle call is passed on to the MapView.
 */
package com.app.satellite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.emoji2.text.TleLoader;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.listeners.TrackResultHandler;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.base.ComponentHolder;
import app.base.BaseActivity;

import orbit.GroundLocation;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import binder.BaseProxy;

import internal.MapDelegateProxy;

import mapmodel.SatelliteMarker;
import mapmodel.SatelliteMarkerOptions;

import maps.GoogleMapHandle;
import maps.ListenerStub;
import com.google.android.gms.maps.OnMapReadyCallback;

import mapsbinder.MarkerParcelHelper;

import mapstyle.MapStyleFactory;

import mapsupport.MapHelper;

import com.google.android.gms.maps.model.Polyline;

import app.tle.TleManager;

import util.DeviceUtils;


/**
 * Satellite map screen. The stored user position comes from loadVersionData, the satellite data
 * from startDataFetch, and onMapReady builds both markers once the map arrives.
 */
public class two_d extends BaseActivity implements OnMapReadyCallback, GoogleMapHandle.OnMapClickListener {

    /**
     * Taken from the "name" extra and used as the satellite marker's title and the heading text;
     * null if the extra is absent.
     */
    public String satelliteName = "";
    public String noradId = "";
    public ViewSwitcher viewSwitcher;

    /**
     * Starts at 0.0 and is replaced by the first column of the version row in loadVersionData.
     */
    public Double userLatitude = 0.0;
    public Double userLongitude = 0.0;
    /**
     * Read by the satellite marker and moveCameraSatellite; starts at 0.0.
     */
    public Double satelliteLatitude = 0.0;
    public Double satelliteLongitude = 0.0;
    /**
     * Built from the three parsed version columns, in column order.
     */
    public GroundLocation observerLocation;

    public FloatingActionButton locateSatelliteButton;
    public FloatingActionButton locateUserButton;

    public GoogleMapHandle map;
    public MapView mapView;
    public Polyline trackLine;
    public SatelliteMarker satelliteMarker;
    public String[] tleLines;
    /**
     * A new timer is made on each startDataFetch and cancelled in onStop.
     */
    public Timer refreshTimer;
    public TrackResultHandler updateHandler;
    public TextView loadingMessage;

    public TextView latitudeView;
    public TextView longitudeView;
    public TextView azimuthView;
    public TextView elevationView;
    public TextView velocityView;
    public TextView altitudeView;
    public MaterialCardView infoCard;
    public boolean isLoaded = false;
    /** Set while the location screen started by loadVersionData has not answered. */
    public boolean awaitingLocation = false;
    /**
     * Read from the "Unit" preferences under "isImperial", false when unset.
     */
    public boolean useImperial = false;

    public final String degreeSymbol = "\u00B0";

    @Override
    public final void onMapReady(GoogleMapHandle map) {
        this.map = map;
        Object delegateObject = map.delegate;
        try {
            // Registers this activity as a callback on the map's binder delegate
            BaseProxy delegate = (MapDelegateProxy) delegateObject;
            // The stub wraps this activity, so map events reach onMapClick.
            ListenerStub callback = new ListenerStub(this);
            Parcel parcel = delegate.obtainParcel();
            MarkerParcelHelper.writeBinder(parcel, callback);
            delegate.transactVoid(parcel, 28);
        } catch (RemoteException e) {
            // Rethrown unchecked, since onMapReady cannot declare RemoteException.
            throw new RuntimeRemoteException(e);
        }
        this.map.getUiSettings().applyDefaults();

        SatelliteMarkerOptions userMarkerOptions = new SatelliteMarkerOptions();
        userMarkerOptions.setPosition(new LatLng(userLatitude, userLongitude));
        userMarkerOptions.title = "Your location";
        int markerColor = getResources().getColor(R.color.mapMarker);
        Resources resources = getResources();
        Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_location, null);
        // The bitmap takes the drawable's own size, and ARGB_8888 keeps its transparent parts; the
        // bounds below make the drawable fill it.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // The tint must be set before draw, or the icon is drawn in its own colors.
        DrawableCompat.setTint(drawable, markerColor);
        drawable.draw(canvas);
        userMarkerOptions.icon = MapHelper.fromBitmap(bitmap);
        this.map.addMarker(userMarkerOptions);

        SatelliteMarkerOptions satelliteMarkerOptions = new SatelliteMarkerOptions();
        satelliteMarkerOptions.setPosition(new LatLng(satelliteLatitude, satelliteLongitude));
        satelliteMarkerOptions.title = satelliteName;
        int color = getResources().getColor(R.color.mapMarker);
        Drawable drawable1 = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sat, null);
        Bitmap bitmap1 = Bitmap.createBitmap(drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap1);
        drawable1.setBounds(0, 0, canvas1.getWidth(), canvas1.getHeight());
        DrawableCompat.setTint(drawable1, color);
        drawable1.draw(canvas1);
        satelliteMarkerOptions.icon = MapHelper.fromBitmap(bitmap1);
        // Only the satellite marker is kept in a field; the user marker's handle is dropped.
        satelliteMarker = this.map.addMarker(satelliteMarkerOptions);

        // The raw style resource follows the device's dark mode setting at the moment the map
        // arrives.
        if (DeviceUtils.isDarkMode(getApplicationContext())) {
            map.setMapStyle(MapStyleFactory.fromRawResource(this, R.raw.darkmap));
        } else {
            map.setMapStyle(MapStyleFactory.fromRawResource(this, R.raw.lightmap));
        }
    }

    /**
     * Takes a View so a layout click can call it; centers on the satellite at zoom 3.
     */
    public void moveCameraSatellite(View view) {
        map.moveCamera(MapHelper.newLatLngZoom(new LatLng(satelliteLatitude, satelliteLongitude), 3.0F));
    }

    public void moveCameraUser(View view) {
        map.moveCamera(MapHelper.newLatLngZoom(new LatLng(userLatitude, userLongitude), 3.0F));
    }

    @Override
    public final void onMapClick(LatLng point) {
        // A tap on the map shows or hides the values card.
        infoCard.setVisibility(infoCard.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code loadVersionData uses for the location screen.
        if (requestCode == 1) {
            // Cleared before either branch, so the next onStart loads the position again.
            awaitingLocation = false;
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                // Only the exact text "Done" counts as success; a missing or different result ends
                // the screen through onLocationDenied.
                if (result != null && result.equals("Done")) {
                    loadVersionData();
                } else {
                    onLocationDenied();
                }
            } else {
                onLocationDenied();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_d);
        Intent intent = getIntent();
        // Both extras are null when the caller leaves them out.
        noradId = intent.getStringExtra("norad");
        satelliteName = intent.getStringExtra("name");
        SharedPreferences sharedPreferences = getSharedPreferences("Unit", MODE_PRIVATE);
        useImperial = sharedPreferences.getBoolean("isImperial", false);

        // The screen stays on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = null;
        if (savedInstanceState != null) {
            // Saved map state lives under the same key onSaveInstanceState writes.
            bundle = savedInstanceState.getBundle("MapViewBundleKey");
        }

        mapView = findViewById(R.id.mapView);
        // The MapView must get onCreate before getMapAsync; the map then arrives later through
        // onMapReady.
        mapView.onCreate(bundle);
        mapView.getMapAsync(this);
        loadingMessage = findViewById(R.id.loading_msg);
        TextView textView = findViewById(R.id.sat_name);
        latitudeView = findViewById(R.id.latitude);
        longitudeView = findViewById(R.id.longitude);
        azimuthView = findViewById(R.id.azimuth);
        elevationView = findViewById(R.id.elevation);
        velocityView = findViewById(R.id.velocity);
        altitudeView = findViewById(R.id.altitude);
        viewSwitcher = findViewById(R.id.viewSwitcher);
        locateSatelliteButton = findViewById(R.id.locate_satellite);
        locateUserButton = findViewById(R.id.locate_user);
        infoCard = findViewById(R.id.card);
        textView.setText(satelliteName);
    }

    @Override
    public final void onDestroy() {
        // The map is torn down before the activity itself.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public final void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An existing bundle under the key is reused; otherwise a new one is stored first, so the
        // map writes into the bundle that onCreate later reads.
        Bundle bundle = outState.getBundle("MapViewBundleKey");
        if (bundle == null) {
            bundle = new Bundle();
            outState.putBundle("MapViewBundleKey", bundle);
        }
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public final void onStart() {
        super.onStart();
        mapView.onStart();
        // This runs on every start, so the stored position is read again whenever the screen
        // returns; from the location screen, onActivityResult reads it instead.
        if (!awaitingLocation) {
            loadVersionData();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            // Any exception from mapView.onStop is dropped, so stopping the activity still
            // completes. The next start makes a new timer.
            mapView.onStop();
            refreshTimer.cancel();
        } catch (Exception ignored) {
        }
    }

    public final String formatValue(Double value, String format) {
        DecimalFormat decimalFormat = new DecimalFormat(format);
        // CEILING rounds toward positive infinity: with "0.00", 1.231 gives "1.24" and -1.239
        // gives "-1.23".
        decimalFormat.setRoundingMode(RoundingMode.CEILING);
        return decimalFormat.format(value);
    }

    /**
     * Called when the location screen reports anything other than "Done"; the toast is shown, then
     * this screen closes.
     */
    public final void onLocationDenied() {
        Toast.makeText(this, "Location is necessary for tracking", Toast.LENGTH_LONG).show();
        finish();
    }

    public final void loadVersionData() {
        ComponentHolder.getInstance(this).openDatabase();
        // Only the first row of the version table is read.
        Cursor cursor = ComponentHolder.query("Select * from version");
        // Room for three columns: a fourth column overflows the array, and a non-numeric or null
        // column makes parsing throw; either way the catch below starts the location screen.
        Double[] values = new Double[3];
        try {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        values[i] = Double.parseDouble(cursor.getString(i));
                    }
                }
                userLatitude = values[0];
                userLongitude = values[1];
                observerLocation = new GroundLocation(values[0], values[1], values[2]);
                startDataFetch();
            } else {
                // An empty or missing result is thrown on purpose so it takes the same fallback as
                // a parse failure.
                throw new Exception("null");
            }
        } catch (Exception e) {
            Intent intent = new Intent(this, location.class);
            // Set before launching so the onStart that runs on return does not load again before
            // onActivityResult.
            awaitingLocation = true;
            startActivityForResult(intent, 1);
        }
        // Placed after the catch, so the cursor is closed on both paths.
        if (cursor != null) {
            cursor.close();
        }
    }

    public final void startDataFetch() {
        // The single cell is the only link between the loader thread and the handler.
        Object[][] model = new Object[1][1];
        refreshTimer = new Timer();
        TleManager tleManager = new TleManager(27, null);
        // The loading text is set on the calling thread before any data arrives.
        loadingMessage.setText(R.string.fetching_satellite_details);
        // Bound to the main looper, so its messages are handled on the UI thread.
        updateHandler = new TrackResultHandler(this, Looper.getMainLooper(), model, 3);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new TleLoader(this, model, tleManager, 4));
        // The task already handed over still runs; the thread ends after it.
        executor.shutdown();
    }
}
