/*
 * Offers a two-row choice between gallery and camera and forwards the tap to the host's Listener.
 * It takes no arguments, and the list is rebuilt in each onCreateDialog call. The host activity is
 * bound as the Listener in onAttach, which runs before any tap is possible.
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

public class PhotoSourceDialog extends DialogFragment implements Refreshable {

    public interface Listener{
        void openGallery();
        void openCamera();
    }

    Listener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host activity without Listener fails here, at attach time.
            listener = (Listener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AlertPositiveListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);

        // Row 0 is the gallery and row 1 is the camera; the switch below relies on this order.
        arrayAdapter.add(getString(R.string.action_gallery));
        arrayAdapter.add(getString(R.string.action_camera));

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only row 0 is matched explicitly; every other index, which here means row 1,
                // opens the camera.
                switch(which){
                    default:
                        listener.openCamera();
                        break;
                    case 0:
                        listener.openGallery();
                        break;
                }
            }
        });

        return builder.create();
    }
}
