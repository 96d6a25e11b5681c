/*
 * Dispatches the settings screen's clicks by a fixed mode: some open other screens, three expand
 * or collapse a group of options, one composes an email, and any mode past the known ones opens
 * the app's store listing. Modes 3 and 4 show either an options group or its one-line subheading,
 * never both.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.app.satellite.about;
import com.app.satellite.advance_search;
import com.app.satellite.location;
import com.app.satellite.settings;
import com.app.satellite.update2;

public final class SettingsClickListener implements View.OnClickListener {
    public final settings activity;
    public final int mode;

    public SettingsClickListener(settings settings, int mode) {
        this.mode = mode;
        activity = settings;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Shares request code 12 with mode 2, so a result under 12 can come from either
                // screen.
                activity.startActivityForResult(new Intent(activity, update2.class), 12);
                return;
            case 1:
                activity.startActivity(new Intent(activity, advance_search.class));
                return;
            case 2:
                Intent intent = new Intent(activity, location.class);
                intent.putExtra("isFromHomePage", true);
                activity.startActivityForResult(intent, 12);
                return;
            case 3:
                // The group and its subheading always end in opposite states, so a collapsed group
                // leaves its current choice visible as the subheading.
                if (activity.trackerGroup.getVisibility() == View.VISIBLE) {
                    activity.trackerGroup.setVisibility(View.GONE);
                    activity.trackerSubheading.setVisibility(View.VISIBLE);
                } else {
                    activity.trackerGroup.setVisibility(View.VISIBLE);
                    activity.trackerSubheading.setVisibility(View.GONE);
                }
                return;
            case 4:
                if (activity.unitGroup.getVisibility() == View.VISIBLE) {
                    activity.unitGroup.setVisibility(View.GONE);
                    activity.unitSubheading.setVisibility(View.VISIBLE);
                } else {
                    activity.unitGroup.setVisibility(View.VISIBLE);
                    activity.unitSubheading.setVisibility(View.GONE);
                }
                return;
            case 5:
                // The theme group toggles alone; there is no subheading to swap.
                activity.themeGroup.setVisibility(activity.themeGroup.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            case 6:
                activity.startActivity(new Intent(activity, about.class));
                return;
            case 7:
                Intent intent2 = new Intent(Intent.ACTION_SENDTO);
                // The mailto: data limits the chooser to apps that handle email, while recipient
                // and subject come from the extras.
                intent2.setData(Uri.parse("mailto:"));
                intent2.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                intent2.putExtra(Intent.EXTRA_SUBJECT, "Regarding Satellite App");
                activity.startActivity(intent2);
                return;
            default:
                // Any mode above 7 lands here, as do negative ones.
                String packageName = activity.getPackageName();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    return;
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    return;
                }
        }
    }
}
