// Stands in for AppCompat's SubMenuBuilder (compile-only).
package menu;

public abstract class SubMenuModel extends MenuModel {
    public MenuItemModel menuItem;
}
