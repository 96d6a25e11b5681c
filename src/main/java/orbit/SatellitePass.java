/*
 * Wraps a predict4java satellite built from a three-line TLE and an observer. Callers set time,
 * call computePosition, and pass its result to applyPosition.
 */
package orbit;

import com.github.amsacode.predict4java.SatPos;
import com.github.amsacode.predict4java.Satellite;
import com.github.amsacode.predict4java.SatelliteFactory;
import com.github.amsacode.predict4java.TLE;
import java.util.Date;

public class SatellitePass {
    public final Satellite satellite;
    public final GroundLocation observer;
    public double time;
    public double latitude;
    public double longitude;
    public double elevation;
    public double azimuth;
    public double altitude;
    public double velocity;

    public SatellitePass(String name, String line1, String line2, GroundLocation observer) {
        this.satellite = SatelliteFactory.createSatellite(new TLE(new String[]{name, line1, line2}));
        this.observer = observer;
    }

    // Julian date (UT) of the given moment.
    public static double julianDate(Date date) {
        // The Unix epoch is Julian date 2440587.5 and a day has 86400000 ms, so new Date(0) gives
        // 2440587.5.
        return date.getTime() / 86400000.0d + 2440587.5d;
    }

    public SatPos computePosition() {
        return this.satellite.getPosition(this.observer.station, new Date(Math.round((this.time - 2440587.5d) * 86400000.0d)));
    }

    // Angles in radians (longitude in (-pi, pi]), altitude in km, velocity in km/s.
    public void applyPosition(SatPos pos) {
        this.latitude = pos.getLatitude();
        double lon = pos.getLongitude();
        // A longitude of 3.5 rad becomes about -2.783 rad.
        this.longitude = lon > Math.PI ? lon - 2.0d * Math.PI : lon;
        this.elevation = pos.getElevation();
        this.azimuth = pos.getAzimuth();
        this.altitude = pos.getAltitude();
        double mu = 398600.4418d;
        double n = this.satellite.getTLE().getMeanmo() * 2.0d * Math.PI / 86400.0d;
        // Kepler's third law gives the semi-major axis in km. At 15.5 revolutions a day, n is
        // about 0.0011272 rad/s and a is about 6795 km.
        double a = Math.cbrt(mu / (n * n));
        // The vis-viva equation is applied at Earth's radius plus altitude. At a 420 km altitude
        // this gives about 7.66 km/s.
        this.velocity = Math.sqrt(mu * (2.0d / (6378.137d + this.altitude) - 1.0d / a));
    }
}
