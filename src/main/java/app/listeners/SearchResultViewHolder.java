/*
 * Holds the heading, subheading, initial badge and root layout of one inflated search_result row,
 * found once at creation. SatelliteListAdapter fills them when its mode is not 0 and puts the
 * click listener on the root.
 */
package app.listeners;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.satellite.R;

import androidx.recyclerview.widget.RecyclerView;

public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
    public final TextView headingView;
    public final TextView subheadingView;
    public final TextView flagView;
    public final LinearLayout rootView;

    public SearchResultViewHolder(View itemView) {
        super(itemView);
        headingView = itemView.findViewById(R.id.heading);
        subheadingView = itemView.findViewById(R.id.subheading);
        flagView = itemView.findViewById(R.id.country_flag);
        rootView = itemView.findViewById(R.id.search_root);
    }
}
