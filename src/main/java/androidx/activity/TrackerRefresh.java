/*
 * Refreshes a tracking screen with where its satellite is at this moment, as a Runnable that is
 * run again on each tick. Both branches build a new SatellitePass from the target's three TLE
 * lines and observer location, set its time to now, compute and apply the position, then copy the
 * results into the target screen. Kind 5 sets a compass's bearing and elevation and redraws it,
 * and kind 7 moves a two_d map marker and fills six text fields.
 */
package androidx.activity;

import app.listeners.ScheduledUiTask;
import app.listeners.TrackResultHandler;

import com.app.satellite.compass;
import com.app.satellite.two_d;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import orbit.SatellitePass;

/**
 * Per-second refresh posted to the UI thread by ScheduledUiTask: kind 5 for compass, kind 7 for
 * two_d.
 */
public final class TrackerRefresh implements Runnable {
    public final int kind;
    public final ScheduledUiTask task;

    public TrackerRefresh(int kind, ScheduledUiTask task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5: {
                // The handler must be a TrackResultHandler whose target is a compass, or the casts
                // throw ClassCastException.
                compass c = (compass) ((TrackResultHandler) task.handler).target;
                SatellitePass pass = new SatellitePass(c.tleLines[0], c.tleLines[1], c.tleLines[2], c.observerLocation);
                // time must be set before computePosition, which turns this Julian date back into
                // the moment to predict for.
                pass.time = SatellitePass.julianDate(new Date());
                pass.applyPosition(pass.computePosition());
                // Azimuth 0..360 from north and elevation, both in degrees.
                c.bearing = (float) Math.toDegrees(pass.azimuth);
                c.elevation = (float) Math.toDegrees(pass.elevation);
                // Called only after both fields hold the new values.
                c.updateDisplay();
                break;
            }
            case 7: {
                // two_d: the satellite's position now, its marker and the six values.
                two_d t = (two_d) ((TrackResultHandler) task.handler).target;
                SatellitePass pass = new SatellitePass(t.tleLines[0], t.tleLines[1], t.tleLines[2], t.observerLocation);
                pass.time = SatellitePass.julianDate(new Date());
                pass.applyPosition(pass.computePosition());
                // applyPosition leaves longitude in (-pi, pi], so the degrees shown fall in (-180,
                // 180].
                t.satelliteLatitude = Math.toDegrees(pass.latitude);
                t.satelliteLongitude = Math.toDegrees(pass.longitude);
                t.satelliteMarker.setPosition(new LatLng(t.satelliteLatitude, t.satelliteLongitude));
                t.latitudeView.setText(t.formatValue(t.satelliteLatitude, "0.00") + t.degreeSymbol);
                t.longitudeView.setText(t.formatValue(t.satelliteLongitude, "0.00") + t.degreeSymbol);
                t.azimuthView.setText(t.formatValue(Math.toDegrees(pass.azimuth), "0.00") + t.degreeSymbol);
                t.elevationView.setText(t.formatValue(Math.toDegrees(pass.elevation), "0.00") + t.degreeSymbol);
                // The imperial branch converts from km with the factor 0.621371, so 420 km becomes
                // 260.97582 before formatting, and 7.66 km/s becomes about 4.76 mi/s.
                if (t.useImperial) {
                    t.altitudeView.setText(t.formatValue(pass.altitude * 0.621371d, "0.00") + " mi");
                    t.velocityView.setText(t.formatValue(pass.velocity * 0.621371d, "0.00") + " mi/s");
                } else {
                    t.altitudeView.setText(t.formatValue(pass.altitude, "0.00") + " km");
                    t.velocityView.setText(t.formatValue(pass.velocity, "0.00") + " km/s");
                }
                break;
            }
            // Any other kind leaves the screen untouched.
            default:
                break;
        }
    }
}
