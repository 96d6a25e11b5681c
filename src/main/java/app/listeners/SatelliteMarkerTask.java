/*
 * Brings one satellite's map marker and its card in line with the current zoom on the
 * currently_crossing screen. The entry's key names the satellite in host.markerTags, which maps
 * keys to markers, and in host.tagCache, which maps keys to card views. Its value is a Pair whose
 * first item is the title. Below zoom 10 the satellite is dropped from both maps and its card from
 * cardsLayout. At 10 or above, an existing marker is animated to position and its card rebound,
 * and a missing one is created with a new card.
 */
package app.listeners;

import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.base.ComponentHolder;
import binder.BaseProxy;
import com.app.satellite.R;
import com.app.satellite.currently_crossing;
import com.google.android.gms.maps.model.LatLng;

import dynamic.Wrapper;
import mapmodel.SatelliteMarker;
import mapmodel.SatelliteMarkerOptions;
import mapsbinder.MarkerParcelHelper;
import remote.MarkerRemoteProxy;
import tasks.CrossingRefreshTask;

import java.util.Map;
import java.util.Objects;

public final class SatelliteMarkerTask implements Runnable {
    public final CrossingRefreshTask host;
    public final Map.Entry entry;
    public final double zoom;
    public final LatLng position;
    public final double offsetX;
    public final double offsetY;

    public SatelliteMarkerTask(CrossingRefreshTask host, double zoom,
                               Map.Entry entry, LatLng position,
                               double offsetX, double offsetY) {
        this.host = host;
        this.zoom = zoom;
        this.entry = entry;
        this.position = position;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final void run() {
        double zoom = this.zoom;
        LatLng position = this.position;
        double xOffset = this.offsetX;
        double yOffset = this.offsetY;
        currently_crossing host = (currently_crossing) this.host.owner;
        Map.Entry entry = this.entry;
        // A key with no marker means nothing is shown, so there is nothing to remove.
        if (zoom < 10.0) {
            if (!host.markerTags.containsKey(entry.getKey())) {
                return;
            }
            SatelliteMarker marker = (SatelliteMarker) host.markerTags.get(entry.getKey());
            if (marker != null) {
                try {
                    // The binder call with code 1 goes to the marker's remote delegate before the
                    // key leaves markerTags. A RemoteException is rethrown unchecked as
                    // RuntimeRemoteException.
                    BaseProxy proxy = (MarkerRemoteProxy) marker.delegate;
                    proxy.transact(proxy.obtainParcel(), 1);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                host.markerTags.remove(entry.getKey());
                View card = (View) host.tagCache.get(entry.getKey());
                if (card != null) {
                    host.cardsLayout.removeView(card);
                    host.tagCache.remove(entry.getKey());
                }
            }
        } else {
            if (host.markerTags.containsKey(entry.getKey())) {
                SatelliteMarker marker = (SatelliteMarker) host.markerTags.get(entry.getKey());
                Objects.requireNonNull(marker);
                // The no-argument Handler binds to the calling thread's Looper, so this branch
                // must run on a thread that has one, such as the main thread.
                Handler handler = new Handler();
                long startTime = SystemClock.uptimeMillis();
                ComponentHolder projection = host.googleMap.getProjection();
                // The start point is the marker's current position converted to screen pixels and
                // back, so the animation begins from the point as projected on screen.
                LatLng currentPosition = projection.fromScreenLocation(projection.toScreenLocation(marker.getPosition()));
                LinearInterpolator interpolator = new LinearInterpolator();
                handler.post(new MarkerAnimator(startTime, interpolator, position, currentPosition, marker, handler, 0));
                View card = (View) host.tagCache.get(entry.getKey());
                host.bindCard(card, (String) ((Pair) entry.getValue()).first, zoom, xOffset, yOffset,
                              (String) entry.getKey());
            } else {
                SatelliteMarkerOptions options = new SatelliteMarkerOptions();
                options.setPosition(position);
                options.title = (String) ((Pair) entry.getValue()).first;
                options.icon = host.markerIcon;
                SatelliteMarker marker = host.googleMap.addMarker(options);
                View card = host.getLayoutInflater().inflate(R.layout.live_sky_card, host.cardsLayout, false);
                // The key is parsed as the card's view ID, so it must be a decimal int string or
                // NumberFormatException is thrown.
                card.setId(Integer.parseInt((String) entry.getKey()));
                host.bindCard(card, (String) ((Pair) entry.getValue()).first, zoom, xOffset, yOffset,
                              (String) entry.getKey());
                try {
                    MarkerRemoteProxy delegate = marker.delegate;
                    Wrapper parcel = new Wrapper(entry.getKey());
                    BaseProxy proxy = (MarkerRemoteProxy) delegate;
                    Parcel p1 = proxy.obtainParcel();
                    MarkerParcelHelper.writeBinder(p1, parcel);
                    proxy.transact(p1, 29);
                    // The marker and card are recorded, and the card added to cardsLayout, only
                    // after the code 29 call succeeds; that call carries the key in a Wrapper.
                    host.markerTags.put((String) entry.getKey(), marker);
                    host.tagCache.put((String) entry.getKey(), card);
                    host.cardsLayout.addView(card);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
        }
    }
}
