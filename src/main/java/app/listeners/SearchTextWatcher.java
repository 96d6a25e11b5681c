/*
 * Keeps a "column like '%text%'" clause on the advance_search form in step with one text field,
 * writing into the parallel filter lists at the slot of the view's id.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.app.satellite.advance_search;

public final class SearchTextWatcher implements TextWatcher {
   public final int mode;
   public final advance_search form;
   public final View view;
   public final String columnName;

   public SearchTextWatcher(advance_search form, View view, String columnName, int mode) {
      this.mode = mode;
      this.form = form;
      this.view = view;
      this.columnName = columnName;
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
         // Non-empty text becomes a substring match with quotes doubled, so ab'c gives like
         // '%ab''c%'.
         if (text.length() != 0) {
            if (this.form.filterIds.contains(this.view.getId())) {
               index = this.form.filterIds.indexOf(this.view.getId());
               this.form.filterClauses.set(index, this.columnName + " like '%" + text.toString().replace("'", "''") + "%'");
               this.form.filterValues.set(index, this.columnName);
            }
         } else {
            // Here the id is not checked against filterIds, so it must already be registered.
            index = this.form.filterIds.indexOf(this.view.getId());
            this.form.filterClauses.set(index, "");
            this.form.filterValues.set(index, this.columnName);
         }

         // Mode 0 refreshes the results after every edit, including a clear.
         this.form.updateResults();
         break;
      // Other modes ignore typing and only clear the clause and refresh once the field becomes
      // empty.
      default:
         if (text.length() == 0) {
            index = this.form.filterIds.indexOf(this.view.getId());
            this.form.filterClauses.set(index, "");
            this.form.filterValues.set(index, this.columnName);
            this.form.updateResults();
         }
      }

   }
}
