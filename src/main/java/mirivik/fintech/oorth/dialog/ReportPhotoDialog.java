/*
 * Shows a one-row menu with a report action for the photo at a given position. The "position"
 * argument is stored in onCreateDialog and passed to reportPhoto when the row is tapped. The host
 * activity is bound as the Listener in onAttach.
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

public class ReportPhotoDialog extends DialogFragment implements Refreshable {

    /**
     * Photo index from the "position" argument; it is 0 when the key is missing.
     */
    private int position;

    Listener listener;

    public interface Listener{
        void reportPhoto(int position);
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

        arrayAdapter.add(getString(R.string.action_report));

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // There is only one row, at index 0; any other index falls through the switch
                // without a callback.
                switch(which){
                    case 0:
                        listener.reportPhoto(position);
                        break;
                }
            }
        });

        return builder.create();
    }
}
