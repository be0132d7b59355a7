/*
 * Handles the confirmation's yes button: it closes the dialog, then asks the activity to remove
 * the row's account id as a follower at the stored position. The row state is read from the
 * DeleteClickListener.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class ConfirmDeleteListener implements View.OnClickListener {
    final AlertDialog dialog;
    final DeleteClickListener delConf;

    ConfirmDeleteListener(DeleteClickListener del, AlertDialog dialog) {
        delConf = del;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        delConf.activity.removeFollower(delConf.position, String.valueOf(delConf.account.getAccountId()));
    }
}
