/*
 * Shows a fixed example of the compass screen: the pointer is turned 45 degrees and both the
 * bearing and elevation labels read 45 degrees. It uses no sensor or satellite data.
 */
package com.app.satellite;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity;

public class compass_info extends BaseActivity {
    public final String degreeSymbol = "\u00B0";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass_info);

        // example pointer
        ImageView pointerImage = findViewById(R.id.compass_pointer);
        pointerImage.setRotation(45f);

        // example degree
        ((TextView) findViewById(R.id.compass_degree))
                .setText(String.format("45%s", degreeSymbol));

        // elevation degree
        ((TextView) findViewById(R.id.elevation_degree))
                .setText(String.format("45%s", degreeSymbol));
    }
}
