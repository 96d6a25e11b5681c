package app.listeners;

import android.widget.EditText;

import java.text.SimpleDateFormat;

/**
 * Stores the field, format and index for a date pick. No callback method is defined here.
 */
final class DateSelectionListener implements com.google.android.material.datepicker.u_2 {

    private final int index;
    private final EditText editText;
    private final SimpleDateFormat sdf;

    DateSelectionListener(EditText editText, SimpleDateFormat sdf, int index){
        this.index = index;
        this.editText = editText;
        this.sdf = sdf;
    }

}
