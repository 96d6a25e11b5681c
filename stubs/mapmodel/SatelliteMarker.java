// Stands in for Google Maps' Marker (a handle on one marker of the map service).
package mapmodel;

import com.google.android.gms.maps.model.LatLng;

import internal.MapService;
import remote.MarkerRemoteProxy;

public final class SatelliteMarker {
    public final MarkerRemoteProxy delegate;

    public SatelliteMarker(MarkerRemoteProxy delegate) {
        this.delegate = delegate;
    }

    private MapService marker() {
        return (MapService) this.delegate.remote;
    }

    public LatLng getPosition() {
        return marker().position;
    }

    public void setPosition(LatLng position) {
        marker().setPosition(position);
    }

    public void showInfoWindow() {
        marker().showInfoWindow();
    }

    public Object getTag() {
        return marker().tag;
    }
}
