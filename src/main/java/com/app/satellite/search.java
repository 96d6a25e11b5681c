/*
 * Runs a satellite search screen made of a search box, a chip group that chooses what to match,
 * and a result list with a count label and a track-all button. searchSatellites turns the typed
 * text, filterColumn and filterType into SQL, stores it in lastQuery, reruns it and hands the new
 * list to the shared adapter. The menu button makes a half turn when the screen opens and turns
 * back on exit. showWarning reads the data date and an active count from the database into a
 * dialog.
 */
package com.app.satellite;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.SearchCloseListener;
import app.base.ComponentHolder;
import input.QueryTextListener;
import app.listeners.SharedClickListener;
import app.listeners.DialogDismissListener;
import app.listeners.SatelliteListAdapter;
import app.listeners.SatelliteRecord;
import app.listeners.SearchSuggestionListener;
import app.listeners.SwitchTouchListener;
import app.listeners.FabScrollListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;

public class search extends AppCompatActivity {
    //model
    public ArrayList results;
    /**
     * Starts empty, so the first load in onCreate passes an empty string, and each search
     * overwrites it, with an empty string again for short input.
     */
    public String lastQuery = "";
    //filter
    public String filterColumn = "";
    public String filterType = "";
    //_views
    public RecyclerView resultList;
    public TextView resultCountText;//no of result label
    public SatelliteListAdapter resultAdapter;
    public ExtendedFloatingActionButton trackAll;
    public MaterialButton searchWarning;
    public ChipGroup chipGroup;
    /**
     * Read once from a color array resource in onCreate and passed to the adapter.
     */
    public int[] colors;

