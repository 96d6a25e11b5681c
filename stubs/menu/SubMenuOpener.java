// Stands in for AppCompat's CascadingMenuPopup hover runnable that opens a submenu (compile-only).
package menu;

import app.base.ComponentHolder;

public class SubMenuOpener implements Runnable {
    public SubMenuOpener(ComponentHolder holder, ShowingMenu next, MenuItemModel item, MenuModel menu, int flags) {
    }

    @Override
    public void run() {
    }
}
