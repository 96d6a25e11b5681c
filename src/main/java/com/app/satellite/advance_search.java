/*
 * Builds a satellite search screen. onCreate counts objects by status, fills the count and
 * percentage labels, hands the debris and dead percentages to a background chart task, and loads
 * the column names that feed every filter's dropdown. Each add_filter call inflates a filter row
 * and appends an empty value and clause to three parallel lists. updateResults turns the non-empty
 * clauses into a WHERE string, shows the match count and keeps the string in whereClause, which
 * showResult passes to the result list screen. onCreate must run before add_filter, because the
 * dropdown adapter reads columnNames and the row is added to filterList.
 */
package com.app.satellite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.listeners.ScrollToBottomRunnable;
import app.listeners.ProgressUpdatePoster;
import app.listeners.SearchItemClickListener;
import app.listeners.SatelliteRecord;
import app.listeners.SwitchClickListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.appcompat.content.res.AppCompatResources;

public class advance_search extends BaseActivity {
    /**
     * Display names of the searchable columns: the text before the first comma of each
     * filter_columns entry. Every filter's dropdown adapter shares this same list.
     */
    public final ArrayList columnNames = new ArrayList();
    /**
     * Generated view ids of the filter rows, in the order they were added. Index i here matches
     * index i in filterValues and filterClauses, so the three lists must stay the same size.
     */
    public final ArrayList filterIds = new ArrayList();
    /**
     * Per-row value that updateResults uses for grouping: rows with equal values get their clauses
     * joined with OR. A new row starts with an empty string.
     */
    public final ArrayList filterValues = new ArrayList();
    /**
     * Per-row SQL condition text. An empty string means the row has no condition yet, and
     * updateResults skips it.
     */
    public final ArrayList filterClauses = new ArrayList();
    public List<String> filterColumns = new ArrayList<>();
    public ConstraintLayout resultLayout, chartLayout, labelLayout;
    public LinearLayoutCompat filterList;
    public TextView resultsText, overallLabel;
    public MaterialButton expandButton;
    public NestedScrollView scrollView;
    /**
     * Last WHERE text built by updateResults. It is empty when no row has a clause, and showResult
     * sends it as the condition extra.
     */
    public String whereClause = "";
    /**
     * Zero. It serves both as the slot in the one-element cursor arrays and as the first result
     * column.
     */
    public static final int INITIAL_INDEX = 0;

