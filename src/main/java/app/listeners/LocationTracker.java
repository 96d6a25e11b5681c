package app.listeners;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;
import positioning.FusedLocationClient;
import positioning.LocationSettings;

import java.util.ArrayList;

/**
 * Builds a 10 s location request with a 2 s fastest interval, wrapped in a settings request.
 */
public final class LocationTracker {
    public final Context context;
    public final FusedLocationClient fusedLocationClient;
    public final LocationManager locationManager;
    public final LocationSettings settingsRequest;

    public LocationTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        fusedLocationClient = new FusedLocationClient(context);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.priority = 100;
        LocationRequest.checkInterval(10000L);
        locationRequest.interval = 10000L;
        // Without an explicit value, the fastest interval defaults to 10000 / 6 = 1666 ms. It is
        // then overwritten with 2000 ms.
        if (!locationRequest.explicitFastestInterval) {
            locationRequest.fastestInterval = (long) (10000 / 6.0d);
        }
        LocationRequest.checkInterval(2000L);
        locationRequest.explicitFastestInterval = true;
        locationRequest.fastestInterval = 2000L;
        ArrayList arrayList = new ArrayList();
        arrayList.add(locationRequest);
        settingsRequest = new LocationSettings(arrayList, false, false, null);
    }
}
