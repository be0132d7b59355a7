/*
 * Offers a list of image sources and forwards the tapped row to the host's Listener. The rows are
 * always gallery and camera, with an optional gallery-with-crop row between them. setCropEnabled
 * must be called before the dialog is created, because the adapter is filled in onCreateDialog.
 * The crop row moves the camera from index 1 to index 2, and the click switch reads cropEnabled
 * again to map indices back to actions.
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

public class ImageSourceDialog extends DialogFragment implements Refreshable {

    /**
     * Defaults to false, which gives the two-row list: gallery, camera.
     */
    private boolean cropEnabled = false;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public ImageSourceDialog(){

    }

    public void setCropEnabled(boolean enabled){
        this.cropEnabled = enabled;
    }

    public interface Listener{
        void openGallery();
        void openCamera();
        void openCrop();
    }

    Listener listener;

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

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);

        // The order in which rows are added fixes the indices that the click switch below depends
        // on.
        arrayAdapter.add(getString(R.string.action_gallery));
        if(cropEnabled){
            arrayAdapter.add(getString(R.string.action_gallery_crop));
        }
        arrayAdapter.add(getString(R.string.action_camera));

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With crop on, rows are 0 gallery, 1 crop, 2 camera (reached through default).
                // With crop off, rows are 0 gallery, 1 camera, so case 1 must also open the
                // camera.
                switch(which){
                    default:
                        listener.openCamera();
                        break;
                    case 0:
                        listener.openGallery();
                        break;
                    case 1:
                        // Without the crop entry, the second item is the camera
                        if(cropEnabled) {
                            listener.openCrop();
                        }else{
                            listener.openCamera();
                        }
                }
            }
        });

        return builder.create();
    }
}
