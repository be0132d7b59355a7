package com.myhexaville.smartimagepicker;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/** smartimagepicker's ImagePicker under its shortened name: the members of {@link ImagePicker}. */
public class a_2 extends ImagePicker {
    public a_2(Activity activity, Fragment fragment, OnImagePickedListener listener) {
        super(activity, fragment, listener);
    }
}
