package com.myhexaville.smartimagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for myhexaville's smartimagepicker ImagePicker (not served by any registry). It starts the
 * system's picker (gallery, with the camera offered when asked) or the camera, for request code 200;
 * handleActivityResult copies the picked image into a file of the app's cache (getImageFile). When a
 * crop was asked for, it then starts the system's crop screen for request code 203 and takes the
 * cropped image from that result, as the callers' onActivityResult expects; else it reports at once.
 * The listener is told the image's file URI. The stand-in asks for no permission itself.
 */
public class ImagePicker {
    static final int PICK_REQUEST = 200;
    static final int CROP_REQUEST = 203;

    private final Activity activity;
    private final Fragment fragment;
    private final OnImagePickedListener listener;
    private boolean crop;
    private int aspectX;
    private int aspectY;
    private File imageFile;

    public ImagePicker(Activity activity, Fragment fragment, OnImagePickedListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    public ImagePicker setWithImageCrop(int aspectRatioX, int aspectRatioY) {
        crop = true;
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        return this;
    }

    public void choosePicture(boolean includeCamera) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, null);
        if (includeCamera) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        start(chooser, PICK_REQUEST);
    }

    public void openCamera() {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_REQUEST);
    }

    public void handleActivityResult(int resultCode, int requestCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || (requestCode != PICK_REQUEST && requestCode != CROP_REQUEST)) {
            return;
        }
        if (!keep(data)) {
            return;
        }
        if (requestCode == PICK_REQUEST && crop) {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(Uri.fromFile(imageFile), "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", aspectX);
            cropIntent.putExtra("aspectY", aspectY);
            cropIntent.putExtra("return-data", true);
            start(cropIntent, CROP_REQUEST);
            return;
        }
        if (listener != null) {
            listener.onImagePicked(Uri.fromFile(imageFile));
        }
    }

    /** The stand-in asks for no permission, so a permission answer has nothing to resume. */
    public void handlePermission(int requestCode, int[] grantResults) {
    }

    public File getImageFile() {
        return imageFile;
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** Copies the returned image (a content URI, or the camera's small bitmap) into a new cache file of its own. */
    private boolean keep(Intent data) {
        if (data == null) {
            return imageFile != null;
        }
        File file;
        try {
            file = File.createTempFile("picked_", ".jpg", activity.getCacheDir());
            if (data.getData() != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    if (in == null) {
                        return false;
                    }
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else {
                return imageFile != null;
            }
        } catch (IOException | SecurityException e) {
            return false;
        }
        imageFile = file;
        return true;
    }
}
