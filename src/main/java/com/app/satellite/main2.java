/*
 * Main screen: a card feed of satellite categories read from the local satellite database, a map
 * that shows satellites near the user's stored location, ISS pass prediction, and control of the
 * fly-by scan service. onCreate either sends the user to update2 for a first download or loads the
 * cards right away, and onActivityResult loads them once that download returns. The user location
 * is the first row of the "version" table, and onCreate, onMapReady and predictIssPass each parse
 * it into doubles. onMapReady builds the refresh and render tasks, which share two maps, and
 * startTimers schedules them only after they exist. loadSatelliteCards starts two MainTask
 * executors, which onStop shuts down.
 */
package com.app.satellite;

import connection.FlyByConnection;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.ActivityHolder;
import app.base.BaseActivity;
import app.base.ComponentHolder;

import app.listeners.ActionClickListener;
import app.listeners.ButtonCallback;
import app.listeners.DialogDismissListener;
import app.listeners.MainMenuClickListener;
import app.listeners.MainTask;
import app.listeners.MapReadyListener;
import app.listeners.PositionUpdateTask;
import app.listeners.ReadMoreClickListener;
import app.listeners.SatelliteListAdapter;
import app.listeners.SatelliteRecord;
import app.listeners.SatelliteRefreshTask;
import app.listeners.SwitchClickListener;

import app.tle.TleManager;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import mapsupport.MapHelper;

import util.DeviceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.OnMapReadyCallback;

import maps.GoogleMapHandle;

import orbit.GroundLocation;
import orbit.SatellitePass;

import mapstyle.MapStyleFactory;
import mapmodel.MarkerIcon;

public class main2 extends BaseActivity implements MapReadyListener, OnMapReadyCallback {
    /**
     * Passed as the flag argument to SatelliteListAdapter and to every ActionClickListener that
     * bindCard creates; the liked-satellites list button passes 1 instead.
     */
    public static final int defaultFlag = 0 ;
    public LinearLayout recentSatellitesLayout , planetSatellitesLayout;
    public ActivityHolder uiHandler ;
    public ConstraintLayout recentSatelliteCard, planetSatelliteCard;
    public CardView issCard, crossingCard;
    public ViewSwitcher issSwitcher;
    public TextView issTimeText, issStatusText, liveSkyCrossingTitle, skyCrossingProgressText;
    public ConstraintLayout skyCrossingProgressContainer;
    public MaterialButton initiateScanButton;
    public FloatingActionButton stopLiveSkyCrossingButton;
    /**
     * scanExecutor and updateExecutor are replaced on each loadSatelliteCards call, and onStop
     * shuts down all three and sets them to null, so code that runs after onStop must expect null
     * here.
     */
    public ExecutorService updateExecutor, scanExecutor, backgroundExecutor ;
    /**
     * Given to bindService in startSatelliteScan and to unbindService in stopFlyBy, so the same
     * instance must be used for both calls.
     */
    public final FlyByConnection flyByConnection = new FlyByConnection(1, this);
    public FlyByService flyByService;
    /**
     * stopFlyBy acts only while this is true and sets it back to false after unbinding.
     */
    public boolean isFlyByBound = false;
    /**
     * onStop cancels it inside a try, so a null value is tolerated, and then clears the field.
     */
    public CountDownTimer countDownTimer = null ;
    /**
     * Set to true at the start of every loadSatelliteCards call, before any card is bound.
     */
    public boolean cardsLoaded = false ;
    public CircularProgressIndicator skyCrossingProgressIndicator ;
    ///////////////////////////////////////////////////////////////////////MAP
    public MapView mapView ;
    /**
     * Set when onMapReady runs; until then it stays null.
     */
    public GoogleMapHandle googleMap ;
    /**
     * Both timers are created in onMapReady, scheduled by startTimers and cancelled in onDestroy.
     * updateTimer runs updateTask once a minute and renderTimer runs renderTask once a second.
     */
    public Timer updateTimer , renderTimer ;
    public SatelliteRefreshTask  updateTask ;
    public PositionUpdateTask renderTask ;


    /**
     * Scales dp by the display density and truncates to int. For example, 24 dp at density 2.0
     * gives 48 px, and at density 1.5 gives 36 px.
     */
    public final int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }
    /**
     * Opens total_satellite with a SQL where fragment under "condition" and a heading under
     * "title".
     */
    public final void openSatelliteList(String clause, String category){
        Intent intent = new Intent(this, total_satellite.class);
        intent.putExtra("condition",clause);
        intent.putExtra("title", category);
        startActivity(intent);
    }


