/*
 * Both kinds scroll advance_search's scroll view to its bottom.
 */
package app.listeners;

import android.view.View;

import com.app.satellite.advance_search;

public final class ScrollToBottomRunnable implements Runnable {
    public final int kind;
    public final advance_search advanceSearch;
    public ScrollToBottomRunnable(advance_search advanceSearch, int kind) {
        this.kind = kind;
        this.advanceSearch = advanceSearch;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                advanceSearch.scrollView.fullScroll(View.FOCUS_DOWN);
                break;
            }
            default: {
                advanceSearch.scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }
    }
}
