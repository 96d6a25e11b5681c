/*
 * Runs a whole first start under Robolectric: the launcher, then onboarding, the location step,
 * the home screen and its first update. Each activity is built from the intent the previous one
 * started. Results are passed back by hand with receiveResult, and waitFor polls until each screen
 * finishes or shows text. After each step, every visible text on that screen is printed to
 * standard output.
 */
package com.app.satellite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn -q test -Dtest=StartApp; left out of the test run): does the host's part (backend
 * stand-in, a device position) and walks a first start as a user does, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void firstStart() {
        // The fixture and its device position must exist before any screen is built.
        AppFixture host = new AppFixture().deviceFix(48.8584, 2.2945, 35);
        System.out.println("backend stand-in: " + host.server.baseUrl());

        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        onboard welcome = show(Robolectric.buildActivity(onboard.class, shadowOf(start).getNextStartedActivity()).setup().get());
        // Calls setup directly with a null view, as a click would, which sends onboarding to the
        // location screen for a result.
        welcome.setup(null);
        Intent toLocation = shadowOf(welcome).getNextStartedActivityForResult().intent;
        location here = Robolectric.buildActivity(location.class, toLocation).setup().get();
        AppFixture.waitFor(here::isFinishing);
        show(here);
        shadowOf(welcome).receiveResult(toLocation, shadowOf(here).getResultCode(), shadowOf(here).getResultIntent());

        // The fixture's update service is bound before home is built; its queued starts are
        // delivered only after the update screen exists.
        host.bindUpdateService();
        main2 home = Robolectric.buildActivity(main2.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        Intent toUpdate = shadowOf(home).getNextStartedActivityForResult().intent;
        // Home may start other activities for a result first, so the loop skips those, and any
        // without a component, until it reaches the update2 request. If no such request is ever
        // queued, the queue returns null and reading intent throws.
        while (toUpdate.getComponent() == null || !update2.class.getName().equals(toUpdate.getComponent().getClassName())) {
            toUpdate = shadowOf(home).getNextStartedActivityForResult().intent;
        }
        update2 update = Robolectric.buildActivity(update2.class, toUpdate).setup().get();
        AppFixture.idle();
        AppFixture.deliverStarts(host.service);
        AppFixture.waitFor(update::isFinishing);
        show(update);
        shadowOf(home).receiveResult(toUpdate, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        // Home fills its status text some time after receiving the result, so the dump waits until
        // that text is non-empty.
        AppFixture.waitFor(() -> home.issStatusText.getText().length() > 0);
        show(home);
        host.close();
    }

    /**
     * Returns its argument so it can wrap an activity build inline.
     */
    private static <T extends Activity> T show(T screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        return screen;
    }

    /**
     * A depth-first walk of the view tree. A view that is not VISIBLE is skipped together with its
     * whole subtree. Newlines are turned into spaces so each text prints on one line.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
