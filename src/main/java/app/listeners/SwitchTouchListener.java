/*
 * Touch handler with three behaviours chosen by kind: closing an empty autocomplete dropdown,
 * hiding the keyboard on the search screen, or reporting taps to a TapDetector. It always returns
 * false, so the touched view still handles the event itself.
 */
package app.listeners;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.app.satellite.search;

import textinput.TapDetector;

import java.util.Objects;

public final class SwitchTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;
    public SwitchTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0: {
                AutoCompleteTextView input = (AutoCompleteTextView) target;
                // Runs on every touch action, not only the lift. A field with any text keeps its
                // dropdown.
                if(input.getText().toString().length() == 0) {
                    input.dismissDropDown();
                }
                break;
            }
            case 1: {
                search searchActivity = (search) target;
                InputMethodManager inputManager = (InputMethodManager) searchActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(searchActivity.getCurrentFocus() != null)
                    inputManager.hideSoftInputFromWindow(Objects.requireNonNull(searchActivity.getCurrentFocus()).getWindowToken(), 0);
                searchActivity.resultList.requestFocus();
                break;
            }
            default: {
                TapDetector tapDetector = (TapDetector) target;
                // Only finger lifts count as taps.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                long now = System.currentTimeMillis();
                long timeDelta = now - tapDetector.lastTapTime;
                // A gap over 300 ms, or a negative one after a clock change, disarms before onTap
                // runs. onTap therefore sees armed only for a quick follow-up tap. For example,
                // lifts at 1000 and 1250 ms keep armed true, while lifts at 1000 and 1400 ms set
                // it false.
                if (timeDelta < 0 || timeDelta > 300) {
                    tapDetector.armed = false;
                }
                tapDetector.onTap();
                // armed and the timestamp are set after onTap, so the next tap is measured from
                // this one.
                tapDetector.armed = true;
                tapDetector.lastTapTime = System.currentTimeMillis();
            }
        }
        return false;
    }
}
