/*
 * Passes each typed or submitted text straight to the search screen's searchSatellites.
 */
package input;

import androidx.appcompat.widget.SearchView;

import com.app.satellite.search;

/**
 * Runs the search screen's query on every change of the search text.
 */
public final class QueryTextListener implements SearchView.OnQueryTextListener {
    public final int kind;
    public final search search;

    public QueryTextListener(int kind, search search) {
        this.kind = kind;
        this.search = search;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        search.searchSatellites(query);
        // False lets the SearchView also perform its default submit action.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        search.searchSatellites(newText);
        // True marks the change as handled, so the SearchView shows no suggestions of its own.
        return true;
    }
}
