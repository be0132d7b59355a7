/*
 * Five Robolectric flows against the local test server, each checking how a screen handles the
 * server's replies: searching a campaign and reaching its donation form, choosing a courier at
 * checkout, the organizer's pay button on an event, ticket times in the event history, and a
 * LinkAja top-up left pending. Each test seeds data straight into the server's state objects,
 * drives the app's screens, then asserts on views, started intents and the stored state. setUp and
 * tearDown start and stop the commerce server around every test. Two helpers build a main address
 * for an account and an event with a fixed title, place and end time.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RiwayatEventActivity;
import mirivik.fintech.oorth.RiwayatTiketActivity;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.dianwijayaputra.TopUpActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.DetailDonasiStreamActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.TambahDonasiActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.event.PembayaranPaketAcaraVAactivity;
import mirivik.fintech.oorth.marketplace.PembelianMarketPlaceActivity;
import mirivik.fintech.oorth.marketplace.PilihMetodePembayaranMarketPlaceActivity;
import mirivik.fintech.oorth.marketplace.ViewItemMarketPlaceActivity;
import mirivik.fintech.oorth.v2.SolidaritasActivity;
import standin.server.Account;
import standin.server.CommerceState;
import standin.server.CommunityState;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs that failed on the stand-in's reply shapes: donate to a campaign from the list,
 * choose a courier at checkout, the organizer pays an unpaid event package, the e-ticket shows the
 * event's time, and LinkAja leaves a pending payment.
 */
@RunWith(RobolectricTestRunner.class)
public class ShapesCommerceTest extends CommerceTestSupport {
    /**
     * Runs before each test, so each test gets its own server, stopped again in tearDown.
     */
    @Before
    public void setUp() throws Exception {
        startCommerce();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void campaignFromTheListCanBeDonatedTo() throws Exception {
        SocialState.Item post = SocialState.of(server.store).addItem("donation", me.id, community.id, "Sumur bor untuk desa", "Air bersih.");
        // The campaign began 18 days ago and ends 42 days from today, which is why the row's
        // days-left field must read 42.
        CommunityState.Campaign campaign = CommunityState.of(server.store).addCampaign(money, post, community.id, 20000000, "2",
                java.time.LocalDate.now().minusDays(18).toString(), java.time.LocalDate.now().plusDays(42).toString());
        SolidaritasActivity list = open(SolidaritasActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerDonasi);
        ((SearchView) list.findViewById(R.id.cari)).setQuery("sumur", true);
        // The search is submitted with setQuery's second argument true; the wait needs exactly one
        // row containing the title.
        waitUntil(() -> rows.getChildCount() == 1 && texts(rows).contains("Sumur bor"));
        assertEquals("42", ((TextView) rows.getChildAt(0).findViewById(R.id.jumlahhari)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.row).performClick();
        DetailDonasiStreamActivity page = follow(list, DetailDonasiStreamActivity.class);
        // The donate button must already be visible on the detail page before it is pressed.
        assertEquals(View.VISIBLE, page.findViewById(R.id.donasi).getVisibility());
        page.findViewById(R.id.donasi).performClick();
        TambahDonasiActivity form = follow(page, TambahDonasiActivity.class);
        // The donation form must receive the campaign's donationId as its id_donasi extra.
        assertEquals(campaign.donationId, form.getIntent().getStringExtra("id_donasi"));
    }

    @Test
    public void checkoutEnablesPayAfterACourierIsChosen() throws Exception {
        Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        // Seller and buyer get addresses in different subdistricts, looked up by id in the
        // server's subdistrict table, so the courier quote has a distinct origin and destination.
        address(siti.id, "2101");
        address(me.id, "1501");
        SocialState.Item item = SocialState.of(server.store).addItem("sell", siti.id, 0, "Madu hutan 500 ml", "Madu asli.");
        item.imgUrl = server.url() + "/media/madu.jpg";
        // Only a price is set on this sale.
        CommunityState.Sale sale = new CommunityState.Sale();
        sale.price = 85000;
        CommunityState.of(server.store).sales.put(item.id, sale);

        ViewItemMarketPlaceActivity itemPage = open(ViewItemMarketPlaceActivity.class, new Intent().putExtra("itemId", item.id));
        View buy = itemPage.findViewById(R.id.beli_sekarang);
        waitUntil(() -> buy.getVisibility() == View.VISIBLE && texts(itemPage.findViewById(R.id.txtNamaPenerima)).contains("Budi"));
        buy.performClick();
        PembelianMarketPlaceActivity checkout = follow(itemPage, PembelianMarketPlaceActivity.class);
        checkout.findViewById(R.id.containPilihKurir).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.containJNE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recyclerHasilKurir) != null);
        RecyclerView quotes = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerHasilKurir);
        assertEquals(2, quotes.getAdapter().getItemCount()); // JNE REG and YES, Bandung to Jakarta
        row(quotes, 0).findViewById(R.id.linear).performClick();
        // Choosing the first quote writes the courier and its service into txtKurir on the
        // checkout screen.
        assertEquals("JNE, Layanan Reguler", ((TextView) checkout.findViewById(R.id.txtKurir)).getText().toString());

