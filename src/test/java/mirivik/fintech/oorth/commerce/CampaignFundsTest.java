/*
 * Walks a community's submission list through to a request for a closed campaign's funds, then
 * checks the campaign status and the withdrawal on the server. setUp builds the data the screens
 * read: a member who follows the community and is the campaign's finance contact, a donation post
 * and its campaign, the collected amount, her payout bank, and the community as App's current
 * group. The test clicks the row's action, follows PencairanDonasiActivity and then
 * KonfirmasiPencairanDonasiActivity, and confirms with the password in a dialog.
 */
package mirivik.fintech.oorth.commerce;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.PencairanDonasiActivity;
import mirivik.fintech.oorth.dianwijayaputra.PenggalanganActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.KonfirmasiPencairanDonasiActivity;
import mirivik.fintech.oorth.model.UserAccount;
import standin.server.Account;
import standin.server.CommerceState;
import standin.server.CommunityState;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A community's submissions and the closed campaign's funds asked for; the disbursement photos are in MomentUploadTest. */
@RunWith(RobolectricTestRunner.class)
public class CampaignFundsTest extends CommerceTestSupport {
    CommunityState.Campaign campaign;
    MoneyState.Donation donation;

    @Before
    public void setUp() throws Exception {
        startCommerce();
        Account siti = server.store.addAccount("sitirahma", "siti@contoh.id", "rahasia");
        siti.fullname = "Siti Rahma";
        community.followers.add(siti.id);
        SocialState.Item post = SocialState.of(server.store).addItem("donation", siti.id, community.id, "Sumur bor untuk desa", "");
        campaign = CommunityState.of(server.store).addCampaign(money, post, community.id, 20000000, "5",
                CommerceState.now().substring(0, 10), "2099-12-31");
        campaign.financeId = siti.id;
        // addCampaign links a donation record in money, found here by the campaign's donationId.
        donation = money.donations.get(campaign.donationId);
        // 2500000 is the amount the form proposes to withdraw and the amount the withdrawal
        // records.
        donation.collected = 2500000;
        MoneyState.BankInfo bank = new MoneyState.BankInfo();
        bank.bankName = "BCA";
        bank.accountNumber = "8800123456";
        bank.ownerId = siti.id;
        // Keyed by Siti's id, the campaign's finance contact, so the confirm screen shows this
        // account number.
        money.payoutBanks.put(siti.id, bank);
        UserAccount open = new UserAccount();
        open.setAccountId(community.id);
        open.setFullname(community.fullname);
        // The community is set as App's current group, so the submission list is that community's.
        App.getInstance().setCurrentGroup(open);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** The community's submissions, and the action button of its one row. */
    View action(PenggalanganActivity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.myRecycler);
        // Waits until the list holds exactly the one campaign post.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertTrue(texts(row).contains("Sumur bor untuk desa"));
        return row.findViewById(R.id.btnAction);
    }

    @Test
    public void closedCampaignsFundsAreAskedFor() throws Exception {
        PenggalanganActivity screen = open(PenggalanganActivity.class, new Intent());
        action(screen).performClick();
        PencairanDonasiActivity form = follow(screen, PencairanDonasiActivity.class);
        // The transfer-to field fills once the server answers, so its being non-empty marks that
        // the form has loaded.
        waitUntil(() -> ((TextView) form.findViewById(R.id.edTransferKe)).getText().length() > 0);
        assertEquals("Siti Rahma", ((TextView) form.findViewById(R.id.edTransferKe)).getText().toString());
        assertEquals("2500000", ((TextView) form.findViewById(R.id.edNominalPencairan)).getText().toString());
        assertEquals(android.view.View.GONE, form.findViewById(R.id.tvAuto).getVisibility()); // no search box for one campaign

        form.findViewById(R.id.selanjutnya).performClick();
        KonfirmasiPencairanDonasiActivity confirm = follow(form, KonfirmasiPencairanDonasiActivity.class);
        assertEquals("8800123456", ((TextView) confirm.findViewById(R.id.ke)).getText().toString());
        confirm.findViewById(R.id.lanjutkan).performClick();
        // lanjutkan opens a password dialog rather than a screen, so it is found as the latest
        // dialog.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.edPassword)).setText("rahasia");
        password.findViewById(R.id.konfirm).performClick();
        waitUntil(confirm::isFinishing);
        // After the confirmation, the campaign's status moves from the "5" set in setUp to "8".
        assertEquals("8", campaign.status);
        assertEquals(2500000, money.withdrawals.get(0).amount);
    }
}
