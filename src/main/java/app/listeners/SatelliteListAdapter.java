/*
 * Feeds SatelliteRecord rows into a RecyclerView in one of two layouts fixed by mode. Mode 0
 * inflates satellite_card and shows the name, a reformatted date and a random gradient card. Any
 * other mode inflates search_result with a heading, a subheading and a coloured initial badge.
 * onCreateViewHolder and onBindViewHolder pick the same branch, so the holder cast in bind always
 * matches the holder created. Clicking a row opens satellite_view through SatelliteClickListener,
 * with mode 0 for cards and 1 for results.
 */
package app.listeners;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.satellite.R;

import util.DeviceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public final class SatelliteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replacing items needs a notify call on the adapter before the RecyclerView shows the new
     * rows.
     */
    public List items;
    public final int[] colors;
    public final int mode;

    public SatelliteListAdapter(ArrayList list, int[] colors, int mode) {
        super();
        this.mode = mode;
        this.items = list;
        this.colors = colors;
    }

    @Override
    public final int getItemCount() {
        int count;
        switch (mode) {
            case 0:
                return items.size();
            default:
                count = items.size();
                break;
        }
        return count;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int mode = this.mode;
        int[] colors = this.colors;
        switch (mode) {
            case 0: {
                SatelliteViewHolder satelliteHolder = (SatelliteViewHolder) viewHolder;
                Object currentItem = items.get(position);
                String[] list = ((SatelliteRecord) currentItem).values;
                satelliteHolder.nameView.setText(list[0]);
                String dateText = "";
                try {
                    Locale englishLocale = Locale.ENGLISH;
                    // Parses the second value as yyyy-MM-dd and rewrites it as d MMM yyyy with
                    // English month names. A zero-padded day loses its padding and the month
                    // number becomes a short name. Unparseable text leaves the date view blank.
                    SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy", englishLocale);
                    int dateIndex = 1;
                    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", englishLocale);
                    Date date = parser.parse(list[dateIndex]);
                    dateText = format.format(Objects.requireNonNull(date));
                } catch (ParseException parseException) {
                }
                satelliteHolder.dateView.setText(dateText);
                // A new Random on every bind picks fresh colours, so a card's gradient changes
                // each time it is rebound while scrolling. colors must not be empty, or nextInt
                // throws.
                Random rand = new Random();
                int randomFirst = rand.nextInt(colors.length);
                int colorFirst = colors[randomFirst];
                int randomSecond = rand.nextInt(colors.length);
                int colorSecond = colors[randomSecond];
                int randomThird = rand.nextInt(colors.length);
                int colorThird = colors[randomThird];
                // Even positions run bottom-right to top-left and odd ones bottom-left to
                // top-right, so neighbouring cards slant opposite ways.
                GradientDrawable.Orientation orientation = position % 2 == 0
                        ? GradientDrawable.Orientation.BR_TL
                        : GradientDrawable.Orientation.BL_TR;
                boolean isNight = DeviceUtils.isDarkMode(satelliteHolder.itemView.getContext());
                // In dark mode only the first two picked colours are used; the third is drawn but
                // dropped. The corner radius below is in pixels.
                int[] drawableColors = isNight ? new int[]{colorFirst, colorSecond}
                                               : new int[]{colorFirst, colorSecond, colorThird};
                GradientDrawable background = new GradientDrawable(orientation, drawableColors);
                background.setCornerRadius(40.0f);
                satelliteHolder.cardView.setBackground(background);
                CardView cardView = satelliteHolder.cardView;
                SatelliteClickListener clickListener = new SatelliteClickListener(0, list);
                cardView.setOnClickListener(clickListener);
                break;
            }
            default: {
                SearchResultViewHolder resultHolder = (SearchResultViewHolder) viewHolder;
                Object currentItemDefault = items.get(position);
                String[] row = ((SatelliteRecord) currentItemDefault).values;
                resultHolder.headingView.setText(row[0]);
                resultHolder.subheadingView.setText(row[1]);
                Random random = new Random();
                int colorIndex = random.nextInt(colors.length);
                int color = colors[colorIndex];
                // The badge shows the first character of the name, so an empty name throws
                // StringIndexOutOfBoundsException. The zero-width stroke below draws no outline.
                String flagText = String.valueOf(row[0].charAt(0));
                resultHolder.flagView.setText(flagText);
                GradientDrawable flagBackground = new GradientDrawable();
                flagBackground.setShape(GradientDrawable.OVAL);
                float[] cornerRadii = new float[]{8.0f, 8.0f, 8.0f, 8.0f, 0.0f, 0.0f, 0.0f, 0.0f};
                flagBackground.setCornerRadii(cornerRadii);
                flagBackground.setColor(color);
                flagBackground.setStroke(0, color);
                resultHolder.flagView.setBackground(flagBackground);
                LinearLayout rootView = resultHolder.rootView;
                SatelliteClickListener resultClickListener = new SatelliteClickListener(1, row);
                rootView.setOnClickListener(resultClickListener);
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (mode) {
            case 0:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // attachToRoot is false because the RecyclerView adds the row itself.
                View view = inflater.inflate(R.layout.satellite_card, parent, false);
                return new SatelliteViewHolder(view);
            default:
                LayoutInflater resultInflater = LayoutInflater.from(parent.getContext());
                View resultView = resultInflater.inflate(R.layout.search_result, parent, false);
                return new SearchResultViewHolder(resultView);
        }
    }
}
