/*
 * Routes an app launch. It installs the splash screen and applies the saved night-mode choice. It
 * then opens main2 when the onboard status flag is set and the onboard activity otherwise,
 * finishing itself so that Back does not return here.
 */
package com.app.satellite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.splashscreen.SplashScreen;

import app.base.BaseActivity;

public class StartScreen extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android 12 (API 31) and later use the platform splash screen. Older versions use the
        // legacy one; installSplashScreen picks between them.
        SplashScreen.installSplashScreen(this);

        // Set theme based on user selection
        SharedPreferences sharedPref = getSharedPreferences("theme_preferences", Context.MODE_PRIVATE);
        String theme = sharedPref.getString("theme", "auto");

        // light and dark force a mode, while any other value, including the default auto, follows
        // the system setting.
        AppCompatDelegate.setDefaultNightMode(theme.equals("light") ? AppCompatDelegate.MODE_NIGHT_NO :
                (theme.equals("dark") ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));

        Intent intent;
        SharedPreferences onboard = getSharedPreferences("onboard", Context.MODE_PRIVATE);
        if (onboard.getBoolean("status", false)) {
            intent = new Intent(StartScreen.this, main2.class);
        } else {
            intent = new Intent(StartScreen.this, onboard.class);
        }
        startActivity(intent);
        finish();
    }
}
