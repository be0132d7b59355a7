/*
 * Drives the event, donation and marketplace screens under Robolectric against the server that
 * startCommerce brings up, checking both what the screens show and what the server's state
 * records. setUp adds a leader account before each test, and tearDown stops the server after it.
 * The event and guest helpers write records straight into the commerce and money state. detail and
 * then page open the event's detail and its reservation page, in that order, because the page is
 * only reached through a click on the detail's panel. Each test clicks through activities, waits
 * on asynchronous loads with waitUntil, then asserts on views or on state.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.BarcodeScannerActivity;
import mirivik.fintech.oorth.DonationHistoryFragment;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RiwayatActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.dianwijayaputra.RiwayatDompetKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DonasiBankTransferKonfirmReviewActivity;
import mirivik.fintech.oorth.event.ActivityViewDetailReservasi;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.event.CalendarEventEditorActivity;
import mirivik.fintech.oorth.event.DaftarHadirReservasiActivity;
import mirivik.fintech.oorth.marketplace.PembayaranMarketPlaceActivity;
import mirivik.fintech.oorth.marketplace.PilihMetodePembayaranMarketPlaceActivity;
import mirivik.fintech.oorth.marketplace.riwayat.pembayaran.PembayaranTransaksiMarketplaceActivity;
import mirivik.fintech.oorth.marketplace.riwayat.pembayaran.ShippedTransactionFragment;
import mirivik.fintech.oorth.marketplace.riwayat.penjualan.PenjualanTransaksiMarketplaceActivity;
import mirivik.fintech.oorth.marketplace.riwayat.penjualan.SalesShippingFragment;
import standin.server.Account;
import standin.server.CommerceState;
import standin.server.CommunityState;
import standin.server.MoneyState;
import standin.server.SettingsApi;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An officer manages an event and scans tickets, a committee member gets the
 * scanner, guests' friend counts, an offline donation's proof, a balance donation's review, an order's courier and post.
 */
@RunWith(RobolectricTestRunner.class)
public class EventScanDonationAndOrderTest extends CommerceTestSupport {
    /**
     * A second account made in setUp; tests use it as the community's author, as an event owner,
     * as a friend of the guest and as the seller.
     */
    Account leader;

    @Before
    public void setUp() throws Exception {
        // The server has to exist before the account below can be added to its store, so
        // startCommerce runs first.
        startCommerce();
        leader = server.store.addAccount("ketuarelawan", "ketua@contoh.id", "rahasia");
    }

    @After
    public void tearDown() {
        // Stops the server after every test, so one test's server is never left running into the
        // next.
        stopServer();
    }

    /**
     * Builds an open event owned by the given account in the test community, with separate fresh
     * ids from money.newId for the event and for its reservation, and registers it in
     * commerce.events under its id. Guests and tickets are looked up by reservationId, not by the
     * event id.
     */
    CommerceState.Event event(long owner) {
        CommerceState.Event e = new CommerceState.Event();
        e.id = money.newId();
        e.reservationId = money.newId();
        e.groupId = community.id;
        e.ownerId = owner;
        e.post = "Konser Amal";
        e.location = "Gedung Serbaguna";
        e.dateStart = "2031-05-01 19:00:00";
        e.dateEnd = "2031-05-01 22:00:00";
        e.open = true;
        commerce.events.put(e.id, e);
        return e;
    }

    /** Rina, a guest holding a ticket whose QR is "UmluYSBXYXRp". */
    Account guest(CommerceState.Event e) {
        // The guest list is a mutable ArrayList because List.of alone is immutable. Putting it
        // replaces any earlier list for that reservation, so a second call on the same event would
        // drop the first guest.
        Account rina = server.store.addAccount("rinawati", "rina@contoh.id", "rahasia");
        MoneyState.Guest g = new MoneyState.Guest();
        g.accountId = rina.id;
        money.guests.put(e.reservationId, new ArrayList<>(List.of(g)));
        CommerceState.Ticket t = new CommerceState.Ticket();
        t.id = money.newId();
        g.ticketId = t.id; // a guest per ticket, as tiket_reservasi.pay makes them
        t.reservationId = e.reservationId;
        t.accountId = rina.id;
        // This exact text is what the scan test hands to the scanner, so the two strings must stay
        // equal.
        t.qr = "UmluYSBXYXRp";
        commerce.tickets.add(t);
        return rina;
    }

