/*
 * Toggles a description between three lines and full length and relabels its button. The expanded
 * flag lives on the activity, and both the text and the label follow it.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.app.satellite.main2;
import com.google.android.material.button.MaterialButton;

public final class ReadMoreClickListener implements View.OnClickListener {
    public final main2 activity;
    public final TextView description;
    public final MaterialButton toggleButton;
    public ReadMoreClickListener(main2 activity, TextView description, MaterialButton toggleButton) {
        this.activity = activity;
        this.description = description;
        this.toggleButton = toggleButton;
    }
    @Override
    public final void onClick(View v) {
        activity.isDescriptionExpanded = !activity.isDescriptionExpanded;
        // Integer.MAX_VALUE removes the line limit.
        description.setMaxLines(activity.isDescriptionExpanded ? Integer.MAX_VALUE : 3);
        toggleButton.setText(activity.isDescriptionExpanded ? "Show less" : "Read more");
    }
}
