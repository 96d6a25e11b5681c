/*
 * Applies one satellite's newly computed position to the map on the UI thread; PositionUpdateTask
 * posts one of these per tracked satellite. The markers map, keyed by satellite id, persists
 * across runs. A satellite below 10 degrees of elevation loses its marker. One already shown is
 * animated to the new point. One not yet shown gets a new marker titled with its name.
 */
package app.listeners;

import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Pair;
import android.view.animation.LinearInterpolator;

import app.base.ComponentHolder;

import com.app.satellite.main2;
import com.google.android.gms.maps.model.LatLng;

import mapmodel.MarkerIcon;
import mapmodel.SatelliteMarker;
import mapmodel.SatelliteMarkerOptions;
import maps.GoogleMapHandle;
import remote.MarkerRemoteProxy;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentMap;

public final class MarkerUpdateRunnable implements Runnable {
    /**
     * Degrees, already rounded to two decimals by PositionUpdateTask.
     */
    public final double elevation;

    public final ConcurrentMap markers;
    /**
     * Key is the satellite id string; value is a Pair of name and element text.
     */
    public final Map.Entry entry;
    public final double latitude;
    public final double longitude;
    public final MarkerIcon icon;
    public final PositionUpdateTask poller;
    public MarkerUpdateRunnable(PositionUpdateTask poller, double elevation, ConcurrentMap markers, Map.Entry entry, double latitude, double longitude, MarkerIcon icon) {
        this.poller = poller;
        this.elevation = elevation;
        this.markers = markers;
        this.entry = entry;
        this.latitude = latitude;
        this.longitude = longitude;
        this.icon = icon;
    }
    @Override
    public final void run() {
        SatelliteMarkerOptions markerOptions;
        // For example, 9.99 removes the marker and 10.0 keeps or adds it.
        if (elevation < 10) {
            if (markers.containsKey(entry.getKey())) {
                SatelliteMarker marker = (SatelliteMarker) markers.get(entry.getKey());
                if (marker != null) {
                    // Remove the marker from the map through its remote delegate
                    try {
                        MarkerRemoteProxy proxy = (MarkerRemoteProxy) marker.delegate;
                        // A failed remote call is rethrown unchecked, since run() cannot throw
                        // RemoteException.
                        proxy.transactVoid(proxy.obtainParcel(), 1);
                    } catch (RemoteException e) {
                        throw new com.google.android.gms.maps.model.RuntimeRemoteException(e);
                    }
                    // The entry is dropped only after the remote call returns, so a failure leaves
                    // it in the map.
                    markers.remove(entry.getKey());
                }
            }
        } else {
            main2 activity = poller.activity;
            if (markers.containsKey(entry.getKey())) {
                SatelliteMarker marker = (SatelliteMarker) markers.get(entry.getKey());
                Objects.requireNonNull(marker);
                LatLng toPosition = new LatLng(latitude, longitude);
                // The Handler binds to the calling thread's looper, which is the UI thread here,
                // so the animation steps run there too.
                final Handler handler = new Handler();
                final long start = SystemClock.uptimeMillis();
                final GoogleMapHandle proj = activity.googleMap;
                final ComponentHolder projection = proj.getProjection();
                final LatLng startLatLng = projection.fromScreenLocation(projection.toScreenLocation(marker.getPosition()));
                final LinearInterpolator interpolator = new LinearInterpolator();
                // Start time, interpolator and both end points are fixed here and handed to
                // MarkerAnimator along with the same handler.
                handler.post(new MarkerAnimator(start, interpolator, toPosition, startLatLng, marker, handler, 1));
            } else {
                markerOptions = new SatelliteMarkerOptions();
                markerOptions.setPosition(new LatLng(latitude, longitude));
                markerOptions.title = (String) ((Pair) entry.getValue()).first;
                markerOptions.icon = icon;
                SatelliteMarker marker = activity.googleMap.addMarker(markerOptions);
                // Stored so the next update animates this marker instead of adding another.
                markers.put((String) entry.getKey(), marker);
            }
        }
    }
}
