/*
 * Robolectric tests of PengaturanProfileActivity: showing the user's name, logging out, and
 * changing the profile photo and the cover. The photo flow has three steps: a source dialog, a
 * picker started for a result, and a crop started for a result. The tests answer each step by hand
 * with a PNG written to the cache directory. They then wait for the account on the server to hold
 * a /media/ address. Photo tests run in native graphics mode so real pixels are encoded and
 * decoded.
 */
package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.PengaturanProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The profile settings show the user's name; logging out returns to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {
    private ListsStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new ListsStandIn();
        standIn.signIn("budisantoso");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Once the name appears it must be Budi Santoso. Confirming logout must start LoginActivity
     * and leave App's id at 0.
     */
    @Test
    public void showsNameAndLogsOut() throws Exception {
        PengaturanProfileActivity screen = Robolectric.buildActivity(PengaturanProfileActivity.class).setup().get();
        TextView name = screen.findViewById(R.id.tvProfileName);
        ListsStandIn.until(() -> name.getText().length() > 0);
        assertEquals("Budi Santoso", name.getText().toString());

        screen.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListsStandIn.until(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, App.getInstance().getId());
    }

    /**
     * True only for a BitmapDrawable whose pixel at (10, 10) is strongly green: green above 200,
     * red and blue below 60. Any other drawable gives false. The bitmap must be at least 11 pixels
     * each way, or getPixel throws.
     */
    private static boolean green(Drawable d) {
        if (!(d instanceof BitmapDrawable)) return false;
        int c = ((BitmapDrawable) d).getBitmap().getPixel(10, 10);
        return Color.green(c) > 200 && Color.red(c) < 60 && Color.blue(c) < 60;
    }

    /** A new profile photo, picked and cropped, reaches the server and shows when the screen is opened again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changesProfilePhoto() throws Exception {
        // Granted before the tap, so the screen's permission check passes when the change-photo
        // button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PengaturanProfileActivity screen = Robolectric.buildActivity(PengaturanProfileActivity.class).setup().get();
        screen.findViewById(R.id.btnUbahProfil).performClick();
        ListsStandIn.until(() -> ShadowDialog.getLatestDialog() != null);
        android.app.AlertDialog source = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(source.getListView()).performItemClick(0); // Galeri
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picked = new File(screen.getCacheDir(), "wajah.png");
        // A 48 by 48 picture filled with pure green, so the photo loaded back from the server can
        // be recognised by green.
        Bitmap face = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer points at the file. The screen then starts a crop for a result, and
        // that request's own data URI is sent straight back as the cropped picture.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()));
        // photoUrl gains a /media/ path only after the upload has been accepted by the server.
        ListsStandIn.until(() -> standIn.me.photoUrl.contains("/media/"));
        assertTrue(standIn.me.photoUrl, standIn.me.photoUrl.contains("/media/"));

        // A second screen must load the new photo from the server's address and show it.
        PengaturanProfileActivity again = Robolectric.buildActivity(PengaturanProfileActivity.class).setup().get();
        ImageView photo = again.findViewById(R.id.profilePhoto);
        // Volley's image loader hands its answers on 100 ms later: let the main looper's clock run
        ListsStandIn.until(() -> {
            // Each round advances the main looper's clock by 100 ms so the delayed answer is
            // delivered, then reads the pixel.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return green(photo.getDrawable());
        });
        assertTrue(green(photo.getDrawable()));
    }

    /** A photo upload the server turns away (the session has ended) closes the loading dialog. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void refusedPhotoUploadClosesLoading() throws Exception {
        // The token is spoiled after the crop is asked for but before its answer, so the upload
        // itself is refused. The loading dialog must first show and then close, and photoUrl must
        // stay empty.
        PengaturanProfileActivity screen = Robolectric.buildActivity(PengaturanProfileActivity.class).setup().get();
        Intent crop = pickPhoto(screen);
        App.getInstance().setAccessToken("berakhir");
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()));
        // Right after the crop result, the latest dialog is the loading one; it is held so the
        // wait can watch it close.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ListsStandIn.until(() -> !loading.isShowing());
        assertTrue(!loading.isShowing());
        assertEquals("", standIn.me.photoUrl);
    }

    /** Taps change photo, chooses the gallery, picks a small picture and returns the crop asked for. */
    private static Intent pickPhoto(PengaturanProfileActivity screen) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.btnUbahProfil).performClick();
        ListsStandIn.until(() -> ShadowDialog.getLatestDialog() != null);
        shadowOf(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0); // Galeri
        pick(screen);
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Answers the picker the screen started last with a small picture. */
    private static void pick(Activity screen) throws Exception {
        // Takes the next intent started for a result, so it must come after the step that started
        // the picker.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        File image = new File(screen.getCacheDir(), "gambar.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 32 by 16 bitmap of default transparent pixels, compressed to PNG; here it only
            // needs to be a readable image file.
            Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** After a new photo, a new cover is sent uncropped as the cover, the photo stays, the screen closes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changesCoverAfterPhoto() throws Exception {
        // The photo is set first so its address can be compared later. A cover picked next must be
        // sent with no crop request, leave photoUrl unchanged, get a different /media/ address,
        // and close the screen.
        PengaturanProfileActivity screen = Robolectric.buildActivity(PengaturanProfileActivity.class).setup().get();
        Intent crop = pickPhoto(screen);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()));
        ListsStandIn.until(() -> standIn.me.photoUrl.contains("/media/"));
        String photo = standIn.me.photoUrl;

        screen.findViewById(R.id.btnUbahCover).performClick();
        pick(screen);
        // getNextStartedActivityForResult gives null when nothing was started for a result after
        // the picker.
        assertNull(shadowOf(screen).getNextStartedActivityForResult()); // no 1:1 crop for the cover
        ListsStandIn.until(() -> standIn.me.coverUrl.contains("/media/") && screen.isFinishing());
        assertTrue(screen.isFinishing());
        assertEquals(photo, standIn.me.photoUrl);
        assertTrue(standIn.me.coverUrl, !standIn.me.coverUrl.equals(photo));
    }
}
