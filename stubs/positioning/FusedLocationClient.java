// Stands in for Google Play services' FusedLocationProviderClient / SettingsClient, backed by android.location.LocationManager.
package positioning;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import api.ApiClient;

import com.google.android.gms.location.LocationRequest;

import core.LocationUpdateCallback;

import location.LocationClientImpl;

import java.util.HashMap;

public final class FusedLocationClient extends ApiClient {
    private final HashMap<LocationUpdateCallback, LocationListener> updateListeners = new HashMap<>();

    public FusedLocationClient(Context context) {
        super(context);
    }

    @Override
    protected common.ApiClient createClient() {
        return new LocationClientImpl(this.context);
    }

    /** Sends each new fix from the GPS provider (network when GPS is off) to callback until removeUpdates. */
    public void requestUpdates(LocationRequest request, final LocationUpdateCallback callback) {
        LocationManager manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        // Unlike the fused provider, the request's priority plays no part in this choice, and the
        // provider is not chosen again if GPS later turns off.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location fix) {
                callback.onLocationResult(fix);
            }
        };
        try {
            // Only the interval is taken from the request; fixes always arrive on the main looper
            // with no minimum distance.
            manager.requestLocationUpdates(provider, request.interval, 0f, listener, Looper.getMainLooper());
            this.updateListeners.put(callback, listener);
        } catch (SecurityException e) {
            // Without permission the request fails quietly, as a failed task would.
        }
    }

    public void removeUpdates(LocationUpdateCallback callback) {
        LocationListener listener = this.updateListeners.remove(callback);
        if (listener != null) {
            ((LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
        }
    }
}
