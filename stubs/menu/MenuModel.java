// Stands in for AppCompat's MenuBuilder (compile-only).
package menu;

public abstract class MenuModel {
    public abstract MenuModel getRootMenu();

    public abstract void close(boolean closeAllMenus);
}
