/*
 * Lists satellites that match an SQL condition, newest launch first, and can share the same list
 * as a link. The condition, title and debris flag arrive as intent extras. When the condition
 * extra is absent, they come from the link instead: parameters c and t are encrypted with encrypt
 * and read back with decrypt, and s is a plain flag. onCreate checks the condition with a strict
 * query builder and loads rows through SatelliteRecord.querySatellites; it returns to StartScreen
 * when loading fails, no row matches or the title is missing. share builds the link the other way
 * round.
 */
package com.app.satellite;

import android.content.Intent;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.FabScrollListener;
import app.listeners.SatelliteRecord;
import app.listeners.SatelliteListAdapter;
import app.listeners.SharedClickListener;
import app.base.ComponentHolder;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class total_satellite extends AppCompatActivity {
    public String title, condition;
    public String query = "";
    public RecyclerView satelliteList;
    public boolean showDebris = true;
    public ExtendedFloatingActionButton trackAllButton;

    /**
     * AES in CBC mode with PKCS5 padding, a fixed IV and a fixed key, returned as Base64; e.g. a
     * 10-byte condition pads to 16 bytes and encodes to 24 characters plus the line break that
     * Base64.DEFAULT appends. Any failure returns null, including a key whose UTF-8 bytes are not
     * 16, 24 or 32 long.
     */
    public static String encrypt(String valueToEncrypt) {
        try {
            final String IV = "404D635166546A57"; //16 bytes, 128 bits
            final String KEY = "REPLACE_WITH_KEY";

            IvParameterSpec iv = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // The plaintext is encoded in the platform default charset, which is what new String
            // in decrypt assumes when turning the bytes back.
            byte[] encrypted = cipher.doFinal(valueToEncrypt.getBytes());
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it just runs the normal back navigation.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Mirrors encrypt with the same IV and key: Base64 decode, then AES/CBC with the PKCS5 padding
     * removed. A null or malformed input, or text encrypted with another key, throws inside the
     * try and yields null.
     */
    public static String decrypt(String encrypted) {
        try {
            String IV = "404D635166546A57";
            String KEY = "REPLACE_WITH_KEY";

            IvParameterSpec iv = new IvParameterSpec(IV.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] decode = Base64.decode(encrypted, Base64.DEFAULT);
            byte[] decoded = cipher.doFinal(decode);

            return new String(decoded);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_total_satellite);
        Intent intent = getIntent();
        condition = intent.getStringExtra("condition");
        title = intent.getStringExtra("title");
        // Defaults to true, which adds the R/B and DEB type exclusions to the query below.
        showDebris = intent.getBooleanExtra("showDebris", true);

        // Opened from a shared link: the parameters come encrypted in the URL
        if (condition == null || condition.equals("null")) {
            Uri data = intent.getData();
            // A null from decrypt is formatted into the query as the word null; SQLite treats
            // WHERE null as false, so no row matches and the activity returns to StartScreen.
            condition = decrypt(data.getQueryParameter("c"));
            title = decrypt(data.getQueryParameter("t"));
            showDebris = data.getBooleanQueryParameter("s", true);
        }

        ((TextView) findViewById(R.id.satellite_category)).setText(title);
        satelliteList = findViewById(R.id.search_view);
        trackAllButton = findViewById(R.id.track_all);
        query = "";
        // When true, rows typed 'R/B' or 'DEB' are left out; when false every type is listed. The
        // condition is inserted as is, so it must be a complete boolean expression.
        if (showDebris) {
            query = String.format("select name,country,norad_id from satellite where %s and type != 'R/B' and type != 'DEB' order by launch_date desc", condition);
        } else {
            query = String.format("select name,country,norad_id from satellite where %s order by launch_date desc", condition);
        }
        int[] colors = getResources().getIntArray(R.array.androidcolors1);
        SatelliteListAdapter adapter = null;
        try {
            // The condition may come from a link: a strict query builder compiles it alone and in
            // parentheses, so text that is not one expression throws here and nothing runs.
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("satellite");
            builder.setStrict(true);
            // Opens the shared database before ComponentHolder.sharedDatabase is passed to the
            // check below.
            ComponentHolder.getInstance(this).openDatabase();
            // The limit "0" makes the check return no rows, and the cursor is closed at once
            // because only compiling the condition matters.
            builder.query(ComponentHolder.sharedDatabase, new String[]{"norad_id"}, condition, null, null, null, null, "0").close();
            ArrayList<SatelliteRecord> records = SatelliteRecord.querySatellites(this, query);
            // An empty result, or a title that never arrived, sends the user to StartScreen
            // instead of showing an empty list.
            if (records.size() == 0 || title == null) {
                startActivity(new Intent(this, StartScreen.class));
                finish();
            }
            adapter = new SatelliteListAdapter(records, colors, 1);
            satelliteList.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // Starts at the top, which is the newest launch given the descending launch_date
            // order.
            layoutManager.scrollToPosition(0);
            satelliteList.setLayoutManager(layoutManager);
        } catch (Exception e) {
            startActivity(new Intent(this, StartScreen.class));
            finish();
        }

        // adapter stays null when loading threw, so the button is hidden then as well; with one
        // row or none it is also hidden, and otherwise FabScrollListener drives it as the list
        // scrolls.
        if (adapter != null && adapter.getItemCount() > 1) {
            satelliteList.setOnScrollChangeListener(new FabScrollListener(trackAllButton));
        } else {
            trackAllButton.setVisibility(View.INVISIBLE);
        }
        trackAllButton.setOnClickListener(new SharedClickListener(4, this));
    }

    public void share(View view) {
        // condition and title go through encrypt so onCreate can decrypt them from c and t; s is
        // plain "true" or "false", which getBooleanQueryParameter reads back directly.
        // appendQueryParameter percent-encodes the Base64 text, line breaks included.
        Uri uri = Uri.parse("https://share.example/sat.html?").buildUpon()
                .appendQueryParameter("c", encrypt(this.condition))
                .appendQueryParameter("t", encrypt(this.title))
                .appendQueryParameter("s", this.showDebris ? "true" : "false")
                .build();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Track Satellites in real time.");
        intent.putExtra(Intent.EXTRA_TEXT, "Track in real time from Satellite app.\n" + uri);
        startActivity(Intent.createChooser(intent, "Satellites"));
    }
}
