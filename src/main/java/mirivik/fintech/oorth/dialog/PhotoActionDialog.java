/*
 * Shows a three-row action menu for the photo at a given position: report, share and hide. The
 * "position" argument is stored in onCreateDialog. Each tap passes that position to the matching
 * Listener method. The order of the adapter rows and the switch cases must stay aligned, because
 * the click callback receives only the row index.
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

public class PhotoActionDialog extends DialogFragment implements Refreshable {

    /**
     * Index of the photo being acted on, read from the "position" argument; it is 0 if the key is
     * absent.
     */
    private int position;

    Listener listener;

    public interface Listener{
        void sharePhoto(int position);
        void removePhoto(int position);
        void hidePhoto(int position);
        void reportItem(int position);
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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        position = bundle.getInt("position");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);

        // Added in the order report, share, hide, so they occupy indices 0, 1 and 2.
        arrayAdapter.add(getString(R.string.action_report));
        arrayAdapter.add(getString(R.string.action_share));
        arrayAdapter.add(getString(R.string.action_hide));

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Indices 0 to 2 map to the rows added above; any other index goes to removePhoto.
                switch(which){
                    default:
                        listener.removePhoto(position);
                        break;
                    case 0:
                        listener.reportItem(position);
                        break;
                    case 1:
                        listener.sharePhoto(position);
                        break;
                    case 2:
                        listener.hidePhoto(position);
                        break;
                }
            }
        });

        return builder.create();
    }
}
