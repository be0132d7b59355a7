/*
 * Handles a tap on the block item of a member's popup menu. It dismisses the popup, then shows a
 * cancelable dialog asking for confirmation. Yes goes to BlockConfirmYesListener, which reads this
 * object's activity, memberId and memberName to call blockMember; No only cancels the dialog.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import mirivik.fintech.oorth.R;

class BlockMenuClickListener implements View.OnClickListener {

    final PopupWindow window;
    final String memberId, memberName;
    final MemberActivity activity;

    BlockMenuClickListener(MemberActivity memberActivity, PopupWindow popupWindow,String memberId, String memberName){
        this.activity = memberActivity;
        this.window = popupWindow;
        this.memberId = memberId ;
        this.memberName= memberName;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setMessage(activity.getString(R.string.label_blokir));
        alert.setCancelable(true);
        // BlockConfirmYesListener keeps a reference to this listener rather than copies of its
        // fields, so the dialog's Yes acts on the member this popup was opened for.
        alert.setPositiveButton(activity.getString(R.string.action_yes), new BlockConfirmYesListener(this));
        alert.setNegativeButton(activity.getString(R.string.action_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
}
