/*
 * Shows the settings screen and keeps its status lines and toggle groups in step with saved
 * preferences. onCreate binds the views and calls refreshStatus to fill them from five
 * SharedPreferences files. Only after that does it attach the click listeners (indices 0 to 8) and
 * the toggle listeners (unit 0, theme 1, tracker 2), so the checks that restore saved choices do
 * not reach the toggle listeners. When a child screen returns, onActivityResult records whether
 * request 12 reported "Done" and refreshes the screen; onBackPressed hands that flag back to the
 * caller as RESULT_OK or RESULT_CANCELED.
 */
package com.app.satellite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.listeners.SettingsClickListener;
import app.listeners.SettingsToggleListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import androidx.core.content.res.ResourcesCompat;

public class settings extends AppCompatActivity {
    public LinearLayout updateLayout, advanceSearchLayout, locationLayout, contactLayout, aboutLayout;
    public LinearLayoutCompat trackerLayout, unitLayout, themeLayout;
    public Button reviewButton;
    public MaterialButtonToggleGroup trackerGroup,unitGroup,themeGroup;
    public AppCompatTextView updateSubheading,locationSubheading,trackerSubheading,unitSubheading;
    /**
     * Set only by results for request code 12 and read on back press; it starts false, so leaving
     * without such a result reports RESULT_CANCELED.
     */
    public boolean resultDone = false;
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes leave the flag alone but still fall through to refreshStatus, so any
        // returning screen updates the status lines.
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                // Any other result text, or a missing extra, counts as not done; result codes
                // other than OK and CANCELED keep the previous value.
                resultDone = result != null && result.equals("Done");
            }
            else if (resultCode == RESULT_CANCELED) {
                resultDone = false;
            }
        }
        // By now the toggle listeners are attached, so the check calls made inside refreshStatus
        // can reach them, unlike the first call from onCreate.
        refreshStatus();
    }

    @Override
    public void onBackPressed(){
        // The result is set before super.onBackPressed closes the activity, since the caller
        // receives whatever result is set at that point.
        setResult(resultDone ? RESULT_OK : RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        updateLayout = findViewById(R.id.update);
        advanceSearchLayout = findViewById(R.id.advance_search);
        locationLayout = findViewById(R.id.location);
        trackerLayout = findViewById(R.id.tracker);
        unitLayout = findViewById(R.id.unit);
        themeLayout = findViewById(R.id.theme);
        contactLayout = findViewById(R.id.contact);
        aboutLayout = findViewById(R.id.about);
        reviewButton = findViewById(R.id.review);

        trackerGroup = findViewById(R.id.tracker_group);
        unitGroup = findViewById(R.id.unit_group);
        themeGroup = findViewById(R.id.theme_group);

        updateSubheading = findViewById(R.id.update_subheading);
        locationSubheading = findViewById(R.id.location_subheading);
        trackerSubheading = findViewById(R.id.tracker_subheading);
        unitSubheading = findViewById(R.id.unit_subheading);

        // Must stay ahead of the listener setup below, or the group checks made while restoring
        // saved choices would be delivered to the toggle listeners.
        refreshStatus();

        // Each row gets its own SettingsClickListener, told apart only by the index passed here;
        // the review button uses the same class with index 8.
        updateLayout.setOnClickListener(new SettingsClickListener(this, 0));
        advanceSearchLayout.setOnClickListener(new SettingsClickListener(this, 1));
        locationLayout.setOnClickListener(new SettingsClickListener(this, 2));
        trackerLayout.setOnClickListener(new SettingsClickListener(this, 3));
        unitLayout.setOnClickListener(new SettingsClickListener(this, 4));
        themeLayout.setOnClickListener(new SettingsClickListener(this, 5));
        aboutLayout.setOnClickListener(new SettingsClickListener(this, 6));
        contactLayout.setOnClickListener(new SettingsClickListener(this, 7));
        reviewButton.setOnClickListener(new SettingsClickListener(this, 8));
        // Toggle indices do not follow layout order: tracker uses 2, unit 0 and theme 1, and
        // SettingsToggleListener has to map them the same way.
        trackerGroup.addOnButtonCheckedListener(new SettingsToggleListener(this, 2));
        unitGroup.addOnButtonCheckedListener(new SettingsToggleListener(this, 0));
        themeGroup.addOnButtonCheckedListener(new SettingsToggleListener(this, 1));
    }


    /**
     * Re-reads every stored choice in five independent try blocks, so a failure in one section
     * falls back to that section's default without touching the others.
     */
    public final void refreshStatus() {
        String date = "";
        try {
            SharedPreferences data = getSharedPreferences("LastUpdateDate", MODE_PRIVATE);
            // Dates are stored as day, month number and two-digit year and shown with a short
            // month name, e.g. "05-03-24" becomes "05-Mar-24"; Locale.US keeps the month
            // abbreviation in English whatever the device language.
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yy", Locale.US);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yy", Locale.US);
            // The "NA" default cannot be parsed, so a missing date throws ParseException and the
            // catch shows "Not Available" instead.
            date = data.getString("date", "NA");
            date = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date)));
            String a = getString(R.string.last_updated)+ " " + date;
            updateSubheading.setText(a);
        } catch (Exception e) {
            date = "Not Available";
            String a = getString(R.string.last_updated)+ " " + date;
            updateSubheading.setText(a);
        }

        try {
            // Same parsing as above, read from a separate preferences file that holds the location
            // update date.
            SharedPreferences data = getSharedPreferences("LastLocationUpdateDate", MODE_PRIVATE);
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yy", Locale.US);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yy", Locale.US);
            date = data.getString("date", "NA");
            date = outputFormat.format(Objects.requireNonNull(inputFormat.parse(date)));
            String a = getString(R.string.last_updated)+ " " + date;
            locationSubheading.setText(a);
        } catch (Exception e) {
            date = "Not Available";
            String a = getString(R.string.last_updated)+ " " + date;
            locationSubheading.setText(a);
        }

        try {
            SharedPreferences preferences = getSharedPreferences("DefaultTracker", MODE_PRIVATE);
            // The stored value is a string resource id, not an index; it is compared with the
            // three tracker labels and also passed straight to setText.
            int i = preferences.getInt("tracker", R.string.globe);
            MaterialButton materialButton = null;
            if (i == R.string.globe) {
                trackerGroup.check(R.id.globe);
                materialButton = findViewById(R.id.globe);
            }
            if (i == R.string.map) {
                trackerGroup.check(R.id.map);
                materialButton = findViewById(R.id.map);
            }
            if (i == R.string.dish_pointer) {
                trackerGroup.check(R.id.dish_pointer);
                materialButton = findViewById(R.id.dish_pointer);
            }
            // An id with no string resource behind it makes setText throw, which also ends in the
            // catch and resets the tracker to the globe.
            trackerSubheading.setText(i);
            // An unknown stored tracker leaves no button and falls through to the default below
            materialButton.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check, null));
        } catch (Exception e) {
            trackerGroup.check(R.id.globe);
            trackerSubheading.setText(R.string.globe);
            MaterialButton materialButton = findViewById(R.id.globe);
            materialButton.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check, null));
        }

        try {
            SharedPreferences unit = getSharedPreferences("Unit", MODE_PRIVATE);
            // Absent preferences default to metric, and any exception below also lands on metric.
            boolean isImperial = unit.getBoolean("isImperial", false);
            MaterialButton materialButton = null;
            if (isImperial) {
                materialButton = findViewById(R.id.imperial);
                unitGroup.check(R.id.imperial);
                unitSubheading.setText(R.string.imperial);
            } else {
                materialButton = findViewById(R.id.metric);
                unitGroup.check(R.id.metric);
                unitSubheading.setText(R.string.metric);
            }
            materialButton.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check, null));
        } catch (Exception e) {
            unitGroup.check(R.id.metric);
            unitSubheading.setText(R.string.metric);
            MaterialButton materialButton = findViewById(R.id.metric);
            materialButton.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check, null));
        }

        try {
            SharedPreferences themePreferences = getSharedPreferences("theme_preferences", MODE_PRIVATE);
            // Only "light" and "dark" are matched; the "auto" default and any other stored text
            // select the auto button.
            String currentTheme = themePreferences.getString("theme", "auto");
            MaterialButton materialButton = null;
            if (currentTheme.equals("light")) {
                materialButton = findViewById(R.id.theme_light);
                themeGroup.check(R.id.theme_light);
            } else if (currentTheme.equals("dark")) {
                materialButton = findViewById(R.id.theme_dark);
                themeGroup.check(R.id.theme_dark);
            } else {
                materialButton = findViewById(R.id.theme_auto);
                themeGroup.check(R.id.theme_auto);
            }
            materialButton.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check, null));
        } catch (Exception e) {
            themeGroup.check(R.id.theme_auto);
            MaterialButton materialButton = findViewById(R.id.theme_auto);
            materialButton.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check, null));
        }
    }
}
