// Stands in for Material's package-private ClearTextEndIconDelegate (compile-only).
package textinput;

import android.widget.EditText;

public abstract class ClearableField {
    public EditText input;

    public abstract void refresh();
}
