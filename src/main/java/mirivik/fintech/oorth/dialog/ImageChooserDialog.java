/*
 * Offers two choices, gallery or camera, in a list dialog and tells the host activity which was
 * picked. The host is cast to ImageChooserListener in onAttach. Nothing is read from the
 * arguments.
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

/**
 * Asks whether a picture comes from the gallery or the camera; the choice goes to the host
 * activity, which must implement ImageChooserListener.
 */
public class ImageChooserDialog extends DialogFragment {

    public interface ImageChooserListener {
        void onGalleryChosen();
        void onCameraChosen();
    }

    ImageChooserListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A plain cast: a host without ImageChooserListener throws ClassCastException here with no
        // extra message.
        listener = (ImageChooserListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        arrayAdapter.add(getString(R.string.action_gallery));
        arrayAdapter.add(getString(R.string.action_camera));
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The row index follows the order of the two adds above: row 0 is the gallery, and
                // any other row (only row 1 exists) is the camera. Reordering the adds would swap
                // the callbacks.
                if (which == 0) {
                    listener.onGalleryChosen();
                } else {
                    listener.onCameraChosen();
                }
            }
        });
        return builder.create();
    }
}
