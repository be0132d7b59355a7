/*
 * Shows a yes/no confirmation for deleting the post at a given index, using the same pattern as
 * the photo deletion dialog. The "position" argument is stored in onCreateDialog, and the positive
 * button passes it to the host's deletePost. Declining only dismisses the dialog. The host
 * activity must implement Listener, which is checked in onAttach.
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

public class DeletePostDialog extends DialogFragment implements Refreshable {

    /**
     * Filled from the "position" argument in onCreateDialog; it is 0 if the key is missing.
     */
    private int position;

    Listener listener;

    public interface Listener{
        void deletePost(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (Listener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AlertPositiveListener");
        }
    }

    DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // The field is read when the button is clicked, after onCreateDialog has stored the
            // argument.
            listener.deletePost(position);
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        position = bundle.getInt("position");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getText(R.string.label_delete));

        builder.setMessage(getText(R.string.label_delete_msg));

        builder.setPositiveButton(getText(R.string.action_yes), deleteClickListener);
        builder.setNegativeButton(getText(R.string.action_no), null);

        return builder.create();
    }
}
