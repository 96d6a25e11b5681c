/*
 * Click handler that opens satellite_view for one row, passing the row's value at index 2 as the
 * "norad" extra. The row must therefore hold at least three values.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.app.satellite.satellite_view;

public final class SatelliteClickListener implements View.OnClickListener {
    public final int mode;
    public final String[] row;

    public SatelliteClickListener(int mode, String[] row) {
        this.mode = mode;
        this.row = row;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                Intent intent = new Intent(v.getContext(), satellite_view.class);
                intent.putExtra("norad", row[2]);
                v.getContext().startActivity(intent);
                break;
            }
            default: {
                Intent intent = new Intent(v.getContext(), satellite_view.class);
                // Modes other than 0 add FLAG_ACTIVITY_CLEAR_TOP. If satellite_view is already in
                // the task, the activities above it are closed and it receives the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("norad", row[2]);
                v.getContext().startActivity(intent);
                break;
            }
        }
    }
}
