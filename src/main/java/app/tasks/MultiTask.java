/*
 * Runs one of several unrelated jobs picked by kind, and each branch casts target and payload to
 * the types it expects. A mismatched pairing therefore fails with ClassCastException only when run
 * is called. Kind 1 does most of the work: it walks a JSON column schema over every row of an
 * UpdateService's oldLines, pulls matching values from its newLines, maps codes to labels from
 * string resources, then passes the rebuilt rows to installSatellites. The other kinds deliver a
 * font, scroll a currently_crossing view, refresh main2's cards, drive the ISS status display, or,
 * for any unmatched kind, show a date-format error on a date picker field.
 */
package app.tasks;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listeners.CountdownTimerTask;

import com.app.satellite.R;
import com.app.satellite.UpdateService;
import com.app.satellite.currently_crossing;
import com.app.satellite.main2;
import com.google.android.material.datepicker.DateFormatWatcher;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;

import app.base.ActivityHolder;
import app.base.ComponentHolder;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiTask implements Runnable {
    /**
     * Kinds 0 through 4 have their own cases; every other value falls to the default date-format
     * error branch.
     */
    public final int kind;
    public final Object target;
    /**
     * Kind 1 expects the JSON schema text, kind 4 an Object array, and the default branch the text
     * the user typed.
     */
    public final Object payload;

    public MultiTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ResourcesCompat.FontCallback callback = (ResourcesCompat.FontCallback) target;
                callback.onFontRetrieved((Typeface) payload);
                break;
            }
            case 1: {
                UpdateService svc = (UpdateService) target;
                String jsonData = (String) payload;

                try {
                    StringBuilder newHeader = new StringBuilder();
                    // Each schema element gives an output column name (col), a type, and its index
                    // into newLines rows (colu) and oldLines rows (colc), where -1 marks the
                    // column as absent from that source.
                    JSONArray schema = new JSONArray(jsonData);

                    // These are the positions of norad_id in newLines rows (uCol) and oldLines
                    // rows (cCol); both stay 0 if the schema has no norad_id entry.
                    int uCol = 0, cCol = 0;
                    for (int i = 0; i < schema.length(); i++) {
                        JSONObject item = schema.getJSONObject(i);
                        String field = item.getString("col");
                        newHeader.append(field).append(",");
                        if (field.equals("norad_id")) {
                            uCol = item.getInt("colu");
                            cCol = item.getInt("colc");
                        }
                    }

                    // Strips the trailing comma. With an empty schema lastIndexOf returns -1,
                    // substring throws, and the catch reports the update error.
                    newHeader = new StringBuilder(newHeader.substring(0, newHeader.lastIndexOf(",")));

                    HashMap<String, Integer> idMap = new HashMap<>();
                    for (int i = 1; i < svc.newLines.length; i++) {
                        // The -1 limit keeps trailing empty fields, so a row ending in commas
                        // still has an index for every later column.
                        String key = svc.newLines[i].split(",", -1)[uCol];
                        idMap.put(key, i);
                    }

                    HashMap<String, String> tMap = new HashMap<>();
                    HashMap<String, String> cMap = new HashMap<>();
                    HashMap<String, String> lsMap = new HashMap<>();
                    HashMap<String, String> srcMap = new HashMap<>();
                    HashMap<String, String> osMap = new HashMap<>();

                    String[] objArr = svc.getResources().getStringArray(R.array.orbit_type);
                    String[] orbArr = svc.getResources().getStringArray(R.array.orbit_center);
                    String[] launchArr = svc.getResources().getStringArray(R.array.launch_sites);
                    String[] srcArr = svc.getResources().getStringArray(R.array.sources);
                    String[] opArr = svc.getResources().getStringArray(R.array.operational_status);

                    // Each resource entry is a "code,label" pair; the maps turn codes found in
                    // rows into labels, and a repeated code keeps its later label.
                    for (String s : objArr) tMap.put(s.split(",")[0], s.split(",")[1]);
                    for (String s : orbArr) cMap.put(s.split(",")[0], s.split(",")[1]);
                    for (String s : launchArr) lsMap.put(s.split(",")[0], s.split(",")[1]);
                    for (String s : srcArr) srcMap.put(s.split(",")[0], s.split(",")[1]);
                    for (String s : opArr) osMap.put(s.split(",")[0], s.split(",")[1]);

                    // Gives about 25 progress steps across the run, e.g. 1000 lines gives an
                    // interval of 40. Fewer than 25 lines give 1, a step per row.
                    int interval = Math.max(1, svc.oldLines.length / 25);
                    ArrayList<String> finalList = new ArrayList<>();

                    // Starts at 1 to skip the old header line, because the new header built above
                    // is inserted separately.
                    for (int i = 1; i < svc.oldLines.length; i++) {
                        String rowData = svc.oldLines[i];
                        StringBuilder parsed = new StringBuilder();
                        // Zero-pads the id to five digits, so "5" becomes "00005". Every lookup
                        // below (idMap, newTLEs, satellites, oldEntries) uses this padded form. A
                        // non-numeric id throws NumberFormatException and ends the whole update
                        // through the catch.
                        String norad = String.format(Locale.ENGLISH, "%05d", Integer.parseInt(rowData.split(",")[cCol]));

                        // Each schema column appends exactly one value and one comma, so output
                        // columns follow schema order.
                        for (int j = 0; j < schema.length(); j++) {
                            JSONObject obj = schema.getJSONObject(j);
                            String key = obj.getString("col");

                            // "c" columns are read from the current row (colc), falling back to the update row (colu) when empty
                            if (obj.getString("type").equals("c") && obj.getInt("colc") != -1) {
                                String value = rowData.split(",", -1)[obj.getInt("colc")];
                                // The fallback applies only when the id is present in idMap;
                                // otherwise the empty value is kept and converted below.
                                if (value.equals("") && obj.getInt("colu") != -1) {
                                    if (idMap.containsKey(norad)) {
                                        int pos = idMap.get(norad);
                                        int col = obj.getInt("colu");
                                        value = svc.newLines[pos].split(",", -1)[col];
                                    }
                                }

                                String converted;
                                // A norad_id column always gets the padded id, whatever text was
                                // read.
                                switch (key) {
                                    case "object_type":
                                        converted = tMap.get(value);
                                        break;
                                    case "orbit_center":
                                        converted = cMap.get(value);
                                        break;
                                    case "launch_site":
                                        converted = lsMap.get(value);
                                        break;
                                    case "country":
                                        // Several spellings of the United States collapse to
                                        // "USA", and a few fixed codes get set names before srcMap
                                        // is consulted.
                                        if (value.equals("US") || value.equals("United States") || value.equals("united states") || value.equals("United states"))
                                            converted = "USA";
                                        else if (value.equals("PRC"))
                                            converted = "China";
                                        else if (value.equals("ROC"))
                                            converted = "Taiwan";
                                        else if (value.equals("CIS"))
                                            converted = "Russia";
                                        else if (value.equals("ESA"))
                                            converted = "ESA";
                                        else
                                            converted = srcMap.get(value);
                                        break;
                                    case "operational_status":
                                        // "?" becomes "Unknown"; every other status code goes
                                        // through osMap.
                                        converted = value.equals("?") ? "Unknown" : osMap.get(value);
                                        break;
                                    case "norad_id":
                                        converted = norad;
                                        break;
                                    default:
                                        converted = value;
                                        break;
                                }
                                parsed.append(converted).append(",");

                            } else {
                                // Reached for columns that are not type "c", and for type "c"
                                // columns with colc of -1; the named columns below are filled from
                                // service collections keyed by the padded id.
                                if (key.equals("tle")) {
                                    // An id with no entry in newTLEs gets an empty field.
                                    if (svc.newTLEs.containsKey(norad)) {
                                        parsed.append((String) svc.newTLEs.get(norad)).append(",");
                                    } else {
                                        parsed.append(",");
                                    }
                                } else if (key.equals("restricted")) {
                                    // Writes "Yes" when svc.satellites holds the id, else an empty
                                    // field.
                                    parsed.append(svc.satellites.contains(norad) ? "Yes" : "").append(",");
                                } else if (key.equals("amsat")) {
                                    parsed.append(svc.oldEntries.containsKey(norad) ? "Yes" : "").append(",");
                                } else if (key.equals("beacon9mhz0")) {
                                    // Copies the oldEntries value only when the key exists and its
                                    // value is non-empty.
                                    if (svc.oldEntries.containsKey(norad) && !Objects.equals(svc.oldEntries.get(norad), "")) {
                                        parsed.append((String) svc.oldEntries.get(norad)).append(",");
                                    } else {
                                        parsed.append(",");
                                    }
                                } else {
                                    // Other columns prefer the newLines value at colu and copy it
                                    // unconverted. Only when that is unavailable is the oldLines
                                    // value at colc used, and it goes through the same conversions
                                    // as type "c" columns. With neither source an empty field is
                                    // written.
                                    if (idMap.containsKey(norad) && obj.getInt("colu") != -1) {
                                        int pos = idMap.get(norad);
                                        int idx = obj.getInt("colu");
                                        String value = svc.newLines[pos].split(",", -1)[idx];
                                        parsed.append(value).append(",");
                                    } else if (obj.getInt("colc") != -1) {
                                        String rawVal = rowData.split(",", -1)[obj.getInt("colc")];
                                        String resolved;
                                        switch (key) {
                                            case "object_type":
                                                resolved = tMap.get(rawVal);
                                                break;
                                            case "orbit_center":
                                                resolved = cMap.get(rawVal);
                                                break;
                                            case "launch_site":
                                                resolved = lsMap.get(rawVal);
                                                break;
                                            case "country":
                                                switch (rawVal) {
                                                    case "US":
                                                    case "United States":
                                                    case "united states":
                                                    case "United states":
                                                        resolved = "USA";
                                                        break;
                                                    case "ROC":
                                                        resolved = "Taiwan";
                                                        break;
                                                    case "PRC":
                                                        resolved = "China";
                                                        break;
                                                    case "CIS":
                                                        resolved = "Russia";
                                                        break;
                                                    case "ESA":
                                                        resolved = "ESA";
                                                        break;
                                                    default:
                                                        resolved = srcMap.get(rawVal);
                                                        break;
                                                }
                                                break;
                                            case "operational_status":
                                                resolved = rawVal.equals("?") ? "Unknown" : osMap.get(rawVal);
                                                break;
                                            case "norad_id":
                                                resolved = norad;
                                                break;
                                            default:
                                                resolved = rawVal;
                                                break;
                                        }
                                        parsed.append(resolved).append(",");
                                    } else {
                                        parsed.append(",");
                                    }
                                }
                            }
                        }

                        // Drops the comma appended after the last column.
                        String finalRow = parsed.toString().substring(0, parsed.lastIndexOf(","));
                        finalList.add(finalRow);

                        // With 1000 old lines the interval is 40, so progress is published at i =
                        // 40, 80, … 960; that is 24 times, because i stops at 999.
                        if (i % interval == 0) {
                            svc.progress++;
                            svc.publishProgress("Extracting", i + " out of " + svc.oldLines.length + " Objects", svc.progress, false);
                        }
                    }

                    String[] finalArray;
                    // The header goes in at index 0 so the array keeps the input layout, with the
                    // header line first.
                    finalList.add(0, newHeader.toString());
                    finalArray = finalList.toArray(new String[0]);

                    // The database is opened before installSatellites is called, and the same
                    // interval is passed along.
                    ComponentHolder.getInstance(svc.getApplicationContext()).openDatabase();
                    boolean result = svc.installSatellites(finalArray, interval);

                    if (result) {
                        // finalList holds the header plus one row per old data line, so once the
                        // loop completes its size matches; 1000 old lines give 999 rows plus the
                        // header.
                        if (svc.oldLines.length == finalList.size()) {
                            svc.finishUpdate();
                        }
                    } else {
                        svc.reportError("Error while update");
                    }

                } catch (Exception e) {
                    svc.reportError("Error while update");
                    Log.d("failed---->", e.getMessage());
                }
                break;
            }
            case 2: {
                currently_crossing obj = (currently_crossing) target;
                View v = (View) payload;
                // Scrolls so the view's top lands at the vertical middle of the scroll view; a top
                // of 900 and a height of 600 scroll to 600, which leaves the view 300 pixels down.
                int adj = v.getTop() - obj.scrollView.getHeight() / 2;
                obj.scrollView.smoothScrollTo(0, adj);
                break;
            }
            case 3: {
                main2 app = (main2) target;
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) payload;
                // Cards are reloaded first, and the refresh spinner is stopped only after that.
                app.loadSatelliteCards();
                refreshLayout.setRefreshing(false);
                break;
            }
            case 4: {
                ActivityHolder ah = (ActivityHolder) target;
                Object[] arrayVal = (Object[]) payload;

                main2 context = (main2) ah.activity;
                // Forcing child 0 and then calling showNext always ends on child 1, whatever was
                // displayed before.
                context.issSwitcher.setDisplayedChild(0);
                context.issSwitcher.showNext();

                // Element 2 selects the layout: when true, element 0 is a Boolean above-ground
                // state and element 1 the target Date; when false, both are strings to display.
                boolean flag = (Boolean) arrayVal[2];
                if (flag) {
                    boolean aboveGround = (Boolean) arrayVal[0];
                    Date future = (Date) arrayVal[1];
                    if (aboveGround) {
                        context.issStatusText.setText("ISS is currently");
                        Date now = new Date();
                        // diff is the milliseconds left until the target time, so a date 90
                        // seconds ahead gives 90000 and a past date gives a negative value; the
                        // timer mode is 0 here and 1 in the other case.
                        long diff = future.getTime() - now.getTime();
                        context.countDownTimer = new CountdownTimerTask(ah, diff, 0);
                    } else {
                        context.issStatusText.setText("ISS will return in");
                        Date now = new Date();
                        long diff = future.getTime() - now.getTime();
                        context.countDownTimer = new CountdownTimerTask(ah, diff, 1);
                    }
                    // The new timer replaces the one stored on the activity before it is started.
                    context.countDownTimer.start();
                } else {
                    String headline = (String) arrayVal[0];
                    String sub = (String) arrayVal[1];
                    context.issStatusText.setText(headline);
                    context.issTimeText.setText(sub);
                }
                break;
            }
            default: {
                // Every kind outside 0 through 4 lands here.
                DateFormatWatcher ref = (DateFormatWatcher) target;
                DateFormat fmt = ref.dateFormat;
                TextInputLayout layout = ref.textInputLayout;
                String entry = (String) payload;

                Context ctx = layout.getContext();
                String below = ctx.getString(R.string.mtrl_picker_invalid_format);
                String use = ctx.getString(R.string.mtrl_picker_invalid_format_use);

                // Spaces become character 160, a no-break space, so the typed text and the example
                // date are not split across lines.
                String ex = String.format(use, entry.replace(' ', (char) 160));
                String sample = ctx.getString(R.string.mtrl_picker_invalid_format_example);
                // The example shows today's date in UTC, written with the field's own date format.
                Date d = new Date(MaterialDatePicker.todayInUtcMilliseconds());

                layout.setError(below + "\n" + ex + "\n" + String.format(sample, fmt.format(d).replace(' ', (char) 160)));
                // The error is read back from dateTextInput into the selector before the listener
                // is told the selection is incomplete.
                ref.selector.error = ref.dateTextInput.getError();
                ref.listener.onIncompleteSelectionChanged();
            }
        }
    }
}
