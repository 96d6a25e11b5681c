// Stands in for AppCompat's ActionMenuPresenter (callback and menu fields) (compile-only).
package menu;

public class MenuPresenter {
    public PresenterCallback callback;
    public MenuModel menu;
}
