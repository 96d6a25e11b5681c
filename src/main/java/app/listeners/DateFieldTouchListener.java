/*
 * Turns a finger lift on a date field into a Material date picker whose selectable days are
 * limited by the date in another field. The chosen day goes to a DateSelectionListener that writes
 * it into target. The bound comes from parsing text with the shared format, or from fallback when
 * parsing fails. Both kinds build, show and wire the picker the same way. onTouch returns false,
 * so the field still handles the touch itself.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.app.satellite.advance_search;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Opens a date picker for a search date field. kind 0 uses "From Date" with days up to the other
 * field's date, any other value uses "To Date" with days from the other field's date.
 */
public final class DateFieldTouchListener implements View.OnTouchListener {
    /**
     * Date used as the bound when text holds no parsable date.
     */
    public final Date fallback;
    /**
     * Field that receives the picked date, through the DateSelectionListener.
     */
    public final EditText target;
    /**
     * Field whose date sets the bound. It is read again on each touch, so an edit takes effect the
     * next time the picker opens.
     */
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
                // Only the finger lift opens the picker; down and move events fall through, so one
                // tap opens one dialog.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long timestamp;
                    try {
                        // Milliseconds since the epoch. An empty or malformed field throws
                        // ParseException, and the fallback date is used instead.
                        timestamp = format.parse(text.getText().toString()).getTime();
                    } catch (ParseException e) {
                        timestamp = fallback.getTime();
                    }
                    MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
                    builder.setTitleText("From Date");
                    CalendarConstraints.Builder calendarConstraintBuilder = new CalendarConstraints.Builder();
                    // Days after the bound are disabled in the calendar.
                    calendarConstraintBuilder.setValidator(DateValidatorPointBackward.before(timestamp));
                    builder.setCalendarConstraints(calendarConstraintBuilder.build());
                    MaterialDatePicker<Long> picker = builder.build();
                    // Shown through the activity's fragment manager under a fixed tag.
                    picker.show(advanceSearch.getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
                    // Confirming passes the picked day to DateSelectionListener, together with the
                    // target field, the same format and kind 0.
                    picker.addOnPositiveButtonClickListener(new DateSelectionListener(target, format, 0));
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
                    MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
                    builder.setTitleText("To Date");
                    CalendarConstraints.Builder calendarConstraintBuilder = new CalendarConstraints.Builder();
                    // Days before the bound are disabled, the reverse of the From Date branch.
                    calendarConstraintBuilder.setValidator(DateValidatorPointForward.from(timestamp));
                    builder.setCalendarConstraints(calendarConstraintBuilder.build());
                    MaterialDatePicker<Long> picker = builder.build();
                    picker.show(advanceSearch.getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
                    // Same flow as kind 0; only the title, the validator and the kind passed on
                    // differ.
                    picker.addOnPositiveButtonClickListener(new DateSelectionListener(target, format, 1));
                }
            }
        }
        // false means the touch is not consumed.
        return false;
    }
}
