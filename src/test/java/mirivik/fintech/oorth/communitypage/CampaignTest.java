package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.PersetujuanPengajuanActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonasikuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Account;
import standin.server.CommunityState;
import standin.server.Group;
import standin.server.MoneyState;
import standin.server.SocialState;

/** Donation jobs 15 and 18: the organiser closes a running campaign; a community approves a submission. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    private final Page p = new Page();
    private final CommunityState community = CommunityState.of(p.server.store);
    private final MoneyState money = MoneyState.of(p.server.store);

    public CampaignTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    private CommunityState.Campaign campaign(Account by, Group g, String status) {
        SocialState.Item post = p.social.addItem("donation", by.id, g.id, "Sumur bor untuk desa", "Air bersih untuk 40 keluarga.");
        return community.addCampaign(money, post, g.id, 20000000, status, "2026-01-01", "2026-12-31");
    }

    @Test
    public void organiserClosesCampaign() throws Exception {
        CommunityState.Campaign c = campaign(p.me, p.community("relawan", "Relawan Kota", p.me), "2");
        DonasikuActivity screen = Page.open(DonasikuActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerDonasiku);
        Page.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Sumur bor untuk desa", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txtDonasiName)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvBtnAction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Page.until(() -> "5".equals(c.status));
        assertEquals("5", c.status);
    }

    @Test
    public void communityApprovesPartOfSubmission() throws Exception {
        Account siti = p.person("sitirahma", "Siti Rahma");
        Group g = p.community("relawan", "Relawan Kota", p.me);
        g.followers.add(siti.id);
        CommunityState.Campaign c = campaign(siti, g, "1");

        PersetujuanPengajuanActivity screen = Page.open(PersetujuanPengajuanActivity.class,
                new Intent().putExtra("idPengajuan", Long.parseLong(c.donationId)));
        TextView title = screen.findViewById(R.id.tvNamaDonasi);
        Page.until(() -> title.getText().toString().equals("Sumur bor untuk desa"));
        ((RadioButton) screen.findViewById(R.id.rbSetujuSebagian)).setChecked(true);
        ((EditText) screen.findViewById(R.id.edNominalDisetujui)).setText("15000000");
        screen.findViewById(R.id.btnKonfirmasi).performClick();

        Page.until(() -> "2".equals(c.status));
        assertEquals("2", c.status);
        assertEquals(15000000, money.donations.get(c.donationId).target);
    }
}