// preparing map view
    @Override

    public final void onMapReady(GoogleMapHandle googleMap) {
        // Applies a dark or light map style, centres the camera on the stored user location and
        // builds the refresh and render tasks. The timers start only when the last scan is recent.
        this.googleMap = googleMap ;
        if(DeviceUtils.isDarkMode(getApplicationContext())){
            googleMap.setMapStyle(MapStyleFactory.fromRawResource(this,R.raw.darkmap));
        }else{
            googleMap.setMapStyle(MapStyleFactory.fromRawResource(this,R.raw.lightmap));
        }
        googleMap.getUiSettings().applyDefaults();
        // Set marker
        try{
            // The same two maps go to both SatelliteRefreshTask and PositionUpdateTask, so the
            // data the refresh task collects is what the render task reads.
            ConcurrentHashMap data = new ConcurrentHashMap<>();
            ConcurrentHashMap flyByData = new ConcurrentHashMap<>();
            updateTimer = new Timer();
            updateTask = new SatelliteRefreshTask(data,flyByData);
            // Draws a circle of radius 10 centred at (10,10), which fills the 20×20 bitmap edge to
            // edge. It becomes the marker icon handed to the render task.
            Bitmap markerBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(markerBitmap);
            Paint markerPaint = new Paint();
            // distinguishing style for dark and light mode
            int colorHighlight = DeviceUtils.isDarkMode(getApplicationContext()) ? Color.GREEN : Color.parseColor("#002902") ;
            markerPaint.setColor(colorHighlight);
            canvas.drawCircle(10, 10, 10, markerPaint);
            MarkerIcon markerIcon = MapHelper.fromBitmap(markerBitmap);

            // Each column of the first row is parsed as a double into a three-slot array. More
            // than three columns or a non-numeric value throws, and fewer than three leaves nulls
            // that fail when unboxed below. Either way the catch leaves renderTimer and renderTask
            // null.
            Cursor cursor = ComponentHolder.query("Select * from version");
            Double [] location = new Double[3];
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    for(int a=0;a<cursor.getColumnCount();a++){
                        location[a] = Double.parseDouble(cursor.getString(a));
                    } }
                cursor.close();
            }else{
                // An empty or null result also ends in the catch. updateTimer and updateTask are
                // already set by then, but the render pair is not, so startTimers returns without
                // scheduling anything.
                throw new Exception("null");
            }
            GroundLocation groundStation = new GroundLocation(location[0],location[1],location[2]);
            LatLng userLatLng = new LatLng(location[0],location[1]);
            // The camera centres on the first two values as latitude and longitude at zoom 5. The
            // third value is used only by the ground station.
            googleMap.moveCamera(MapHelper.newLatLngZoom(userLatLng,5F));
            renderTimer = new Timer();
            renderTask = new PositionUpdateTask(this,data,groundStation,flyByData,markerIcon);

        } catch (Exception e) {
            Log.d("On Main Activity","onMapReady creating grounstation");
        }
        // Timers run only when a satellite scan finished within the last three days. Otherwise the
        // map shows the styled camera view with no updates.
        if(isScanRecent()){
            startTimers();
        }
    }
    /**
     * Opens satellite_view for NORAD id 25544, the ISS.
     */
    public void issDetails(View view){
        Intent intent = new Intent(this, satellite_view.class);
        intent.putExtra("norad", "25544");
        startActivity(intent);
    }
    /**
     * The "tracker" preference stores a string resource id that picks the tracking screen, with
     * the globe as the default. A stored value that matches none of the three ids opens nothing.
     */
    public void issTrack(View view){
        SharedPreferences defaultTracker = getSharedPreferences("DefaultTracker", MODE_PRIVATE);
        int trackerLayout = defaultTracker.getInt("tracker",R.string.globe);
        // The globe screen takes a ready SQL query rather than a NORAD id, while the map and
        // dish-pointer screens get "norad" and "name" extras.
        if (trackerLayout == R.string.globe) {
            Intent intent = new Intent(this, globe.class);
            String selectQuery = "select name,country,norad_id from satellite where norad_id = '25544'";
            intent.putExtra("query", selectQuery);
            startActivity(intent);
        }
        if (trackerLayout == R.string.map) {
            Intent intent = new Intent(this, two_d.class);
            intent.putExtra("norad", "25544");
            intent.putExtra("name","ISS");
            startActivity(intent);
        }
        if (trackerLayout == R.string.dish_pointer) {
            Intent intent = new Intent(this, compass.class);
            intent.putExtra("norad", "25544");
            intent.putExtra("name","ISS");
            startActivity(intent);
        }
    }


