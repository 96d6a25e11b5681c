/*
 * Reacts to checked-state changes in the settings screen's three toggle groups, selected by mode:
 * units, theme and default tracker. For the checked button it saves the choice to a group-specific
 * preferences file, updates the matching subheading where there is one, and shows a check icon.
 * For an unchecked button it clears the icon and makes its background tint transparent.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.app.satellite.R;
import com.app.satellite.settings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class SettingsToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final settings activity;
    public final int mode;

    public SettingsToggleListener(settings settings, int mode) {
        this.mode = mode;
        activity = settings;
    }

    @Override // MaterialButtonToggleGroup.OnButtonCheckedListener
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean checked) {
        // Zero handles units, one handles theme, and every other value handles the default tracker
        // group.
        switch (mode) {
            case 0:
                MaterialButton button = activity.findViewById(checkedId);
                // The editor is taken for both branches but only applied when the button is
                // checked, so an uncheck writes nothing.
                SharedPreferences.Editor edit = activity.getSharedPreferences("Unit", Context.MODE_PRIVATE).edit();
                if (checked) {
                    // Any checked id other than the metric button is treated as imperial.
                    if (checkedId == R.id.metric) {
                        activity.unitSubheading.setText(R.string.metric);
                        edit.putBoolean("isImperial", false);
                    } else {
                        activity.unitSubheading.setText(R.string.imperial);
                        edit.putBoolean("isImperial", true);
                    }
                    edit.apply();
                    Resources resources = activity.getResources();
                    // Only the icon changes here; the background tint is left as it was.
                    button.setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_check, null));
                    return;
                }
                // The button that lost its check gets a transparent tint and no icon, undoing the
                // checked look.
                button.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity.getApplicationContext(), android.R.color.transparent)));
                button.setIcon(null);
                return;
            case 1:
                MaterialButton button2 = activity.findViewById(checkedId);
                SharedPreferences.Editor edit2 = activity.getSharedPreferences("theme_preferences", Context.MODE_PRIVATE).edit();
                if (checked) {
                    int themeMode;
                    if (checkedId == R.id.theme_light) {
                        edit2.putString("theme", "light");
                        themeMode = AppCompatDelegate.MODE_NIGHT_NO;
                    } else if (checkedId == R.id.theme_dark) {
                        edit2.putString("theme", "dark");
                        themeMode = AppCompatDelegate.MODE_NIGHT_YES;
                    } else {
                        // Any id other than the light and dark buttons stores auto and follows the
                        // system night setting.
                        edit2.putString("theme", "auto");
                        themeMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                    }
                    // The night mode is set for the whole app before the choice is saved with
                    // apply, which writes asynchronously.
                    AppCompatDelegate.setDefaultNightMode(themeMode);
                    edit2.apply();
                    Resources resources2 = activity.getResources();
                    button2.setIcon(ResourcesCompat.getDrawable(resources2, R.drawable.ic_check, null));
                    return;
                }
                button2.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity.getApplicationContext(), android.R.color.transparent)));
                button2.setIcon(null);
                return;
            default:
                MaterialButton button3 = activity.findViewById(checkedId);
                SharedPreferences.Editor edit3 = activity.getSharedPreferences("DefaultTracker", Context.MODE_PRIVATE).edit();
                if (checked) {
                    // Three separate checks rather than an else chain; an id matching none of them
                    // saves nothing, though apply and the check icon still run.
                    if (checkedId == R.id.globe) {
                        activity.trackerSubheading.setText(R.string.globe);
                        // The stored value is the string resource id itself, the same id used for
                        // the subheading text.
                        edit3.putInt("tracker", R.string.globe);
                    }
                    if (checkedId == R.id.map) {
                        activity.trackerSubheading.setText(R.string.map);
                        edit3.putInt("tracker", R.string.map);
                    }
                    if (checkedId == R.id.dish_pointer) {
                        activity.trackerSubheading.setText(R.string.dish_pointer);
                        edit3.putInt("tracker", R.string.dish_pointer);
                    }
                    edit3.apply();
                    Resources resources3 = activity.getResources();
                    button3.setIcon(ResourcesCompat.getDrawable(resources3, R.drawable.ic_check, null));
                    return;
                }
                button3.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity.getApplicationContext(), android.R.color.transparent)));
                button3.setIcon(null);
        }
    }
}
