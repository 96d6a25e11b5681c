package app.listeners;

import android.location.Location;

import com.app.satellite.location;

import core.LocationUpdateCallback;

/**
 * Receives the location updates requested when no last location was known, and hands the first
 * fix to the activity.
 */
public final class LocationHolder extends LocationUpdateCallback {

    private final location location;

    public LocationHolder(location location){
        this.location =location;
    }

    @Override
    public final void onLocationResult(Location fix){
        location.locationClient.removeUpdates(this);
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        location.altitude = fix.getAltitude();
        location.onLocationFetched();
    }

}
