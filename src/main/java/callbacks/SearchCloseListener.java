package callbacks;

import androidx.appcompat.widget.SearchView;

/**
 * Leaves closing to the search view itself.
 */
public final class SearchCloseListener implements SearchView.OnCloseListener {
    public final int kind;

    public SearchCloseListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onClose() {
        return false;
    }
}
