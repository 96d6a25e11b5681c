package tasks;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import app.base.ComponentHolder;
import app.listeners.SatelliteMarkerTask;

import com.app.satellite.currently_crossing;
import com.google.android.gms.maps.model.LatLng;

import orbit.SatellitePass;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * currently_crossing's refresh, posted on the main-thread handler and reposted every second. The
 * worker thread finds the satellites whose flyby window holds now, computes where each one is and
 * posts one SatelliteMarkerTask per satellite, which moves its marker and card.
 */
public final class CrossingRefreshTask implements Runnable {
    public final currently_crossing owner;
    public final Handler handler;

    public CrossingRefreshTask(currently_crossing owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The counter shows the satellites that have a marker now.
        this.owner.counterView.setText(String.valueOf(this.owner.markerTags.size()));
        this.owner.executor.execute(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        this.handler.postDelayed(this, 1000L);
    }

    public final void refresh() {
        currently_crossing crossing = this.owner;
        try {
            String now = String.valueOf(new Date().toInstant().getEpochSecond());
            Cursor cursor = ComponentHolder.sharedDatabase.rawQuery("SELECT satellite.norad_id, satellite.name, satellite.tle "
                    + "FROM satellite WHERE satellite.norad_id IN "
                    + "(SELECT DISTINCT id FROM flyby WHERE startTime < ? AND endTime > ?)", new String[]{now, now});
            // Keyed by norad id with (name, tle). Entries stay after their window ends, so the
            // marker task can take their marker down once they sink below 10 degrees.
            if (cursor.moveToFirst()) {
                do crossing.satelliteCache.put(cursor.getString(0), new Pair(cursor.getString(1), cursor.getString(2)));
                while (cursor.moveToNext());
            }
            cursor.close();
            for (Object item : new HashMap(crossing.satelliteCache).entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                String[] tle = ((String) ((Pair) entry.getValue()).second).split("\\r?\\n");
                SatellitePass pass = new SatellitePass(tle[0], tle[1], tle[2], crossing.observerLocation);
                pass.time = SatellitePass.julianDate(new Date());
                pass.applyPosition(pass.computePosition());
                // Degrees, elevation kept to two decimals; altitude in km and velocity in km/s.
                double elevation = Math.round(Math.toDegrees(pass.elevation) * 100) / 100.0;
                LatLng position = new LatLng(Math.toDegrees(pass.latitude), Math.toDegrees(pass.longitude));
                this.handler.post(new SatelliteMarkerTask(this, elevation, entry, position, pass.altitude, pass.velocity));
            }
        } catch (Exception e) {
            Log.d("currently_crossing", "refresh failed");
        }
    }
}
