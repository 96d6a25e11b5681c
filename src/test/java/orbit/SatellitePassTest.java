/*
 * Checks SatellitePass against a fixed ISS element set and a London ground station. At the TLE's
 * epoch the altitude must lie between 400 and 430 and the velocity near 7.66, and the latitude
 * must stay within the inclination for 100 minutes. At the peak of the first pass above 10° found
 * by predict4java's PassPredictor, elevation and azimuth must match its SatPos within 1e-3.
 */
package orbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.amsacode.predict4java.PassPredictor;
import com.github.amsacode.predict4java.SatPassTime;
import com.github.amsacode.predict4java.SatPos;
import com.github.amsacode.predict4java.TLE;
import java.util.Date;
import org.junit.Test;

public class SatellitePassTest {
    static final String NAME = "ISS (ZARYA)";
    static final String LINE1 = "1 25544U 98067A   24001.55939815  .00017987  00000+0  32073-3 0  9991";
    static final String LINE2 = "2 25544  51.6418 106.4357 0002879 254.9469 263.8012 15.49925355432704";
    // The TLE's epoch, 2024 day 1.55939815 UT; all times below are near it, so the test never goes stale.
    static final long EPOCH = 1704067200000L + Math.round(0.55939815d * 86400000d);
    final GroundLocation london = new GroundLocation(51.5d, -0.13d, 20d);

    /**
     * Sets the pass's time to the Julian date of millis and applies the position computed for it.
     * It returns sat so a call can feed an assertion directly.
     */
    SatellitePass at(SatellitePass sat, long millis) {
        sat.time = SatellitePass.julianDate(new Date(millis));
        sat.applyPosition(sat.computePosition());
        return sat;
    }

    @Test
    public void orbitIsTheIss() {
        SatellitePass sat = new SatellitePass(NAME, LINE1, LINE2, london);
        at(sat, EPOCH);
        assertTrue("altitude " + sat.altitude, sat.altitude > 400 && sat.altitude < 430);
        assertEquals(7.66d, sat.velocity, 0.03d);
        for (int minute = 0; minute < 100; minute++) {
            at(sat, EPOCH + minute * 60000L);
            assertTrue(Math.abs(Math.toDegrees(sat.latitude)) < 51.6418d + 0.5d);
            // Longitude is in radians and kept within (-π, π].
            assertTrue(sat.longitude > -Math.PI && sat.longitude <= Math.PI);
        }
    }

    @Test
    public void anglesMatchPassPredictor() throws Exception {
        PassPredictor predictor = new PassPredictor(new TLE(new String[]{NAME, LINE1, LINE2}), london.station);
        SatPassTime pass = null;
        for (SatPassTime p : predictor.getPasses(new Date(EPOCH), 24, false)) {
            // Keeps the first pass whose maximum elevation exceeds 10; later passes are ignored.
            if (pass == null && p.getMaxEl() > 10) pass = p;
        }
        SatellitePass sat = new SatellitePass(NAME, LINE1, LINE2, london);
        long tca = pass.getTCA().getTime();
        SatPos ref = predictor.getSatPos(new Date(tca));
        at(sat, tca);
        assertTrue(sat.elevation > 0);
        assertEquals(ref.getElevation(), sat.elevation, 1e-3d);
        assertEquals(ref.getAzimuth(), sat.azimuth, 1e-3d);
        // 600000 ms is ten minutes; this far outside the pass window the satellite must be below
        // the horizon.
        assertTrue(at(sat, pass.getStartTime().getTime() - 600000L).elevation < 0);
        assertTrue(at(sat, pass.getEndTime().getTime() + 600000L).elevation < 0);
    }
}
