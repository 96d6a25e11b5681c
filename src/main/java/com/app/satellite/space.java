/*
 * Displays a bundled web page in a WebView and steers its camera from the phone's orientation.
 * Accelerometer and magnetometer listeners are registered in onResume and removed in onPause, so
 * readings arrive only while the screen is in front. onSensorChanged keeps the latest reading of
 * each sensor, combines them into azimuth and pitch, and writes both in degrees into two global
 * JavaScript variables on the page.
 */
package com.app.satellite;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class space extends AppCompatActivity implements SensorEventListener {
    public WebView webView;
    public SensorManager sensorManager;

    public Sensor accelerometer;
    public Sensor magnetometer;
    public float[] accelerometerValues;
    public float[] magneticValues;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        webView = findViewById(R.id.webview);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.loadUrl("file:///android_asset/space/index.html");
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unregisters both sensors in one call; without it the listener would keep pushing script
        // calls after the screen is left.
        sensorManager.unregisterListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each event updates only its own sensor's array; the other keeps its last value, so the
        // orientation mixes the newest reading of each.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValues = event.values;
        }
        // Nothing is computed until both sensors have reported at least once.
        if (accelerometerValues != null && magneticValues != null) {
            float[] rotationMatrix = new float[9];
            float[] inclinationMatrix = new float[9];
            // Returns false when the two readings cannot give a rotation; that event is then
            // skipped and the page keeps its previous values.
            boolean success = SensorManager.getRotationMatrix(
                    rotationMatrix,
                    inclinationMatrix,
                    accelerometerValues,
                    magneticValues
            );

            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(rotationMatrix, orientation);
                // Pitch drives the camera latitude, azimuth the longitude
                float cameraLatitude=(float) Math.toDegrees(orientation[1]);
                float cameraLongitude=(float) Math.toDegrees(orientation[0]);
                // The floats are concatenated into the script text, so the page receives plain
                // numeric assignments; the null callback discards the result.
                webView.evaluateJavascript("window.camera_latX = "+cameraLatitude+"; window.camera_longX = "+cameraLongitude+";",null);
            }
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
