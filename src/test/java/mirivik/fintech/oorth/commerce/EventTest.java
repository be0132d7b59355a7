/*
 * Walks the event screens of the organizer and of a guest under Robolectric against the server
 * from startCommerce. setUp gives the current user a balance of 200000 and registers an event they
 * own, with a package, a 50000 ticket price and a quota of 100. Most tests check that balance
 * afterwards to see what a payment took. The page helper moves the event to another community and
 * opens its reservation page as a guest would. Payment tests open each activity from the intent
 * the previous one recorded and pass results back by hand.
 */
package mirivik.fintech.oorth.commerce;

import android.Manifest;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import mirivik.fintech.oorth.FormJumlahTiketActivity;
import mirivik.fintech.oorth.MetodePembayaranPaketActivity;
import mirivik.fintech.oorth.PembayaranJumlahTiketActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RecoveryActivity;
import mirivik.fintech.oorth.SuksesBayarTiketActivity;
import mirivik.fintech.oorth.SuksesEventBayarSkypayActivity;
import mirivik.fintech.oorth.SuksesEventBerbayarActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.event.ActivityViewDetailReservasi;
import mirivik.fintech.oorth.event.CalendarEventEditorActivity;
import mirivik.fintech.oorth.event.PembayaranPaketAcaraActivity;
import mirivik.fintech.oorth.event.PembelianTiketEventActivity;
import mirivik.fintech.oorth.event.PembelianTiketEventVaActivity;
import mirivik.fintech.oorth.model.UserAccount;
import standin.server.CommerceState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish an event, pay the event package from the wallet, a free seat, tickets for several attendees, password recovery. */
@RunWith(RobolectricTestRunner.class)
public class EventTest extends CommerceTestSupport {
    /**
     * The event built in setUp; tests adjust its fields before opening screens, and the server
     * reads the same object.
     */
    CommerceState.Event event;

