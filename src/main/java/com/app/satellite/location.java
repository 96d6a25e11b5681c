/*
 * Gets the device's position and saves it, either through a location client once runtime
 * permission is granted or from coordinates typed on the manual_location screen. requestLocation
 * puts the screen into a progress state and, when the GPS provider is off, runs a settings task.
 * It then either asks for fine and coarse permission (request code 1000) or starts a location task
 * whose listener receives this activity. onLocationFetched, reached here from the manual-entry
 * result, writes the coordinates to the database and the country and date to shared preferences,
 * then returns RESULT_OK with result "Done". Failure paths show the fail icon, and showMessage(…,
 * true) reveals the retry and manual-entry buttons.
 */
package com.app.satellite;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import adapters.ListenerAdapter;

import api.ApiClient;

import app.base.BaseActivity;
import app.base.ComponentHolder;

import positioning.FusedLocationClient;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.location.LocationRequest;

import internal.CallbackFragment;
import internal.TaskCallBuilder;

import app.listeners.LocationHolder;
import app.listeners.LocationResultListener;
import app.listeners.LocationTracker;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import requests.SettingsCall;

import tasks.ListenerEntry;
import tasks.TaskImpl;
import tasks.StopCallback;
import tasks.TaskThreads;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class location extends BaseActivity {

    public LocationRequest locationRequest;
    public LocationHolder settingsClient;
    public FusedLocationClient locationClient;
    /**
     * These start at 0.0 and are overwritten by the manual result in onActivityResult;
     * onLocationFetched persists whatever they hold when it runs.
     */
    public double latitude = 0.0, longitude = 0.0, altitude = 0.0;
    /**
     * This only decides whether onLocationFetched shows a toast.
     */
    public boolean fromHomePage = false;

    /*************************
     * OnCreat
     *************************/
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        // This is false when the launching intent has no such extra.
        fromHomePage = getIntent().getBooleanExtra("isFromHomePage", false);


        // Client used to fetch the location
        locationClient = new FusedLocationClient(this);

        // Configure the location request
        locationRequest = new LocationRequest();
        locationRequest.priority = 100;
        LocationRequest.checkInterval(10000);
        locationRequest.interval = 10000;
        if(! locationRequest.explicitFastestInterval){
            // Skipped once explicitFastestInterval is true; here 10000 / 6.0 is about 1666.67,
            // truncated to 1666, and fastestInterval is then set to 5000 regardless.
            locationRequest.fastestInterval = (long)(10000 / 6.0);
        }
        // checkInterval runs on each value before it is assigned, so the request ends with
        // interval 10000 and fastestInterval 5000, with the explicit flag set.
        LocationRequest.checkInterval(5000);
        locationRequest.explicitFastestInterval = true;
        locationRequest.fastestInterval =5000;


        settingsClient = new LocationHolder(this);


        // This runs on every creation, including recreation, so the permission prompt or location
        // task can start again.
        requestLocation();
    }

    /********************************
     * On request permission result
     ********************************/
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 is the code passed to requestPermissions in requestLocation.
        if (requestCode == 1000)
        {
            // Either grant is enough: with fine denied and coarse granted, grantResults is
            // {DENIED, GRANTED}, which passes. An empty array, as on a cancelled prompt, falls to
            // the failure branch.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {

                ApiClient fusedLocationClient = this.locationClient;
                TaskCallBuilder locationTaskBuilder = new TaskCallBuilder();
                locationTaskBuilder.call = new ComponentHolder(22, fusedLocationClient);
                // This is the same task as the granted branch of requestLocation; the only
                // difference is the second LocationResultListener argument (0 here, 1 there).
                TaskImpl successTask = fusedLocationClient.execute(0, locationTaskBuilder.build());
                LocationResultListener successListener = new LocationResultListener(this, 0);
                successTask.listeners.add(new ListenerEntry(TaskThreads.MAIN, successListener));
                // This is called after the entry is added, so the new listener is among those
                // notified.
                successTask.notifyListeners();
            }
            else
            {
                // Passing true reveals the retry and manual-entry buttons beside the message.
                showMessage(R.string.permission_denied,true);
                ((ProgressBar)findViewById(R.id.progressBar)).setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.fail)).setVisibility(View.VISIBLE);
                ((LinearLayout)findViewById(R.id.location_more_info)).setVisibility(View.VISIBLE);
            }
        }
    }

    /**********************************
     * Function for getting location
     ***********************************/
    public final void requestLocation() {
        LocationTracker locationTracker = new LocationTracker(this);
        LocationResultListener listener = new LocationResultListener(this, 2);
        // Only the GPS provider is checked; an enabled network provider does not skip the settings
        // task.
        boolean gpsEnabled = locationTracker.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // There is no return in this branch, so the UI reset and permission step below run whether
        // or not GPS is on.
        if (!gpsEnabled) {
            ApiClient fusedLocationClient = locationTracker.fusedLocationClient;
            TaskCallBuilder locationTaskBuilder = new TaskCallBuilder();
            locationTaskBuilder.call = new SettingsCall(20, locationTracker.settingsRequest);
            TaskImpl successTask = fusedLocationClient.execute(0, locationTaskBuilder.build());
            ListenerAdapter successListener = new ListenerAdapter(listener);
            ListenerEntry successEntry = new ListenerEntry(TaskThreads.MAIN, successListener);
            successTask.listeners.add(successEntry);
            // The entry is also registered with a StopCallback kept in the activity's lifecycle
            // fragment under the tag "TaskOnStopCallback". A new StopCallback is made when none is
            // found.
            CallbackFragment successCallbackFragment = LifecycleCallback.getFragment(this);
            StopCallback successStopCallback = successCallbackFragment.getCallback(StopCallback.class, "TaskOnStopCallback");
            if (successStopCallback == null) {
                successStopCallback = new StopCallback(successCallbackFragment);
            }

            // Entries are held through WeakReference so this list does not keep them alive, and
            // the list is locked while it is changed.
            synchronized (successStopCallback.entries) {
                successStopCallback.entries.add(new WeakReference(successEntry));
            }

            successTask.notifyListeners();
            // A second entry, wrapping the tracker itself, goes on the same task and is registered
            // the same way.
            ListenerAdapter failureListener = new ListenerAdapter(locationTracker);
            ListenerEntry failureEntry = new ListenerEntry(TaskThreads.MAIN, failureListener);
            successTask.listeners.add(failureEntry);
            CallbackFragment failureCallbackFragment = LifecycleCallback.getFragment(this);
            StopCallback failureStopCallback = failureCallbackFragment.getCallback(StopCallback.class, "TaskOnStopCallback");

            if (failureStopCallback == null) {
                failureStopCallback = new StopCallback(failureCallbackFragment);
            }

            synchronized (failureStopCallback.entries) {
                failureStopCallback.entries.add(new WeakReference(failureEntry));
            }

            // Notifying again lets the entry just added be included.
            successTask.notifyListeners();
        }

        ((ImageView)findViewById(R.id.fail)).setVisibility(View.GONE);
        ((ProgressBar)findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);
        ((LinearLayout)findViewById(R.id.msg_box)).setVisibility(View.VISIBLE);
        ((Button)findViewById(R.id.retry)).setVisibility(View.GONE);
        ((Button)findViewById(R.id.select_manually)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.msg)).setText(R.string.getting_location);


        // Both permissions must already be held to skip the prompt. If either is missing, both are
        // requested, though onRequestPermissionsResult accepts either one.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);

        } else {
            // Both permissions granted: fetch the location
            ApiClient fusedLocationClient = this.locationClient;
            TaskCallBuilder locationTaskBuilder = new TaskCallBuilder();
            locationTaskBuilder.call = new ComponentHolder(22, fusedLocationClient);
            TaskImpl successTask = fusedLocationClient.execute(0, locationTaskBuilder.build());
            // This is the already-granted path, marked by the listener argument 1.
            LocationResultListener successListener = new LocationResultListener(this, 1);
            successTask.listeners.add(new ListenerEntry(TaskThreads.MAIN, successListener));
            successTask.notifyListeners();
        }
    }

    /**********************
     * OnActivityResult
     **********************/
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // By De Morgan this holds only for requestCode 1001 together with RESULT_CANCELED.
        if (!(requestCode != 1001 || resultCode != RESULT_CANCELED)) {
            showMessage(R.string.location_disabled,true);
            ((ProgressBar)findViewById(R.id.progressBar)).setVisibility(View.GONE);
            ((ImageView)findViewById(R.id.fail)).setVisibility(View.VISIBLE);
            ((LinearLayout)findViewById(R.id.location_more_info)).setVisibility(View.VISIBLE);
        }
        // This holds only for requestCode 13, the code used in manual_location, together with
        // RESULT_OK. Altitude arrives already in metres.
        if(!(requestCode != 13 || resultCode != RESULT_OK))
        {
            // A missing extra leaves 0.0 for that coordinate.
            latitude = data.getDoubleExtra("lat",0.0);
            longitude = data.getDoubleExtra("lon",0.0);
            altitude = data.getDoubleExtra("alt",0.0);
            onLocationFetched();
        }
    }

    /**********************
     * onLocationFetched
     **********************/
    public final void onLocationFetched()
    {
        // Passing false hides the retry and manual-entry buttons.
        showMessage(R.string.location_fetched_successfully,false);
        ((ProgressBar)findViewById(R.id.progressBar)).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.fail)).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.success)).setVisibility(View.VISIBLE);
        ((LinearLayout)findViewById(R.id.location_more_info)).setVisibility(View.GONE);

        // Update DB
        ComponentHolder.getInstance(this).openDatabase();
        // There is no WHERE clause, so every row of the version table gets these three columns.
        String query="Update version set version1 = '%s', version2 = '%s', version3 = '%s'";
        // With %s, each boxed double is formatted by Double.toString, so 12.5 becomes '12.5'
        // whatever the default locale.
        query=String.format(query,latitude,longitude,altitude);
        // The write is skipped when no shared database is open after openDatabase.
        if(ComponentHolder.sharedDatabase!=null)
            ComponentHolder.sharedDatabase.execSQL(query);

        // Getting country and storing it
        String countryName = "";
        Geocoder geocoder = new Geocoder(this);
        try {
            // At most one address is asked for. On IOException or an empty list, countryName keeps
            // its initial empty value; getCountryName may itself return null, which is then
            // stored.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) countryName = addresses.get(0).getCountryName();
        } catch (IOException ignored) {}

        // The single key "name" is overwritten on every successful fetch.
        SharedPreferences prefs = getSharedPreferences("User_Country",MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString("name",countryName);
        e.apply();

        //store the date of last location update
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yy", Locale.US);
        Calendar cal = Calendar.getInstance();
        // The pattern gives two-digit day, month and year joined by hyphens; Locale.US keeps the
        // digits ASCII.
        String date = dateFormat.format(cal.getTime());
        prefs = getSharedPreferences("LastLocationUpdateDate",MODE_PRIVATE);
        e = prefs.edit();
        e.putString("date",date);
        e.apply();

        if(fromHomePage)
        {
            Toast.makeText(this, "Location updated successfully" , Toast.LENGTH_SHORT).show();
        }

        // onboard.onActivityResult looks for exactly "Done" under "result".
        Intent intent = new Intent();
        intent.putExtra("result","Done");
        setResult(Activity.RESULT_OK,intent);
        // setResult must come before finish so the caller receives RESULT_OK and this intent.
        finish();
    }

    /*************************
     * Show message function
     * ***********************/
    public final void showMessage(int msg,boolean show)
    {
        ((LinearLayout)findViewById(R.id.msg_box)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.msg)).setText(msg);
        Button retry = findViewById(R.id.retry);
        Button selectManually = findViewById(R.id.select_manually);
        // Both buttons are always shown or hidden together.
        if(show)
        {
            retry.setVisibility(View.VISIBLE);
            selectManually.setVisibility(View.VISIBLE);
        }
        else
        {
            retry.setVisibility(View.GONE);
            selectManually.setVisibility(View.GONE);
        }
    }

    /***********************
     * Start Button
     ***********************/
    public void start(View view) {
        // This reruns the whole flow: GPS check, UI reset and permission prompt or location task.
        requestLocation();
    }

    /********************************
     * View home Button
     ********************************/
    public void view_home(View view) {
        // It finishes without setResult, so a caller waiting for a result gets RESULT_CANCELED.
        finish();
    }

    public void manual_location(View v)
    {
        // 13 is the code onActivityResult matches to read the typed coordinates.
        startActivityForResult(new Intent(this,manual_location.class),13);
    }

    /********************
     * override on back
     ********************/
    @Override
    public final void onBackPressed() {
        // Unless onLocationFetched already set a result, the caller receives RESULT_CANCELED.
        finish();
        super.onBackPressed();
    }
}
