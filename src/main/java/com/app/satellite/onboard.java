/*
 * Shows a first-run screen where the user can set up location or skip. Setup opens the location
 * screen for a result, and only a RESULT_OK carrying "Done" finishes onboarding. Skipping finishes
 * it at once. Finishing saves a true "status" flag under "onboard", opens main2 and closes this
 * screen.
 */
package com.app.satellite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import app.base.BaseActivity;

public class onboard extends BaseActivity {

    /*************************
     *
     * OnCreat
     *************************/
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard);
    }

    public void setup(View view) {
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(new Intent(this,location.class),1);
    }

    public void skip(View view) {
        completeOnboarding();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed location screen leaves the user here to retry or skip.
        if(requestCode == 1 && resultCode == RESULT_OK)
        {
            String s = data.getStringExtra("result");
            if(s!= null && s.equals("Done")) {
               completeOnboarding();
            }
        }
    }

    public final void completeOnboarding()
    {
        SharedPreferences prefs = getSharedPreferences("onboard", MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean("status",true);
        e.apply();

        startActivity(new Intent(this,main2.class));
        // Finishing keeps back navigation from main2 from returning to onboarding.
        finish();
    }
}
