package com.myhexaville.smartimagepicker;

import android.net.Uri;

/** Stand-in for smartimagepicker's listener: told the picked (and cropped, if asked) image. */
public interface OnImagePickedListener {
    void onImagePicked(Uri imageUri);
}
