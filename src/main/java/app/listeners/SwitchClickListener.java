/*
 * Click handler whose kind selects one of three actions: removing a search filter row, sending the
 * user to the store listing from an update dialog, or opening flyby with a satellite's saved
 * track.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.app.satellite.advance_search;
import com.app.satellite.flyby;
import com.app.satellite.main2;
import com.app.satellite.satellite_view;

import java.io.Serializable;

/**
 * Handles clicks for several screens. kind picks the branch and the types: 0 expects
 * advance_search and a View, 1 expects main2 and an AlertDialog, any other value expects
 * TrackResultHandler and a String. A mismatch throws ClassCastException.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;
    public SwitchClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }
    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                advance_search advanceSearch = (advance_search) target;
                View filter = (View) extra;
                // The three filter lists are parallel, so the same index is removed from each to
                // keep them aligned. An unregistered row is only removed from the layout.
                if (advanceSearch.filterIds.contains(filter.getId())) {
                    int index = advanceSearch.filterIds.indexOf(filter.getId());
                    advanceSearch.filterIds.remove(index);
                    advanceSearch.filterValues.remove(index);
                    advanceSearch.filterClauses.remove(index);
                }
                // Results refresh before the row leaves the layout.
                advanceSearch.updateResults();
                advanceSearch.filterList.removeView(filter);
                break;
            }
            case 1: {
                main2 mainActivity = (main2) target;
                AlertDialog dialog = (AlertDialog) extra;
                final String appPackageName = mainActivity.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market URI opens the store app. If no app handles it,
                    // ActivityNotFoundException falls back to the web page.
                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Sets status to false in the IsUpdateAvailable preferences; apply writes
                // asynchronously.
                SharedPreferences preferences = mainActivity.getSharedPreferences("IsUpdateAvailable", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("status", false);
                editor.apply();
                // cancel closes the dialog as a cancel, which also fires any cancel listener.
                dialog.cancel();
                break;
            }
            default: {
                TrackResultHandler resultHandler = (TrackResultHandler) target;
                String s = (String) extra;
                // The handler's own target must be a satellite_view.
                satellite_view satelliteView = (satellite_view) resultHandler.target;
                Intent intent = new Intent(satelliteView, flyby.class);
                // Track points and times are looked up by the same key s and sent as Serializable
                // extras.
                intent.putExtra("latLngArrayList", (Serializable) satelliteView.entryMap.get(s));
                intent.putExtra("timeArrayList", (Serializable) satelliteView.valueMap.get(s));
                satelliteView.startActivity(intent);
            }
        }
    }
}
