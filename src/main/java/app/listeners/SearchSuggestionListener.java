package app.listeners;

import androidx.appcompat.widget.SearchView;

import com.app.satellite.search;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * The checked chip picks the search column: each entry of columns is "label,column", matched by
 * the chip's label. The current query is then run again.
 */
public final class SearchSuggestionListener implements ChipGroup.OnCheckedChangeListener {
   public final search search;
   public final String[] columns;
   public final SearchView searchView;

   public SearchSuggestionListener(search search, String[] columns, SearchView searchView) {
      this.search = search;
      this.columns = columns;
      this.searchView = searchView;
   }

   @Override
   public final void onCheckedChanged(ChipGroup group, int checkedId) {
      String label = ((Chip) group.findViewById(checkedId)).getText().toString();
      for (String column : columns) {
         String[] parts = column.split(",");
         if (parts[0].equals(label)) {
            search.filterType = parts[0];
            search.filterColumn = parts[1];
         }
      }
      search.searchSatellites(searchView.getQuery().toString());
   }
}
