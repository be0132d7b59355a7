/*
 * Shows a two-item list for a comment and reports the chosen action with the position it was
 * opened for. onAttach binds the host activity as the listener before onCreateDialog reads the
 * position from the arguments, and the click handler then calls the host.
 */
package mirivik.fintech.oorth.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.feature.Refreshable;

/**
 * Action list for someone else's comment: reply, or remove (the host checks whether the viewer may
 * remove it); each one calls back with the stored position.
 */
public class CommentActionDialog extends DialogFragment implements Refreshable {

    /**
     * Stored from the arguments when the dialog is built, and passed back unchanged with either
     * action.
     */
    private int position;

    ReplyRemoveListener listener;

    public interface ReplyRemoveListener {
        void reply(int position);
        void remove3(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement ReplyRemoveListener. If it does not, the dialog
            // fails on attach with a message naming the activity rather than failing later on a
            // click.
            listener = (ReplyRemoveListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ReplyRemoveListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The caller must set arguments before showing the dialog, or getArguments is null here. A
        // missing "position" key reads as 0.
        position = bundle.getInt("position");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        arrayAdapter.add(getString(R.string.action_reply));
        arrayAdapter.add(getString(R.string.action_remove));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Row 0 is reply; any other row, which here can only be row 1, calls remove3.
                if (which == 0) {
                    listener.reply(position);
                } else {
                    listener.remove3(position);
                }
            }
        });

        return builder.create();
    }
}
