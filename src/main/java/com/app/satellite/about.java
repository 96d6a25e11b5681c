/*
 * Shows the about screen. It reads the stored version from the ver table and the last update date
 * from preferences, reformats the date from dd-MM-yy to dd-MMM-yy, and fills four text views, two
 * of them with HTML-styled fixed text. Any failure while reading leaves both values as NA.
 */
package com.app.satellite;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import app.base.BaseActivity;
import app.base.ComponentHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class about extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        String tempVer = "NA", tempDate = "NA";
        TextView creditView = findViewById(R.id.credits);
        TextView info = findViewById(R.id.info);
        TextView version = findViewById(R.id.version);
        TextView lastUpdate = findViewById(R.id.updated);
        ComponentHolder holder = ComponentHolder.getInstance(this);
        holder.openDatabase();
        String query5 = "Select * from ver";
        Cursor c = ComponentHolder.query(query5);
        try {
            if (c == null) {
                throw new Exception("null");
            }
            String currentVer = "";
            if (c.moveToFirst()) {
                // Parsing and reprinting normalises the number, so 2 becomes 2.0.
                currentVer = String.valueOf(Double.parseDouble(c.getString(0)));
            }

            SharedPreferences sharedPref2 = getSharedPreferences("LastUpdateDate", Context.MODE_PRIVATE);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy", Locale.US);
            SimpleDateFormat newSdf = new SimpleDateFormat("dd-MMM-yy", Locale.US);

            // The NA default fails to parse, so the catch runs and both values stay NA.
            String dateString = sharedPref2.getString("date", "NA");
            Objects.requireNonNull(dateString);
            Date date = sdf.parse(dateString);
            Objects.requireNonNull(date);
            tempDate = newSdf.format(date);
            // the version is only shown when the date could be read too
            tempVer = currentVer;
        } catch (Exception ignored) {
        }
        if (c != null) {
            c.close();
        }
        String text = "This app contains details of every object ever launched in space. All efforts are made to keep results as accurate as possible, but app does not provide any guarantee for satellite data, fly-by results or tracking results. This app also does not collects or shares any user related and personal data. The purpose of making this app is to create an <b>ad-free</b> tool for research and education.";
        // Compact mode separates block elements with one line break instead of two.
        int flags = Html.FROM_HTML_MODE_COMPACT;
        version.setText(tempVer);
        lastUpdate.setText(tempDate);
        creditView.setText(Html.fromHtml("A huge thanks to <b>UCS</b> and <b>CelesTrak</b> for their resources.", flags));
        info.setText(Html.fromHtml(text, flags));
    }
}
