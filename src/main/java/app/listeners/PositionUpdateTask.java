/*
 * Timer task that computes the current ground position of every satellite in the shared satellites
 * map on each run. For each one it posts a MarkerUpdateRunnable to the activity's UI thread.
 * SatelliteRefreshTask fills satellites with a Pair of name and element text per id. markers holds
 * the map markers across runs and is passed through unchanged.
 */
package app.listeners;

import android.util.Log;
import android.util.Pair;

import com.app.satellite.main2;

import mapmodel.MarkerIcon;
import orbit.GroundLocation;
import orbit.SatellitePass;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class PositionUpdateTask extends TimerTask {
    public final GroundLocation tleSource;
    public final ConcurrentMap markers;
    public final MarkerIcon icon;
    public final ConcurrentHashMap satellites;
    public final main2 activity;
    public PositionUpdateTask(main2 activity, ConcurrentHashMap satellites, GroundLocation source, ConcurrentHashMap markers, MarkerIcon icon) {
        this.activity = activity;
        this.satellites = satellites;
        this.tleSource = source;
        this.markers = markers;
        this.icon = icon;
    }
    @Override
    public final void run() {
        main2 activity = this.activity;
        try {
            // Iterates a copy, so writes by the refresh task during this pass don't disturb the
            // loop.
            for(Map.Entry entry : new HashMap<String, Pair>(satellites).entrySet()) {
                String tle = (String) ((Pair) entry.getValue()).second;
                // Expects three lines: name, then the two element lines. Fewer lines throw inside
                // the try below, and the entry is skipped.
                String[] tleArray = tle.split("\\r?\\n");
                // Track satellite with TLE data
                SatellitePass sat = null;
                GroundLocation source = this.tleSource;
                try {
                    sat = new SatellitePass(tleArray[0],tleArray[1],tleArray[2],source);
                    // The position is computed for the current moment, as a Julian date.
                    sat.time = SatellitePass.julianDate(new Date());
                    sat.applyPosition(sat.computePosition());
                } catch (Exception tle_error) {
                    // An entry whose elements can't be read is skipped; the others still move.
                    continue;
                }
                // Radians to degrees, e.g. 0.5 rad gives about 28.65 degrees.
                double latitude = (sat.latitude * 180) / Math.PI;
                double longitude = (sat.longitude * 180) / Math.PI;
                double elevation = (sat.elevation * 180) / Math.PI;
                // Two decimals: 12.3456 becomes 1234.56, rounds to 1235, and gives 12.35.
                elevation = Math.round(elevation * 100) / 100.0;
                ConcurrentMap markers = this.markers;
                MarkerIcon icon = this.icon;
                // Each runnable carries its own entry and coordinates, and they run later on the
                // UI thread in posting order.
                activity.runOnUiThread(new MarkerUpdateRunnable(this, elevation, markers, entry, latitude, longitude, icon));
            }
        } catch (Exception well) {
            // An error outside the per-satellite try ends this pass. Because it is caught, the
            // timer keeps running later passes.
            Log.d("On Main Activity", "onMapReady every second operation");
        }
    }
}
