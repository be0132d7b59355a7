/*
 * Shows a one-entry list whose only action removes a comment, reporting the comment's position to
 * the host activity. onAttach binds the host as RemoveListener, and onCreateDialog reads
 * "position" from the arguments before building the list.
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
 * Action list for a comment of the signed-in account: remove; calls back with the stored position.
 */
public class MyCommentActionDialog extends DialogFragment implements Refreshable {

    /**
     * Taken from the arguments when the dialog is built and passed back unchanged on click.
     */
    private int position;

    RemoveListener listener;

    public interface RemoveListener {
        void remove3(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Rethrown with the interface name so a wrong host fails on attach.
            listener = (RemoveListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement RemoveListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Arguments must be set before showing. A missing "position" key gives 0.
        position = bundle.getInt("position");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        arrayAdapter.add(getString(R.string.action_remove));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // There is only one row, so the tapped index is ignored and every tap calls
                // remove3.
                listener.remove3(position);
            }
        });

        return builder.create();
    }
}
