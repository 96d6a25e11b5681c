/*
 * Drives a compass screen that points at one satellite. onStart registers for rotation-vector
 * events and, unless a location request is pending, loads the observer's stored coordinates. If
 * they cannot be read, it opens the location screen and resumes through onActivityResult. With a
 * location, startTracking loads the satellite's details on a background thread into an array that
 * it shares with a main-thread handler. Each sensor event updates heading, turns the dial views
 * and calls updateDisplay, which combines heading with the current bearing and elevation.
 */
package com.app.satellite;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.emoji2.text.TleLoader;

import app.listeners.TrackResultHandler;

import app.base.ComponentHolder;
import app.base.BaseActivity;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import orbit.GroundLocation;

import app.tle.TleManager;

/**
 * Compass that points toward a satellite. Heading comes from the rotation vector sensor; bearing
 * and elevation are set every second by the refresh task.
 */
public class compass extends BaseActivity implements SensorEventListener {

    // UI components
    public ImageView coordinatesView;
    public ImageView pointerImage, ringImage, elevationPointer;
    public TextView degreeText, elevationText, degreeNameText, loadingText;
    public ViewSwitcher viewSwitcher;
    /**
     * Springs the pointer's rotation toward bearing minus heading, so rapid sensor changes are
     * eased rather than applied as jumps.
     */
    public SpringAnimation compassRotator;
    public SensorManager sensorManager;
    public Sensor rotationSensor;

    // Sensor and compass data
    public final float[] rotationMatrix = new float[9];
    /**
     * Both arrays are refilled in place by each sensor event: the 3x3 rotation matrix, then
     * azimuth, pitch and roll in radians. Only the azimuth is used.
     */
    public final float[] orientationAngles = new float[3];
    /**
     * Device azimuth in degrees, which onSensorChanged keeps from 0 to 360.
     */
    public float heading = 0.0f;
    /**
     * Bearing and elevation to the satellite in degrees; both start at 0.
     */
    public float bearing = 0.0f;
    public float elevation = 0.0f;
    /**
     * Eight compass points clockwise from north, one per 45 degrees. updateDisplay indexes them by
     * bearing.
     */
    public final String[] directions = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    public Timer refreshTimer;

