/*
 * Does work for main2 chosen by action id. Ids 0, 1 and 2 send messages 3, 2 and 1 to the
 * activity's UI handler, the last carrying predictIssPass's result. Any other id starts the timers
 * and moves the live view switcher to its next child. Exceptions in the first three are dropped,
 * so in that case no message is sent.
 */
package app.listeners;

import android.widget.ViewSwitcher;

import com.app.satellite.R;
import com.app.satellite.main2;

public final class MainTask implements Runnable{

    private final int actionId;
    private final main2 activity;

    public MainTask(main2 activity, int actionId){
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (actionId){
            case 0: try {
                        activity.uiHandler.obtainMessage(3).sendToTarget();
                    } catch (Exception ignored) {}
                    break;

            case 1: try {
                        activity.uiHandler.obtainMessage(2).sendToTarget();
                    } catch (Exception ignored) {}
                    break;

            case 2: try {
                        activity.uiHandler.obtainMessage(1, activity.predictIssPass()).sendToTarget();
                    } catch (Exception ignored) {}
                    break;

            default: activity.startTimers();
                    ((ViewSwitcher) activity.findViewById(R.id.live_viewSwitcher)).showNext();

        }
    }
}
