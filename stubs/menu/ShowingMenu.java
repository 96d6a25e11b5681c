// Stands in for AppCompat's package-private CascadingMenuPopup.CascadingMenuInfo (compile-only).
package menu;

public abstract class ShowingMenu {
    public MenuModel menu;
}
