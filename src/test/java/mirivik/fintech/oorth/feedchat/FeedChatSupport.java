package mirivik.fintech.oorth.feedchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import mirivik.fintech.oorth.start.StartSupport;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Account;
import standin.server.SocialState;

/** Budi, signed in, and Siti on the stand-in server: the people of the feed and chat tests. */
public abstract class FeedChatSupport extends StartSupport {
    protected SocialState social;
    protected Account budi, siti;

    @Before
    public void people() throws Exception {
        social = SocialState.of(server.store);
        budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        budi.fullname = "Budi Santoso";
        siti = server.store.addAccount("sitirahma", "siti@contoh.id", "rahasia1");
        siti.fullname = "Siti Rahma";
        signIn(budi);
    }

    /** Picks the row of the list dialog the screen shows last. */
    protected static void pick(int row) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    /**
     * Picks a photo from the gallery for the picker the screen just started (storage allowed); the
     * device offers no crop screen, so the crop it asks for next is left unanswered.
     */
    public static void pickFromGallery(android.app.Activity screen) throws java.io.IOException {
        java.io.File picked = new java.io.File(screen.getCacheDir(), "galeri.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
    }

    /** Says yes to the question the screen asks last. */
    protected static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
