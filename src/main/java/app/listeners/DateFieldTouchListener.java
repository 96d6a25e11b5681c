package app.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.app.satellite.advance_search;
import com.google.android.material.datepicker.a_2;
import com.google.android.material.datepicker.e0_2;
import com.google.android.material.datepicker.g_2;
import com.google.android.material.datepicker.h_2;
import com.google.android.material.datepicker.s_2;
import com.google.android.material.datepicker.t_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Opens a date picker for a search date field. kind 0 uses "From Date" with g_2, any other value
 * uses "To Date" with h_2.
 */
public final class DateFieldTouchListener implements View.OnTouchListener {
    public final Date fallback;
    public final EditText target;
    public final EditText text;
    public final SimpleDateFormat format;
    public final advance_search advanceSearch;
    public final int kind;
    public DateFieldTouchListener(advance_search advanceSearch, SimpleDateFormat format, EditText text, Date fallback, EditText target, int kind) {
        this.kind = kind;
        this.advanceSearch = advanceSearch;
        this.format = format;
        this.text = text;
        this.fallback = fallback;
        this.target = target;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0: {
                // Acts only on finger-up, so one tap opens one picker; returning false lets the
                // field still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long timestamp;
                    try {
                        // The field's current text seeds the picker. Text that does not parse in
                        // format falls back to the fallback date.
                        timestamp = format.parse(text.getText().toString()).getTime();
                    } catch (ParseException e) {
                        timestamp = fallback.getTime();
                    }
                    s_2 builder = new s_2(new e0_2());
                    builder.d = "From Date";
                    builder.c = 0;
                    a_2 calendarConstraintBuilder = new a_2();
                    calendarConstraintBuilder.e = new g_2(timestamp);
                    builder.b = calendarConstraintBuilder.a();
                    t_2 transportPicker2 = builder.a();
                    transportPicker2.S(advanceSearch.l(), "MATERIAL_DATE_PICKER");
                    // The chosen date is written into target using the same format; kind is passed
                    // on as 0 or 1.
                    transportPicker2.o0.add(new DateSelectionListener(target, format, 0));
                }
                break;
            } default: {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long timestamp;
                    try {
                        timestamp = format.parse(text.getText().toString()).getTime();
                    } catch (ParseException e) {
                        timestamp = fallback.getTime();
                    }
                    s_2 builder = new s_2(new e0_2());
                    builder.d = "To Date";
                    builder.c = 0;
                    a_2 calendarConstraintBuilder = new a_2();
                    calendarConstraintBuilder.e = new h_2(timestamp);
                    builder.b = calendarConstraintBuilder.a();
                    t_2 transportPicker2 = builder.a();
                    transportPicker2.S(advanceSearch.l(), "MATERIAL_DATE_PICKER");
                    // Same flow as kind 0; only the title, the g_2/h_2 choice and the kind passed
                    // on differ.
                    transportPicker2.o0.add(new DateSelectionListener(target, format, 1));
                }
            }
        }
        return false;
    }
}
