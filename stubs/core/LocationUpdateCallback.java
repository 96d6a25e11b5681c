// Stands in for Google Play services' LocationCallback.
package core;

import android.location.Location;

public abstract class LocationUpdateCallback {
    public void onLocationResult(Location fix) {
    }
}
