package mirivik.fintech.oorth.dialog;

/**
 * What a screen that picks a photo with two image pickers offers its photo dialogs: the primary
 * picker (the profile photo) or the secondary one (the cover) is ready to be started.
 */
public class PhotoChooseDialogHost {

    public interface PhotoChooseListener {
        void onPrimaryPickerReady();

        void onSecondaryPickerReady();
    }
}
