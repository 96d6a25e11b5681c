/*
 * One click handler shared by several screens. kind chooses the branch and the type target must
 * have: 0 advance_search, 1 currently_crossing, 2 globe, 3 search, 4 total_satellite, 5
 * ClearableField, 6 TapDetector, any other PasswordField. A wrong pairing throws
 * ClassCastException at click time. The branches show a dialog about the data set, close or open
 * screens with a query for globe, or change text input state.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.base.ComponentHolder;

import com.app.satellite.R;
import com.app.satellite.advance_search;
import com.app.satellite.currently_crossing;
import com.app.satellite.globe;
import com.app.satellite.search;
import com.app.satellite.total_satellite;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import textinput.ClearableField;
import textinput.PasswordField;
import textinput.TapDetector;

import java.util.Objects;

public final class SharedClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public SharedClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public final void onClick(View v) {
        switch(kind) {
            case 0: {
                advance_search context = (advance_search) target;
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                LayoutInflater inflater = context.getLayoutInflater();
                // Null root: the view is given to the dialog builder instead of a parent.
                View view = inflater.inflate(R.layout.warning, null);
                builder.setView(view);
                TextView message = view.findViewById(R.id.content);
                Button okay = view.findViewById(R.id.ok);
                // A null cursor, an empty result or any read error leaves db_date as the empty
                // string.
                Cursor cursor = ComponentHolder.query("Select date from ver");
                String db_date = "";
                Cursor cursor1 = cursor;
                try {
                    if (cursor1 == null) {
                        // Throwing only jumps to the catch, leaving the empty value in place.
                        throw new Exception("null");
                    } else {
                        if (cursor1.moveToFirst()) {
                            db_date = cursor.getString(0);
                        }
                    }
                } catch (Exception ignore) { }
                if (cursor != null) cursor.close();
                // Counts satellites with a non-empty alternative name, read back as text.
                cursor = ComponentHolder.query("SELECT count(alternative_name) from satellite where alternative_name != ''");
                String db_nonempty_names = "";
                cursor1 = cursor;
                try {
                    if (cursor1 == null) {
                        throw new Exception("null");
                    }
                    if (cursor1.moveToFirst()) {
                        db_nonempty_names = cursor.getString(0);
                    }
                } catch (Exception ignore) { }
                if (cursor != null) cursor.close();
                // A value that could not be read shows as an empty gap in the sentence.
                message.setText(String.format("Results will be from %s active satellites launched before %s only.", db_nonempty_names, db_date));
                AlertDialog dialog = builder.create();
                dialog.show();
                // The OK button is wired after show, with kind 0 for DialogDismissListener.
                okay.setOnClickListener(new DialogDismissListener(dialog, 0));
                break;
            }
            case 1: {
                ((currently_crossing) target).onBackPressed();
                break;
            }
            case 2: {
                globe context1 = (globe) target;
                // shutdownNow interrupts running tasks and drops queued ones before the activity
                // closes.
                context1.executor.shutdownNow();
                context1.finish();
                break;
            }
            case 3: {
                search context2 = (search) target;
                // An empty lastQuery means no search has run yet, so globe is not opened.
                if (!context2.lastQuery.equals("")) {
                    Intent myIntent = new Intent(context2, globe.class);
                    int index_of_desc = context2.lastQuery.indexOf("order by launch_date desc");
                    StringBuilder stringBuilder = new StringBuilder(context2.lastQuery);
                    // The clause goes just before the ordering. For example, "... where x order by
                    // launch_date desc" becomes "... where x and operational_status !='Decayed'
                    // order by launch_date desc".
                    stringBuilder.insert(index_of_desc, "and operational_status !='Decayed' ");
                    myIntent.putExtra("query", stringBuilder.toString());
                    context2.startActivity(myIntent);
                }
                // The keyboard is hidden and focus moves to the result list whether or not globe
                // was opened.
                InputMethodManager imm = (InputMethodManager) context2.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(context2.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(context2.getCurrentFocus()).getWindowToken(), 0);
                context2.resultList.requestFocus();
                break;
            }
            case 4: {
                total_satellite context3 = (total_satellite) target;
                Intent myIntent = new Intent(context3, globe.class);
                String query;
                // When showDebris is true, types R/B and DEB are excluded. Both queries drop
                // decayed satellites and list the newest launches first.
                if (context3.showDebris) {
                    query = String.format("select name,country,norad_id from satellite where %s and type != 'R/B' and type != 'DEB' and operational_status !='Decayed' " +
                            "order by launch_date desc", context3.condition);
                } else {
                    query = String.format("select name,country,norad_id from satellite where %s and operational_status !='Decayed' " +
                            "order by launch_date desc", context3.condition);
                }
                myIntent.putExtra("query", query);
                // The query is kept on the activity as well as sent to globe.
                context3.query = query;
                context3.startActivity(myIntent);
                break;
            }
            case 5: {
                ClearableField field = (ClearableField) target;
                if (field.input != null) {
                    Editable text = field.input.getText();
                    // clear() empties the Editable in place, and the field is then refreshed.
                    if (text != null) text.clear();
                    field.refresh();
                }
                break;
            }
            case 6: {
                ((TapDetector) target).onTap();
                break;
            }
            default: {
                PasswordField field = (PasswordField) target;
                if (field.input != null) {
                    // The cursor position is saved first, since swapping the transformation can
                    // move it.
                    int selectionEnd = field.input.getSelectionEnd();
                    // True while the text is masked; the branch below then unmasks it, and
                    // otherwise masks it.
                    boolean visible = field.input != null
                            && field.input.getTransformationMethod()
                            instanceof PasswordTransformationMethod;
                    if (visible) {
                        field.input.setTransformationMethod(null);
                    } else {
                        field.input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // A negative value means no selection, so nothing is restored.
                    if (selectionEnd >= 0) {
                        field.input.setSelection(selectionEnd);
                    }
                    field.refresh();
                }
            }
        }
    }
}
