// Stands in for AppCompat's package-private CascadingMenuPopup (compile-only).
package menu;

import android.os.Handler;

import java.util.List;

public abstract class CascadingPopup {
    public Handler hoverHandler;
    public List showingMenus;
}
