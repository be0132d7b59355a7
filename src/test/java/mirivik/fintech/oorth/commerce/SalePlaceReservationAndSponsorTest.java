/*
 * Runs five independent checks against the test server: the account type after a phone-credit
 * detail, the seller's place on a sale row, the reservation window kept in the event editor, a
 * sponsor card's view count and verified icon, and the toast after saving an address. setUp starts
 * the commerce server and marks the community as verified for every test. Each test seeds server
 * state, opens a screen, polls for the asynchronous load, then asserts on views or on the server's
 * objects.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewAllCsrFragment2;
import mirivik.fintech.oorth.ViewAllProyekActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.PenggalanganActivity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.DetailPulsaActivity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PulsaActivity;
import mirivik.fintech.oorth.event.CalendarEventEditorActivity;
import mirivik.fintech.oorth.marketplace.TambahAlamatMarketPlaceActivity;
import mirivik.fintech.oorth.model.UserAccount;
import standin.server.Account;
import standin.server.CommerceState;
import standin.server.CommunityState;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The account type after a bill's detail, sale places, an event's reservation window, CSR cards, the address toast. */
@RunWith(RobolectricTestRunner.class)
public class SalePlaceReservationAndSponsorTest extends CommerceTestSupport {
    @Before
    public void setUp() throws Exception {
        startCommerce();
        community.verify = 1; // a verified community, whose sponsor cards carry the icon
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** After a phone credit's detail the community's maker still gets the campaign entry. */
    @Test
    public void aLeaderStaysALeaderAfterAPhoneCreditDetail() throws Exception {
        App.getInstance().setAccountType("1"); // as the sign-in's account reply gives it to a community's maker
        UserAccount open = new UserAccount();
        open.setAccountId(community.id);
        open.setVerify(1);
        // The current group is this community with verify set to 1. The campaign screen's create
        // button is checked against this setup.
        App.getInstance().setCurrentGroup(open);
        PulsaActivity form = open(PulsaActivity.class, new Intent());
        // The amount spinner is filled asynchronously, with five entries once loaded.
        waitUntil(() -> ((Spinner) form.findViewById(R.id.Snominal)).getCount() == 5);
        ((Spinner) form.findViewById(R.id.Snominal)).setSelection(1);
        ((EditText) form.findViewById(R.id.idku)).setText("081234567890");
        form.findViewById(R.id.bayar).performClick();
        TextView balance = follow(form, DetailPulsaActivity.class).findViewById(R.id.saldo);
        // Waiting for the balance text means the detail screen's load has finished before the
        // campaign screen opens. Its reply could otherwise still change the account type.
        waitUntil(() -> balance.getText().toString().startsWith("Rp. "));
        PenggalanganActivity campaigns = open(PenggalanganActivity.class, new Intent());
        // The create button is still visible, so the account type set above survived the detail
        // screen.
        assertEquals(View.VISIBLE, campaigns.findViewById(R.id.buatpenggalangan).getVisibility());
    }

    /** The Transaksi tab's sale row names the seller's place. */
    @Test
    public void aSaleRowShowsTheSellersPlace() throws Exception {
        Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        siti.location = "Bandung";
        CommunityState.Sale sale = new CommunityState.Sale();
        sale.price = 85000;
        // The sale is keyed by the id of the item addItem creates. The place on the row comes from
        // the seller account's location.
        CommunityState.of(server.store).sales.put(SocialState.of(server.store).addItem("sell", siti.id, 0, "Madu hutan", "").id, sale);
        MainActivity main = open(MainActivity.class, new Intent());
        main.selectTab(2);
        // The tab's list may not exist yet right after selectTab, so it is null-checked before its
        // adapter is read.
        waitUntil(() -> main.findViewById(R.id.recyclerJualan) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerJualan)).getAdapter().getItemCount() > 0);
        RecyclerView list = main.findViewById(R.id.recyclerJualan);
        View madu = null;
        // Adapter positions are scanned until the first row that contains the item's title.
        for (int i = 0; i < list.getAdapter().getItemCount() && madu == null; i++) {
            if (texts(row(list, i)).contains("Madu hutan")) madu = row(list, i);
        }
        assertEquals("Bandung", ((TextView) madu.findViewById(R.id.lokasi)).getText().toString());
    }

    /** An event with reservations opens with its reservation window and saves without retyping it. */
    @Test
    public void anEventOpensWithItsReservationWindowAndSaves() throws Exception {
        CommerceState.Event e = new CommerceState.Event();
        e.id = money.newId();
        e.reservationId = money.newId();
        e.post = "Konser Amal";
        e.description = "Malam dana";
        e.location = "Gedung Serbaguna";
        e.imgUrl = server.url() + "/media/poster.jpg";
        // The chained assignment gives the event the same start and end.
        e.dateStart = e.dateEnd = "2031-05-01 19:00:00";
        e.reservationStart = "2031-04-01 08:00:00";
        e.reservationEnd = "2031-04-30 20:00:00";
        e.groupId = community.id;
        e.ownerId = me.id;
        commerce.events.put(e.id, e);
        // The ids are passed as longs, with doing set to "edit" and hanyapublikasi set to "1".
        CalendarEventEditorActivity editor = open(CalendarEventEditorActivity.class, new Intent().putExtra("itemId", Long.parseLong(e.id))
                .putExtra("doing", "edit").putExtra("groupId", community.id).putExtra("hanyapublikasi", "1"));
        EditText from = editor.findViewById(R.id.mulaibuka);
        waitUntil(() -> from.getText().length() > 0);
        // The stored reservation start is split into separate date and time fields.
        assertEquals("2031-04-01", from.getText().toString());
        assertEquals("08:00", ((EditText) editor.findViewById(R.id.jammulaireservasi)).getText().toString());
        editor.findViewById(R.id.selanjutnya1).performClick();
        // In this mode step 1's next button goes straight to layout3.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout3).getVisibility());
        editor.findViewById(R.id.btnEventCreate).performClick();
        waitUntil(editor::isFinishing);
        // After saving, the server's reservation window keeps its exact stored values, so joining
        // the fields back together reproduces the same strings.
        assertEquals("2031-04-01 08:00:00", e.reservationStart);
        assertEquals("2031-04-30 20:00:00", e.reservationEnd);
    }

    /** A "Cari sponsor" card shows its views and its community's verified icon. */
    @Test
    public void aSponsorCardShowsViewsAndTheVerifiedIcon() throws Exception {
        MoneyState.Proposal festival = money.addProposal(null, me.id, "Relawan Kota", "Festival budaya kampung");
        // The opened count is what the card shows as its view total.
        festival.opened = 12;
        // proposalGroups links the proposal to the community that setUp marked verified, which
        // drives the card's icon.
        commerce.proposalGroups.put(festival.id, community.id);
        // position 1 selects the page that holds the sponsor fragment.
        ViewAllProyekActivity screen = open(ViewAllProyekActivity.class, new Intent().putExtra("position", 1));
        RecyclerView list = CrowdTest.list(screen, ViewAllCsrFragment2.class, R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View card = row(list, 0);
        assertEquals("12", ((TextView) card.findViewById(R.id.jumlahlihat)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.verified).getVisibility());
    }

    /** Saving an edited address says so. */
    @Test
    public void savingAnAddressToasts() throws Exception {
        MoneyState.Address home = new MoneyState.Address();
        home.id = money.newId();
        home.accountId = me.id;
        money.addresses.put(home.id, home);
        TambahAlamatMarketPlaceActivity form = open(TambahAlamatMarketPlaceActivity.class, new Intent()
                .putExtra("Id", Long.parseLong(home.id)).putExtra("SnamaPenerima", "Budi Santoso").putExtra("Stelepon", "081234567890")
                .putExtra("Salamat", "Jl. Merdeka 1"));
        // The save action is triggered through the shadow's menu click. The form's fields are
        // filled from the intent extras.
        shadowOf(form).clickMenuItem(R.id.action_save);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Alamat diperbarui", ShadowToast.getTextOfLatestToast());
        // The address from the intent extra reaches the server's stored record.
        assertEquals("Jl. Merdeka 1", home.alamat);
    }
}
