/*
 * Receives completion messages from background tracking work on the looper it is built with, and
 * updates one of four tracking screens chosen by mode: compass, globe, satellite_view and two_d,
 * the last taking every other value. The activity and its data are fixed at construction, while
 * each message carries only a status string in obj, plus a what code for the globe. Three of the
 * modes read the data as a nested array whose first row holds a status and a text whose first
 * three lines build a SatellitePass with an observer location. The compass and two_d paths then
 * start a repeating one-second task, the satellite_view path lists upcoming passes, and the globe
 * path loads a local web page.
 */
package app.listeners;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.base.ComponentHolder;
import app.base.BaseActivity;
import com.app.satellite.R;
import com.app.satellite.compass;
import com.app.satellite.globe;
import com.app.satellite.satellite_view;
import com.app.satellite.two_d;
import com.google.android.gms.maps.model.LatLng;
import orbit.GroundLocation;
import orbit.SatellitePass;
import overlay.PathOptions;
import util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class TrackResultHandler extends Handler {
    public final BaseActivity target;
    public final int mode;
    /**
     * An Object[][] for every mode except 1, where it is a List<String> handed to the web view
     * client.
     */
    public final Object data;

    public TrackResultHandler(BaseActivity target, Looper main, Object data, int mode) {
        super(main);
        this.mode = mode;
        this.target = target;
        this.data = data;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        switch (mode) {
            case 0:
                // A message other than Done leaves the screen untouched.
                if (((String) message.obj).equals("Done")) {
                    Object[][] objStringArray = (Object[][]) data;
                    // The message reports that the work ended; this status says whether it
                    // produced usable text.
                    if (objStringArray[0][0] == "Done") {
                        ((compass) target).tleLines = String.valueOf(objStringArray[0][1]).split("\\r?\\n");
                        ((compass) target).viewSwitcher.setDisplayedChild(0);
                        // A failure to schedule the per-second task is swallowed and the method
                        // returns as on success.
                        try {
                            ((compass) target).refreshTimer.schedule(new ScheduledUiTask(0, this), 0L, 1000L);
                        } catch (Exception ignored) {
                        }
                        return;
                    } else {
                        ((compass) target).findViewById(R.id.progressBar).setVisibility(View.GONE);
                        ((compass) target).findViewById(R.id.na_image).setVisibility(View.VISIBLE);
                        ((compass) target).loadingText.setText("Oh Snap");
                        ((TextView) ((compass) target).findViewById(R.id.subtitle)).setText("Can't be tracked!");
                        ((TextView) ((compass) target).findViewById(R.id.download_details)).setVisibility(View.VISIBLE);
                        return;
                    }
                }
                break;
            case 1:
                // Only what 1 is handled; any other code is ignored whatever obj holds.
                if (message.what == 1) {
                    String output = (String) message.obj;
                    if (output.equals("Done")) {
                        ((globe) target).mainSwitcher.setDisplayedChild(1);
                        ((globe) target).getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        // The list is passed on unchanged to the web view client.
                        List<String> array = (List<String>) data;
                        ((globe) target).webView = ((globe) target).findViewById(R.id.webview);
                        ((globe) target).webView.getSettings().setAllowFileAccess(true);
                        ((globe) target).webView.getSettings().setJavaScriptEnabled(true);
                        ((globe) target).webView.getSettings().setDisplayZoomControls(false);
                        ((globe) target).webView.getSettings().setDomStorageEnabled(true);
                        ((globe) target).webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
                        ((globe) target).webView.loadUrl("file:///android_asset/globe/index.html");
                        ((globe) target).webView.setWebViewClient(new SessionStorageClient((globe) target, array));
                    }
                    // Done and Failed are checked independently; any other string changes nothing.
                    if (output.equals("Failed")) {
                        ((globe) target).progressSwitcher.setDisplayedChild(1);
                        ((globe) target).titleView.setText("Oh Snap");
                        ((globe) target).subtitleView.setText("Can't be tracked!");
                        ((globe) target).cancelButton.setVisibility(View.INVISIBLE);
                        ((TextView) ((globe) target).findViewById(R.id.download_details)).setText(R.string.na_details);
                    }
                }
                return;
            case 2:
                if (((String) message.obj).equals("Done")) {
                    try {
                        ((satellite_view) target).viewSwitcher.setVisibility(View.GONE);
                        // Each pass collects one point and one formatted time per minute above the
                        // threshold; both lists are reused across passes.
                        ArrayList<LatLng> coordinatePoints = new ArrayList();
                        ArrayList<String> timePoints = new ArrayList();
                        // Stays empty unless the status is Done, so reading its first line below
                        // throws and ends in the Can't be tracked header.
                        String[] strings = new String[0];
                        if (((Object[][]) data)[0][0] == "Done") {
                            strings = String.valueOf(((Object[][]) data)[0][1]).split("\\r?\\n");
                        }
                        // The observer position comes from the first row of the version table,
                        // each column parsed as a double.
                        Cursor cursor = ComponentHolder.query("Select * from version");
                        if (cursor != null && cursor.getCount() > 0) {
                            // More than three columns, or a value that is not a number, makes the
                            // block throw into the catch.
                            Double[] observer = new Double[3];
                            double latitudeDegrees, longitudeDegrees;
                            if (cursor.moveToFirst()) {
                                for (int i = 0; i < cursor.getColumnCount(); i++) {
                                    observer[i] = Double.parseDouble(cursor.getString(i));
                                }
                            }
                            cursor.close();
                            GroundLocation groundLocation = new GroundLocation(observer[0], observer[1], observer[2]);
                            SatellitePass satellitePass = new SatellitePass(strings[0], strings[1], strings[2], groundLocation);
                            String time = "";
                            boolean isMarked = false;
                            double highest = 0;
                            // Step one minute at a time through the next 7200 minutes
                            for (int i = 0; i < 120 * 60; i++) {
                                // 7200 one-minute steps cover exactly five days, the span named in
                                // the always-overhead header below; i * 60000L is computed as
                                // long.
                                Date c = new Date(new Date().getTime() + i * 60000L);
                                satellitePass.time = SatellitePass.julianDate(c);
                                satellitePass.applyPosition(satellitePass.computePosition());
                                // Elevation is converted from radians to degrees and rounded to
                                // two decimals, e.g. 0.0873 rad gives 5.0019°, rounded to 5.00,
                                // which is not above 5 and so not counted.
                                double elevation = (Math.round(satellitePass.elevation * 180.0d / Math.PI * 100.0d)) / 100.0d;

                                if (elevation > 5) {
                                    // Only the first minute of a pass sets its start time, which
                                    // becomes the key for that pass.
                                    if (!isMarked) {
                                        SimpleDateFormat sdf = new SimpleDateFormat("MMM d hh:mm aa", Locale.getDefault());
                                        sdf.setTimeZone(TimeZone.getDefault());
                                        time = sdf.format(c);
                                    }
                                    // highest keeps the peak degree value of the current pass for
                                    // the row text.
                                    if (elevation > highest) highest = elevation;
                                    latitudeDegrees = ((satellitePass.latitude) * 180.0d) / Math.PI;
                                    longitudeDegrees = ((satellitePass.longitude) * 180.0d) / Math.PI;
                                    coordinatePoints.add(new LatLng(latitudeDegrees, longitudeDegrees));
                                    SimpleDateFormat sdf = new SimpleDateFormat("MMM d hh:mm aa", Locale.getDefault());
                                    sdf.setTimeZone(TimeZone.getDefault());
                                    timePoints.add(sdf.format(c));
                                    isMarked = true;
                                }

                                // The first minute back at or below 5° after a pass closes it; a
                                // pass still running at the last step is never closed.
                                if (elevation <= 5 && isMarked) {
                                    String duration;
                                    // Duration is the count of sampled minutes, e.g. 12 points
                                    // give "12 minutes" and 1 gives "1 minute".
                                    switch (((List<LatLng>) coordinatePoints).size() > 1 ? 1 : 0) {
                                        case 1:
                                            duration = ((List<LatLng>) coordinatePoints).size()+" minutes";
                                            break;
                                        default:
                                            duration = ((List<LatLng>) coordinatePoints).size()+" minute";
                                    }
                                    // The max elevation shown is truncated by the int cast, e.g.
                                    // 47.86 becomes 47.
                                    View view = LayoutInflater.from((satellite_view) target).inflate(R.layout.flyby_result, ((satellite_view) target).attributeContainer, false);
                                    ((satellite_view) target).entryMap.put(time, new ArrayList<>(coordinatePoints));
                                    ((satellite_view) target).valueMap.put(time, new ArrayList<>(timePoints));

                                    ((TextView) view.findViewById(R.id.fly_time)).setText(time);
                                    ((TextView) view.findViewById(R.id.fly_duration)).setText(String.format("Duration %s | Max elevation %s°", duration, (int) highest));

                                    // The row click carries the start time, the key under which
                                    // the pass's points and times were stored.
                                    view.findViewById(R.id.flyby_root).setOnClickListener(new SwitchClickListener(2, this, time));

                                    ((satellite_view) target).attributeContainer.addView(view);
                                    ((List<?>) coordinatePoints).clear();
                                    // The lists were copied into the maps above, so clearing them
                                    // here leaves the stored pass intact before the next pass
                                    // starts.
                                    timePoints.clear();
                                    time = "";
                                    isMarked = false;
                                    highest = 0;
                                }
                            }
                            // No open pass and no stored pass means nothing came above 5° in the
                            // window.
                            if (!isMarked && ((satellite_view) target).entryMap.size() <= 0)
                                ((satellite_view) target).showHeader("Oh Snap", "No fly-by details available", false);
                            // A pass still open at the end with none stored means the satellite
                            // stayed above 5° for the whole window.
                            if (isMarked && ((satellite_view) target).entryMap.size() <= 0)
                                ((satellite_view) target).showHeader("Crossing", "Always in your skies for next 5 days", false);
                            return;
                        }
                        if (cursor != null) cursor.close();
                        // An empty or missing cursor is turned into an exception so it takes the
                        // same failure path as any other error.
                        throw new Exception("null");
                    } catch (Exception e) {
                    }
                    ((satellite_view) target).showHeader("Oh Snap", "Can't be tracked!", true);
                    // Reached only after an exception; the last argument differs from the no-pass
                    // headers above.
                    return;
                }
                return;
            default:
                if (((String) message.obj).equals("Done")) {
                    Object[][] objStringArray = (Object[][]) data;
                    if (objStringArray[0][0] == "Done") {
                        ((two_d) target).tleLines = String.valueOf(objStringArray[0][1]).split("\\r?\\n");
                        ((two_d) target).viewSwitcher.setDisplayedChild(1);
                        ((two_d) target).getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        ArrayList<LatLng> latLngs = new ArrayList();
                        SatellitePass satellitePass = new SatellitePass(((two_d) target).tleLines[0], ((two_d) target).tleLines[1], ((two_d) target).tleLines[2], ((two_d) target).observerLocation);
                        // Ground track from 30 minutes ago to 30 minutes ahead
                        for (int i = -30; i < 30; i++) {
                            // Sixty samples, from 30 minutes back to 29 ahead, give the ground
                            // track drawn as one polyline.
                            Date date = new Date(new Date().getTime() + i * 60000L);
                            satellitePass.time = SatellitePass.julianDate(date);
                            satellitePass.applyPosition(satellitePass.computePosition());
                            double latitudeDegrees = ((satellitePass.latitude) * 180.0d) / Math.PI;
                            double longitudeDegrees = ((satellitePass.longitude) * 180.0d) / Math.PI;
                            latLngs.add(new LatLng(latitudeDegrees, longitudeDegrees));
                        }
                        // The polyline is built only once per screen; later Done messages compute
                        // points but do not redraw an existing line.
                        if (((two_d) target).trackLine == null) {
                            PathOptions polyline = new PathOptions();
                            for (LatLng latLng : latLngs)
                                polyline.points.add(latLng);
                            polyline.width = 5.0f;
                            // Gray in dark mode, a fixed darker gray otherwise.
                            polyline.color = DeviceUtils.isDarkMode(((two_d) target).getApplicationContext()) ? Color.GRAY : Color.parseColor("#474747");
                            ((two_d) target).trackLine = ((two_d) target).map.addPolyline(polyline);
                        }
                        try {
                            ((two_d) target).refreshTimer.schedule(new ScheduledUiTask(1, this), 0L, 1000L);
                        } catch (Exception ignored) {
                        }
                        return;
                    } else {
                        ((two_d) target).findViewById(R.id.progressBar).setVisibility(View.GONE);
                        ((two_d) target).findViewById(R.id.na_image).setVisibility(View.VISIBLE);
                        ((two_d) target).loadingMessage.setText("Oh Snap");
                        ((TextView) ((two_d) target).findViewById(R.id.subtitle)).setText("Can't be tracked!");
                        ((TextView) ((two_d) target).findViewById(R.id.download_details)).setVisibility(View.VISIBLE);
                        // Same failure view as the compass path, using this screen's loading
                        // message.
                        return;
                    }
                }
        }
    }
}
