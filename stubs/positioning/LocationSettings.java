// Stands in for Google Play services' LocationSettingsRequest.
package positioning;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

public final class LocationSettings {
    public final List<LocationRequest> requests;

    /**
     * Only the requests are kept; the other arguments are ignored.
     */
    public LocationSettings(List<LocationRequest> requests, boolean alwaysShow, boolean needBle, Object config) {
        this.requests = requests;
    }
}
