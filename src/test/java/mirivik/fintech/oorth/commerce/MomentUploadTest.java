package mirivik.fintech.oorth.commerce;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * Donation job J20: the disbursed campaign's photos, from the community's submissions. The photo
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
        donation = money.donations.get(campaign.donationId);
        UserAccount open = new UserAccount();
        open.setAccountId(community.id);
        App.getInstance().setCurrentGroup(open);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void disbursementPhotosAreUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PenggalanganActivity screen = open(PenggalanganActivity.class, new Intent());
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.myRecycler);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.btnAction).performClick();
        MomenPencairanActivity moment = follow(screen, MomenPencairanActivity.class);
        File media = new File(Environment.getExternalStorageDirectory(), "AppMedia");
        for (int photo : new int[]{R.id.img1, R.id.img2}) {
            moment.findViewById(photo).performClick();
            Intent pick = shadowOf(moment).getNextStartedActivityForResult().intent;
            File picked = new File(moment.getCacheDir(), "foto" + photo + ".jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
                android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(moment).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            Intent crop = shadowOf(moment).getNextStartedActivityForResult().intent;
            shadowOf(moment).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()));
        }
        // where the crop step leaves the two photos (the device's media store, not rebuilt here)
        Files.write(new File(media, "foto_diri.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 2});
        Files.write(new File(media, "foto_kartu.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 3});
        ((EditText) moment.findViewById(R.id.deskripsi)).setText("Dana sudah diserahkan ke warga.");
        moment.findViewById(R.id.simpan).performClick();
        waitUntil(moment::isFinishing);
        assertEquals("Dana sudah diserahkan ke warga.", donation.momentNote);
        assertEquals(2, donation.momentPhotos.size());
    }
}
