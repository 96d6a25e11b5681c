package orbit;

import com.github.amsacode.predict4java.GroundStationPosition;

public class GroundLocation {
    public final GroundStationPosition station;

    // Latitude and longitude in degrees, altitude in metres above sea level.
    public GroundLocation(double latitude, double longitude, double altitude) {
        this.station = new GroundStationPosition(latitude, longitude, altitude);
    }
}