        // Pay may only proceed once a courier is chosen; the intent must target the payment method
        // screen.
        checkout.findViewById(R.id.containBayar).performClick();
        Intent pay = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PilihMetodePembayaranMarketPlaceActivity.class.getName(), pay.getComponent().getClassName());
        // The chosen shipping cost travels as a string extra, not a number.
        assertEquals("22000", pay.getStringExtra("harga_ongkir"));
    }

    /**
     * Builds a main address for the account from one subdistrict row, copying fields 0, 2 and 4 of
     * that row into the subdistrict, city and province ids; the receiver name depends on whether
     * the account is me.
     */
    private void address(long accountId, String subdistrictId) {
        // Rows are String arrays whose first field is the subdistrict id; get() throws when no row
        // matches, failing the test at setup.
        String[] area = money.subdistricts.stream().filter(s -> s[0].equals(subdistrictId)).findFirst().get();
        MoneyState.Address a = new MoneyState.Address();
        a.id = money.newId();
        a.accountId = accountId;
        a.nama = accountId == me.id ? "Budi Santoso" : "Siti Aminah";
        a.alamat = "Jl. Merdeka 1";
        a.subdistrictId = area[0];
        a.cityId = area[2];
        a.provinceId = area[4];
        a.main = true;
        money.addresses.put(a.id, a);
    }

    @Test
    public void organizerSeesPayOnAnUnpaidPackage() throws Exception {
        CommerceState.Event e = event("2031-05-01 09:00:00");
        // Links the event to the second seeded package; with this set, the detail screen must show
        // the pay button.
        e.packageId = commerce.packages.get(1).id;
        CalendarEventDetailActivity detail = open(CalendarEventDetailActivity.class, new Intent().putExtra("id", e.id)
                .putExtra("eventTitle", e.post).putExtra("imgUrl", "").putExtra("event_expired", false));
        View pay = detail.findViewById(R.id.btnBayar);
        // Pay appears only after loading, so the test waits for it, then checks the QR scan button
        // stays gone.
        waitUntil(() -> pay.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.btnScanQR).getVisibility());
        pay.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(PembayaranPaketAcaraVAactivity.class.getName(), next.getComponent().getClassName());
        // The virtual account payment screen receives the event's reservation id as id_reservasi.
        assertEquals(e.reservationId, next.getStringExtra("id_reservasi"));
    }

    /**
     * Builds an event owned by me in the test community, with fresh ids for the event and its
     * reservation, stores it in commerce.events and returns it.
     */
    private CommerceState.Event event(String start) {
        CommerceState.Event e = new CommerceState.Event();
        e.id = money.newId();
        e.reservationId = money.newId();
        e.groupId = community.id;
        e.ownerId = me.id;
        e.post = "Festival Budaya";
        e.location = "Alun-alun Kota";
        e.dateStart = start;
        // The first 11 characters are the date and the space, so a 09:00:00 start ends at 17:00:00
        // on the same day.
        e.dateEnd = start.substring(0, 11) + "17:00:00";
        commerce.events.put(e.id, e);
        return e;
    }

    @Test
    public void eTicketShowsTheEventsTime() throws Exception {
        // The ticket's own time, 10:15, differs from the event's 09:00 start, so the two 09:00
        // checks below show the screens print the event's time and not the ticket's.
        CommerceState.Event e = event("2031-05-01 09:00:00");
        CommerceState.Ticket t = new CommerceState.Ticket();
        t.id = money.newId();
        // The ticket is tied to the event only through the shared reservation id.
        t.reservationId = e.reservationId;
        t.accountId = me.id;
        t.fullname = "Budi Santoso";
        t.date = "2031-04-20 10:15:00";
        commerce.tickets.add(t);

        RiwayatEventActivity history = open(RiwayatEventActivity.class, new Intent());
        RecyclerView events = history.findViewById(R.id.myRecycler);
        waitUntil(() -> events.getAdapter().getItemCount() == 1);
        // Hour and minute of the event start, read from the event history row.
        assertEquals("09:00", ((TextView) row(events, 0).findViewById(R.id.jam_event)).getText().toString());
        row(events, 0).findViewById(R.id.row).performClick();
        RiwayatTiketActivity tickets = follow(history, RiwayatTiketActivity.class);
        RecyclerView list = tickets.findViewById(R.id.myRecycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The ticket list for that event must show the same start time.
        assertEquals("09:00", ((TextView) row(list, 0).findViewById(R.id.jam_event)).getText().toString());
    }

    @Test
    public void linkAjaTopUpStaysPendingWithItsReference() throws Exception {
        TopUpActivity topUp = open(TopUpActivity.class, new Intent());
        ((EditText) topUp.findViewById(R.id.nominal)).setText("50000");
        ((Spinner) topUp.findViewById(R.id.rekening)).setSelection(13); // LinkAja Syariah
        // The condition is already true; the call only gives the amount and spinner choice a pass
        // through waitUntil before the top-up button is pressed.
        waitUntil(() -> true);
        topUp.findViewById(R.id.btnTopup).performClick();
        WebViewActivity web = follow(topUp, WebViewActivity.class);
        // The web view does not fetch pages under Robolectric, so only the last loaded URL is read
        // and checked against the server's LinkAja request path.
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/linkaja/request?"));

        String page; // what the web view shows
        // Fetches the same URL directly to get the page text the web view would show.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // No payment is seeded, so the first stored payment is the one this top-up created; its
        // reference must appear on the page.
        MoneyState.Payment p = money.payments.get(0);
        assertTrue(page, page.contains(p.tXid));
        assertEquals("topup", p.purpose);
        assertEquals(50000, p.amount);
        // Requesting the payment alone must leave it pending and the account's balance at 0.
        assertEquals("pending", p.status);
        assertEquals(0, money.balance(me.id));
    }
}
