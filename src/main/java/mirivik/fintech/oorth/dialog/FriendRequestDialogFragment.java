/*
 * Asks whether to accept or decline the friend request at a given list position. Each button
 * reports that position to the host activity through Listener. onAttach binds the host, failing
 * fast if it lacks the interface, and onCreateDialog takes "position" from the arguments before
 * building the dialog.
 */
package mirivik.fintech.oorth.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import mirivik.fintech.oorth.R;

/**
 * Asks whether to accept or decline the friend request of the notification at "position"; the
 * answer goes to the host activity, which hands it to its notification list.
 */
public class FriendRequestDialogFragment extends DialogFragment {
    /**
     * Set in onCreateDialog and read later by both button handlers.
     */
    private int position;

    Listener listener;

    public interface Listener {
        void acceptFriendRequest(int position);

        void rejectFriendRequest(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Rethrown with a message naming the required interface, so the error appears at
            // attach time rather than on the first click.
            listener = (Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FriendRequestDialogFragment.Listener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws if no arguments were set. Bundle.getInt gives 0 when the key is absent, which
        // would target the first item.
        position = getArguments().getInt("position");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getText(R.string.label_friend_request_question));
        builder.setPositiveButton(getText(R.string.terima), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.acceptFriendRequest(position);
            }
        });
        // Declining is an explicit callback, not a plain dismiss, so the host can act on the
        // rejection.
        builder.setNegativeButton(getText(R.string.tolak), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.rejectFriendRequest(position);
            }
        });

        return builder.create();
    }
}
