// Stands in for AppCompat's MenuItemImpl (compile-only).
package menu;

public abstract class MenuItemModel {
}