    /** The event's detail as the event lists open it, with its roles applied. */
    CalendarEventDetailActivity detail(CommerceState.Event e) throws Exception {
        // Opens the detail with the extras it reads: the event id, its title, an empty image URL
        // and a not-expired flag.
        CalendarEventDetailActivity d = open(CalendarEventDetailActivity.class, new Intent().putExtra("id", e.id)
                .putExtra("eventTitle", e.post).putExtra("imgUrl", "").putExtra("event_expired", false));
        // The location text appearing is the sign that the event's data has loaded.
        waitUntil(() -> texts(d.findViewById(R.id.lokasi)).contains(e.location));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the roles are applied 3 s after the load
        return d;
    }

    /** The reservation page opened from the detail's panel. */
    ActivityViewDetailReservasi page(CalendarEventDetailActivity d) throws Exception {
        d.findViewById(R.id.panelreservasi).performClick();
        // Robolectric records started activities without launching them, so the test takes the
        // recorded intent and opens the reservation page itself.
        ActivityViewDetailReservasi page = open(ActivityViewDetailReservasi.class, shadowOf(d).getNextStartedActivityForResult().intent);
        // A non-empty event name means the reservation has loaded.
        waitUntil(() -> ((TextView) page.findViewById(R.id.tv_nama_acara)).getText().length() > 0);
        return page;
    }

    @Test
    public void anOfficerRenamesTheEventAndScansATicket() throws Exception {
        // The current user follows a community authored by leader and is listed among its admins;
        // together these let them edit the leader's event and scan its tickets.
        community.authorId = leader.id;
        community.followers.add(me.id);
        SettingsApi.State.of(server.store).adminsOf(community.id).add(me.id); // as group.setadminFollower keeps it
        CommerceState.Event e = event(leader.id);
        CalendarEventDetailActivity d = detail(e);
        d.findViewById(R.id.ubahreservasi).performClick();
        // The edit button starts the editor for a result, so the editor is opened by hand from
        // that recorded intent.
        CalendarEventEditorActivity editor = open(CalendarEventEditorActivity.class, shadowOf(d).getNextStartedActivityForResult().intent);
        EditText name = editor.findViewById(R.id.edNamaEvent);
        // Waits until the editor has filled in the current name, so the new text is typed over
        // loaded data.
        waitUntil(() -> name.getText().length() > 0);
        name.setText("Konser Amal Raya");
        editor.findViewById(R.id.selanjutnya1).performClick();
        editor.findViewById(R.id.btnEventCreate).performClick();
        waitUntil(editor::isFinishing);
        // The server updates the same Event object the test holds in commerce.events, so e.post
        // shows the saved name directly.
        assertEquals("Konser Amal Raya", e.post);

        // The guest and its ticket are added after the edit; the reservation page opened next
        // reads them.
        guest(e);
        ActivityViewDetailReservasi page = page(d);
        View scan = page.findViewById(R.id.btnScanQR);
        // The scan button only appears once the user's roles are applied, so the test waits for
        // it.
        waitUntil(() -> scan.getVisibility() == View.VISIBLE);
        scan.performClick();
        BarcodeScannerActivity scanner = open(BarcodeScannerActivity.class, shadowOf(page).getNextStartedActivityForResult().intent);
        scanner.handleResult(new Result("UmluYSBXYXRp", null, null, BarcodeFormat.QR_CODE)); // what the camera decodes
        // The reservation has one guest, the one linked to the ticket whose QR was scanned; its
        // attended flag turns true after the scan.
        waitUntil(() -> money.guests.get(e.reservationId).get(0).attended);
        assertTrue(money.guests.get(e.reservationId).get(0).attended);
    }

