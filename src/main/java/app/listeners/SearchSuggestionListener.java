package app.listeners;

import androidx.appcompat.widget.SearchView;

import com.app.satellite.search;

import queries.QueryCallback;

/**
 * Carries the search screen, its column names and the search view for a query callback.
 */
public final class SearchSuggestionListener implements QueryCallback {
   public final search search;
   public final String[] columns;
   public final SearchView searchView;

   public SearchSuggestionListener(search search, String[] columns, SearchView searchView) {
      this.search = search;
      this.columns = columns;
      this.searchView = searchView;
   }
}
