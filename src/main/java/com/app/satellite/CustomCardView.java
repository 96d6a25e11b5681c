/*
 * Builds a card widget from the custom_cardview layout, made of three cards, a column of name
 * labels, a title and a count label. The constructor inflates the layout once and keeps references
 * to these views. updateCards then paints each card with a gradient drawn from a palette and
 * attaches the click listener to the last card. It also brings the name labels in line with the
 * records list by reusing, adding and removing TextViews.
 */
package com.app.satellite;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.listeners.ActionClickListener;
import app.listeners.SatelliteRecord;

import util.DeviceUtils;

import java.util.ArrayList;
import java.util.Random;

public class CustomCardView extends ConstraintLayout {
    /**
     * Keyed by card view id. SparseArray keeps keys sorted, so valueAt walks the cards in id
     * order, and the last card is the one with the largest id.
     */
    public final SparseArray<CardView> cardViews = new SparseArray<>();
    public final Random random = new Random();
    public LinearLayout satelliteNamesLayout;
    public TextView titleView;
    public TextView extraCountView;

    public CustomCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (this.getChildCount() == 0) {
            // With attachToRoot true the layout's views become children of this view, so the
            // returned view is this one and each lookup searches those children.
            View view = LayoutInflater.from(this.getContext()).inflate(R.layout.custom_cardview, this, true);
            cardViews.put(R.id.card_1, view.findViewById(R.id.card_1));
            cardViews.put(R.id.card_2, view.findViewById(R.id.card_2));
            cardViews.put(R.id.card_3, view.findViewById(R.id.card_3));
            satelliteNamesLayout = view.findViewById(R.id.satellites_name);
            titleView = view.findViewById(R.id.card_title);
            extraCountView = view.findViewById(R.id.extra_count);
        }
    }


    /**
     * colors must hold at least two distinct values, or the colour loop never ends.
     */
    public final void updateCards(int[] colors, ArrayList<SatelliteRecord> records, String title, int extraCount, ActionClickListener onButtonClickListener) {
        int color1, color2, color3;
        // Draws again until the first two picks differ, while the third may match either. With
        // colors {A,B}, a draw of A,A,B is drawn again and A,B,A is kept.
        do {
            color1 = colors[random.nextInt(colors.length)];
            color2 = colors[random.nextInt(colors.length)];
            color3 = colors[random.nextInt(colors.length)];
        } while (color1 == color2);

        for (int i = 0; i < cardViews.size(); i++) {
            GradientDrawable gradientDrawable;
            // Tablets get a two-stop gradient and other devices get three stops. Every card
            // receives the same colours.
            if (DeviceUtils.isTablet(getContext())) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[]{color1, color2});
            } else {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[]{color1, color2, color3});
            }
            // The radius is in raw pixels, not dp, so its visible size varies with screen density.
            gradientDrawable.setCornerRadius(40);
            cardViews.valueAt(i).setBackground(gradientDrawable);
            // only the last card reacts to taps
            if (i == cardViews.size() - 1) {
                cardViews.valueAt(i).setOnClickListener(onButtonClickListener);
            }
        }

        // Existing name views are reused by index, and new ones are added only past the current
        // child count. Children beyond records.size() are removed after the loop.
        for (int i = 0; i < records.size(); i++) {
            TextView satelliteName;
            if (satelliteNamesLayout.getChildCount() > i) {
                satelliteName = ((TextView) satelliteNamesLayout.getChildAt(i));
            } else {
                satelliteName = new TextView(this.getContext());
                // Height 0 with weight 1 splits the layout's spare height equally among the labels
                // when the layout is vertical.
                satelliteName.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1.0f));
                satelliteName.setGravity(Gravity.CENTER);
                satelliteName.setTextColor(ContextCompat.getColor(this.getContext(), R.color.whiteText));
                satelliteName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                satelliteName.setSingleLine(true);
                satelliteName.setEllipsize(TextUtils.TruncateAt.END);
                satelliteNamesLayout.addView(satelliteName);
            }
            // Only the first value of each record is shown.
            satelliteName.setText(records.get(i).values[0]);
        }
        // Removes labels past records.size(). With 5 labels and 3 records this removes indices 3
        // and 4, and with equal counts it removes none.
        satelliteNamesLayout.removeViews(records.size(), satelliteNamesLayout.getChildCount() - records.size());
        titleView.setText(title);
        // The text is set only when there is more than one extra; other counts leave whatever text
        // the view already holds.
        if (extraCount > 1) {
            extraCountView.setText("+" + extraCount + " others");
        }
    }
}
