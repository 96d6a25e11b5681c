/*
 * Timer task that loads each satellite with a flyby in progress right now from the database into
 * the shared satellites map. Entries are keyed by NORAD id and hold a Pair of name and element
 * text. It then removes flyby keys that have no satellite entry. Entries in satellites are only
 * added or replaced here.
 */
package app.listeners;

import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

import app.base.ComponentHolder;

import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class SatelliteRefreshTask extends TimerTask {
    public final ConcurrentMap flybys;
    public final ConcurrentHashMap satellites;
    public SatelliteRefreshTask(ConcurrentHashMap satellites, ConcurrentHashMap flybys) {
        this.satellites = satellites;
        this.flybys = flybys;
    }
    @Override
    public final void run() {
        try {
            //noinspection DataFlowIssue
            long t = new Date().toInstant().getEpochSecond();
            ConcurrentHashMap satellites = this.satellites;
            //noinspection SpellCheckingInspection
            String query_sql = "SELECT satellite.norad_id, satellite.name, satellite.tle " +
                    "FROM satellite " +
                    "WHERE satellite.norad_id IN (" +
                    "SELECT DISTINCT id " +
                    "FROM flyby " +
                    "WHERE startTime < %s AND endTime > %s)";
            // Query database
            Cursor cursor = null;
            try {
                // Both placeholders get the same instant, so a flyby matches only strictly inside
                // its window. For example, t=1000 matches start 900 and end 1100, but not end
                // 1000.
                cursor = ComponentHolder.query(String.format(query_sql, t, t));
                if ((cursor != null)
                    && cursor.moveToFirst()) {
                    // A later row for the same id replaces the earlier pair.
                    do satellites.put(cursor.getString(0), new Pair(cursor.getString(1), cursor.getString(2)))
                    ; while (cursor.moveToNext());
                }
                //noinspection DataFlowIssue
                this.flybys.keySet().removeIf(new NotInMapPredicate(satellites));
            } catch (Exception query_exception) {
                Log.d("On Main Activity", "onMapReady database operation");
            } finally {
                // Closed after both success and failure.
                if (cursor != null) cursor.close();
            }
        } catch (Exception open_database_exception) {
            Log.d("On Main Activity", "onMapReady database operation");
        }
    }
}
