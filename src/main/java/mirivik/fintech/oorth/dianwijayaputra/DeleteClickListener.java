/*
 * Opens the delete confirmation for one sub-community row. On click it closes the row popup,
 * inflates the confirmation layout into an AlertDialog, and gives the yes button a
 * ConfirmDeleteListener and the no button a plain dismiss. It keeps the activity, popup, adapter
 * position and account, so the confirm step can call removeFollower with them directly.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.model.UserAccount;

class DeleteClickListener implements View.OnClickListener
{
    final DaftarSubKomunitasActivity activity;
    final PopupWindow popupWindow;
    final int position;
    final UserAccount account;

    DeleteClickListener(DaftarSubKomunitasActivity activity, PopupWindow popupWindow, int position, UserAccount account)
    {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.position = position;
        this.account = account;
    }

    @Override
    public void onClick(View v) {

        // The popup is dismissed first so it does not stay on screen behind or above the dialog.
        popupWindow.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_hapus_sub_komunitas, null);
        builder.setView(view);

        // The dialog is obtained before the buttons are wired, so both listeners close this same
        // instance.
        final AlertDialog dialog = builder.create();

        Button yesBtn = (Button) view.findViewById(R.id.ya);
        Button noBtn = (Button) view.findViewById(R.id.tidak);

        yesBtn.setOnClickListener(new ConfirmDeleteListener(this, dialog));
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        // A transparent window background lets the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
    }
}
