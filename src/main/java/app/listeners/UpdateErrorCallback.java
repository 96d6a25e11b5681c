/*
 * Serves as both the error and the success listener of Volley JSON requests made for
 * UpdateService, storing results on the service and starting its workers. A failure only reports a
 * message; the VolleyError itself is not passed on. For the update answer, all fields are stored
 * before any worker starts, and task 3 is queued on a fresh executor after the three threads are
 * running. The add-on answers fill service collections, and any other mode hands the columns
 * string to a MultiTask.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.satellite.UpdateService;

import java.util.Iterator;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.tasks.MultiTask;

/**
 * Volley callbacks of the update. Success: mode 0 is the update JSON, 4 and 5 the add-ons, 6 the
 * column schema. Every failure reports the same message whatever the mode.
 */
public final class UpdateErrorCallback implements Response.ErrorListener, Response.Listener<JSONObject> {
    public final int mode;
    public final UpdateService service;

    public UpdateErrorCallback(UpdateService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        switch (mode) {
            case 1:
                service.reportError("Can't reach to server");
                break;
            case 3:
                service.reportError("Can't reach to server");
                break;
            default:
                service.reportError("Can't reach to server");
                break;
        }
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            switch (mode) {
                case 0:
                    // getString throws when a key is missing, which jumps to the catch before any
                    // thread is created. changeCount uses optInt, so a missing count becomes 0.
                    service.version = response.getString("version");
                    service.date = response.getString("date");
                    service.downloadUrl = response.getString("downloadUrl");
                    service.updateUrl = response.getString("updateUrl");
                    service.amsatUrl = response.getString("amsatUrl");
                    service.changeCount = response.optInt("changeCount");
                    // All three threads exist before the download starts, because loadColumnData
                    // joins them. The download runs on executor, never on one of them.
                    service.extractThread = new Thread(new UpdateTask(service, 0));
                    service.installThread = new Thread(new UpdateTask(service, 1));
                    service.downloadThread = new Thread(new UpdateTask(service, 2));
                    // Fields written before Thread.start are visible to the started thread, so the
                    // tasks see the values set above.
                    service.extractThread.start();
                    service.installThread.start();
                    service.downloadThread.start();
                    service.executor = Executors.newSingleThreadExecutor();
                    service.executor.execute(new UpdateTask(service, 3));
                    break;
                case 4:
                    // Each top-level key is copied with its value in string form, and optString
                    // gives the fallback for a missing value.
                    for (Iterator<String> keys = response.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        service.oldEntries.put(key, response.optString(key, ""));
                    }
                    break;
                case 5:
                    // Only the keys are kept; the values are ignored.
                    for (Iterator<String> keys = response.keys(); keys.hasNext(); ) {
                        service.satellites.add(keys.next());
                    }
                    break;
                default:
                    // Each such answer creates a new single-thread executor and runs MultiTask 1
                    // with the columns text.
                    service.workerExecutor = Executors.newSingleThreadExecutor();
                    service.workerExecutor.execute(new MultiTask(1, service, response.getString("columns")));
                    break;
            }
        } catch (JSONException e) {
            // Only the update and column answers can throw here; either fails the update.
            service.reportError("Error while update");
        }
    }
}
