// Stands in for AppCompat's MenuItemHoverListener (compile-only).
package menu;

import android.view.MenuItem;

public interface ItemHoverListener {
    void onItemHoverExit(MenuModel menu, MenuItem item);

    void onItemHoverEnter(MenuModel menu, MenuItemModel item);
}
