/*
 * Records the value picked from a filter row's dropdown as an equality clause in advance_search,
 * then reruns the search.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.app.satellite.advance_search;

public final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    public final View row;
    public final String column;
    public final AutoCompleteTextView input;
    public final advance_search advanceSearch;
    public FilterItemClickListener(advance_search advanceSearch, View row, String column, AutoCompleteTextView input) {
        this.advanceSearch = advanceSearch;
        this.row = row;
        this.column = column;
        this.input = input;
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // filterIds, filterClauses and filterValues are parallel lists, so a row id's position
        // indexes its entries in the other two. An unregistered row stores nothing, but the
        // results still refresh.
        if (advanceSearch.filterIds.contains(row.getId())) {
            int index = advanceSearch.filterIds.indexOf(row.getId());
            // Single quotes are doubled so the value stays inside the SQL string literal
            advanceSearch.filterClauses.set(index, column +" = '"+ input.getText().toString().replace("'", "''") + "'");
            advanceSearch.filterValues.set(index, column);
        }
        advanceSearch.updateResults();
    }
}
