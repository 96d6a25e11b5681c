package app.listeners;

import android.widget.EditText;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes the picked date into the field in the given format.
 */
final class DateSelectionListener implements MaterialPickerOnPositiveButtonClickListener<Long> {

    private final int index;
    private final EditText editText;
    private final SimpleDateFormat sdf;

    DateSelectionListener(EditText editText, SimpleDateFormat sdf, int index){
        this.index = index;
        this.editText = editText;
        this.sdf = sdf;
    }

    @Override
    public void onPositiveButtonClick(Long selection){
        // The picker gives UTC midnight of the picked day, so the day is read in UTC.
        SimpleDateFormat utc = (SimpleDateFormat) sdf.clone();
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        editText.setText(utc.format(new Date(selection)));
    }

}
