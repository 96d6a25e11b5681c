/*
 * Builds, once per instance, a location settings request around a single location request that
 * asks for updates every 10 seconds and at most every 2 seconds, and reacts to a failed settings
 * check by sending the user to the system location settings screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.location.LocationRequest;
import positioning.FusedLocationClient;
import positioning.LocationSettings;
import tasks.FailureListener;

import java.util.ArrayList;

public final class LocationTracker implements FailureListener {
    public final Context context;
    public final FusedLocationClient fusedLocationClient;
    public final LocationManager locationManager;
    public final LocationSettings settingsRequest;

    /**
     * The context must be an Activity, since onFailure casts it to one to start the settings
     * screen.
     */
    public LocationTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        fusedLocationClient = new FusedLocationClient(context);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.priority = 100;
        LocationRequest.checkInterval(10000L);
        locationRequest.interval = 10000L;
        if (!locationRequest.explicitFastestInterval) {
            // This default of the interval divided by six, 10000 / 6.0 giving 1666 ms, is
            // overwritten just below by the explicit 2000 ms.
            locationRequest.fastestInterval = (long) (10000 / 6.0d);
        }
        LocationRequest.checkInterval(2000L);
        locationRequest.explicitFastestInterval = true;
        locationRequest.fastestInterval = 2000L;
        ArrayList arrayList = new ArrayList();
        arrayList.add(locationRequest);
        // The request list holds only that one request.
        settingsRequest = new LocationSettings(arrayList, false, false, null);
    }

    /**
     * The settings check failed: opens the location settings screen; location.onActivityResult
     * handles its answer under 1001.
     */
    @Override
    public final void onFailure(Exception e) {
        ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1001);
    }
}
