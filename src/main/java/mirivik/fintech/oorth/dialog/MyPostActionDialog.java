/*
 * Shows a one-entry list with a remove action for a media item and reports the item's position to
 * the host activity. onAttach binds the host as MediaItemCallback, and onCreateDialog reads
 * "position" from the arguments and builds the list.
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
 * Action list for a photo or video of the signed-in account: remove (the host asks for
 * confirmation); calls back with the stored position.
 */
public class MyPostActionDialog extends DialogFragment implements Refreshable {

    /**
     * Filled from the arguments in onCreateDialog and handed back on click.
     */
    private int position;

    MediaItemCallback listener;

    public interface MediaItemCallback {
        void onItemToggled(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host without MediaItemCallback fails here with a message naming the interface.
            listener = (MediaItemCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MediaItemCallback");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Throws if no arguments were set. An absent "position" key gives 0.
        position = bundle.getInt("position");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        arrayAdapter.add(getString(R.string.action_remove));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The single row is the remove entry, so the index is not checked and each tap
                // calls onItemToggled with the stored position.
                listener.onItemToggled(position);
            }
        });

        return builder.create();
    }
}
