// Stands in for Material's package-private DateFormatTextWatcher with the fields its error callback reads (compile-only).
package com.google.android.material.datepicker;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;

public abstract class d0_2 {
    public DateFormat h;
    public TextInputLayout g;
    public EditText n;
    public Selector o;
    public Listener m;

    public abstract static class Selector {
        public CharSequence g;
    }

    public interface Listener {
        void a();
    }
}
