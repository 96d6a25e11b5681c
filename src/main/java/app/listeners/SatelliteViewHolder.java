/*
 * Holds the name text, date text and card of one inflated satellite_card row. They are looked up
 * once, so SatelliteListAdapter can bind rows without searching the view each time.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.app.satellite.R;

import androidx.recyclerview.widget.RecyclerView;

public final class SatelliteViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView dateView;
    public final CardView cardView;

    public SatelliteViewHolder(View view) {
        super(view);
        this.nameView = view.findViewById(R.id.satellite_name);
        this.dateView = view.findViewById(R.id.date);
        this.cardView = view.findViewById(R.id.card);
    }
}
