/*
 * Turns edits in a pair of range fields into a "column between 'from' and 'to'" filter clause on
 * the advance_search form, then asks the form to refresh its results. The form keeps filterIds,
 * filterClauses and filterValues as parallel lists, and the view id picks which slot is
 * overwritten.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.app.satellite.advance_search;

public final class BetweenTextWatcher implements TextWatcher {
   public final int mode;
   public final advance_search form;
   public final View view;
   public final String columnName;
   public final EditText fromField;
   public final EditText toField;

   public BetweenTextWatcher(advance_search form, View view, String columnName, EditText fromField, EditText toField, int mode) {
      this.mode = mode;
      this.form = form;
      this.view = view;
      this.columnName = columnName;
      this.fromField = fromField;
      this.toField = toField;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      int index;
      switch(this.mode) {
      case 0:
         // An empty edit returns before updateResults, so clearing one field keeps the previous
         // clause and results.
         if (text.length() == 0) {
            return;
         }

         // A view whose id is not registered changes no slot, but the refresh below still runs.
         if (this.form.filterIds.contains(this.view.getId())) {
            index = this.form.filterIds.indexOf(this.view.getId());
            // Both fields are read afresh, whichever one changed; doubling quotes keeps text
            // inside the literal, so O'Neil becomes 'O''Neil'.
            this.form.filterClauses.set(index, this.columnName + " between '" + this.fromField.getText().toString().replace("'", "''") + "' and '" + this.toField.getText().toString().replace("'", "''") + "'");
            this.form.filterValues.set(index, this.columnName);
         }
         break;
      // Identical to mode 0.
      default:
         if (text.length() == 0) {
            return;
         }

         if (this.form.filterIds.contains(this.view.getId())) {
            index = this.form.filterIds.indexOf(this.view.getId());
            this.form.filterClauses.set(index, this.columnName + " between '" + this.fromField.getText().toString().replace("'", "''") + "' and '" + this.toField.getText().toString().replace("'", "''") + "'");
            this.form.filterValues.set(index, this.columnName);
         }
      }

      this.form.updateResults();
   }
}
