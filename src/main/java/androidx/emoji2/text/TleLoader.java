/*
 * Loads TLE data on a background thread and reports the result to the screen's handler. Kinds 1, 3
 * and any other value each load one satellite by the screen's noradId into data[0], then send
 * message 0. Kind 2 loads each record's id in turn, collects the loaded texts in extra, and
 * reports progress after each record. After the loop it sends message 1.
 */
package androidx.emoji2.text;

import app.listeners.ProgressTextUpdater;
import app.listeners.SatelliteRecord;
import app.tle.TleManager;

import com.app.satellite.compass;
import com.app.satellite.globe;
import com.app.satellite.satellite_view;
import com.app.satellite.two_d;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Background TLE loader picked by kind: 1 compass, 2 globe (every queried satellite), 3 the
 * passes tab of satellite_view, any other value two_d. The result goes into data and the screen's
 * TrackResultHandler is told when loading ends.
 */
public final class TleLoader implements Runnable {
    public final Object activity;
    public final Object data;
    public final Object extra;
    public final int kind;

    public TleLoader(Object activity, Object data, Object extra, int kind) {
        this.activity = activity;
        this.data = data;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                compass c = (compass) activity;
                // data[0] becomes {status, TLE text}; a failed load leaves data[0][0] null.
                try {
                    ((Object[][]) data)[0] = TleManager.loadTle(c, c.noradId);
                } catch (Exception ignored) {
                }
                // The message text is "Done" even when loadTle threw, so success can only be told
                // from data[0].
                c.uiHandler.obtainMessage(0, "Done").sendToTarget();
                break;
            }
            case 2: {
                globe g = (globe) activity;
                ArrayList records = (ArrayList) data;
                Vector tles = (Vector) extra;
                // Each record is loaded on its own, and a record that throws is skipped without
                // stopping the rest.
                for (int i = 0; i < records.size(); i++) {
                    // Cancel shuts the executor down, which interrupts this thread.
                    if (Thread.interrupted()) {
                        // Leaving here sends no message 1. Thread.interrupted also clears the
                        // interrupt flag.
                        return;
                    }
                    try {
                        Object[] tle = TleManager.loadTle(g, ((SatelliteRecord) records.get(i)).values[2]);
                        // Only a result whose status is "Done" adds its text, element 1, to tles.
                        if (tle[0] == "Done") {
                            tles.add(String.valueOf(tle[1]));
                        }
                    } catch (Exception ignored) {
                    }
                    // The count passed on starts at 1, so after the third record it is 3.
                    g.runOnUiThread(new ProgressTextUpdater(g, i + 1, records));
                }
                // "Failed" is sent only when no record loaded. With 5 records and 1 loaded, the
                // result is "Done".
                g.resultHandler.obtainMessage(1, tles.isEmpty() ? "Failed" : "Done").sendToTarget();
                break;
            }
            case 3: {
                satellite_view s = (satellite_view) activity;
                try {
                    ((Object[][]) data)[0] = TleManager.loadTle(s, s.noradId);
                } catch (Exception ignored) {
                }
                s.trackResultHandler.obtainMessage(0, "Done").sendToTarget();
                break;
            }
            default: {
                two_d t = (two_d) activity;
                try {
                    ((Object[][]) data)[0] = TleManager.loadTle(t, t.noradId);
                } catch (Exception ignored) {
                }
                // Any kind other than 1, 2 or 3 expects a two_d activity.
                t.updateHandler.obtainMessage(0, "Done").sendToTarget();
            }
        }
    }
}
