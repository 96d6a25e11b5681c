// Stands in for Google Maps' MarkerOptions.
package mapmodel;

import com.google.android.gms.maps.model.LatLng;

public final class SatelliteMarkerOptions {
    public LatLng position;
    public String title;
    public MarkerIcon icon;

    public SatelliteMarkerOptions setPosition(LatLng position) {
        // Null is kept; MarkerOptions rejects it.
        this.position = position;
        return this;
    }
}
