// Stands in for AppCompat's MenuPresenter.Callback as the no-op presenter callback names it (compile-only).
package menu;

public interface MenuCallback {
    boolean onSubMenuOpened(MenuModel menu);

    void onMenuClosed(MenuModel menu, boolean closeAll);
}
