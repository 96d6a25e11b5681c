/*
 * Cancels the given dialog on click, and every action id, including any outside 0 to 2, takes the
 * same path, so any cancel listener set on that dialog runs.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissListener implements View.OnClickListener{

    private final int actionId;
    private final AlertDialog dialog;

    public DialogDismissListener(AlertDialog dialog, int actionId){
        this.actionId = actionId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v){
        switch (actionId){
            case 0: dialog.cancel();
                    break;

            case 1: dialog.cancel();
                    break;

            case 2: dialog.cancel();
                    break;

            default: dialog.cancel();
        }
    }

}
