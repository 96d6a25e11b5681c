/*
 * Lets the user type latitude, longitude and altitude, checks their ranges and returns them to the
 * caller, with altitude converted to metres. A "Unit" preference decides whether altitude is
 * entered in miles, which changes the hint, the upper limit and the conversion. A map is shown
 * with a light or dark style and a click callback registered through its delegate. Each activity
 * lifecycle callback is forwarded to the MapView, whose state is saved and restored under
 * "MapViewBundleKey".
 */
package com.app.satellite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.base.BaseActivity;

import binder.BaseProxy;

import maps.ListenerStub;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.MapView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.listeners.ButtonCallback;

import mapsbinder.MarkerParcelHelper;

import internal.MapDelegateProxy;

import mapstyle.MapStyleFactory;

import util.DeviceUtils;

import maps.GoogleMapHandle;

public class manual_location extends BaseActivity implements OnMapReadyCallback {

    /**
     * These hold raw text that is parsed only in next.
     */
    public EditText latitude,longitude,altitude;
    public MapView mapView;
    /**
     * The default is false, which means metric.
     */
    public boolean isImperial = false;

    /*************************
     *
     * OnCreate
     *
     *************************/
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_location);

        latitude = findViewById(R.id.latitude);
        longitude = findViewById(R.id.longitude);
        altitude = findViewById(R.id.altitude);

        try
        {
            SharedPreferences prefs = getSharedPreferences("Unit", MODE_PRIVATE);
            isImperial =  prefs.getBoolean("isImperial", false);
        }
        catch (Exception e)
        {
            // Any failure reading the preference falls back to metric.
            isImperial = false;
        }
        if(isImperial) altitude.setHint(R.string.altitude_hint_mi);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Bundle mapViewBundle = null;
        // This restores the nested bundle written by onSaveInstanceState.
        if (savedInstanceState != null) mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");

        mapView = findViewById(R.id.mapView);
        // The MapView must get onCreate before getMapAsync and the lifecycle calls below.
        mapView.onCreate(mapViewBundle);
        // onMapReady runs once the map is available.
        mapView.getMapAsync(this);
        // The info dialog appears on every creation, including recreation.
        MaterialAlertDialogBuilder ab = new MaterialAlertDialogBuilder(this);
        ab.setTitle(R.string.location);
        ab.setMessage(R.string.manual_location_info);
        ab.setPositiveButton("Ok",null);
        ab.show();
    }

    /*****************
     * onMapReady
     *****************/
    @Override
    public final void onMapReady(GoogleMapHandle googleMap)
    {
        googleMap.getUiSettings().applyDefaults();

        boolean isNightModeOn = DeviceUtils.isDarkMode(getApplicationContext());
        // The raw style resource is chosen by the device's dark-mode setting.
        googleMap.setMapStyle(MapStyleFactory.fromRawResource(this,isNightModeOn ? R.raw.darkmap :
                R.raw.lightmap));

        // Register the callback directly through the map delegate binder
        ButtonCallback clickCallback = new ButtonCallback(this, googleMap);
        try {
            // The ButtonCallback is wrapped in a ListenerStub binder, written into a parcel, and
            // sent as transaction 99 on the map delegate proxy.
            BaseProxy proxy = (MapDelegateProxy) googleMap.delegate;
            ListenerStub binder = new ListenerStub(clickCallback);
            Parcel data = proxy.obtainParcel();
            MarkerParcelHelper.writeBinder(data, binder);
            proxy.transactVoid(data, 99);
        } catch (RemoteException e) {
            // The checked RemoteException is rethrown unchecked, since onMapReady cannot declare
            // it.
            throw new RuntimeRemoteException(e);
        }
    }

    /*******************
     *
     * onClick next
     *
     *******************/
    public void next(View view) {
        try
        {
            // Empty or non-numeric text throws NumberFormatException. The catch below handles it
            // with the empty_field dialog.
            double lat = Double.parseDouble(latitude.getText().toString());
            double lon = Double.parseDouble(longitude.getText().toString());
            double alt = Double.parseDouble(altitude.getText().toString());

            // 5.592339 × 1609.34 ≈ 9000, so both unit systems cap at about 9000 m.
            double alt_max = isImperial ?  5.592339 :  9000;
            MaterialAlertDialogBuilder ab; // Alert builder
            // The inclusive range is negated, so "NaN", which parses, fails too. Metric 9000
            // passes and 9000.1 is rejected.
            if(!(alt >= 0 && alt <= alt_max))
            {
                ab = new MaterialAlertDialogBuilder(this);
                ab.setTitle(R.string.location);
                ab.setMessage(R.string.incorrect_altitude);
                ab.setPositiveButton("Ok", null);
                ab.show();
                return;
            }

            // Altitude is checked first, so at most one error dialog appears per tap. Bounds are
            // inclusive: latitude ±90, longitude ±180.
            if(!(lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180))
            {
                ab = new MaterialAlertDialogBuilder(this);
                ab.setTitle(R.string.location);
                ab.setMessage(R.string.incorrect_Lat_long);
                ab.setPositiveButton("Ok", null);
                ab.show();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("lat",lat);
            intent.putExtra("lon",lon);
            // Miles are converted to metres; metric input is already in metres
            intent.putExtra("alt",isImperial ? alt* 1609.34 : alt);
            // location.onActivityResult reads these extras under request code 13.
            setResult(RESULT_OK, intent);
            finish();
        }
        catch (Exception e)
        {
            MaterialAlertDialogBuilder ab = new MaterialAlertDialogBuilder(this);
            ab.setTitle(R.string.location);
            ab.setMessage(R.string.empty_field);
            ab.setPositiveButton("Ok", null);
            ab.show();
        }
    }

    /**************************
     * OnBack Button
     *
     ***************************/
    public void back(View view) {
        // Closing without a result gives RESULT_CANCELED, which location's code-13 check ignores.
        finish();
    }

    @Override
    public final void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Exceptions from the MapView's onStop are swallowed so the activity stop still completes.
        try
        {
            mapView.onStop();
        }
        catch (Exception ignored) {}
    }

    @Override
    public final void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public final void onPause() {
        // The MapView is paused before the activity and destroyed before it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the key that onCreate reads back.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }
        // The MapView writes into the nested bundle, not straight into outState.
        mapView.onSaveInstanceState(mapViewBundle);
    }
}
