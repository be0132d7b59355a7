package mirivik.fintech.oorth.v2;

import android.app.AlertDialog;
import android.view.View;

/**
 * Sends the help request to the fragment, which receives the dialog so it can close it once the
 * submission is handled.
 */
class ConfirmHelpListener implements View.OnClickListener {
    final HelpItemClickListener listener;
    final AlertDialog dialog;

    ConfirmHelpListener(HelpItemClickListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The help id string must parse as a long, otherwise this throws before addHelpTransaction
        // runs.
        listener.adapter.fragment.addHelpTransaction(Long.valueOf(listener.helpRequest.getHelpId()), dialog);
    }
}