    // Satellite tracking data
    public String noradId = "";
    public String[] tleLines;
    /**
     * Set by loadSatelliteData from the stored coordinates before startTracking runs.
     */
    public GroundLocation observerLocation;
    /**
     * Created on the main looper in startTracking, and shares responseArray with the background
     * loader.
     */
    public TrackResultHandler uiHandler;
    /** Set while the location screen started by loadSatelliteData has not answered. */
    public boolean awaitingLocation = false;
    public final String degreeSymbol = "\u00B0";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);

        // Extract satellite details from intent
        Intent intent = getIntent();
        // NORAD id from the launching intent; it is null if the extra is absent.
        noradId = intent.getStringExtra("norad");
        String satelliteName = intent.getStringExtra("name");

        // Prevent screen dimming
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Bind UI components
        coordinatesView = findViewById(R.id.compass_coordinates);
        pointerImage = findViewById(R.id.compass_pointer);
        ringImage = findViewById(R.id.compass_ring);
        degreeNameText = findViewById(R.id.degree_name);
        degreeText = findViewById(R.id.compass_degree);
        elevationPointer = findViewById(R.id.elevation_pointer);
        elevationText = findViewById(R.id.elevation_degree);
        loadingText = findViewById(R.id.loading_msg);
        viewSwitcher = findViewById(R.id.viewSwitcher);
        ConstraintLayout navbar = findViewById(R.id.navbar);

        // Initialize sensor manager and rotation sensor
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // This is null on devices without the sensor. onStart then skips registration and no
        // heading updates arrive.
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        // Setup compass rotation component
        compassRotator = new SpringAnimation(pointerImage, DynamicAnimation.ROTATION);
        // 1000 dp converted to pixels for this screen's density, then used as the spring's
        // starting velocity.
        float radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1000,
                getResources().getDisplayMetrics()
        );

        // A damping ratio of 0.75 is below 1, so the pointer overshoots slightly before settling.
        // The stiffness of 200 sets how quickly it closes in.
        SpringForce rotationSettings = new SpringForce();
        rotationSettings.setDampingRatio(0.75f);
        rotationSettings.setStiffness(200.0f);
        compassRotator.setStartVelocity(radius);
        compassRotator.setSpring(rotationSettings);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            // The rotation vector becomes a rotation matrix and then orientation angles. Index 0
            // is the azimuth in radians, from -π to π.
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            heading = (float) Math.toDegrees(orientationAngles[0]);
            // Negative azimuths are shifted up by 360, so -90 becomes 270.
            if (heading < 0) {
                heading += 360.0f;
            }

            // Apply rotation to compass UI
            coordinatesView.setRotation(-(int) heading);
            ringImage.setRotation((int) heading);
            updateDisplay();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The fastest delay delivers readings as often as the sensor allows, and each reading
        // triggers updateDisplay.
        if (rotationSensor != null) {
            sensorManager.registerListener(
                    this,
                    rotationSensor,
                    SensorManager.SENSOR_DELAY_FASTEST
            );
        }
        // Runs on every start, so location and tracking are reloaded each time the screen becomes
        // visible; from the location screen, onActivityResult reloads them instead.
        if (!awaitingLocation) {
            loadSatelliteData();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Any exception from either call is ignored. For example, refreshTimer is null when
        // tracking never started.
        try {
            sensorManager.unregisterListener(this);
            refreshTimer.cancel();
        } catch (Exception e) {
            // Ignore cleanup exceptions
        }
    }

    /**
     * Used when the location screen does not answer Done: shows a long toast and closes this
     * screen.
     */
    public final void finishWithoutLocation() {
        Toast.makeText(this, "Location is necessary for tracking", Toast.LENGTH_LONG).show();
        finish();
    }

    // Load observer location and initialize satellite tracking
    public final void loadSatelliteData() {
        // Reads the first row of the version table and parses each column as a double. Those three
        // values become the GroundLocation arguments.
        ComponentHolder.getInstance(this).openDatabase();
        Double[] coordinates = new Double[3];
        Cursor cursor = ComponentHolder.query("Select * from version");

        try {
            // Retrieve location from database
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // More than three columns overflows the array, and a non-numeric value fails
                    // to parse. Either exception, like a null or empty cursor, ends in the catch
                    // below.
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                        coordinates[i] = Double.parseDouble(cursor.getString(i));
                }
            }
            else throw new Exception("null");

            observerLocation = new GroundLocation(coordinates[0], coordinates[1], coordinates[2]);
            // startTracking runs inside the try, so an exception from it also opens the location
            // screen.
            startTracking();
        }

        catch (Exception e) {
            // Launch location activity if data unavailable
            awaitingLocation = true;
            // onActivityResult checks request code 1. awaitingLocation keeps onStart from
            // reloading while the location screen is open.
            startActivityForResult(new Intent(this, location.class), 1);
        }
        // The cursor is closed after both the success path and the fallback path.
        if (cursor != null) {
            cursor.close();
        }
    }

    public final void startTracking() {
        // One-slot array handed to both the background TleLoader and the main-thread handler, so
        // the loaded result can pass between threads.
        Object[][] responseArray = new Object[1][1];
        // A new Timer is made on each call, and onStop cancels whichever one is current.
        refreshTimer = new Timer();
        TleManager manager = new TleManager(27, null);

        // Update UI to show loading state
        viewSwitcher.setDisplayedChild(1);
        loadingText.setText(R.string.fetching_satellite_details);

        // Initialize UI handler for results
        uiHandler = new TrackResultHandler(this, Looper.getMainLooper(), responseArray, 0);

        // Fetch satellite details in the background
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new TleLoader(this, responseArray, manager, 1));
        // The task already handed over still runs; the thread ends after it.
        executor.shutdown();
    }

    // Update compass display and elevation indicator
    public final void updateDisplay() {
        // Adjust pointer rotation relative to bearing and heading
        compassRotator.animateToFinalPosition((int) bearing - heading);
        // The pointer spring above targets the whole-degree bearing minus heading: a bearing of 90
        // with a heading of 30 gives 60. The label shows the truncated bearing.
        degreeText.setText(" " + ((int) bearing) + degreeSymbol);

        // Calculate and display cardinal direction
        int interval = 360 / directions.length;
        // With eight names, the interval is 45. Bearing 100 gives quotient 2 and remainder 10,
        // which is at most 22, so E. Bearing 340 gives quotient 7 and remainder 25, so index 8
        // wraps to 0, giving N.
        int quotient = (int) (bearing / interval);
        int remainder = (int) (bearing % interval);
        String direction = (remainder <= interval / 2)
                ? directions[quotient % directions.length]
                : directions[(quotient + 1) % directions.length];
        degreeNameText.setText(direction);

        // Show elevation pointer only within the drawable range
        if (elevation >= 3.0f && elevation <= 87.0f) {
            elevationPointer.setVisibility(View.VISIBLE);
            findViewById(R.id.elevation_msg).setVisibility(View.GONE);
            // The pivot sits at the horizontal centre and 1.5 times the height down, so the
            // pointer swings around a point below itself. Rotation 45 minus elevation gives 42 at
            // 3 degrees, 0 at 45 and -42 at 87.
            elevationPointer.setPivotX(elevationPointer.getWidth() / 2);
            elevationPointer.setPivotY((float) (elevationPointer.getHeight() * 1.5));
            elevationPointer.setRotation(45.0F - elevation);
        }
        else {
            elevationPointer.setVisibility(View.GONE);
            // Below 0 the satellite is under the horizon and the message is shown. From 0 to 3, or
            // above 87, both the pointer and the message are hidden.
            if (elevation < 0)
                findViewById(R.id.elevation_msg).setVisibility(View.VISIBLE);
            else findViewById(R.id.elevation_msg).setVisibility(View.GONE);
        }
        elevationText.setText(((int) elevation) + degreeSymbol);
    }

    // Handle activity result from location setup
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 is handled. Tracking resumes only for RESULT_OK with a result extra equal
        // to Done; any other answer ends the screen.
        if (requestCode == 1) {
            awaitingLocation = false;
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                if (result != null) {
                    if (result.equals("Done")) {
                        loadSatelliteData();
                        return;
                    }
                }
            }
            finishWithoutLocation();
        }
    }

    public void back(View view) {
        onBackPressed();
    }

    public void info(View view) {
        Intent intent = new Intent(this, compass_info.class);
        startActivity(intent);
    }

    /**
     * Accuracy changes are ignored; every reading is used as delivered.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
