// Stands in for AppCompat's ActionMenuPresenter (callback and menu fields) under the obfuscated name the code uses (compile-only).
package androidx.appcompat.widget;

public class m_2 {
    public menu.PresenterCallback k;
    public menu.MenuModel i;
}
