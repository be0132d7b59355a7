/*
 * Drives GetVerifiedActivity end to end. In the first two tests, identity fields are typed, the
 * two photos supplied, the form sent, and the data and uploaded media checked on the StandIn
 * server. The third test runs the reverse path, where stored data is loaded back into the form.
 * The photos come either as files written where the picker's crop step leaves them, or through
 * DeviceGallery answering the gallery and crop screens. Each test builds its own StandIn in the
 * constructor, and send waits until the screen finishes, which is how the tests know the upload
 * round trip ended.
 */
package mirivik.fintech.oorth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.DeviceGallery;
import mirivik.fintech.oorth.dianwijayaputra.GetVerifiedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.server.SettingsApi;

/** The user sends identity data with a selfie and an ID card photo for verification. */
@RunWith(RobolectricTestRunner.class)
public class VerifyIdentityTest {
    private final StandIn standIn;

    public VerifyIdentityTest() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private static void type(GetVerifiedActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types the identity data and sends it, waiting until the screen closes. */
    private static void send(GetVerifiedActivity screen) throws InterruptedException {
        type(screen, R.id.edNama, "Budi Santoso");
        type(screen, R.id.edNoIdentitas, "3201010101900001");
        type(screen, R.id.edAlamat, "Jl. Merdeka 1, Bandung");
        type(screen, R.id.edTempatLahir, "Bandung");
        type(screen, R.id.edTglLahir, "1990-5-2");
        type(screen, R.id.edPekerjaan, "Guru");
        screen.findViewById(R.id.btnVerify).performClick();
        StandIn.until(screen::isFinishing);
    }

    @Test
    public void photosAndDataReachServer() throws Exception {
        long id = standIn.signIn("budisantoso").id;
        GetVerifiedActivity screen = Robolectric.buildActivity(GetVerifiedActivity.class).setup().get();
        // the picker's crop step leaves the two photos here
        File dir = new File(Environment.getExternalStorageDirectory(), "AppFiles");
        dir.mkdirs();
        // Three bytes each, differing in the last, so the two files are distinct; both are
        // expected on the server, giving the media count of 2 below.
        Files.write(new File(dir, "foto_diri.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1});
        Files.write(new File(dir, "foto_kartu.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 2});

        send(screen);

        Map<String, String> sent = SettingsApi.State.of(standIn.server.store).personalVerifications.get(id);
        assertEquals("3201010101900001", sent.get("no_identitas"));
        // The occupation typed into edPekerjaan arrives under status_identitas.
        assertEquals("Guru", sent.get("status_identitas"));
        // No gender button was touched, so this is the gender the form sends by default.
        assertEquals("1", sent.get("gender"));
        assertEquals(2, standIn.server.store.media.size());
        assertEquals("Data verifikasi terkirim dan sedang ditinjau", ShadowToast.getTextOfLatestToast());
    }

    /** On a fresh install the selfie and the ID card picked from the gallery reach the server. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photo is decoded and shown
    public void galleryPhotosReachServer() throws Exception {
        long id = standIn.signIn("budisantoso").id;
        // Granted before the screen is built, so the screen has it from its start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GetVerifiedActivity screen = Robolectric.buildActivity(GetVerifiedActivity.class).setup().get();
        // Each photo view is clicked to start its picker, then DeviceGallery answers that picker
        // and its crop, so the selfie and the ID card are filled in turn.
        for (int photo : new int[]{R.id.imgFotoAnda, R.id.imgKartuIdentitas}) {
            screen.findViewById(photo).performClick();
            DeviceGallery.pickAndCrop(screen);
        }
        send(screen);

        assertEquals("Guru", SettingsApi.State.of(standIn.server.store).personalVerifications.get(id).get("status_identitas"));
        assertEquals(2, standIn.server.store.media.size());
        assertEquals("Data verifikasi terkirim dan sedang ditinjau", ShadowToast.getTextOfLatestToast());
    }

    /** A verified woman reopens her verification data and sees her own gender ticked. */
    @Test
    public void verifiedDataShowsTheSentGender() throws Exception {
        long id = standIn.signIn("budisantoso").id;
        Map<String, String> sent = new HashMap<>();
        // Every field the reply carries is present but empty, and only nama and gender get values
        // below.
        for (String field : new String[]{"no_identitas", "alamat", "tmpt_lahir", "tgl", "status_identitas", "foto_diri", "foto_identitas"}) {
            sent.put(field, "");
        }
        sent.put("nama", "Siti Aminah");
        // Gender "0" is the value this test expects to tick rbPerempuan.
        sent.put("gender", "0");
        SettingsApi.State.of(standIn.server.store).personalVerifications.put(id, sent);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetVerifiedActivity.class).putExtra("verified", true);
        GetVerifiedActivity screen = Robolectric.buildActivity(GetVerifiedActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.edNama);
        // The name appearing in edNama marks that the stored data has loaded from the server.
        StandIn.until(() -> name.getText().toString().equals("Siti Aminah"));

        assertTrue(((RadioButton) screen.findViewById(R.id.rbPerempuan)).isChecked());
        assertFalse(((RadioButton) screen.findViewById(R.id.rbLakiLaki)).isChecked());
    }
}
