/*
 * Takes a location lookup result for the location activity. A fix has its latitude, longitude and
 * altitude copied into the activity before onLocationFetched is called. A null result makes the
 * activity's location client ask for updates with its stored request and settings client, whatever
 * the action id.
 */
package app.listeners;

import android.location.Location;

import com.app.satellite.location;

import tasks.ResultListener;

public final class LocationResultListener implements ResultListener{

    private final int actionId;
    private final location activity;

    public LocationResultListener(location activity, int actionId){
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onResult(Object locationObject){
        Location currentLocation = (Location) locationObject;
        if (currentLocation != null) {
            activity.latitude = currentLocation.getLatitude();
            activity.longitude = currentLocation.getLongitude();
            activity.altitude = currentLocation.getAltitude();
            activity.onLocationFetched();
        } else {
            switch (actionId){
                case 0: activity.locationClient.requestUpdates(activity.locationRequest,activity.settingsClient);
                        break;

                default: activity.locationClient.requestUpdates(activity.locationRequest,activity.settingsClient);
            }
        }
    }

}
