// Stands in for Material's package-private DateFormatTextWatcher as SingleDateSelector builds it, with the fields its error callback reads (compile-only).
package com.google.android.material.datepicker;

import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;

public abstract class DateFormatWatcher {
    public DateFormat dateFormat;
    public TextInputLayout textInputLayout;
    public TextInputLayout dateTextInput;
    public Selector selector;
    public OnSelectionChangedListener<?> listener;

    // SingleDateSelector (package-private) with the error it keeps.
    public abstract static class Selector {
        public CharSequence error;
    }
}
