// Stands in for AppCompat's MenuItemHoverListener under the obfuscated name the code uses (compile-only).
package androidx.appcompat.widget;

import android.view.MenuItem;

public interface c2_2 {
    void g(menu.MenuModel menu, MenuItem item);

    void l(menu.MenuModel menu, menu.MenuItemModel item);
}
