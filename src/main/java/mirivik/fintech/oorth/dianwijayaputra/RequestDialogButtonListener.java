/*
 * Handles the request button of the help request dialog by passing the request's help id, parsed
 * as a long, together with the open dialog to the fragment's addHelpTransaction.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.app.AlertDialog;
import android.view.View;

class RequestDialogButtonListener implements View.OnClickListener {

    final HelpRequestClickListener listener;
    final AlertDialog dialog;

    RequestDialogButtonListener(HelpRequestClickListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.adapter.fragment.addHelpTransaction(Long.valueOf(listener.helpRequest.getHelpId()), dialog);
    }
}
