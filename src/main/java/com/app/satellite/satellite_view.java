/*
 * Shows one satellite's stored attributes as a list of name/value rows, keyed by a NORAD id taken
 * from the launching intent's extra or its data URI. onCreate reads the unit preference and the
 * id, then loadSatelliteDetails fills the list and refreshLikeButton reads the liked table, which
 * sets isLiked for like() to toggle. share and track pass the id and the name captured while
 * loading to a send chooser or to one of three tracker screens picked by a stored preference.
 * showHeader reveals the view switcher that loading hides.
 */
package com.app.satellite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import app.base.BaseActivity;
import app.base.ComponentHolder;
import app.listeners.KeyCallbackWrapper;
import app.listeners.SatelliteRecord;
import app.listeners.TrackResultHandler;
import app.listeners.FabScrollListener;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class satellite_view extends BaseActivity {
    public LinearLayout attributeContainer;
    public TrackResultHandler trackResultHandler;
    // Initialize variables to hold satellite details
    public String noradId = "", satelliteName = "";
    /**
     * Only refreshLikeButton sets this, from whether a liked row exists, and like() reads it to
     * choose between delete and insert.
     */
    public boolean isLiked = false;
    public ViewSwitcher viewSwitcher;

    public final HashMap<String, ArrayList<LatLng>> entryMap = new HashMap<>();
    public final HashMap<String, ArrayList<String>> valueMap = new HashMap<>();
    /**
     * Read from the Unit preferences in onCreate before loading, so the km, kg and square-metre
     * rows are converted while loadSatelliteDetails builds them.
     */
    public boolean useImperial = false;

    // Column names encode '(' as 9 and ')' as 0
    public static String toTitleCase(String input) {
        if (input == null) return null;
        // Underscores become spaces and every 9 and 0 becomes a bracket, so perigee_9km0 becomes
        // perigee (km) before capitalising.
        input = input.replace('_', ' ').replace("9", "(").replace("0", ")");
        StringBuilder titleCase = new StringBuilder(input.length());
        String[] words = input.split(" ");
        // Each word gets an upper-case first letter and a lower-case rest; (km) keeps its bracket
        // first because upper-casing it changes nothing, giving Perigee (km).
        for (String word : words) {
            if (!word.isEmpty()) {
                titleCase.append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1).toLowerCase());
            }
            // A space follows a word only while the output is shorter than the replaced input, so
            // the last word gets none: after Perigee it is 7 characters against 12, so a space is
            // added, and after (km) both are 12.
            if (titleCase.length() != input.length()) {
                titleCase.append(" ");
            }
        }
        return titleCase.toString();
    }

    // Navigate back to the previous activity
    public void back(View view) {
        onBackPressed();
    }

    // Toggle like status and update UI accordingly
    public void like(View view) {
        // Both branches parse noradId as a long, so a non-numeric id throws NumberFormatException
        // before any snackbar shows.
        if (isLiked) {
            //remove from liked
            SQLiteDatabase sharedDatabase = ComponentHolder.sharedDatabase;
            // Without a shared database the row change is skipped, but the snackbar still shows.
            if (sharedDatabase != null) sharedDatabase.execSQL("delete from liked where norad_id = ?",
                    new Object[]{Long.parseLong(noradId.trim())});
            Snackbar snackbar = Snackbar.make(findViewById(R.id.root), "Removed from favourite", Snackbar.LENGTH_SHORT);
            snackbar.show();
        } else {
            //add to liked
            SQLiteDatabase sharedDatabase = ComponentHolder.sharedDatabase;
            if (sharedDatabase != null) sharedDatabase.execSQL("insert into liked values (?)",
                    new Object[]{Long.parseLong(noradId.trim())});
            Snackbar snackbar = Snackbar.make(findViewById(R.id.root), "Added to favourite", Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
        // Re-reading the table instead of flipping isLiked keeps the icon and the flag matching
        // what the database holds.
        refreshLikeButton();
    }

    // Initialize activity and load satellite details
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satellite_view);
        attributeContainer = findViewById(R.id.sat_attr);
        viewSwitcher = findViewById(R.id.viewSwitcher);
        NestedScrollView mainScroll = findViewById(R.id.main_scroll);
        ExtendedFloatingActionButton extendedFab = findViewById(R.id.extended_fab);
        mainScroll.setOnScrollChangeListener(new FabScrollListener(extendedFab));
        // Retrieve NORAD ID from the intent or URI
        Intent intent = getIntent();
        noradId = intent.getStringExtra("norad");
        // A launch by link carries the id as the id query parameter of the data URI, and getData()
        // is consulted only when the norad extra is missing or empty.
        if (noradId == null || noradId.equals("")) {
            noradId = intent.getData().getQueryParameter("id");
        }
        // Must be read before loadSatelliteDetails, which converts units as it builds the rows.
        SharedPreferences unitPrefs = getSharedPreferences("Unit", MODE_PRIVATE);
        useImperial = unitPrefs.getBoolean("isImperial", false);
        // Loading runs before the like check because on any failure it opens StartScreen and
        // finishes this activity.
        loadSatelliteDetails();
        refreshLikeButton();
        ((TabLayout) findViewById(R.id.tab)).addOnTabSelectedListener(new KeyCallbackWrapper(this));
    }

    // Refresh the like button UI based on liked satellites
    public final void refreshLikeButton() {
        MaterialButton likeButton = findViewById(R.id.like);

        Cursor cursor = null;
        try {
            // A null or non-numeric id throws here; both are caught, cursor stays null, and
            // neither the icon nor isLiked changes.
            String queryCommand = "select * from liked where norad_id = " + Long.parseLong(noradId.trim());
            cursor = ComponentHolder.query(queryCommand);
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        if (cursor != null) {
            // Set like icon based on whether the satellite is liked
            if (cursor.moveToFirst()) {
                likeButton.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_like));
                isLiked = true;
            } else {
                likeButton.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_like_border));
                isLiked = false;
            }
            cursor.close();
        }
    }

    // Load satellite details from the database and display them
    public final void loadSatelliteDetails() {
        // Stays hidden until showHeader makes it visible again.
        viewSwitcher.setVisibility(View.GONE);

        // Every failure below, including a null cursor or no matching row, ends in the catch,
        // which opens StartScreen and finishes this activity.
        try {
            // Query the satellite table for details based on NORAD ID
            String commandQuery = String.format("select * from satellite where norad_id = '%s'",
                    String.valueOf(noradId).replace("'", "''"));
            Cursor cs = SatelliteRecord.queryCursor(this, commandQuery);
            attributeContainer.removeAllViews(); // Clear existing views

            if (cs != null) {
                if (cs.moveToFirst()) {
                    do {
                        // Rows follow cursor column order: column 0 fills the header name, column
                        // 1 is labelled Formal Name, and the last column is always replaced by a
                        // fixed reference row.
                        for (int i = 0; i < cs.getColumnCount(); i++) {
                            String columnName = toTitleCase(cs.getColumnName(i));
                            String columnValue = cs.getString(i);
                            if (i == 0) {
                                ((TextView) findViewById(R.id.sat_name)).setText(columnValue);
                                satelliteName = columnValue;// Update satellite name
                                continue;// Skip further processing
                            }
                            // Convert type code to a human-readable string
                            if (columnName.equals("Type")) {
                                // Only the codes DEB, R/B and PAY are mapped; any other stored
                                // code shows as Unknown.
                                columnValue = switch (columnValue) {
                                    case "DEB" -> "Debris";
                                    case "R/B" -> "Rocket Body";
                                    case "PAY" -> "Satellite";
                                    default -> "Unknown";// Handle unknown types
                                };
                            }
                            // Format column names for better readability
                            if (columnName.equals("Amsat")) {
                                columnName = "AMSAT";
                            }
                            // The last column's stored value is never shown; its name and value
                            // are overwritten before the empty check, so this row always appears.
                            if (i == cs.getColumnCount() - 1) {
                                columnName = "Reference";
                                columnValue = "UCSUSA, CELESTRAK";
                            }
                            // Skip empty values
                            if (columnValue == null || columnValue.equals("")) continue;
                            // Convert metric to imperial if needed; skip values that cannot be converted
                            if (columnName.contains("(km)") && useImperial) {
                                // Spaces are removed before Integer.parseInt, so 35 786 becomes
                                // 35786 and shows as about 22236.38; a decimal such as 12.5 fails
                                // to parse and its row is dropped rather than shown unconverted.
                                try {
                                    columnName = columnName.replace("(km)", "(mi)");
                                    columnValue = String.valueOf(Integer.parseInt(columnValue.trim()
                                            .replace(" ", "")) * 0.621371);
                                } catch (Exception ignored) {
                                    continue;
                                }
                            }
                            if (columnName.contains("(kg)") && useImperial) {
                                // Same integer-only rule at 2.20462 pounds per kilogram, so 1000
                                // shows as about 2204.62.
                                try {
                                    columnName = columnName.replace("(kg)", "(lbs)");
                                    columnValue = String.valueOf(Integer.parseInt(columnValue.trim()
                                            .replace(" ", "")) * 2.20462);
                                } catch (Exception ignored) {
                                    continue;
                                }
                            }
                            // toTitleCase turns the stored suffix into (meters Squared), the text
                            // this matches; unlike the two conversions above, decimals parse here,
                            // so 10.0 shows as about 11.96.
                            if (columnName.contains("(meters Squared)") && useImperial) {
                                try {
                                    columnName = columnName.replace("(meters Squared)", "(yards Squared)");
                                    columnValue = String.valueOf(Double.parseDouble(columnValue.trim()
                                            .replace(" ", "")) * 1.19599);
                                } catch (Exception ignored) {
                                    continue;
                                }
                            }
                            // Inflate a view to display the attribute name and value
                            View attributeView = LayoutInflater.from(this).inflate(R.layout.satellite_attr, attributeContainer, false);
                            TextView attrName = attributeView.findViewById(R.id.attr_name);
                            TextView attrValue = attributeView.findViewById(R.id.attr_value);
                            attrName.setText(i == 1 ? "Formal Name" : columnName);
                            attrValue.setText(columnValue);
                            attributeContainer.addView(attributeView);
                        }
                    } while (cs.moveToNext());
                    cs.close();
                } else {
                    cs.close();
                    // No matching row is treated as a failure and takes the same StartScreen path
                    // as a null cursor.
                    throw new Exception();
                }
            } else throw new Exception();
        } catch (Exception ignored) {
            startActivity(new Intent(this, StartScreen.class));
            finish();
        }
    }

    /**
     * Shows the switcher's second child with the given texts; download_details is only ever made
     * visible here and is never hidden again.
     */
    public final void showHeader(String heading, String subHeading, boolean showDetails) {
        viewSwitcher.setVisibility(View.VISIBLE);
        viewSwitcher.setDisplayedChild(1);

        ((TextView) findViewById(R.id.heading)).setText(heading);
        ((TextView) findViewById(R.id.subHeading)).setText(subHeading);

        if (showDetails) {
            ((TextView) findViewById(R.id.download_details)).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds a plain-text send intent whose subject and body name the satellite loaded earlier,
     * with the body ending in a web address that carries noradId, and opens a chooser titled with
     * that name.
     */
    public void share(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Track " + satelliteName + " in real time.");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Track " + satelliteName + " in real time from Satellite app.\nhttps://satellite-tracker.example/sat.html?id=" + noradId);
        Intent shareIntent = Intent.createChooser(sendIntent, satelliteName);
        startActivity(shareIntent);
    }

    public void track(View view) {
        // The stored value is compared with string resource ids and defaults to the globe; a value
        // matching none of the three starts nothing.
        int tracker = getSharedPreferences("DefaultTracker", MODE_PRIVATE)
                .getInt("tracker", R.string.globe);

        if (tracker == R.string.globe) {
            Intent intent = new Intent(this, globe.class);
            // The globe screen receives a ready query for name, country and id instead of the bare
            // id, with quotes in the id doubled.
            String query = String.format("select name,country,norad_id from satellite where norad_id = '%s'",
                    String.valueOf(noradId).replace("'", "''"));

            intent.putExtra("query", query);
            startActivity(intent);
        }

        if (tracker == R.string.map) {
            // The map and dish-pointer screens both take the raw id and name under the norad and
            // name extras.
            Intent intent = new Intent(this, two_d.class);
            intent.putExtra("norad", noradId);
            intent.putExtra("name", satelliteName);
            startActivity(intent);
        }

        if (tracker == R.string.dish_pointer) {
            Intent intent = new Intent(this, compass.class);
            intent.putExtra("norad", noradId);
            intent.putExtra("name", satelliteName);
            startActivity(intent);
        }
    }
}