    @Test
    public void aCommitteeMemberGetsTheScanner() throws Exception {
        // Unlike the officer test, the user is not an admin, so the committee entry alone is what
        // grants the scanner.
        community.authorId = leader.id;
        community.followers.add(me.id);
        CommerceState.Event e = event(leader.id);
        e.committee.put(me.id, 0); // a member, not the chair
        ActivityViewDetailReservasi page = page(detail(e));
        // Roles are applied asynchronously, so the scan button is awaited before the views are
        // checked.
        waitUntil(() -> page.findViewById(R.id.btnScanQR).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnScanQR).getVisibility());
        // A committee member gets the scan button but not the reserve button.
        assertEquals(View.GONE, page.findViewById(R.id.btn_reservasi).getVisibility());
    }

    @Test
    public void guestsShowHowManyFriendsTheyHave() throws Exception {
        CommerceState.Event e = event(me.id);
        Account rina = guest(e);
        // Rina gets two friends, leader and the current user, so her row should read 2 followed by
        // the friends label.
        SocialState.of(server.store).befriend(rina.id, leader.id);
        SocialState.of(server.store).befriend(rina.id, me.id);
        ActivityViewDetailReservasi page = page(detail(e));
        page.findViewById(R.id.tv_lihat_tamu).performClick();
        DaftarHadirReservasiActivity guests = follow(page, DaftarHadirReservasiActivity.class);
        RecyclerView list = guests.findViewById(R.id.recycler);
        // One row, for the single guest that guest created.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        String shown = texts(row(list, 0));
        // The row's text is the failure message, so a failed check shows what the row actually
        // read.
        assertTrue(shown, shown.contains("2 " + guests.getString(R.string.friends)));
    }

    @Test
    public void anOfflineDonationsProofOpensFromTheWalletHistory() throws Exception {
        // The wallet is owned by the current user in the test community; the history screen is
        // opened for it by id below.
        MoneyState.GroupWallet wallet = money.addGroupWallet(community.id, "Kas Donasi", me.id);
        // The cash donation recorded into this wallet becomes the history's only row; its text and
        // attachment are checked below.
        recordCashDonation(donation("Bantu Korban Banjir"), wallet);

        // The history reads the wallet id, its name and a responsible person's name from the
        // extras.
        RiwayatDompetKomunitasActivity history = open(RiwayatDompetKomunitasActivity.class, new Intent().putExtra("idwallet", wallet.id)
                .putExtra("namadompet", wallet.name).putExtra("responsible", "Budi Santoso"));
        RecyclerView list = history.findViewById(R.id.myRecycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertTrue(texts(row), texts(row).contains("Donasi offline dari Pak RT"));
        // The first click, while the proof is not yet on the device, shows a dialog whose positive
        // button downloads it.
        row.findViewById(R.id.layoutAttachment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick(); // Download
        // The download is expected under Oorth/Docs in external storage, with the file name the
        // row shows.
        File proof = new File(Environment.getExternalStorageDirectory(), "Oorth/Docs/" + ((TextView) row.findViewById(R.id.tvFileName)).getText());
        // Done when the file has bytes and the dialog has closed.
        waitUntil(() -> proof.length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        Field roots = FileProvider.class.getDeclaredField("sCache"); // it keeps the storage of the first test in this JVM
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Now that the file is present, the same click opens a viewer, a VIEW intent typed
        // image/jpeg.
        row.findViewById(R.id.layoutAttachment).performClick();
        Intent view = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
    }

    @Test
    public void aBalanceDonationsReviewNamesTheBalance() throws Exception {
        // Credits 200000 to the current user so the donation can be paid from the balance.
        money.move(me.id, 200000, 0, "Top up wallet", "");
        donateFromSkypay(donation("Bantu Korban Banjir"));

        RiwayatActivity history = open(RiwayatActivity.class, new Intent());
        // CrowdTest.list finds the donation history fragment's list inside RiwayatActivity.
        RecyclerView rows = CrowdTest.list(history, DonationHistoryFragment.class, R.id.recyclerDonasi);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        row(rows, 0).findViewById(R.id.linear).performClick();
        DonasiBankTransferKonfirmReviewActivity review = follow(history, DonasiBankTransferKonfirmReviewActivity.class);
        // A balance donation's review shows SKYPAY where a bank name would go and hides the
        // institution block.
        assertEquals("SKYPAY", ((TextView) review.findViewById(R.id.txtBank)).getText().toString());
        assertEquals(View.GONE, review.findViewById(R.id.containInstansi).getVisibility());
    }

    @Test
    public void anOrderKeepsItsCourierQuantityAndPostForTheSellersChat() throws Exception {
        // The seller's full name serves as the shop name.
        leader.fullname = "Toko Sari";
        SocialState.Item item = SocialState.of(server.store).addItem("post", leader.id, 0, "Sambal roa botol", "Pedas, 200 ml");
        CommunityState.Sale sale = new CommunityState.Sale();
        sale.price = 35000;
        // The sale is stored under the item's id, at a price of 35000.
        CommunityState.of(server.store).sales.put(item.id, sale);
        // The checkout amounts agree: nominal 85000 is 2 items at 35000 (70000) plus 15000
        // shipping. The courier is tiki.
        Intent checkout = new Intent().putExtra("nominal", "85000").putExtra("postId", String.valueOf(item.id))
                .putExtra("id_alamat_pembeli", String.valueOf(me.id)).putExtra("harga", "35000").putExtra("harga_ongkir", "15000")
                .putExtra("id_company", "0").putExtra("qty", "2").putExtra("kurir", "tiki").putExtra("weight", "1").putExtra("catatan", "");
        PilihMetodePembayaranMarketPlaceActivity methods = open(PilihMetodePembayaranMarketPlaceActivity.class, checkout);
        // Choosing Mandiri leads to the payment screen, which creates the order on the server.
        methods.findViewById(R.id.mandiri).performClick();
        PembayaranMarketPlaceActivity pay = follow(methods, PembayaranMarketPlaceActivity.class);
        waitUntil(() -> !money.orders.isEmpty());
        MoneyState.Order order = money.orders.values().iterator().next();
        // The order keeps the quantity of 2 from the checkout.
        assertEquals(2, order.qty);
        order.status = 3; // paid and shipped: the stand-in gateway never reports a payment
        // The receipt number is shown joined to the courier in the buyer's shipped list.
        order.receiptNumber = "TK-77";

        FragmentActivity bought = open(PembayaranTransaksiMarketplaceActivity.class, new Intent());
        // The buyer's purchase history; its shipped tab lists orders with status 3.
        RecyclerView shipped = CrowdTest.list(bought, ShippedTransactionFragment.class, R.id.recyclerDikirim);
        waitUntil(() -> shipped.getAdapter().getItemCount() == 1);
        String shown = texts(row(shipped, 0));
        // Checks courier and receipt, the item title, and the nominal formatted with a dot as
        // thousands separator.
        assertTrue(shown, shown.contains("tiki - TK-77") && shown.contains("Sambal roa botol") && shown.contains("Rp. 85.000"));

        // Switches the app to the seller: both the id and a fresh session token for leader are set
        // before the sales screen opens.
        App.getInstance().setId(leader.id);
        App.getInstance().setAccessToken(server.store.newSession(leader));
        FragmentActivity sold = open(PenjualanTransaksiMarketplaceActivity.class, new Intent());
        // The seller's shipping tab should list the same order.
        RecyclerView sent = CrowdTest.list(sold, SalesShippingFragment.class, R.id.recyclerMenugguKonfirmasi);
        waitUntil(() -> sent.getAdapter().getItemCount() == 1);
        row(sent, 0).findViewById(R.id.hubungipenjual).performClick();
        // The chat starts only after something asynchronous, so the test waits until it is
        // recorded before taking it.
        waitUntil(() -> shadowOf(sold).peekNextStartedActivity() != null);
        Intent chat = shadowOf(sold).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat carries the sold item's id and title, taken from the order's post.
        assertEquals(item.id, chat.getLongExtra("sellPostId", 0));
        assertEquals("Sambal roa botol", chat.getStringExtra("sellTitle"));
    }
}
