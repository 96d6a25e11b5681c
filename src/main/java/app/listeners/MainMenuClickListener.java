/*
 * Handles three main2 menu buttons by action id. Id 0 checks how long ago the last update was,
 * then either offers an update or starts the satellite scan; id 1 asks before stopping the scan;
 * any other id opens currently_crossing. The dialogs pass the answers on to DialogClickListener
 * and GlobeCancelListener by id.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.app.satellite.R;
import com.app.satellite.currently_crossing;
import com.app.satellite.main2;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MainMenuClickListener implements View.OnClickListener {

    private final int actionId;
    private final main2 activity;

    public MainMenuClickListener(main2 activity, int actionId){
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId){
            case 0: checkUpdate();
                    break;

            case 1: askToStop();
                    break;

            default: activity.startActivity(new Intent(activity,currently_crossing.class));
        }
    }

    private void checkUpdate(){
        SharedPreferences container = activity.getSharedPreferences("LastUpdateDate", Context.MODE_PRIVATE);
        // The date is kept as dd-MM-yy under 'date' in the LastUpdateDate preferences; when none
        // is stored or it fails to parse, the catch below treats an update as due.
        String currentDate = container.getString("date", "");
        SimpleDateFormat date_formatter = new SimpleDateFormat("dd-MM-yy", Locale.US);
        boolean haveToUpdate;
        try {
            Date last_date = date_formatter.parse(currentDate);
            Date now = new Date();
            // This counts whole days since midnight of the stored day, with integer division
            // dropping any remainder: 47 hours later gives 1 and starts the scan, 48 hours gives 2
            // and offers the update.
            long diff = (now.getTime() - last_date.getTime()) / 1000 / 60 / 60 / 24;
            haveToUpdate = diff >= 2;
        }catch (Exception exception){
            haveToUpdate = true;
        }
        if(haveToUpdate){
            MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(activity);
            alertBuilder.setTitle(R.string.update);
            alertBuilder.setMessage(R.string.recommended_update_content);
            alertBuilder.setPositiveButton("Yes", new DialogClickListener(activity,1));
            DialogClickListener noListener = new DialogClickListener(activity,2);
            alertBuilder.setNegativeButton("No", noListener);
            alertBuilder.setOnCancelListener(new GlobeCancelListener(activity,2));
            alertBuilder.show();
        } else {
            activity.startSatelliteScan();
        }
    }

    private void askToStop(){
        MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(activity);
        alertBuilder.setTitle("Stop Scan");
        alertBuilder.setMessage("Sure about stopping scan?");
        alertBuilder.setPositiveButton("Yes", new DialogClickListener(activity,0));
        // No has no listener, so it only closes the dialog and nothing else runs.
        alertBuilder.setNegativeButton("No", null);
        alertBuilder.show();
    }

}