// on Result from activity
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the data download started in onCreate, and request 12 is the settings
        // screen started by showMenu.
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, cards load only when the "result" extra is exactly "Done". Any other value
        // shows a toast and closes the activity, and a cancelled download closes it as well.
        int REQUEST_DOWNLOAD = 1;
        if (requestCode == REQUEST_DOWNLOAD) {
            if (resultCode == RESULT_OK) {
                // data is dereferenced without a null check, so a RESULT_OK reply must carry an
                // Intent.
                String stringExtra = data.getStringExtra("result");
                if (stringExtra != null && stringExtra.equals("Done")) {
                    loadSatelliteCards();
                }else
                {
                    Toast.makeText(this, "Download failed, please try again.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
        // A RESULT_OK return from settings reloads every card, which also picks a new colour
        // palette and restarts the MainTask executors.
        int REQUEST_SETTINGS = 12 ;
        if (requestCode == REQUEST_SETTINGS) {
            if (resultCode == RESULT_OK) {
                loadSatelliteCards();
            }
        }

    }
// on Create method of activity
    public int[] cardColors ;
    /**
     * Binds the views, decides between the first-download flow and loading cards, wires listeners,
     * creates the map view and checks whether a usable location is stored.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
//components instantiated
        liveSkyCrossingTitle = findViewById(R.id.live_sky_crossing_title);
        skyCrossingProgressContainer = findViewById(R.id.sky_crossing_progress_container);
        skyCrossingProgressIndicator =
                findViewById(R.id.sky_crossing_progress_indicator);
        initiateScanButton = findViewById(R.id.initiate_scan_button);
        stopLiveSkyCrossingButton = findViewById(R.id.stop_live_sky_crossing_progress);
        skyCrossingProgressText = findViewById(R.id.sky_crossing_progress);
        issCard = findViewById(R.id.ISS_card);
        crossingCard = findViewById(R.id.currently_crossing_card);
        issSwitcher = findViewById(R.id.iss_ViewSwitch);
        recentSatellitesLayout = findViewById(R.id.recent_satellites);
        planetSatellitesLayout = findViewById(R.id.planet_satellites);
        issTimeText = findViewById(R.id.iss_time);
        issStatusText = findViewById(R.id.iss_status);
        recentSatelliteCard = findViewById(R.id.recent_satellite);
        planetSatelliteCard = findViewById(R.id.planet_satellite);
// instantiating ui handler
        uiHandler = new ActivityHolder(this, Looper.getMainLooper());
// loading satellites row wise/category wise
        try{
            // An empty "date" means no data has been downloaded yet. update2 is then started for
            // result 1, and cards are loaded later in onActivityResult.
            SharedPreferences lastUpdate = getSharedPreferences("LastUpdateDate",MODE_PRIVATE);
            boolean needUpdate = lastUpdate.getString("date", "").equals("");
            if(needUpdate){
                Intent intent = new Intent(this, update2.class);
                startActivityForResult(intent, 1);
            }else{
                loadSatelliteCards();
                // The swipe hint appears only while the "status" flag is false, and showSwipeHint
                // sets it to true as soon as it shows the dialog.
                SharedPreferences swipeOnBoard = getSharedPreferences("SwipeOnBoard",MODE_PRIVATE);
                boolean swipeHintSeen = swipeOnBoard.getBoolean("status",false);
                if(!swipeHintSeen){
                    showSwipeHint();
                }
                // The update dialog appears on every onCreate that finds this flag true.
                SharedPreferences update = getSharedPreferences("IsUpdateAvailable", MODE_PRIVATE);
                boolean isOldVersion = update.getBoolean("status",false);
                if(isOldVersion){
                    showUpdateDialog();
                }
            }
        }catch (Exception e){
            // Any exception thrown while reading the preferences or loading cards also falls back
            // to the download screen for result 1.
            Intent intent = new Intent(this, update2.class);
            startActivityForResult(intent, 1);
        }

//reloading
        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipeRefresh);
        // ButtonCallback handles the pull-to-refresh gesture and receives the layout so it can end
        // the refresh indicator.
        refreshLayout.setOnRefreshListener(new ButtonCallback(this, refreshLayout));
// setting on click listeners for main menu
        initiateScanButton.setOnClickListener(new MainMenuClickListener(this,0));

        // MainMenuClickListener gets code 0 for the scan button, 1 for the stop button and 2 for
        // the list button below.
        stopLiveSkyCrossingButton.setOnClickListener(new MainMenuClickListener(this,1));

        // The map's own saved state sits under "MapViewBundleKey", the key onSaveInstanceState
        // writes to.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(mapViewBundle);
        // Registers this activity as the map-ready callback. The map view must get onCreate first,
        // and the remaining lifecycle calls are forwarded in the methods below.
        mapView.getMapAsync(this);
        // A recent scan flips the live-section switcher to its next child.
        if(isScanRecent()){
            ((ViewSwitcher)findViewById(R.id.live_viewSwitcher)).showNext();
        }
        // fail becomes true only when the version table is empty or missing, or when one of the
        // parsed columns is not a number.
        boolean fail = false ;
        try {
            Cursor cursor = ComponentHolder.query("Select * from version");

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // parsing throws when the stored location is not a number
                    for(int a=0;a<2;a++){
                        // The loop stops at the first non-zero value. For example, a first column
                        // of "12.9" skips the second column, while "0" followed by "abc" throws
                        // and sets fail. Two zeros still count as a usable location.
                        double temp = Double.parseDouble(cursor.getString(a));
                        if (temp!=0){
                            break;
                        }
                    }
                }
                cursor.close();

            }else{
                fail = true ;
                throw new Exception("null");
            }


        } catch (Exception e) {
            fail = true ;
        }

        // With no usable location, the scan button is hidden and the title asks the user to update
        // their location.
        if (fail) {
            TextView status = findViewById(R.id.location_not_found);
            status.setVisibility(View.VISIBLE);
            status.setText("(>_<)");
            liveSkyCrossingTitle.setText(R.string.update_location);
            initiateScanButton.setVisibility(View.GONE);
        }
        FloatingActionButton listSkyView = findViewById(R.id.list_sky_view);
        listSkyView.setOnClickListener(new MainMenuClickListener(this,2));
    }
// active activity life cycle
    @Override
    public final void onDestroy() {
        // Cancelling both timers stops the refresh and render tasks. A cancelled Timer cannot be
        // scheduled again, and startTimers catches the IllegalStateException that would cause.
        mapView.onDestroy();
        if (updateTimer != null) updateTimer.cancel();
        if (renderTimer != null) renderTimer.cancel();
        super.onDestroy();
    }

    /**
     * MapView has to receive the activity's lifecycle calls, here and in the callbacks below, to
     * manage its map state.
     */
    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public final void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reuses a bundle already stored under the key or creates and stores one, and the map view
        // then writes its own state into it.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }

        mapView.onSaveInstanceState(mapViewBundle);
    }
    @Override
    public final void onStart() {
        super.onStart();
        mapView.onStart();
        // Notifications need a runtime permission from API 33 on, so the request is made only
        // there and only when it has not been granted. It uses request code 1001.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                    1001);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // shutdownNow interrupts running MainTasks. A null scanExecutor throws inside the try and
        // skips the updateExecutor call, and the exception is swallowed.
        try{
            mapView.onStop();
            if (backgroundExecutor != null) backgroundExecutor.shutdownNow();
            scanExecutor.shutdownNow();
            updateExecutor.shutdownNow();
        }catch(Exception e){

        }
        // countDownTimer may be null, and the resulting exception is ignored.
        try{countDownTimer.cancel(); }catch (Exception e){

        }
        // The fields are cleared so the next loadSatelliteCards starts fresh executors rather than
        // reusing shut-down ones.
        backgroundExecutor = null ;
        scanExecutor = null ;
        updateExecutor = null ;
        countDownTimer = null ;
    }

    /**
     * Runs only while bound. It detaches the service callback before unbinding, then sends
     * "action.stopforeground" through startService so the service leaves the foreground.
     */
    public final void stopFlyBy (){
       if (isFlyByBound) {
            flyByService.callback = null;
                unbindService(flyByConnection);
                isFlyByBound = false;
                Intent intent = new Intent(this, FlyByService.class);
                intent.setAction("action.stopforeground");
                startService(intent);
            }
    }
    /**
     * Prefers the "name" stored in "User_Country". Otherwise it turns the SIM's ISO country code
     * into a display name in the default locale. An empty SIM code gives "", which
     * loadSatelliteCards treats as no country.
     */
    public final String getUserCountry(){
        SharedPreferences sharedPreferences = getSharedPreferences("User_Country", MODE_PRIVATE);
        String rCountry = sharedPreferences.getString("name","");
        if(rCountry.equals("")){
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String locale = tm.getSimCountryIso();
            Locale loc = new Locale("", locale);
            String country = loc.getDisplayCountry();
            rCountry = country ;
        }
        // Spellings of the United States and "US" are mapped to "USA". For example, a SIM code
        // "us" shown in English becomes "United States" and then "USA".
        switch (rCountry){
            case "United States":
            case "united states":
            case "United states":
            case "US":
                rCountry = "USA";
        }
        return rCountry ;
    }
    /**
     * Each R.array.country_abbr entry is "code,name". The first part is compared after trimming
     * and the second part is returned untrimmed, or null when nothing matches.
     */
    public final String getCountryDisplayName(String tleCountry){
        String[] countryList = getResources().getStringArray(R.array.country_abbr);
        for(String i : countryList){
            String[] pair = i.split(",");
            // For example, an entry "USA,United States" with tleCountry "USA" returns "United
            // States", and the card title becomes "United States Satellites".
            if(pair[0].trim().equals(tleCountry.trim())){
                return pair[1] ;
            }
        }
        return null ;
    }
    /**
     * Returns three slots. On success slot 2 is true, and slot 0 tells whether the ISS is above 5°
     * now, with slot 1 holding when it sets (if above) or rises (if below). On failure slot 2 is
     * false, slot 0 holds a message and slot 1 holds "(>_<)".
     */
    public final Object[] predictIssPass(){
        Object[] obj = new Object[3];
        Object[] issRaw = TleManager.loadTle(this, "25544");
        // Any status other than "Done" from TleManager is passed back as the message in slot 0.
        if (issRaw[0] == "Done"){
            String iss = String.valueOf(issRaw[1]);
            // The TLE text is split on either line ending into three lines, a name and the two
            // element lines, which become SatellitePass's first three arguments.
            String[] args = iss.split("\\r?\\n");
            Double[] location = new Double[3];
            Cursor cursor = ComponentHolder.query("Select * from version");
            try {
                // A missing location returns the "Location not updated!" result, and the cursor is
                // closed on that path too.
                if (cursor == null || cursor.getCount() <= 0) {
                    throw new Exception("null");
                }
                if (cursor.moveToFirst()) {
                    for(int a=0;a<cursor.getColumnCount();a++){
                        location[a] = Double.parseDouble(cursor.getString(a));
                    }
                }
                cursor.close();
            } catch (Exception e) {
                if (cursor != null) cursor.close();
                obj[0] = "Location not updated!";
                obj[1] = "(>_<)";
                obj[2] = false ;
                return obj;
            }
            GroundLocation groundStation = new GroundLocation(location[0],location[1],location[2]);
            SatellitePass tle = new SatellitePass(args[0],args[1],args[2],groundStation);

            // The elevation is computed for the current moment first, and that value picks which
            // of the two searches runs.
            tle.time = SatellitePass.julianDate(new Date());
            tle.applyPosition(tle.computePosition());

            // Elevation is converted from radians to degrees and rounded to two decimals before
            // each 5° test. For example, 0.0873 rad is 5.0019°, which rounds to 5.0 and counts as
            // visible.
            double currentEl = tle.elevation * 180.0 / Math.PI;
            int step = 0;
            boolean complete = false;
            currentEl = Math.round(currentEl * 100.00) /100.00 ;
            if (currentEl >= 5){
                obj[0] = true;
                // This search has no step limit and ends only when the elevation drops below 5°.
                // Slot 1 then holds that set time.
                while (!complete){
                    step++;
                    // Each step moves 6,000 ms, or 6 seconds, past the current clock time. The
                    // clock is read again at every step.
                    long stepTime = new Date().getTime() + (step * 6000L);
                    Date enterTime = new Date(stepTime);
                    tle.time = SatellitePass.julianDate(enterTime);
                    tle.applyPosition(tle.computePosition());
                    double el = tle.elevation * 180.0 / Math.PI;
                    el = Math.round(el * 100.00) /100.00 ;
                    if (el < 5){
                        obj[1] = enterTime;
                        complete = true ;
                    }
                }
            }else {
                // Slot 0 is false while the ISS is below 5°, and slot 1 becomes the first step at
                // or above 5°.
                obj[0] = false ;
                // The search stops three days (43,200 steps) ahead, as where the ISS never rises
                // to 5 degrees it would not end.
                while (!complete && step < 43200){
                    step++;
                    long stepTime = new Date().getTime() + (step * 6000L);
                    Date enterTime =  new Date(stepTime);
                    tle.time = SatellitePass.julianDate(enterTime);
                    tle.applyPosition(tle.computePosition());
                    double el = tle.elevation * 180.0 / Math.PI;
                    el= Math.round(el * 100.00) /100.00 ;
                    if (el >= 5){
                        obj[1] = enterTime;
                        complete = true ;
                    }
                }
                if (!complete){
                    obj[0] = "ISS not visible for 3 days";
                    obj[1] = "(>_<)";
                    obj[2] = false ;
                    return obj;
                }
            }
        }else {
            obj[0] = issRaw[0] ;
            obj[1] = "(>_<)";
            obj[2] = false ;
            return obj;
        }
        // Reached only when a set or rise time was found, and it marks slot 1 as a Date.
        obj[2] = true ;
        return obj;
    }
    /**
     * Settings is started for result 12, and onActivityResult reloads the cards when it returns
     * RESULT_OK.
     */
    public void showMenu(View view){
        Intent intent = new Intent(this,settings.class);
        startActivityForResult(intent,12);
    }

    /**
     * R.id.card is the shared element named "card_body", so the search screen animates from that
     * card.
     */
    public void showSearch(View view){
        Pair[] pairs = new Pair[1];
        CardView cardView = findViewById(R.id.card);
        pairs[0] = new Pair(cardView,"card_body");
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, pairs);
        Intent intent = new Intent(this,search.class);
        startActivity(intent,options.toBundle());
    }
    /**
     * Read only to choose the read-more button's first label.
     */
    public boolean isDescriptionExpanded = false ;
    /**
     * Binds to FlyByService and, unless its static isRunning flag is already set, starts it as a
     * foreground service. It then switches the live section to its progress state and shows a
     * dialog explaining the scan.
     */
    public final void startSatelliteScan(){
        Intent intent = new Intent(this, FlyByService.class);
       bindService(intent, flyByConnection, BIND_AUTO_CREATE);
        // Binding happens even when the service is already running, and the foreground start is
        // skipped in that case.
        if (!FlyByService.isRunning){
            intent.setAction("action.startforeground");
            ContextCompat.startForegroundService(this,intent);
        } //starting scan
        // The scan button is hidden and the progress container shown without waiting for the
        // service to report back.
        initiateScanButton.setVisibility(View.GONE);
        skyCrossingProgressContainer.setVisibility(View.VISIBLE);
        liveSkyCrossingTitle.setText(R.string.satellite_scan_in_progress);
        LinearLayout bodyContainer = new LinearLayout(this);
        bodyContainer.setOrientation(LinearLayout.VERTICAL);

        TextView description = new TextView(this);
        description.setText("We've started a satellite scan for you! It will calculate satellite paths for the next 3 days.\n\n- Update data from the menu and re-scan after 3 days to keep using this feature.\n\n- The scan might take 5-10 minutes. You can use other apps meanwhile.\n\n- Try not to turn off your screen, it could slow down the scan.");
        // The description is clipped to three lines with an ellipsis. ReadMoreClickListener
        // receives both the text view and the button to change that.
        description.setMaxLines(3);
        description.setEllipsize(TextUtils.TruncateAt.END);
        // The line spacing multiplier is half the display density. For example, density 2 gives
        // 1.0 (normal spacing) and density 3 gives 1.5.
        float lineSpacing = (float) (getResources().getDisplayMetrics().density * 0.5);
        description.setLineSpacing(0, lineSpacing);
        description.setTextColor(getResources().getColor(R.color.textColor));
        MaterialButton readMoreButton = new MaterialButton(this, null);
        readMoreButton.setText(isDescriptionExpanded ? "Show less" : "Read more");
        readMoreButton.setAllCaps(false);
        readMoreButton.setBackgroundColor(Color.TRANSPARENT);
        readMoreButton.setTextColor(getResources().getColor(R.color.textButton));
        readMoreButton.setOnClickListener(new ReadMoreClickListener(this, description,readMoreButton ));
        readMoreButton.setRippleColor(ColorStateList.valueOf(Color.TRANSPARENT));
        LinearLayout.LayoutParams paramsDesc = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        paramsDesc.setMargins(dpToPx(24),dpToPx(24),dpToPx(24), dpToPx(0));

        LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        paramsButton.setMargins(0, 0, 0, 0);
        paramsButton.gravity = Gravity.START;
        bodyContainer.addView(description, paramsDesc);
        bodyContainer.addView(readMoreButton, paramsButton);
        MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(this);
        alertBuilder.setTitle("Scanning");
        alertBuilder.setView(bodyContainer);
        // A null listener means OK only dismisses the dialog.
        alertBuilder.setPositiveButton("OK", null);
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();

    }
    /**
     * Returns true only when a scan time is stored and it is less than 259,200,000 ms (three days)
     * old. For example, a scan two days ago gives 172,800,000 ms, which returns true. A stored
     * time later than now also returns true, because the difference is negative.
     */
    public final boolean isScanRecent(){
        SharedPreferences sharedPreferences = getSharedPreferences("LastSatelliteScanDate", MODE_PRIVATE);
        long lastScanTime = sharedPreferences.getLong("date", 0);
        long currentTime = System.currentTimeMillis();
        long threeDays = 3L * 24 * 60 * 60 * 1000; // 3 days in milliseconds
        if(lastScanTime != 0 && (currentTime - lastScanTime) < threeDays){
            return true ;
        }else{
            return false ;
        }
    }

    /**
     * Picks one of four colour palettes at random, fills every category card through bindCard plus
     * the liked-satellites list, tints the ISS and crossing cards, and restarts the two MainTask
     * executors.
     */
    public final void loadSatelliteCards(){
        cardsLoaded = true ;

        int [][] arrays = {
                {
                        R.array.colors1
                },
                {
                        R.array.colors2
                },
                {
                        R.array.colors3
                },
                {
                        R.array.colors4
                }
        };
        Random random = new Random();
        // The palette changes on every load, so pull-to-refresh and a return from settings can
        // show different colours.
        int randomIndex = random.nextInt(arrays.length);
        cardColors = getResources().getIntArray(arrays[randomIndex][0]);
        try{
            String country = getUserCountry();
            if(country.equals(""))
                throw new Exception("Country not found");
            // The template's "%%" becomes a literal "%" after format, and single quotes in the
            // country are doubled. For example, "USA" gives country like '%USA%', and a name with
            // an apostrophe keeps a valid SQL string.
            String clause = "country like '%%%s%%'";
            clause = String.format(clause, country.replace("'", "''"));
            String query = "select name from satellite where %s and type != 'R/B' and type != 'DEB' order by launch_date desc limit 4";
            query = String.format(query, clause);
            String assignedName;
            // When getCountryDisplayName finds no entry, the title falls back to "Satellites of"
            // plus the raw country name.
            try {
                assignedName = getCountryDisplayName(country);
                if (assignedName == null)
                    throw new Exception("null");
                assignedName = String.format("%s Satellites" , assignedName );
            } catch (Exception e) {
                assignedName = String.format("Satellites of %s", country);
            }
            bindCard((CustomCardView) findViewById(R.id.country_satellite), cardColors, query, clause , assignedName);
        }catch (Exception e){
            ((CustomCardView) findViewById(R.id.country_satellite)).setVisibility(View.GONE);
        }
        // Two random colours from the palette, possibly the same one, form one gradient drawable
        // shared by the ISS and crossing cards. The corner radius is 40 px.
        int[] twoColors = {cardColors[new Random().nextInt(cardColors.length)], cardColors[new Random().nextInt(cardColors.length)]};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BR_TL, twoColors);
        gradient.setCornerRadius(40);
        issCard .setBackground(gradient);
        crossingCard.setBackground(gradient);
        // The fixed clauses are passed as format arguments, so the "%" inside them is not parsed
        // by String.format and reaches SQL unchanged.
        String clause = "restricted = 'Yes'";
        String query = "select name from satellite where %s and type != 'R/B' and type != 'DEB' order by launch_date desc limit 4";
        query = String.format(query, clause);
        bindCard((CustomCardView) findViewById(R.id.spy), cardColors, query, clause , "Spy Satellites");

        clause = "amsat = 'Yes'";
        query = "select name from satellite where %s and type != 'R/B' and type != 'DEB' order by launch_date desc limit 4";
        query = String.format(query, clause);
        bindCard((CustomCardView) findViewById(R.id.amsat), cardColors, query, clause , "AMSAT");

        clause = "country like '%USA%' and (purpose like '%navigation%' or purpose like '%global positioning%')";
        query = "select name from satellite where %s and type != 'R/B' and type != 'DEB' order by launch_date desc limit 4";
        query = String.format(query, clause);
        bindCard((CustomCardView) findViewById(R.id.gps), cardColors, query, clause , "GPS Satellites");

        // The inner SELECT casts the liked table's ids to text so they match the satellite table's
        // norad_id. Liked satellites are not filtered by type or limited to four.
        clause = "norad_id IN (SELECT CAST(norad_id AS VARCHAR) FROM liked)";
        query = "select name,launch_date,norad_id from satellite where %s order by launch_date desc";
        query = String.format(query, clause);
        try{
            RecyclerView rv = findViewById(R.id.liked_satellites);
            View constraint = findViewById(R.id.liked);
            String title = "Your Favourite";
            // An empty list throws into the catch, which hides the whole liked section.
            ArrayList likedSatellites = SatelliteRecord.querySatellites(this,query);
            if(likedSatellites.size() != 0){
                constraint.setVisibility(View.VISIBLE);
                rv.setAdapter(new SatelliteListAdapter(likedSatellites,cardColors,defaultFlag));
            } else{
                throw new Exception("null");
            }
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(this);
            // The liked list scrolls horizontally and leaves nested scrolling to the enclosing
            // layout.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv.setLayoutManager(layoutManager);
            rv.setNestedScrollingEnabled(false);
            Button openList = findViewById(R.id.liked_all);
            openList.setText(title);
            // This button passes flag 1, where the category cards pass defaultFlag.
            openList.setOnClickListener(new ActionClickListener(this, clause, title, 1));

        }catch (Exception e){
            View constraint = findViewById(R.id.liked);
            constraint.setVisibility(View.GONE);
        }

        // Each remaining card follows the same pattern: a where clause, the first four
        // non-rocket-body, non-debris results by newest launch, and a card that bindCard hides
        // when nothing matches.
        String assignedName = "Starlink Satellites" ;
        clause = "name like '%starlink%'";
        query = "select name from satellite where %s and type != 'R/B' and type != 'DEB' order by launch_date desc limit 4";
        query = String.format(query, clause);
        bindCard((CustomCardView) findViewById(R.id.starlink), cardColors, query, clause , assignedName);

         assignedName = "Indian Navigation Satellites" ;
         clause = "country like '%india%' and (purpose like '%navigation%' or purpose like '%regional positioning%')";
         query = "select name from satellite where %s and type != 'R/B' and type != 'DEB' order by launch_date desc limit 4";
         query = String.format(query, clause);
         bindCard((CustomCardView) findViewById(R.id.Indian_Navigation), cardColors, query, clause , assignedName);

         assignedName = "Russian Navigation Satellites" ;
         clause = "country like '%russia%' and (purpose like '%navigation%' or purpose like '%global positioning%')";
         query = "select name from satellite where %s and type != 'R/B' and type != 'DEB' order by launch_date desc limit 4";
         query = String.format(query, clause);
         bindCard((CustomCardView) findViewById(R.id.Russian_Navigation), cardColors, query, clause , assignedName);

         assignedName = "ESA Navigation Satellites" ;
         clause = "country like '%esa%' and (purpose like '%navigation%' or purpose like '%global positioning%')";
         query = "select name from satellite where %s and type != 'R/B' and type != 'DEB' order by launch_date desc limit 4";
         query = String.format(query, clause);
         bindCard((CustomCardView) findViewById(R.id.ESA_Navigation), cardColors, query, clause , assignedName);

         assignedName = "Japanese Navigation Satellites" ;
         clause = "country like '%japan%' and (purpose like '%navigation%' or purpose like '%global positioning%')";
         query = "select name from satellite where %s and type != 'R/B' and type != 'DEB' order by launch_date desc limit 4";
         query = String.format(query, clause);
         bindCard((CustomCardView) findViewById(R.id.Japanese_Navigation), cardColors, query, clause , assignedName);

         assignedName = "Chinese Navigation Satellites" ;
         clause = "country like '%china%' and (purpose like '%navigation%' or purpose like '%global positioning%')";
         query = "select name from satellite where %s and type != 'R/B' and type != 'DEB' order by launch_date desc limit 4";
         query = String.format(query, clause);
         bindCard((CustomCardView) findViewById(R.id.Chinese_Navigation), cardColors, query, clause , assignedName);

         assignedName = "Iridium Satellites" ;
         clause = "name like '%iridium%'";
         query = "select name from satellite where %s and type != 'R/B' and type != 'DEB' order by launch_date desc limit 4";
         query = String.format(query, clause);
         bindCard((CustomCardView) findViewById(R.id.Iridium), cardColors, query, clause , assignedName);
         // New executors are created on every load, after the previous load's are shut down. onStop
         // shuts them down and clears the fields.
         if (scanExecutor != null) scanExecutor.shutdown();
         if (updateExecutor != null) updateExecutor.shutdown();
         scanExecutor = Executors.newSingleThreadExecutor();
         // MainTask code 1 runs on scanExecutor and code 0 on updateExecutor, each on its own
         // single thread.
         scanExecutor.execute(new MainTask(this,1));
         updateExecutor = Executors.newSingleThreadExecutor();
         updateExecutor.execute(new MainTask(this,0));
    }

    /**
     * Does nothing until onMapReady has built all four timer objects. Both tasks then first run
     * immediately, with refresh repeating every 60,000 ms and render every 1,000 ms.
     */
    public final void startTimers() {
        if (renderTimer == null || renderTask == null || updateTimer == null || updateTask == null )
            return;
        // A second call, or a call after onDestroy cancelled the timers, throws
        // IllegalStateException from the Timer, which is ignored here.
        try {
            updateTimer.scheduleAtFixedRate(updateTask, 0, 60 * 1000);
            renderTimer.scheduleAtFixedRate(renderTask, 0, 1000);
        } catch (IllegalStateException e) {

        } catch (Exception e) {
            Log.d("On Main Activity"," on timer schedule");
        }

    }
    /**
     * Fills one category card with up to four names, the count of further matches, and a listener
     * that opens the full list for the same condition. It hides the card when the query returns
     * nothing or anything throws.
     */
    public final void bindCard(CustomCardView card,int[] colors,  String query, String condition, String assignedName ){
        try {
            ArrayList records =  SatelliteRecord.querySatellites(this,query);
            if (records.size() == 0)
                throw new Exception("null");
            int remaining  = 0  ;
            // Counts all matching rows without the limit and subtracts the four shown. For
            // example, 10 matches give 6 remaining, and 2 matches give -2.
            Cursor c = SatelliteRecord.queryCursor(this,String.format("SELECT COUNT(*) - 4 FROM satellite where %s and type != 'R/B' and type != 'DEB'",condition));
            if(c != null && c.moveToFirst())
                remaining = c.getInt(0);
            if (c != null) c.close();
            // The same condition and title go to the card's listener, so the full list uses the
            // exact filter of the preview.
            card.updateCards(colors,records,assignedName,remaining,new ActionClickListener(this,condition,assignedName,defaultFlag));
        } catch (Exception e) {
          card.setVisibility(View.GONE);
        }
    }
    /**
     * Reuses the warning layout with its image hidden to show the pull-to-refresh hint. The OK
     * button closes it through DialogDismissListener code 2.
     */
    public final void showSwipeHint(){
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        LayoutInflater i = getLayoutInflater();
        View v = i.inflate(R.layout.warning, null);
        builder.setView(v);
        ImageView img =  (ImageView) v.findViewById(R.id.imageView2);
        img.setVisibility(View.GONE);
        TextView textView = (TextView) v.findViewById(R.id.content);
        Button ok = (Button) v.findViewById(R.id.ok) ;
        textView.setText("Swipe from top to refresh, and see different color varients");
        AlertDialog dialog = builder.create();
        dialog.show();
        ok.setOnClickListener(new DialogDismissListener(dialog,2));
        // The seen flag is written as soon as the dialog appears, not when it is closed, so the
        // hint never shows a second time.
        SharedPreferences swipeOnBoard = getSharedPreferences("SwipeOnBoard",MODE_PRIVATE);
        SharedPreferences.Editor editor = swipeOnBoard.edit();
        editor.putBoolean("status",true);
        editor.apply();
    }
    /**
     * Fills the notification layout with update text. Update goes to SwitchClickListener code 1
     * and "Not now" to DialogDismissListener code 1.
     */
    public final void showUpdateDialog(){
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        LayoutInflater i = getLayoutInflater();
        View v = i.inflate(R.layout.msg_notification_light, null);
        builder.setView(v);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView textView = (TextView) v.findViewById(R.id.content);
        Button ok = (Button) v.findViewById(R.id.ok) ;
        Button cancel = (Button) v.findViewById(R.id.cancel) ;
        title.setText("Update Available");
        textView.setText("A newer version is available on Play Store with new features and improvements. Please consider updating your app now.");
        ok.setText("Update");
        cancel.setText("Not now");
        AlertDialog dialog = builder.create();
        dialog.show();
        // The listeners are attached after show(), and each receives the dialog so it can act on
        // or dismiss it.
        ok.setOnClickListener(
                new SwitchClickListener(1,this,dialog)

                );
        cancel.setOnClickListener(new DialogDismissListener(dialog,1));
    }

}