    /*
     * Add new filter instance for searching
     */
    @SuppressLint("ClickableViewAccessibility")
    public void add_filter(View view) {
        // hide layout for piechart zoom in
        if (filterIds.size() == 0 && chartLayout.getVisibility() == View.VISIBLE) {
            // Adding the first filter while the chart is open collapses the chart the same way
            // expand does: chart and label are hidden, the icon goes back to expand-more and the
            // overall label is shown.
            chartLayout.setVisibility(View.GONE);
            labelLayout.setVisibility(View.GONE);
            expandButton.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_expand_more));
            overallLabel.setVisibility(View.VISIBLE);
        }

        // inflate new filter layout
        View filterView = LayoutInflater.from(this)
                .inflate(R.layout.filter, filterList, false);

        // define views for the filter_btn clicklistener
        MaterialButton filterWarning = filterView.findViewById(R.id.filter_warning);
        // All of these views are looked up inside the new row, so each row's listener works on its
        // own inputs.
        TextInputLayout dropdownView = filterView.findViewById(R.id.dropdown_view);
        AutoCompleteTextView dropdown = filterView.findViewById(R.id.dropdown);
        TextInputLayout editDropdownView = filterView.findViewById(R.id.edittext_dropdown_view);
        AutoCompleteTextView editDropdown = filterView.findViewById(R.id.edittext_dropdown);
        LinearLayoutCompat dateView = filterView.findViewById(R.id.date_view);
        EditText fromDate = filterView.findViewById(R.id.date_from);
        EditText toDate = filterView.findViewById(R.id.date_to);
        AutoCompleteTextView colName = filterView.findViewById(R.id.col_name);
        MaterialButton removeButton = filterView.findViewById(R.id.remove_button);

        // Adapter over the shared columnNames list, using the meun_item row layout with its
        // menu_text view.
        ArrayAdapter<String> filterAdapter = new ArrayAdapter<>(this, R.layout.meun_item, R.id.menu_text,
                columnNames);

        // unique id for the new filter layout
        filterView.setId(View.generateViewId());

        // if condition already set for the filter (while changing the condition)
        if (filterIds.contains(filterView.getId())) {
            // get index
            int index = filterIds.indexOf(filterView.getId());

            // clear the values for the old column
            filterValues.set(index, "");
            filterClauses.set(index, "");
        } else {
            // save form id for tracking
            filterIds.add(filterView.getId());
            // save values
            filterValues.add("");
            // Each new row appends one entry to all three lists, which keeps their indices aligned
            // with filterIds.
            filterClauses.add("");
        }

        // filter name
        colName.setAdapter(filterAdapter);
        // Choosing a column hands this row's inputs and warning button to SearchItemClickListener.
        colName.setOnItemClickListener(new SearchItemClickListener(this, dropdownView, editDropdownView,
                dateView, editDropdown, filterView, dropdown, fromDate, toDate, filterWarning));

        // remove the current filter condition
        removeButton.setOnClickListener(new SwitchClickListener(0, this, filterView));

        // The row was inflated with filterList as parent only for its layout parameters, with
        // attach set to false. It is added here, at the end of the list.
        filterList.addView(filterView);

        // The scroll is posted instead of run inline, so it runs from the UI thread's queue after
        // this method has added the row.
        scrollView.post(new ScrollToBottomRunnable(this, 0));
    }

    /*
     * UI for details and expand button
     */
    public void expand(View view) {
        // collapse the chart if it is shown
        if (chartLayout.getVisibility() == View.VISIBLE) {
            // Collapsing hides the chart and label, sets the expand-more icon and shows the
            // overall label; the branch below does the reverse. If chartLayout is INVISIBLE,
            // neither branch runs.
            chartLayout.setVisibility(View.GONE);
            labelLayout.setVisibility(View.GONE);
            expandButton.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_expand_more));
            overallLabel.setVisibility(View.VISIBLE);
        }
        // if chart and overall is to expand
        else if (chartLayout.getVisibility() == View.GONE) {
            chartLayout.setVisibility(View.VISIBLE);
            labelLayout.setVisibility(View.VISIBLE);
            expandButton.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_expand_less));
            overallLabel.setVisibility(View.GONE);
        }
    }

    public void info(View view) {
        Intent intent = new Intent(this, about.class);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search);

        LinearLayoutCompat filterLayout = findViewById(R.id.filter_layout);
        // These views are kept in fields because add_filter, expand and updateResults use them
        // after onCreate returns.
        filterList = findViewById(R.id.filter_list);
        scrollView = findViewById(R.id.scrollView);
        resultLayout = findViewById(R.id.result_layout);
        resultsText = findViewById(R.id.results);
        chartLayout = findViewById(R.id.chartLayout);
        labelLayout = findViewById(R.id.labelLayout);
        expandButton = findViewById(R.id.expand_button);
        overallLabel = findViewById(R.id.overall);

        // object counts by status
        final Cursor[] totalObjects = {SatelliteRecord
                .queryCursor(this, "select count (*) from satellite where operational_status != 'Decayed'")};
        // Each count query is wrapped in a one-element array. Total counts every object that is
        // not Decayed. Active needs a status other than Decayed or Nonoperational and type PAY or
        // UNK. Dead counts Nonoperational objects of any type. Debris counts non-decayed DEB or
        // R/B objects.
        final Cursor[] activePayload = {SatelliteRecord
                .queryCursor(this, "select count (*) from satellite where " +
                       "(operational_status != 'Decayed' and operational_status != 'Nonoperational') and (type = 'PAY' or type = 'UNK')")};
        final Cursor[] deadPayload = {
                SatelliteRecord.queryCursor(this, "select count (*) from satellite where operational_status = 'Nonoperational'")};
        final Cursor[] deadDEB = {SatelliteRecord.queryCursor(this,
                "select count (*) from satellite where operational_status != 'Decayed' and (type = 'DEB' or type = 'R/B')")};

        // A count stays 0 when its query returns null or no row.
        int _total = 0, active = 0, dead = 0, debris = 0;

        // total payload query
        if (totalObjects[INITIAL_INDEX] != null) {
            // Only the first column of the first row is read, and the cursor is closed whether or
            // not a row exists. The three blocks below follow the same pattern.
            if (totalObjects[INITIAL_INDEX].moveToFirst()) {
                _total = totalObjects[INITIAL_INDEX].getInt(INITIAL_INDEX);
            }
            totalObjects[INITIAL_INDEX].close();
        }

        // active payoad query
        if (activePayload[INITIAL_INDEX] != null) {
            if (activePayload[INITIAL_INDEX].moveToFirst()) {
                active = activePayload[INITIAL_INDEX].getInt(INITIAL_INDEX);
            }
            activePayload[INITIAL_INDEX].close();
        }

        // dead payload query
        if (deadPayload[INITIAL_INDEX] != null) {
            if (deadPayload[INITIAL_INDEX].moveToFirst()) {
                dead = deadPayload[INITIAL_INDEX].getInt(INITIAL_INDEX);
            }
            deadPayload[INITIAL_INDEX].close();
        }

        // dead DEB query
        if (deadDEB[INITIAL_INDEX] != null) {
            if (deadDEB[INITIAL_INDEX].moveToFirst()) {
                debris = deadDEB[INITIAL_INDEX].getInt(INITIAL_INDEX);
            }
            deadDEB[INITIAL_INDEX].close();
        }

        // object counts
        ((TextView) findViewById(R.id.total_objects)).setText(String.format("%s Objects", _total));
        ((TextView) findViewById(R.id.active_objects)).setText(String.format("%s Objects", active));
        ((TextView) findViewById(R.id.dead_objects)).setText(String.format("%s Objects", dead));
        ((TextView) findViewById(R.id.debris_objects)).setText(String.format("%s Objects", debris));

        // calculate percentage
        String debrisPercent = String.format("%s%% Debris",
                (int) Math.round(((double) debris / (double) _total) * 100));
        // Each percentage is taken against the total and rounded to a whole number. For example,
        // 120 debris of 1000 gives 12, shown as "12% Debris". When both the count and the total
        // are 0, the ratio is NaN and Math.round gives 0.
        String deadPercent = String.format("%s%% Dead",
                (int) Math.round(((double) dead / (double) _total) * 100));
        String activePercent = String.format("%s%% Active",
                (int) Math.round(((double) active / (double) _total) * 100));

        // chart percentage
        ((TextView) findViewById(R.id.active_percent)).setText(activePercent);
        ((TextView) findViewById(R.id.dead_percent)).setText(deadPercent);
        ((TextView) findViewById(R.id.debris_percent)).setText(debrisPercent);

        // update chart
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The same rounded debris and dead percentages go to ProgressUpdatePoster, which runs on a
        // new single-thread executor instead of the UI thread.
        executor.execute(new ProgressUpdatePoster(this,
                (int) Math.round((double) debris / (double) _total * 100),
                (int) Math.round((double) dead / (double) _total * 100)));
        // The task already handed over still runs; the thread ends after it.
        executor.shutdown();

        // Only the text before the first comma of each entry becomes a display name, so an entry
        // "a,b" adds "a".
        filterColumns = Arrays.asList(getResources()
                .getStringArray(R.array.filter_columns));

        for (String column : filterColumns) {
            columnNames.add(column.split(",")[INITIAL_INDEX]);
        }
    }

    public final void updateResults() {

        // Builds the WHERE text by scanning the rows in order. savedIndex holds rows that were
        // already joined into an earlier OR group, so they are not emitted twice.
        StringBuilder filterString = new StringBuilder();
        ArrayList savedIndex = new ArrayList();

        // create query string
        for (int i = 0; i < filterValues.size(); i++) {
            if (!((String) filterClauses.get(i)).isEmpty() && !savedIndex.contains(i)) {
                List valueIndex = new ArrayList();
                // check for similar values
                for (int j = 0; j < filterValues.size(); j++) {
                    // Collects every other row that has the same value and a non-empty clause.
                    // Example: values [a, a, b] with clauses [c0, c1, c2] give "( c0 or c1 ) and
                    // c2"; row 1 is grouped under row 0 and skipped later.
                    if (filterValues.get(i).equals(filterValues.get(j)) && !((String) filterClauses.get(j)).isEmpty()
                            && j != i) {
                        valueIndex.add(j);
                        savedIndex.add(j);
                    }
                }
                // join similar values with OR query
                if (valueIndex.size() > 0) {
                    // The first piece gets no leading "and"; every later piece, group or single
                    // clause, is prefixed with "and".
                    filterString.append((filterString.length() == 0) ?
                                        String.format("( %s ", filterClauses.get(i)) :
                                        String.format("and ( %s ", filterClauses.get(i)));
                    for (Object x : valueIndex) {
                        filterString
                                .append(String.format("or %s ", filterClauses.get((int) x)));
                    }
                    filterString.append(") ");
                } else {
                    filterString.append(
                            (filterString.length() == 0) ? String.format("%s ", filterClauses.get(i)) : String.format("and %s ", filterClauses.get(i)));
                }
            }
        }

        // if conditions has value
        if (filterString.length() > 0) {
            // The built text is placed directly after "where" in a count query.
            Cursor result = SatelliteRecord.queryCursor(this, String.format("select count (*) from satellite where %s", filterString));

            if (result != null) {
                if (result.moveToFirst()) {
                    // The label reads "Results" only for counts above 1, so both 0 and 1 show
                    // "Result".
                    resultLayout.setVisibility(View.VISIBLE);
                    // result count
                    if (result.getInt(0) > 1)
                        resultsText.setText(String.format("%s Results", result.getInt(0)));
                    else resultsText.setText(String.format("%s Result", result.getInt(0)));
                }
                result.close();
            }
        } else resultLayout.setVisibility(View.GONE);

        // prepair where clause
        whereClause = filterString.toString();
    }

    /**
     * Returns each distinct value of the named column, skipping empty strings and the literal text
     * null. The list is empty when the cursor is null or has no rows. The column name goes into
     * the query text as given, three times.
     */
    public final ArrayList queryDistinctValues(String name) {
        ArrayList values = new ArrayList();

        // query for distict entries in selected column
        Cursor result = SatelliteRecord.queryCursor(this, String
                .format("Select distinct %s from satellite where %s !='' and %s != 'null'", name,
                        name, name));

        if (result != null) {
            if (result.moveToFirst()) {
                // A do-while is used because moveToFirst has already placed the cursor on the
                // first row.
                do {
                    values.add(result.getString(0));
                } while (result.moveToNext());
            }
            result.close();
        }

        return values;
    }

    /*
     *  Show the satellites matching the filters
     */
    public void showResult(View view) {
        // Opens total_satellite with whereClause as the condition, a fixed title and showDebris
        // set to false. whereClause stays empty until updateResults finds a clause.
        Intent intent = new Intent(this, total_satellite.class);
        intent.putExtra("condition", whereClause);
        intent.putExtra("title", "Search Result");
        intent.putExtra("showDebris", false);
        startActivity(intent);
    }
}
