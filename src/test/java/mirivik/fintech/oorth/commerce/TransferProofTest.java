/*
 * Confirms an unpaid bank transfer donation with a proof photo. setUp seeds a campaign and its
 * donation in the test server and makes the community the app's current group. The test then opens
 * the confirmation form with the extras the history's unpaid row sends, attaches a photo through
 * the picker dialog, fills the fields and submits. It checks that the receipt shows the reference
 * and name, and that the server stored a donation payment with the typed amount and an uploaded
 * file URL.
 */
package mirivik.fintech.oorth.commerce;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonasiBankTransferKonfirmActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonasiBankTransferKonfirmReviewActivity;
import mirivik.fintech.oorth.model.UserAccount;
import standin.server.CommerceState;
import standin.server.CommunityState;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An unpaid bank transfer confirmed with its proof photo, then its receipt. */
@RunWith(RobolectricTestRunner.class)
public class TransferProofTest extends CommerceTestSupport {
    /**
     * The donation behind the seeded campaign, set in setUp and read by the test for its id and
     * name.
     */
    MoneyState.Donation donation;

    @Before
    public void setUp() throws Exception {
        startCommerce();
        SocialState.Item post = SocialState.of(server.store).addItem("donation", me.id, community.id, "Sumur bor untuk desa", "");
        // The campaign starts today, taken as the first 10 characters of now, and runs to a fixed
        // far end.
        CommunityState.Campaign campaign = CommunityState.of(server.store).addCampaign(money, post, community.id, 20000000, "6",
                CommerceState.now().substring(0, 10), "2099-12-31");
        // The campaign's donationId keys the donation record in the money state.
        donation = money.donations.get(campaign.donationId);
        // A UserAccount holding only the community id becomes the current group before any screen
        // opens.
        UserAccount open = new UserAccount();
        open.setAccountId(community.id);
        App.getInstance().setCurrentGroup(open);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void transferIsConfirmedWithItsProof() throws Exception {
        // Storage write permission is granted before the form opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent unpaid = new Intent().putExtra("id_donasi", donation.id).putExtra("id_user", String.valueOf(me.id))
                .putExtra("ref_number", "TRF-77").putExtra("nama_donasi", donation.name).putExtra("img_url", "")
                .putExtra("statusDonasi", false).putExtra("bank_tujuan", "BNIN"); // as the history's unpaid row opens it
        DonasiBankTransferKonfirmActivity form = open(DonasiBankTransferKonfirmActivity.class, unpaid);
        // The proof button opens an alert dialog; choosing its first item starts an activity for a
        // result.
        form.findViewById(R.id.btnBuktiTrf).performClick();
        waitUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The started request is kept so the photo result can be delivered back against it.
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        File proof = new File(form.getCacheDir(), "bukti.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(proof)) {
            // Writes a blank 40x40 bitmap as a JPEG at quality 90 into the cache directory to
            // serve as the picked photo.
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK with the file's Uri, as the picker would.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(proof)));
        int[] ids = {R.id.enama, R.id.einstansi, R.id.enominaltransfer, R.id.ebank, R.id.enoref, R.id.enotelepon, R.id.ebank_asal};
        String[] values = {"Budi Santoso", "Pribadi", "100000", "BNI", "TRF-77", "081234567890", "BCA"};
        // Each id gets the value at the same index, so both arrays must keep the same length and
        // order.
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        form.findViewById(R.id.konfirm).performClick();
        // The form finishes after submitting; only then is the receipt screen it started followed.
        waitUntil(form::isFinishing);

        DonasiBankTransferKonfirmReviewActivity receipt = follow(form, DonasiBankTransferKonfirmReviewActivity.class);
        assertEquals("TRF-77", ((android.widget.TextView) receipt.findViewById(R.id.txtNoRef)).getText().toString());
        assertEquals("Budi Santoso", ((android.widget.TextView) receipt.findViewById(R.id.txtName)).getText().toString());
        // The first stored donation payment carries the amount typed into the nominal field, and
        // its fileUrl shows the photo was uploaded under /media/.
        CommerceState.DonationPay sent = CommerceState.of(server.store).donationPays.get(0);
        assertEquals(100000, sent.amount);
        assertTrue(sent.fileUrl, sent.fileUrl.contains("/media/"));
    }
}
