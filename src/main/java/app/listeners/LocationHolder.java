package app.listeners;

import com.app.satellite.location;

/**
 * Holds the location activity passed in and nothing else.
 */
final class LocationHolder{

    private final location location;

    LocationHolder(location location){
        this.location =location;
    }

}
