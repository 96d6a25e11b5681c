/*
 * Hides the soft keyboard whenever an item of an advance_search list or dropdown is clicked. It
 * ignores the clicked position and id.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.app.satellite.advance_search;

public final class ItemClickHideKeyboardListener implements AdapterView.OnItemClickListener {
    public final advance_search advanceSearch;
    public ItemClickHideKeyboardListener(advance_search advanceSearch) {
        this.advanceSearch = advanceSearch;
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager imm = (InputMethodManager) advanceSearch.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The window token of the clicked view selects the window; flags 0 add no conditions.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }
}
