/*
 * Reacts to a filter column being picked on advance_search by showing the one input suited to that
 * column's kind: a drop-down list, a text box or a pair of date fields. It then wires that input
 * to the column. Each filterColumns entry is a comma-separated record with the column name at
 * index 1, a 'partial' flag at index 2 and the kind at index 3. Watchers from the previous pick
 * are removed before new ones go on. The advanced button shows only for partial columns, and the
 * scroll view is scrolled once the layout changes.
 */
package app.listeners;

import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.app.satellite.R;
import com.app.satellite.advance_search;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SearchItemClickListener implements AdapterView.OnItemClickListener{

    private final EditText startDateEditText;
    private final EditText endDateEditText;
    private final View clear;
    private final advance_search activity;
    private final LinearLayoutCompat dateLayout;
    private final MaterialButton advancedButton;
    private final TextInputLayout textLayout;
    private final AutoCompleteTextView dropDownView;
    private final AutoCompleteTextView textInput;
    private final TextInputLayout dropDownLayout;
    // The watchers added for the last chosen column, removed before the next column's are added.
    private TextWatcher dropDownWatcher, textWatcher, startWatcher, endWatcher;

    public SearchItemClickListener(advance_search activity, TextInputLayout dropDownLayout, TextInputLayout textLayout, LinearLayoutCompat dateLayout, AutoCompleteTextView textInput, View clear, AutoCompleteTextView dropDownView, EditText start, EditText end, MaterialButton button) {
        this.activity = activity;
        this.dropDownLayout = dropDownLayout;
        this.textLayout = textLayout;
        this.dateLayout = dateLayout;
        this.textInput = textInput;
        this.clear = clear;
        this.dropDownView = dropDownView;
        this.startDateEditText = start;
        this.endDateEditText = end;
        this.advancedButton = button;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // An entry such as "x,NAME,partial,TextBox" gives column NAME, kind TextBox and the
        // partial flag, so the text box and the advanced button are shown. An entry with fewer
        // than four fields throws ArrayIndexOutOfBoundsException here or on the next line.
        String columnName = activity.filterColumns.get(i).split(",")[1];
        // A kind other than the three below changes no input, though the advanced button is still
        // updated.
        switch (activity.filterColumns.get(i).split(",")[3]){

            case "DropDown": dropDownLayout.setVisibility(View.VISIBLE);
                            textLayout.setVisibility(View.GONE);
                            dateLayout.setVisibility(View.GONE);
                            // addTextChangedListener adds a watcher rather than replacing one, so
                            // the last column's watcher is removed first.
                            dropDownView.removeTextChangedListener(dropDownWatcher);
                            dropDownView.addTextChangedListener(dropDownWatcher = new SearchTextWatcher(activity,clear, columnName, 1));
                            // Clearing the text after the new watcher is attached makes that
                            // watcher see the empty value for this column.
                            dropDownView.setText("");
                            // The choices are the column's distinct values from
                            // queryDistinctValues.
                            dropDownView.setAdapter(new ArrayAdapter<>(activity, R.layout.meun_item,R.id.menu_text,activity.queryDistinctValues(columnName)));
                            dropDownView.setOnItemClickListener(new FilterItemClickListener(activity,clear,columnName,dropDownView));
                                break;

            case "TextBox": dropDownLayout.setVisibility(View.GONE);
                            textLayout.setVisibility(View.VISIBLE);
                            dateLayout.setVisibility(View.GONE);
                            textInput.removeTextChangedListener(textWatcher);
                            textInput.addTextChangedListener(textWatcher = new SearchTextWatcher(activity, clear, columnName, 0));
                            // The false argument clears the text without filtering, so the
                            // suggestion list does not pop up on its own.
                            textInput.setText("",false);
                            textInput.setAdapter(new ArrayAdapter<>(activity, R.layout.meun_item,R.id.menu_text,activity.queryDistinctValues(columnName)));
                            textInput.setOnTouchListener(new SwitchTouchListener(0,textInput));
                            textInput.setOnItemClickListener(new ItemClickHideKeyboardListener(activity));
                            break;

            case "Date":    dropDownLayout.setVisibility(View.GONE);
                            textLayout.setVisibility(View.GONE);
                            dateLayout.setVisibility(View.VISIBLE);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            Date now = new Date();
                            startDateEditText.removeTextChangedListener(startWatcher);
                            endDateEditText.removeTextChangedListener(endWatcher);
                            // Both date watchers receive both fields, with index 0 marking the
                            // start field and 1 the end field.
                            startDateEditText.addTextChangedListener(startWatcher = new BetweenTextWatcher(activity,clear,columnName,startDateEditText,endDateEditText,0));
                            endDateEditText.addTextChangedListener(endWatcher = new BetweenTextWatcher(activity,clear,columnName,startDateEditText,endDateEditText,1));
                            // Both fields start at today's date in yyyy-MM-dd. They are set after
                            // the watchers are attached so the watchers fire, and the end field is
                            // filled before the start field.
                            endDateEditText.setText(sdf.format(now));
                            startDateEditText.setText(sdf.format(now));
                            // With no key listener the field cannot be typed into, so its date
                            // changes only through the touch listener, which is given the other
                            // field and today's date.
                            startDateEditText.setKeyListener(null);
                            startDateEditText.setOnTouchListener(new DateFieldTouchListener(activity,sdf,endDateEditText,now,startDateEditText,0));
                            endDateEditText.setKeyListener(null);
                            endDateEditText.setOnTouchListener(new DateFieldTouchListener(activity,sdf,startDateEditText,now,endDateEditText,1));
        }
        if(activity.filterColumns.get(i).split(",")[2].equals("partial")) {
            advancedButton.setVisibility(View.VISIBLE);
        } else {
            advancedButton.setVisibility(View.GONE);
        }
        advancedButton.setOnClickListener(new SharedClickListener(0,activity));
        // Posting defers the scroll until after the visibility changes above are handled.
        activity.scrollView.post(new ScrollToBottomRunnable(activity,1));
     }
}