    @Before
    public void setUp() throws Exception {
        startCommerce();
        // Every wallet payment below is checked against this 200000 starting balance.
        money.move(me.id, 200000, 0, "Top up wallet", "");
        event = new CommerceState.Event();
        event.id = money.newId();
        event.reservationId = money.newId();
        event.groupId = community.id;
        event.ownerId = me.id;
        event.post = "Seminar UMKM";
        // Uses the second package in the server's list.
        event.packageId = commerce.packages.get(1).id;
        // A priced ticket type; guestTakesAFreeSeat switches it to "0" with a price of 0.
        event.ticketType = "1";
        event.ticketPrice = 50000;
        event.guestQuota = 100;
        commerce.events.put(event.id, event);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void organizerPaysThePackageFromTheWallet() throws Exception {
        // The extras the success screen receives after an event is created: the reservation and
        // event ids, the package name, its price of 100000 and id, the ticket price, the guest
        // quota and an event type.
        Intent created = new Intent().putExtra("id_event", event.reservationId).putExtra("id_event_real", event.id)
                .putExtra("hanyapublikasi", "0").putExtra("nama", "Paket Sedang").putExtra("harga", "100000")
                .putExtra("id_paket", event.packageId).putExtra("hargatiket", "50000").putExtra("kuotatamu", "100")
                .putExtra("type_event", "0");
        SuksesEventBerbayarActivity done = open(SuksesEventBerbayarActivity.class, created);
        done.findViewById(R.id.lihatacara).performClick();
        PembayaranPaketAcaraActivity pay = follow(done, PembayaranPaketAcaraActivity.class);
        // The total is 105000, which is 5000 above the 100000 package price.
        assertEquals("105000", ((TextView) pay.findViewById(R.id.totalpembayaran)).getText().toString());

        pay.findViewById(R.id.metodepembayaran).performClick();
        // Robolectric does not route results between activities, so the method screen is opened
        // from the recorded intent and its result code and intent are delivered back with
        // receiveResult.
        Intent ask = shadowOf(pay).getNextStartedActivityForResult().intent;
        MetodePembayaranPaketActivity methods = open(MetodePembayaranPaketActivity.class, ask);
        methods.findViewById(R.id.skypay).performClick();
        shadowOf(pay).receiveResult(ask, shadowOf(methods).getResultCode(), shadowOf(methods).getResultIntent());

        ((EditText) pay.findViewById(R.id.password)).setText("rahasia");
        // Pays with the wallet password given when the account was set up.
        pay.findViewById(R.id.bayar).performClick();
        waitUntil(pay::isFinishing);
        assertEquals(SuksesEventBayarSkypayActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // 200000 minus the 105000 total leaves 95000, so the whole total was taken, not just the
        // package price.
        assertEquals(95000, money.balance(me.id));
        // Paying the package leaves the event open.
        assertTrue(event.open);
    }

    /** The reservation page of the event, as a guest who is not of the organizing community opens it. */
    ActivityViewDetailReservasi page() throws Exception {
        // The event moves to a new group that the user does not belong to, so the page treats them
        // as an outside guest.
        event.groupId = server.store.addGroup("panitiakota", "Panitia Kota", "1", false).id;
        event.open = true;
        event.dateStart = "2031-05-01 09:00:00";
        event.dateEnd = "2031-05-01 12:00:00";
        // This page reads both ids as longs, so the string ids are parsed before they are put in.
        Intent intent = new Intent().putExtra("publikasiId", Long.parseLong(event.reservationId))
                .putExtra("eventId", Long.parseLong(event.id));
        ActivityViewDetailReservasi page = open(ActivityViewDetailReservasi.class, intent);
        // Waits until the event's title appears anywhere in the window, meaning the page has
        // loaded.
        waitUntil(() -> texts(page.getWindow().getDecorView()).contains("Seminar UMKM"));
        return page;
    }

    @Test
    public void guestTakesAFreeSeat() throws Exception {
        event.ticketType = "0";
        event.ticketPrice = 0;
        ActivityViewDetailReservasi page = page();
        // A free event shows Gratis instead of a price.
        assertTrue(texts(page.getWindow().getDecorView()).contains("Gratis"));
        page.findViewById(R.id.btn_reservasi).performClick();
        // The cancel button appearing means the reservation was taken.
        waitUntil(() -> page.findViewById(R.id.btn_batal).getVisibility() == View.VISIBLE);
        // The user becomes the reservation's first guest, and the reserve button is hidden.
        assertEquals(me.id, money.guests.get(event.reservationId).get(0).accountId);
        assertEquals(View.GONE, page.findViewById(R.id.btn_reservasi).getVisibility());
    }

    @Test
    public void ticketsForTwoAttendeesAreBought() throws Exception {
        ActivityViewDetailReservasi page = page();
        // The register button shows a dialog for the ticket count; one press of plus gives the two
        // tickets checked at the end.
        page.findViewById(R.id.btnDaftar).performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        count.findViewById(R.id.plus).performClick();
        count.findViewById(R.id.lanjutkan).performClick();
        FormJumlahTiketActivity form = follow(page, FormJumlahTiketActivity.class);
        // Continue stays disabled until the attendee rows are complete. Only the second row is
        // filled in before it enables, so the first row needs no input here.
        assertFalse(form.findViewById(R.id.lanjutkan).isEnabled());
        RecyclerView rows = form.findViewById(R.id.recycler);
        row(rows, 1).findViewById(R.id.tulis).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.nama)).setText("Rina Wati");
        ((EditText) d.findViewById(R.id.email)).setText("rina@contoh.id");
        ((EditText) d.findViewById(R.id.nohp)).setText("081234567890");
        d.findViewById(R.id.simpan).performClick();
        assertTrue(form.findViewById(R.id.lanjutkan).isEnabled());

        form.findViewById(R.id.lanjutkan).performClick();
        PembayaranJumlahTiketActivity pay = follow(form, PembayaranJumlahTiketActivity.class);
        // Two tickets at 50000 come to 100000; the total shown is 105.000, 5000 more, in the same
        // form as the package payment.
        assertEquals("Rp 105.000", ((TextView) pay.findViewById(R.id.total)).getText().toString());
        ((EditText) pay.findViewById(R.id.Epassword)).setText("rahasia");
        pay.findViewById(R.id.bayar).performClick();
        waitUntil(pay::isFinishing);
        assertEquals(SuksesBayarTiketActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // Two tickets are made, and the second carries the name typed into row 1.
        assertEquals(2, commerce.tickets.size());
        assertEquals("Rina Wati", commerce.tickets.get(1).fullname);
        assertEquals(2, money.guests.get(event.reservationId).size()); // a guest per ticket
        // 200000 minus 105000 leaves 95000.
        assertEquals(95000, money.balance(me.id));
    }

    /** A ticket bought from the guest list's pay button names its event on the success screen. */
    @Test
    public void aTicketPaidFromTheWalletNamesItsEvent() throws Exception {
        // The event is opened, and given a start and an end, before the purchase screen loads it.
        event.open = true;
        event.dateStart = "2031-05-01 09:00:00";
        event.dateEnd = "2031-05-01 12:00:00";
        // The screen takes the event id as a string and the reservation id as a long.
        PembelianTiketEventActivity buy = open(PembelianTiketEventActivity.class, new Intent().putExtra("itemIdEvent", event.id)
                .putExtra("idReservasi", Long.parseLong(event.reservationId)));
        // The event's title in the package name field means the screen has loaded.
        waitUntil(() -> "Seminar UMKM".equals(((TextView) buy.findViewById(R.id.namapaket)).getText().toString()));
        ((EditText) buy.findViewById(R.id.Epassword)).setText("rahasia");
        buy.findViewById(R.id.btnbayar).performClick();
        waitUntil(buy::isFinishing);
        SuksesEventBayarSkypayActivity done = follow(buy, SuksesEventBayarSkypayActivity.class);
        assertEquals("Seminar UMKM", ((TextView) done.findViewById(R.id.nama)).getText().toString());
    }

    /** Turning the ticket's payment screen neither asks for a second payment nor loses its code. */
    @Test
    public void aTurnedTicketPaymentScreenKeepsItsCodeAndPaysOnce() throws Exception {
        event.open = true;
        event.dateStart = "2031-05-01 09:00:00";
        event.dateEnd = "2031-05-01 12:00:00";
        Intent va = new Intent(RuntimeEnvironment.getApplication(), PembelianTiketEventVaActivity.class).putExtra("nominal", "50000")
                .putExtra("namabank", "BMRI").putExtra("id_reservasi", event.reservationId).putExtra("kuota_tamu", "1")
                .putExtra("harga_tiket", "50000");
        // setup runs the activity through create, start and resume; recreate below tears it down
        // and builds a new one, as turning the device does.
        ActivityController<PembelianTiketEventVaActivity> pay = Robolectric.buildActivity(PembelianTiketEventVaActivity.class, va).setup();
        // The virtual account code is awaited before recreating, so one payment exists by then.
        waitUntil(() -> ((TextView) pay.get().findViewById(R.id.kodevirtual)).getText().length() > 0);
        pay.recreate();
        TextView code = pay.get().findViewById(R.id.kodevirtual);
        waitUntil(() -> code.getText().length() > 0);
        // Still one payment after recreation, and the code shown is that payment's code, so the
        // new instance neither requested a second code nor lost the first.
        assertEquals(1, money.payments.size());
        assertEquals(money.payments.get(0).code, code.getText().toString());
    }

    /** The package payment has no code for LinkAja, so its method list leaves it out. */
    @Test
    public void packagePaymentOffersOnlyTheMethodsItPaysWith() throws Exception {
        // Opened with only a package name, its price and the reservation id.
        PembayaranPaketAcaraActivity pay = open(PembayaranPaketAcaraActivity.class, new Intent().putExtra("nama", "Paket Sedang")
                .putExtra("harga", "100000").putExtra("id_event", event.reservationId));
        pay.findViewById(R.id.metodepembayaran).performClick();
        MetodePembayaranPaketActivity methods = open(MetodePembayaranPaketActivity.class, shadowOf(pay).getNextStartedActivityForResult().intent);
        // LinkAja is hidden in the method list while bank methods such as BCA stay visible.
        assertEquals(View.GONE, methods.findViewById(R.id.linkaja).getVisibility());
        assertEquals(View.VISIBLE, methods.findViewById(R.id.bca).getVisibility());
    }

    @Test
    public void forgottenWalletPasswordSendsARecoveryLink() throws Exception {
        Intent created = new Intent().putExtra("nama", "Paket Sedang").putExtra("harga", "100000")
                .putExtra("id_event", event.reservationId);
        PembayaranPaketAcaraActivity pay = open(PembayaranPaketAcaraActivity.class, created);
        // The forgotten-password link leads to the recovery screen.
        pay.findViewById(R.id.lupapassword).performClick();
        RecoveryActivity recovery = follow(pay, RecoveryActivity.class);
        ((EditText) recovery.findViewById(R.id.PasswordRecoveryEmail)).setText("budi@contoh.id");
        recovery.findViewById(R.id.PasswordRecoveryBtn).performClick();
        // The recovery screen finishes once the request has been handled.
        waitUntil(recovery::isFinishing);
        // The server's last message to that address holds a reset link carrying a code.
        assertTrue(server.store.lastMessageTo("budi@contoh.id").text.contains("/reset-password?code="));
    }

    @Test
    public void organizerPublishesAnEventWithItsPicture() throws Exception {
        // Granting storage access lets the poster be picked and saved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserAccount open = new UserAccount();
        open.setAccountId(community.id);
        open.setFullname(community.fullname);
        // The community set as the current group is the one the editor prefills; its name is
        // checked next.
        App.getInstance().setCurrentGroup(open);
        CalendarEventEditorActivity editor = open(CalendarEventEditorActivity.class, new Intent().putExtra("hanyapublikasi", "1"));
        assertEquals("Relawan Kota", ((TextView) editor.findViewById(R.id.edKomunitas)).getText().toString());

        // pickPoster supplies the event's picture before the form is filled in.
        pickPoster(editor);
        // View ids are held as strings in this table and parsed back to ints when the text is set.
        String[][] form = {{"" + R.id.edNamaEvent, "Bazar Ramadhan"}, {"" + R.id.edEventDescription, "Bazar UMKM warga"},
                {"" + R.id.edEventLocation, "Balai Warga"}, {"" + R.id.edTanggal, "2031-03-01"}, {"" + R.id.edJam, "09:00"},
                {"" + R.id.edTanggalAkhir, "2031-03-01"}, {"" + R.id.edJamAkhir, "17:00"}};
        for (String[] f : form) ((EditText) editor.findViewById(Integer.parseInt(f[0]))).setText(f[1]);
        // Waits until the package spinner holds its three entries loaded from the server, so the
        // form is complete before moving on.
        waitUntil(() -> ((android.widget.Spinner) editor.findViewById(R.id.spPaket)).getCount() == 3);
        editor.findViewById(R.id.selanjutnya1).performClick();
        editor.findViewById(R.id.btnEventCreate).performClick();
        waitUntil(editor::isFinishing);

        Intent done = shadowOf(editor).getNextStartedActivity();
        assertEquals(SuksesEventBerbayarActivity.class.getName(), done.getComponent().getClassName());
        // The new event is whichever entry is not the one made in setUp.
        CommerceState.Event e = commerce.events.values().stream().filter(x -> x != event).findFirst().get();
        assertEquals("Bazar Ramadhan", e.post);
        // The date and time fields are joined, with seconds appended as :00.
        assertEquals("2031-03-01 09:00:00", e.dateStart);
        // The picture was uploaded, since the stored URL points under /media/.
        assertTrue(e.imgUrl, e.imgUrl.contains("/media/"));
        // A publish-only event is open as soon as it is saved.
        assertTrue(e.open);
    }
}
