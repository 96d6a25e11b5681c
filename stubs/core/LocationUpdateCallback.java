// Stands in for Google Play services' LocationCallback.
package core;

import android.location.Location;

import com.google.android.gms.location.LocationAvailability;

public abstract class LocationUpdateCallback {
    public void onLocationResult(Location fix) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
