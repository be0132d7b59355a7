/*
 * Shows a yes/no dialog before a comment is deleted. The yes button reports the comment's list
 * position to the host activity. onAttach binds the host as the listener, and onCreateDialog reads
 * "position" from the fragment arguments, so the caller must set those arguments before showing
 * the dialog.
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

/**
 * Yes/no confirmation before deleting the comment at the given position; "no" closes without a
 * callback.
 */
public class CommentDeleteDialog extends DialogFragment implements Refreshable {

    /**
     * Read from the arguments each time the dialog is built, then used by the yes-button handler.
     */
    private int position;

    ListItemListener listener;

    public interface ListItemListener {
        void delete(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Rethrown with the host's name, so a host that lacks ListItemListener fails as soon
            // as the fragment attaches.
            listener = (ListItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ListItemListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // getArguments() is null when no arguments were set, which throws here. A missing
        // "position" key gives 0.
        position = bundle.getInt("position");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getText(R.string.label_delete));
        builder.setMessage(getText(R.string.label_delete_comment_msg));
        builder.setPositiveButton(getText(R.string.action_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                listener.delete(position);
            }
        });
        // Without a listener, the no button only dismisses the dialog.
        builder.setNegativeButton(getText(R.string.action_no), null);

        return builder.create();
    }
}
