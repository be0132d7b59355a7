/*
 * Exercises the screen where a community records how a campaign's money was handed over, with a
 * note and photos. setUp adds a donation post by the current user and a campaign for it that
 * starts today and runs far ahead, keeps the campaign's donation record, and sets the test
 * community as the current group. openMoment reaches the moment screen from the Penggalangan list.
 * One test saves a note and two photos and checks the donation record; the other picks a non-image
 * file as the first photo and checks that saving is refused.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;


import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.MomenPencairanActivity;
import mirivik.fintech.oorth.dianwijayaputra.PenggalanganActivity;
import mirivik.fintech.oorth.model.UserAccount;
import standin.server.CommerceState;
import standin.server.CommunityState;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The disbursed campaign's photos, from the community's submissions. The photo
 * views load file URIs: needs native graphics and surefire's
 * {@code --add-opens java.base/java.io=ALL-UNNAMED}.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentUploadTest extends CommerceTestSupport {
    MoneyState.Donation donation;

    @Before
    public void setUp() throws Exception {
        startCommerce();
        SocialState.Item post = SocialState.of(server.store).addItem("donation", me.id, community.id, "Sumur bor untuk desa", "");
        CommunityState.Campaign campaign = CommunityState.of(server.store).addCampaign(money, post, community.id, 20000000, "6",
                CommerceState.now().substring(0, 10), "2099-12-31");
        // The donation linked to the campaign is the record that receives the moment's note and
        // photos.
        donation = money.donations.get(campaign.donationId);
        UserAccount open = new UserAccount();
        open.setAccountId(community.id);
        // With the community as the current group, the Penggalangan list shows its campaign.
        App.getInstance().setCurrentGroup(open);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** The moment screen, opened from the disbursed campaign in the Penggalangan list. */
    private MomenPencairanActivity openMoment() throws Exception {
        // Storage access is granted so photos can be picked from files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PenggalanganActivity screen = open(PenggalanganActivity.class, new Intent());
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.myRecycler);
        // The adapter can be null before the first load, so it is checked before its count.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The single row's action button starts the moment screen.
        row(list, 0).findViewById(R.id.btnAction).performClick();
        return follow(screen, MomenPencairanActivity.class);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void disbursementPhotosAreUploaded() throws Exception {
        MomenPencairanActivity moment = openMoment();
        saveMoment(moment, "Dana sudah diserahkan ke warga.");
        // Saving stores the note and both photos on the campaign's donation.
        assertEquals("Dana sudah diserahkan ke warga.", donation.momentNote);
        assertEquals(2, donation.momentPhotos.size());
    }

    /** A file that is no picture picked as the first photo is not taken: saving asks for the photos and sends nothing. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFileThatIsNoPictureIsNotTakenAsAPhoto() throws Exception {
        MomenPencairanActivity moment = openMoment();
        File note = new File(moment.getCacheDir(), "catatan.txt");
        // A plain text file, which cannot be read as an image.
        Files.write(note.toPath(), "bukan gambar".getBytes());
        pickMomentPhoto(moment, R.id.img1, note);
        File photo = new File(moment.getCacheDir(), "foto.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 40 JPEG at quality 90 for the second slot, so only the first pick is
            // invalid.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pickMomentPhoto(moment, R.id.img2, photo);
        ((EditText) moment.findViewById(R.id.deskripsi)).setText("Dana sudah diserahkan ke warga.");
        moment.findViewById(R.id.simpan).performClick();
        // The first photo was not taken, so saving asks for photos instead of sending.
        assertEquals("Mohon tambahkan foto!", ShadowToast.getTextOfLatestToast());
        // The screen stays open, since nothing was sent.
        assertTrue(!moment.isFinishing());
    }
}
