/*
 * Builds a list of post actions whose rows depend on flags in the arguments. Alongside the visible
 * labels it fills a parallel list of action codes, so a tapped row index can be turned back into
 * an action even when rows are left out. The click handler switches on that code and calls the
 * matching FeedPostCallback method on the host activity with the stored position.
 */
package mirivik.fintech.oorth.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.feature.Refreshable;

/**
 * Action list for a post of the signed-in account: edit, remove and share (each only when its
 * "editAllowed", "removeAllowed", "shareAllowed" argument is not false) and copy link; each one
 * calls back with the stored position.
 */
public class MyPostActionDialog2 extends DialogFragment implements Refreshable {

    /**
     * Read from the arguments in onCreateDialog and used by the click handler.
     */
    private int position;

    FeedPostCallback listener;

    public interface FeedPostCallback {
        /** Edit the post. */
        void showItem(int position);
        /** Remove the post (the host asks for confirmation). */
        void hideItem(int position);
        /** Share the post's link. */
        void sharePhoto(int position);
        /** Copy the post's link. */
        void removePhoto(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Rethrown with the interface name so the host's mistake shows on attach.
            listener = (FeedPostCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FeedPostCallback");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Throws if no arguments were set. A missing key gives position 0.
        position = bundle.getInt("position");

        // actions.get(i) is the code of adapter row i. Codes: 0 edit, 1 remove, 2 share, 3 copy
        // link. The two lists must get their entries in the same order.
        final List<Integer> actions = new ArrayList<>();
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        // Each flag defaults to true, so an absent key shows the row and only an explicit false
        // hides it.
        if (bundle.getBoolean("editAllowed", true)) {
            arrayAdapter.add(getString(R.string.action_edit));
            actions.add(0);
        }
        if (bundle.getBoolean("removeAllowed", true)) {
            arrayAdapter.add(getString(R.string.action_remove));
            actions.add(1);
        }
        if (bundle.getBoolean("shareAllowed", true)) {
            arrayAdapter.add(getString(R.string.action_share));
            actions.add(2);
        }
        // Copy link is added unconditionally and last, so the list always has at least one row.
        arrayAdapter.add(getString(R.string.action_copy_link));
        actions.add(3);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Example: with editAllowed and shareAllowed false the rows are [remove, copy
                // link] and actions is [1, 3]. Tapping row 1 gives code 3.
                switch (actions.get(which)) {
                    case 0:
                        listener.showItem(position);
                        break;
                    case 1:
                        listener.hideItem(position);
                        break;
                    case 2:
                        listener.sharePhoto(position);
                        break;
                    // Code 3, copy link, lands here and calls removePhoto.
                    default:
                        listener.removePhoto(position);
                        break;
                }
            }
        });

        return builder.create();
    }
}
