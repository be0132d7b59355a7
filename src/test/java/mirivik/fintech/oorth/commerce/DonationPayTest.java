/*
 * Exercises paying toward a donation in three ways: from the account's wallet, through the zakat
 * form's type choice and minimum amount, and by a treasurer recording cash. setUp starts the
 * server, moves 200000 into the account through money.move and creates the shared flood donation.
 * donateFromSkypay and recordCashDonation drive the two longer flows. Each test checks both the
 * screen the app goes to next and the server's money state.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SuksesDonasiOfflineActivity;
import mirivik.fintech.oorth.dianwijayaputra.PembayaranDonasiActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.JenisPembayaranActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.TambahDonasiOfflineActivity;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Donate and pay from Skypay, zakat (type and minimum), record a cash donation. */
@RunWith(RobolectricTestRunner.class)
public class DonationPayTest extends CommerceTestSupport {
    /**
     * The shared donation, created anew in setUp for each test.
     */
    MoneyState.Donation flood;

    @Before
    public void setUp() throws Exception {
        startCommerce();
        money.move(me.id, 200000, 0, "Top up wallet", "");
        flood = donation("Bantu Korban Banjir");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void donationIsPaidFromSkypay() throws Exception {
        PembayaranDonasiActivity pay = donateFromSkypay(flood);

        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // 200000 moved in during setUp minus the 50000 donated leaves 150000, and the same 50000
        // appears as collected on the donation.
        assertEquals(150000, money.balance(me.id));
        // The first donor entry on the donation is expected to carry this name.
        assertEquals("Budi Santoso", flood.donors.get(0).nama);
        assertEquals(50000, flood.collected);
    }

    @Test
    public void zakatBelowTheMinimumIsRefused() throws Exception {
        MoneyState.Donation fitrah = donation("Zakat Fitrah"), infaq = donation("Infaq");
        // The zakat types in the JSON form the screen reads under json_zis, each pairing a
        // donation id with its label; index 0 is Zakat Fitrah and index 1 is Infaq.
        String types = "[{\"id\":\"" + fitrah.id + "\",\"post\":\"Zakat Fitrah\"},{\"id\":\"" + infaq.id + "\",\"post\":\"Infaq\"}]";
        Intent zis = new Intent().putExtra("urlImage", "").putExtra("nama_donasi", community.fullname)
                .putExtra("id_donasi", String.valueOf(community.id)).putExtra("json_zis", types)
                .putExtra("is_admin", false).putExtra("id_wallet", "");
        JenisPembayaranActivity form = open(JenisPembayaranActivity.class, zis);
        ((android.widget.Spinner) form.findViewById(R.id.spjenisbayar)).setSelection(1);
        // The spinner was set to index 1, Infaq, whose id the next screen must receive.
        TextView amount = form.findViewById(R.id.txtNominal);
        // 5000 is below the 10000 minimum, so the form refuses it with a toast instead of moving
        // on.
        amount.setText("5000");
        form.findViewById(R.id.btnlanjut).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Nominal minimal Rp 10.000", ShadowToast.getTextOfLatestToast());

        // 25000 clears the minimum; the next screen gets the Infaq id and the amount as typed, as
        // a string.
        amount.setText("25000");
        form.findViewById(R.id.btnlanjut).performClick();
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(infaq.id, next.getStringExtra("id_donasi"));
        assertEquals("25000", next.getStringExtra("nominal"));
    }

    @Test
    public void treasurerRecordsACashDonationWithItsReceipt() throws Exception {
        MoneyState.GroupWallet wallet = money.addGroupWallet(community.id, "Kas Donasi", me.id);
        TambahDonasiOfflineActivity form = recordCashDonation(flood, wallet);

        assertEquals(SuksesDonasiOfflineActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Recording the cash donation is expected to leave 75000 on the wallet's offline total and
        // to add a donationPays entry carrying the donor's name.
        assertEquals(75000, wallet.offline);
        assertEquals("Pak RT", commerce.donationPays.get(0).donorName);
    }
}
