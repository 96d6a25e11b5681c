/*
 * Runs the click action chosen by the id fixed at construction. Ids 0 and 1 open the satellite
 * list on main2 with the two arguments as strings. Any other id grows or shrinks a card on
 * currently_crossing and swaps its button icon. The activity and both arguments are cast to the
 * types that id needs, so a mismatch throws ClassCastException on click.
 */
package app.listeners;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.BaseActivity;
import com.app.satellite.R;
import com.app.satellite.currently_crossing;
import com.app.satellite.main2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActionClickListener implements View.OnClickListener {

    private final int actionId;
    /**
     * Holds the card or a string, depending on actionId; arg1 holds the card's floating button or
     * a string.
     */
    private final Object arg0;
    private final Object arg1;
    private final BaseActivity activity;

    public ActionClickListener(BaseActivity activity, Object arg0, Object arg1, int actionId){
        this.actionId = actionId;
        this.activity = activity;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }

    @Override
    public final void onClick(View v){
        switch (actionId){
            case 0: ((main2)activity).openSatelliteList((String)arg0, (String)arg1);
                    break;

            case 1: ((main2)activity).openSatelliteList((String)arg0, (String)arg1);
                    break;

            default: {
                    currently_crossing crossing = (currently_crossing) activity;
                    ConstraintLayout card = (ConstraintLayout) arg0;
                    FloatingActionButton button = (FloatingActionButton) arg1;
                    // The cast holds only while the card sits in a LinearLayout parent, and the
                    // params object is edited in place.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) card.getLayoutParams();
                    int icon;
                    // toggles the card between full height and a fixed 220dp
                    if (layoutParams.height != LinearLayout.LayoutParams.MATCH_PARENT) {
                        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                        icon = R.drawable.ic_expand_less;
                    } else {
                        // The 220dp is turned into pixels with the screen density, so at a density
                        // of 2.0 the card becomes 440 px tall.
                        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220.0F,
                                crossing.getResources().getDisplayMetrics());
                        icon = R.drawable.ic_expand_more;
                    }
                    button.setImageResource(icon);
                    // Setting the edited params back on the card is what asks it to lay out again
                    // at its new height.
                    card.setLayoutParams(layoutParams);
            }
        }
    }

}