    @Override
    public final void onBackPressed() {//animate menu button
        super.onBackPressed();
        //animation
        MaterialButton button = findViewById(R.id.menu_button);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        // Turns the menu button from 360 back to 180 degrees over 100 ms, reversing the 200 ms
        // turn in onCreate; fill-after keeps the end angle.
        Animation rotateAnimation = new RotateAnimation(360, 180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(100);
        rotateAnimation.setFillAfter(true);
        animationSet.addAnimation(rotateAnimation);
        button.startAnimation(animationSet);
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        resultCountText = findViewById(R.id.total);
        MaterialButton button = findViewById(R.id.menu_button);
        searchWarning = findViewById(R.id.search_warning);
        trackAll = findViewById(R.id.track_all);
        resultList = findViewById(R.id.search_view);
        //animation
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        Animation rotateAnimation = new RotateAnimation(180, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        animationSet.addAnimation(rotateAnimation);
        button.startAnimation(animationSet);
        trackAll.setOnClickListener(new SharedClickListener(3, this));
        SearchView searchBox = findViewById(R.id.search);
        // Clearing iconified both now and by default keeps the text field expanded instead of
        // collapsed to an icon.
        searchBox.setIconified(false);
        searchBox.setIconifiedByDefault(false);
        searchBox.setOnCloseListener(new SearchCloseListener(3));
        colors = getResources().getIntArray(R.array.androidcolors1);//initialize color array
        resultList.setOnScrollChangeListener(new FabScrollListener(trackAll));
        // If the first query throws, the adapter and layout manager are never set.
        try {
            results = SatelliteRecord.querySatellites(this, lastQuery);
            resultAdapter = new SatelliteListAdapter(results, colors, 1);
            resultList.setAdapter(resultAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.scrollToPosition(0);
            resultList.setLayoutManager(layoutManager);
            resultList.setOnTouchListener(new SwitchTouchListener(1, this));

        } catch (Exception ignored) {//result unavailable
        }

        searchBox.setOnQueryTextListener(new QueryTextListener(17, this));

        //========Chip View===========
        String[] tags = getResources().getStringArray(R.array.filter_chips);
        chipGroup = findViewById(R.id.chip_group);
        int initialId = 0;
        // Each filter_chips entry is comma separated and only its first field becomes a chip
        // label, while the full entries go to SearchSuggestionListener; the array needs an entry
        // whose label is Name, since that chip starts checked.
        for (String tag : tags) {//populate chip view
            Chip chip = (Chip) getLayoutInflater().inflate(R.layout.chip_layout, chipGroup, false);
            chip.setId(View.generateViewId());
            chip.setText(tag.split(",")[0]);
            chipGroup.addView(chip);
            if (tag.split(",")[0].equals("Name")) initialId = chip.getId();
        }
        // The listener is attached before the Name chip is checked, so that first check already
        // reaches it.
        chipGroup.setOnCheckedChangeListener(new SearchSuggestionListener(this, tags, searchBox));
        ((Chip) findViewById(initialId)).setChecked(true);
        ((TextView) findViewById(R.id.no_result)).setText("(>_<)");
    }

    public final void searchSatellites(String newQuery) {
        ViewSwitcher searchView = findViewById(R.id.result_view);
        // Returns result_view to its first child on every search, skipping the call when that
        // child already shows.
        if (searchView.getDisplayedChild() != 0) {
            searchView.setDisplayedChild(0);
        }
        String command = "";
        // Only three or more characters build a query; shorter text leaves command empty, and that
        // empty string is still stored and run.
        if (newQuery.length() > 2) {
            // Double single quotes so the search text stays inside its SQL literal
            String term = newQuery.replace("'", "''");
            // The Debris filter matches filterColumn among rocket bodies and debris only;
            // otherwise both branches exclude those two types.
            if (filterColumn.equals("name") || filterType.equals("Debris")) {
                if (filterType.equals("Debris")) {
                    //work for debris
                    command = "select name," +
                            "country," +
                            "norad_id from " +
                            "satellite where %s like '%%%s%%' and (type = 'R/B' or type = 'DEB') order by launch_date desc";
                    command = String.format(command, filterColumn, term);
                } else {

                    // A name search matches any of three name columns; with term iss each %%%s%%
                    // formats to '%iss%', and %% is how String.format writes a literal percent
                    // sign.
                    command = "select name," +
                            "country," +
                            "norad_id from " +
                            "satellite where (name like '%%%s%%' or uname like '%%%s%%' or alternative_name like '%%%s%%') and type != 'R/B' and type != 'DEB' order by launch_date desc";
                    command = String.format(command, term, term, term);
                }
            } else {
                command = "select name," +
                        "%s," +
                        "norad_id from " +
                        "satellite where %s like '%%%s%%' and type != 'R/B' and type != 'DEB' order by launch_date desc";
                // filterColumn appears twice, once as the returned second column in place of
                // country and once in the like test.
                command = String.format(command, filterColumn, filterColumn, term);
            }
        }
        lastQuery = command;
        results = SatelliteRecord.querySatellites(this, lastQuery);
        // The count label and track-all button appear only for a non-empty list, so 12 rows show
        // 12 results found.
        if (results.size() > 0) {
            resultCountText.setVisibility(View.VISIBLE);
            trackAll.setVisibility(View.VISIBLE);
            resultCountText.setText(String.format("%s results found", results.size()));
        } else {
            resultCountText.setVisibility(View.GONE);
            trackAll.setVisibility(View.GONE);
        }
        // The adapter takes the new list by reference and is told to redraw all rows.
        resultAdapter.items = results;
        resultAdapter.notifyDataSetChanged();
    }

    public void showWarning(View v) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        View warning = getLayoutInflater().inflate(R.layout.warning, null);
        builder.setView(warning);
        TextView content = warning.findViewById(R.id.content);
        Button ok = warning.findViewById(R.id.ok);
        // The first row of ver gives the data date; a null cursor or missing row leaves it empty,
        // and the exception thrown for null only jumps to the empty catch.
        Cursor cursor = ComponentHolder.query("Select date from ver");
        String date = "";
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    date = cursor.getString(0);
                }
                cursor.close();
            } else {
                throw new Exception("null");
            }
        } catch (Exception ignored) {
        }
        String activeCount = "";
        // Satellites with a non-empty alternative name count as active, with the same empty
        // fallback.
        Cursor ct = ComponentHolder.query("SELECT count(alternative_name) from satellite where alternative_name != ''");
        try {
            if (ct != null) {
                if (ct.moveToFirst()) {
                    activeCount = ct.getString(0);
                }
                ct.close();
            } else {
                throw new Exception("null");
            }
        } catch (Exception ignored) {
        }
        content.setText(String.format("Showing results from %s active satellites launched before %s only.", activeCount, date));
        AlertDialog dialog = builder.create();
        dialog.show();
        // The ok button's listener is attached after the dialog shows and receives the dialog
        // itself.
        ok.setOnClickListener(new DialogDismissListener(dialog, 3));
    }
}
