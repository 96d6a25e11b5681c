// Stands in for Google Play services' checkLocationSettings call: satisfied when the providers the requests need are enabled.
package requests;

import android.content.Context;
import android.location.LocationManager;

import calls.RemoteCall;

import com.google.android.gms.location.LocationRequest;

import common.ApiClient;

import location.LocationClientImpl;

import positioning.LocationSettings;

import tasks.CompletionSource;
import tasks.TaskImpl;

public final class SettingsCall implements RemoteCall {
    public final LocationSettings request;

    public SettingsCall(int kind, LocationSettings request) {
        this.request = request;
    }

    @Override
    public void accept(ApiClient client, Object source) {
        LocationManager manager = (LocationManager) ((LocationClientImpl) client).context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean satisfied = true;
        // High accuracy (100) needs GPS, no-power (105) needs nothing, the rest need either provider.
        for (LocationRequest r : this.request.requests) {
            satisfied &= r.priority == 100 ? gps : r.priority == 105 || gps || network;
        }
        TaskImpl task = ((CompletionSource) source).task;
        if (!satisfied) {
            // A plain Exception here, where Play services fails with a ResolvableApiException.
            task.trySetException(new Exception("location settings not satisfied"));
            return;
        }
        synchronized (task.lock) {
            task.checkNotComplete();
            task.complete = true;
            // Success carries a null result, not a LocationSettingsResponse.
            task.result = null;
        }
        task.listeners.flush(task);
    }
}
