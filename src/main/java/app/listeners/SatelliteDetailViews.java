/*
 * Looks up and keeps the views of one satellite detail layout: the name, elevation, altitude and
 * velocity text, a visibility progress bar and a show-full button. All of them are found once, in
 * the constructor.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.app.satellite.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class SatelliteDetailViews {
    public final TextView nameView;
    public final TextView elevationView;
    public final TextView altitudeView;
    public final TextView velocityView;
    public final LinearProgressIndicator visibilityBar;
    public final MaterialButton showFullButton;

    /**
     * findViewById returns null for an ID that view does not contain, so a missing ID leaves that
     * field null.
     */
    public SatelliteDetailViews(View view) {
        this.nameView = view.findViewById(R.id.satellite_name);
        this.elevationView = view.findViewById(R.id.elevation_value);
        this.altitudeView = view.findViewById(R.id.altitude_value);
        this.velocityView = view.findViewById(R.id.velocity_value);
        this.visibilityBar = view.findViewById(R.id.visibility_indicator);
        this.showFullButton = view.findViewById(R.id.show_full);
    }
}
