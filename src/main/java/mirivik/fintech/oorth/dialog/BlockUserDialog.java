/*
 * Asks the user to confirm blocking another user, whose name comes from the "blockUsername"
 * argument and is shown in both the title and the message. onAttach captures the host activity as
 * the Listener before onCreateDialog builds the dialog. Only the positive button calls back,
 * through blockUser(), which takes no arguments, so the host must already know which user is
 * meant. The negative button has no listener and only dismisses the dialog.
 */
package mirivik.fintech.oorth.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.feature.Refreshable;

public class BlockUserDialog extends DialogFragment implements Refreshable {
    private String username;

    Listener listener;

    public interface Listener{
        void blockUser();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity is the dialog's only route back to its caller; a host that does
            // not implement Listener fails here, when it attaches, rather than later on a click.
            listener = (Listener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AlertPositiveListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The argument Bundle must be set before the dialog is shown; if the key is absent,
        // getString returns null and the text reads "@null".
        username = bundle.getString("blockUsername");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getText(R.string.label_block)+ " @" + username +"?");
        builder.setMessage("@" + username + " " + getText(R.string.label_block_msg) + " @" + username + ".");
        builder.setPositiveButton(getText(R.string.action_block), blockClickListener);
        builder.setNegativeButton(getText(R.string.action_cancel), null);

        return builder.create();
    }

    DialogInterface.OnClickListener blockClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // onAttach runs before onCreateDialog, so listener is assigned by the time this button
            // can be pressed.
            listener.blockUser();
        }
    };
}
