// Stands in for Material's package-private PasswordToggleEndIconDelegate (compile-only).
package textinput;

import android.widget.EditText;

public abstract class PasswordField {
    public EditText input;

    public abstract void refresh();
}
