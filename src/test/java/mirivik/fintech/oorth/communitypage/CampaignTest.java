package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.PencairanDonasiActivity;
import mirivik.fintech.oorth.dianwijayaputra.PenggalanganActivity;
import mirivik.fintech.oorth.dianwijayaputra.PersetujuanPengajuanActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonasikuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Account;
import standin.server.CommerceState;
import standin.server.CommunityState;
import standin.server.Group;
import standin.server.MoneyState;
import standin.server.SocialState;

/** The organiser closes a running campaign; a community approves a submission, its officers picked by name. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    private final Page p = new Page();
    /**
     * Both views wrap the same store as p, so campaigns added here are what the app's requests
     * see.
     */
    private final CommunityState community = CommunityState.of(p.server.store);
    private final MoneyState money = MoneyState.of(p.server.store);

    public CampaignTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    /**
     * Posts the donation item as the given account in the group, then links a campaign to it from
     * 2026-01-01 to 2099-12-31 with the given status string.
     */
    private CommunityState.Campaign campaign(Account by, Group g, String status) {
        SocialState.Item post = p.social.addItem("donation", by.id, g.id, "Sumur bor untuk desa", "Air bersih untuk 40 keluarga.");
        return community.addCampaign(money, post, g.id, 20000000, status, "2026-01-01", "2099-12-31");
    }

    @Test
    public void organiserClosesCampaign() throws Exception {
        // The campaign starts in status "2", the state these tests treat as running; closing it is
        // expected to move it to "5".
        CommunityState.Campaign c = campaign(p.me, p.community("relawan", "Relawan Kota", p.me), "2");
        DonasikuActivity screen = Page.open(DonasikuActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerDonasiku);
        Page.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Sumur bor untuk desa", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txtDonasiName)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvBtnAction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polled because the close reaches the store through an asynchronous request; c is the
        // live store object, so its status changes in place.
        Page.until(() -> "5".equals(c.status));
        assertEquals("5", c.status);
    }

    @Test
    public void communityApprovesPartOfSubmission() throws Exception {
        Account siti = p.person("sitirahma", "Siti Rahma");
        Group g = p.community("relawan", "Relawan Kota", p.me);
        g.followers.add(siti.id);
        // Status "1" marks a submission still awaiting the community's decision, made by a
        // follower of the group.
        CommunityState.Campaign c = campaign(siti, g, "1");

        PersetujuanPengajuanActivity screen = Page.open(PersetujuanPengajuanActivity.class,
                new Intent().putExtra("idPengajuan", Long.parseLong(c.donationId)));
        TextView title = screen.findViewById(R.id.tvNamaDonasi);
        Page.until(() -> title.getText().toString().equals("Sumur bor untuk desa"));
        ((RadioButton) screen.findViewById(R.id.rbSetujuSebagian)).setChecked(true);
        ((EditText) screen.findViewById(R.id.edNominalDisetujui)).setText("15000000");
        screen.findViewById(R.id.btnKonfirmasi).performClick();

        // A partial approval of 15,000,000 against the 20,000,000 asked moves the campaign to "2"
        // and lowers the donation's target to the approved sum.
        Page.until(() -> "2".equals(c.status));
        assertEquals("2", c.status);
        assertEquals(15000000, money.donations.get(c.donationId).target);
    }

    /** The owner opens a closed campaign's submission: its button leads to the disbursement screen. */
    @Test
    public void closedSubmissionLeadsToDisbursement() throws Exception {
        CommunityState.Campaign c = campaign(p.me, p.community("relawan", "Relawan Kota", p.me), "5");
        // Status "5" is a closed campaign; with the signed-in user as owner, the confirm button
        // stays visible and changes its role.
        App.getInstance().getCurrentGroup().setAccountAuthor(p.me.id); // as the community page keeps its owner
        PersetujuanPengajuanActivity screen = Page.open(PersetujuanPengajuanActivity.class,
                new Intent().putExtra("idPengajuan", Long.parseLong(c.donationId)));
        TextView title = screen.findViewById(R.id.tvNamaDonasi);
        Page.until(() -> title.getText().toString().equals("Sumur bor untuk desa"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnKonfirmasi).getVisibility());

        screen.findViewById(R.id.btnKonfirmasi).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // For a closed campaign the button starts the disbursement screen instead of sending an
        // approval, and passes the same id on.
        assertEquals(PencairanDonasiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Long.parseLong(c.donationId), next.getLongExtra("idPengajuan", 0));
    }

    /** 18 from the community's submissions: the officer spinners name the members. */
    @Test
    public void submissionOfficersAreNamed() throws Exception {
        Account siti = p.person("sitirahma", "Siti Rahma");
        Group g = p.community("relawan", "Relawan Kota", p.me);
        g.followers.add(siti.id);
        SocialState.Item post = p.social.addItem("donation", siti.id, g.id, "Sumur bor untuk desa", "Air bersih untuk 40 keluarga.");
        // The start date is the first ten characters of the server's current time, and the finance
        // officer is the signed-in user.
        community.addCampaign(money, post, g.id, 20000000, "1", CommerceState.now().substring(0, 10), "2099-12-31").financeId = p.me.id;
        App.getInstance().getCurrentGroup().setAccountAuthor(p.me.id); // as the community page keeps its owner
        // The finance spinner shows the signed-in user under this author name, so the expected
        // "Budi Santoso" comes from here.
        App.getInstance().getCurrentGroup().setAuthorName("Budi Santoso");
        PenggalanganActivity list = Page.open(PenggalanganActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.myRecycler);
        Page.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // Clicking the row records an intent to the approval screen, which the test then opens
        // itself.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row).performClick();

        PersetujuanPengajuanActivity screen = Page.open(PersetujuanPengajuanActivity.class, shadowOf(list).getNextStartedActivity());
        Spinner responsible = screen.findViewById(R.id.spinPJPelaksana);
        Spinner finance = screen.findViewById(R.id.spinPjKas);
        // Waits on the finance spinner, the later of the two to fill; by then the responsible
        // spinner already shows the submitter.
        Page.until(() -> finance.getSelectedView() != null && "Budi Santoso".equals(((TextView) finance.getSelectedView()).getText().toString()));
        assertEquals("Siti Rahma", ((TextView) responsible.getSelectedView()).getText().toString());
        assertEquals("Budi Santoso", ((TextView) finance.getSelectedView()).getText().toString());
    }
}
