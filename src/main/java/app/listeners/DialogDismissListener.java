package app.listeners;

import android.view.View;

import app.base.Dialog2;

/**
 * Every actionId, including unknown ones, only cancels the dialog.
 */
final class DialogDismissListener implements View.OnClickListener{

    private final int actionId;
    private final Dialog2 dialog;

    DialogDismissListener(Dialog2 dialog, int actionId){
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
