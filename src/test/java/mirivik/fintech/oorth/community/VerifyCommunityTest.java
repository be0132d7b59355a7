/*
 * Acting as owner of a seeded community in alternate mode, opens the profile menu and starts the
 * verification form. It fills the text fields and feeds both photo buttons a generated image
 * through the pick and crop results. It places the two cropped files where the form reads them,
 * submits, and checks the fields the store received and the uploaded selfie. setUp sets the
 * current group, the group id and MainActivity's static mode before any screen opens.
 */
package mirivik.fintech.oorth.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.VerifikasiKomunitasActivity;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import standin.server.Group;
import standin.server.SettingsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner sends the community's verification from the community menu. */
@RunWith(RobolectricTestRunner.class)
public class VerifyCommunityTest extends MoneyTestSupport {
    private Group arisan;

    @Before
    public void setUp() throws Exception {
        startServer();
        arisan = server.store.addGroup("arisanrt05", "Arisan RT 05", "12", false);
        arisan.followers.add(me.id);
        arisan.authorId = me.id;
        UserAccount group = new UserAccount();
        group.setAccountId(arisan.id);
        group.setAccountAuthor(me.id);
        group.setFullname(arisan.fullname);
        App.getInstance().setCurrentGroup(group);
        App.getInstance().setGroupId(arisan.id);
        // currentMode is a static field, so the value stays set after this test unless something
        // resets it.
        MainActivity.currentMode = MainActivity.MODE_ALTERNATE;
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Native graphics mode lets Bitmap.compress write real image bytes for the picked files.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownerSendsTheCommunityVerification() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.profileImage).performClick();
        waitUntil(() -> main.findViewById(R.id.buttonVerifikasiKomunitas) != null);
        main.findViewById(R.id.buttonVerifikasiKomunitas).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The default is true, so the assertion passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra("verified", true));
        VerifikasiKomunitasActivity form = Robolectric.buildActivity(VerifikasiKomunitasActivity.class, next).setup().get();

        ((EditText) form.findViewById(R.id.edNama)).setText("Budi Santoso");
        ((EditText) form.findViewById(R.id.edNoIdentitas)).setText("3174010101800001");
        ((EditText) form.findViewById(R.id.edAlamat)).setText("Jl. Melati 5, Jakarta");
        ((EditText) form.findViewById(R.id.edHp)).setText("081234567890");
        // Each photo button runs the same two steps. The pick result points at a 40 by 40 image
        // written to the cache, then the crop result echoes the crop request's own data Uri.
        for (int photo : new int[]{R.id.imgFotoAnda, R.id.imgKartuIdentitas}) {
            form.findViewById(photo).performClick();
            Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
            File picked = new File(form.getCacheDir(), "foto" + photo + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picked)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
            shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()));
        }
        // where the crop step leaves the two photos (the device's media store, not rebuilt here)
        File dir = new File(Environment.getExternalStorageDirectory(), "Oorth");
        // The third byte differs per file, 2 for the selfie and 3 for the card, so the upload
        // check below can tell which file was sent as foto_diri.
        Files.write(new File(dir, "foto_diri.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 2});
        Files.write(new File(dir, "foto_kartu.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 3});
        form.findViewById(R.id.btnVerify).performClick();

        // Waits until the form is finishing before checking the toast and the store.
        waitUntil(form::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals("Pengajuan verifikasi komunitas terkirim", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = SettingsApi.State.of(server.store).groupVerifications.get(arisan.id);
        assertEquals("Budi Santoso", sent.get("nama"));
        assertEquals("081234567890", sent.get("nomor_hp"));
        // The date is never typed, so the sent value is compared with whatever the date button
        // shows.
        assertEquals(((android.widget.Button) form.findViewById(R.id.btnTanggal)).getText().toString(), sent.get("tgl"));
        String selfie = sent.get("foto_diri");
        // The last path segment of the stored URL is the media key. Byte index 2 holding 2 shows
        // that the selfie field got the file written with 2, not the card's 3.
        assertEquals(2, server.store.media.get(selfie.substring(selfie.lastIndexOf('/') + 1)).bytes[2]);
    }
}
