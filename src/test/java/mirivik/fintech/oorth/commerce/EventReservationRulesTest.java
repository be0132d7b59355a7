/*
 * Covers reservation rules and event creation against the test server. The tests take in a buyer's
 * history of bought and free seats, an ended event and a reservation window not yet open, a
 * notification that opens its event, paid and free events made through the wording screen and
 * editor, and private events hidden from non-members. setUp tops up my wallet so paid steps have
 * funds and stores my username in App. It also creates a second account that leads a separate
 * group, so most events here are seen from a buyer's side. Screens are reached with open or
 * follow, and each step waits on a visible result before the next.
 */
package mirivik.fintech.oorth.commerce;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import mirivik.fintech.oorth.FormJumlahTiketActivity;
import mirivik.fintech.oorth.NotificationsActivity;
import mirivik.fintech.oorth.PembayaranJumlahTiketActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RiwayatEventActivity;
import mirivik.fintech.oorth.RiwayatTiketActivity;
import mirivik.fintech.oorth.SuksesEventBerbayarActivity;
import mirivik.fintech.oorth.WordingBuatEventActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.event.ActivityViewDetailReservasi;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.event.CalendarEventEditorActivity;
import mirivik.fintech.oorth.event.LainnyaEventActivity;
import mirivik.fintech.oorth.event.PembayaranPaketAcaraActivity;
import mirivik.fintech.oorth.model.UserAccount;
import standin.server.Account;
import standin.server.CommerceState;
import standin.server.Group;
import standin.server.StartApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A buyer's event history, reservation notifications,
 * a paid event made through "Buat acara", the reservation window, private events in the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReservationRulesTest extends CommerceTestSupport {
    Account siti;
    Group panitia;

    @Before
    public void setUp() throws Exception {
        startCommerce();
        // The top-up is 200000; the refused-purchase test checks that the balance still equals
        // exactly this amount.
        money.move(me.id, 200000, 0, "Top up wallet", "");
        App.getInstance().setUsername(me.username); // as the sign-in keeps it
        siti = server.store.addAccount("sitirahma", "siti@contoh.id", "rahasia");
        panitia = server.store.addGroup("panitiakota", "Panitia Kota", "1", false);
        // Setting authorId gives the group a leader other than me.
        panitia.authorId = siti.id;
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** An event Siti runs in her community, its reservation page open. */
    CommerceState.Event event(String name, long price) {
        // Builds on the support helper's event. ticketType becomes "1" for any positive price and
        // "0" otherwise, so price 0 gives a free event, and the event is marked open and stored
        // again under its id.
        CommerceState.Event e = event(panitia, name);
        e.ticketType = price > 0 ? "1" : "0";
        e.ticketPrice = price;
        e.open = true;
        commerce.events.put(e.id, e);
        return e;
    }

    /**
     * Opens the reservation page without is_ketua and waits until the event's title appears
     * anywhere in the window, the sign that its data has loaded.
     */
    ActivityViewDetailReservasi page(CommerceState.Event e) throws Exception {
        ActivityViewDetailReservasi page = open(ActivityViewDetailReservasi.class, new Intent()
                .putExtra("publikasiId", Long.parseLong(e.reservationId)).putExtra("eventId", Long.parseLong(e.id)));
        waitUntil(() -> texts(page.getWindow().getDecorView()).contains(e.post));
        return page;
    }

    /** A bought ticket and a free seat are listed, paid, and open without the organiser's controls. */
    @Test
    public void aBuyersHistoryListsItsFreeSeatAsPaidWithoutOrganiserControls() throws Exception {
        CommerceState.Event konser = event("Konser Amal", 30000), senam = event("Senam Pagi", 0);
        CommerceState.Ticket t = new CommerceState.Ticket();
        t.id = money.newId();
        t.reservationId = konser.reservationId;
        t.accountId = me.id;
        commerce.tickets.add(t);
        page(senam).findViewById(R.id.btn_reservasi).performClick();
        // Taking the free seat creates the guest list for that reservation, which is what the wait
        // watches for.
        waitUntil(() -> money.guests.containsKey(senam.reservationId));

        RiwayatEventActivity history = open(RiwayatEventActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.myRecycler);
        // The adapter may still be unset until the history reply arrives, hence the null check
        // before counting.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The free event is expected first in the history, its price line reading Rp. 0 followed
        // by the paid label.
        View free = row(list, 0);
        assertEquals("Senam Pagi", ((TextView) free.findViewById(R.id.nama_event)).getText().toString());
        assertTrue(texts(free), texts(free).contains("Rp. 0 (" + history.getString(R.string.sudahdibayar) + ")"));
        row(list, 1).findViewById(R.id.row).performClick();
        Intent tickets = shadowOf(history).getNextStartedActivity();
        assertEquals(RiwayatTiketActivity.class.getName(), tickets.getComponent().getClassName());
        // With a default of true, a missing extra would also fail here: tickets opened from the
        // history must come without organiser controls.
        assertFalse(tickets.getBooleanExtra("is_ketua", true));
    }

    /** An ended event refuses a seat with a message; one inside its reservation window takes it. */
    @Test
    public void anEndedEventRefusesASeatAndOneInItsWindowTakesIt() throws Exception {
        CommerceState.Event e = event("Lomba Tujuhbelasan 2024", 0);
        e.dateStart = "2024-08-17 08:00:00";
        e.dateEnd = "2024-08-17 17:00:00";
        // Both dates are in the past, so the seat is refused with a toast and no guest list is
        // created.
        page(e).findViewById(R.id.btn_reservasi).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Reservasi sudah ditutup", ShadowToast.getTextOfLatestToast());
        assertNull(money.guests.get(e.reservationId));

        // Moving the event into the future, with now inside the reservation window, lets the same
        // event take a seat. A fresh page is opened because the first one loaded the old dates.
        e.dateStart = "2031-08-17 08:00:00";
        e.dateEnd = "2031-08-17 17:00:00";
        e.reservationStart = "2020-01-01 00:00:00";
        e.reservationEnd = "2031-08-16 23:00:00";
        ActivityViewDetailReservasi again = page(e);
        again.findViewById(R.id.btn_reservasi).performClick();
        // The cancel button appears once the seat is held, and the stored guest is my account.
        waitUntil(() -> again.findViewById(R.id.btn_batal).getVisibility() == View.VISIBLE);
        assertEquals(me.id, money.guests.get(e.reservationId).get(0).accountId);
    }

    /** A paid event whose reservation window opens in 2031 sells no ticket. */
    @Test
    public void aTicketBeforeTheWindowOpensIsRefused() throws Exception {
        CommerceState.Event e = event("Seminar UMKM", 50000);
        // The window opens in the future, so paying must be refused with the not-yet-open message.
        e.reservationStart = "2031-01-01 00:00:00";
        ActivityViewDetailReservasi page = page(e);
        page.findViewById(R.id.btnDaftar).performClick();
        // The confirmation dialog's continue button leads to the ticket count form, and from there
        // to the payment screen where my password is entered.
        ShadowDialog.getLatestDialog().findViewById(R.id.lanjutkan).performClick();
        FormJumlahTiketActivity form = follow(page, FormJumlahTiketActivity.class);
        form.findViewById(R.id.lanjutkan).performClick();
        PembayaranJumlahTiketActivity pay = follow(form, PembayaranJumlahTiketActivity.class);
        ((EditText) pay.findViewById(R.id.Epassword)).setText("rahasia");
        pay.findViewById(R.id.bayar).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Reservasi belum dibuka", ShadowToast.getTextOfLatestToast());
        assertTrue(commerce.tickets.isEmpty());
        // No ticket is stored and the balance is still the full top-up, so the refusal took no
        // money.
        assertEquals(200000, money.balance(me.id));
    }

    /** A reservation's notification (type 37) opens its event. */
    @Test
    public void aReservationNotificationOpensItsEvent() throws Exception {
        CommerceState.Event e = event("Senam Pagi", 0);
        // notify returns the stored notification, and its postId is set to the reservation id. The
        // screen must map that reservation back to its event's id and title.
        StartApi.State.of(server.store).notify(me, 37, "Siti Rahma", "").postId = Long.parseLong(e.reservationId);
        NotificationsActivity screen = open(NotificationsActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row), texts(row).contains("Siti Rahma"));
        list.performItemClick(row, 0, 0);
        // The detail may start only after an asynchronous lookup, so the test waits until an
        // intent is recorded before taking it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CalendarEventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(e.id, detail.getStringExtra("id"));
        assertEquals("Senam Pagi", detail.getStringExtra("eventTitle"));
    }

    /** The editor as "Buat acara" opens it, step 1 filled and passed, on step 2 with the subscription chosen. */
    CalendarEventEditorActivity stepTwoFromBuatAcara() throws Exception {
        // The storage permission is granted before the editor opens, ahead of the poster pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        enter(community);
        WordingBuatEventActivity wording = open(WordingBuatEventActivity.class, new Intent());
        wording.findViewById(R.id.btnBuatEvent).performClick();
        CalendarEventEditorActivity editor = follow(wording, CalendarEventEditorActivity.class);
        pickPoster(editor);
        // ids and values pair up by index: name, description, location, start date and time, end
        // date and time, then the reservation window's start date and time and its end date and
        // time.
        int[] ids = {R.id.edNamaEvent, R.id.edEventDescription, R.id.edEventLocation, R.id.edTanggal, R.id.edJam,
                R.id.edTanggalAkhir, R.id.edJamAkhir, R.id.mulaibuka, R.id.jammulaireservasi, R.id.sampai, R.id.jamselesaireservasi};
        String[] values = {"Seminar Wirausaha", "Seminar UMKM warga", "Balai Warga", "2031-03-01", "09:00",
                "2031-03-01", "17:00", "2031-02-01", "08:00", "2031-02-28", "17:00"};
        for (int i = 0; i < ids.length; i++) ((EditText) editor.findViewById(ids[i])).setText(values[i]);
        // Step 1 is only submitted once the package spinner has loaded its three entries.
        waitUntil(() -> ((Spinner) editor.findViewById(R.id.spPaket)).getCount() == 3);
        editor.findViewById(R.id.selanjutnya1).performClick();
        // layout2 becoming visible confirms that step 1's fields passed.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout2).getVisibility());
        editor.findViewById(R.id.subscribe).performClick();
        return editor;
    }

    /** A leader makes a paid event with a package through "Buat acara" and reaches the package's payment. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the poster's preview is decoded
    public void buatAcaraMakesAPaidEventAndReachesItsPackagePayment() throws Exception {
        CalendarEventEditorActivity editor = stepTwoFromBuatAcara();
        ((Spinner) editor.findViewById(R.id.spPaket)).setSelection(1);
        waitUntil(() -> "200".equals(((EditText) editor.findViewById(R.id.kuotatamu)).getText().toString()));
        ((EditText) editor.findViewById(R.id.hargatiket)).setText("50000");
        // the price reply hides the shared progress dialog; it must land before the poster upload shows it
        waitUntil(() -> ((TextView) editor.findViewById(R.id.txtTotalDiterima)).getText().toString().endsWith("/ tiket"));
        editor.findViewById(R.id.selanjutnya2).performClick();
        editor.findViewById(R.id.btnEventCreate).performClick();
        // The editor finishes once the event is saved. No event was stored before, so the first
        // value in the map is the new one.
        waitUntil(editor::isFinishing);
        CommerceState.Event e = commerce.events.values().iterator().next();
        assertEquals(commerce.packages.get(1).id, e.packageId);
        assertEquals(50000, e.ticketPrice);
        // The reservation start joins step 1's date and time fields, with seconds appended.
        assertEquals("2031-02-01 08:00:00", e.reservationStart);

        SuksesEventBerbayarActivity done = follow(editor, SuksesEventBerbayarActivity.class);
        done.findViewById(R.id.lihatacara).performClick();
        PembayaranPaketAcaraActivity pay = follow(done, PembayaranPaketAcaraActivity.class);
        // The package payment total is shown as a plain number without separators.
        assertEquals("105000", ((TextView) pay.findViewById(R.id.totalpembayaran)).getText().toString());
    }

    /** The same path still makes a free event. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buatAcaraStillMakesAFreeEvent() throws Exception {
        CalendarEventEditorActivity editor = stepTwoFromBuatAcara();
        ((Spinner) editor.findViewById(R.id.spJenisTiket)).setSelection(1); // Gratis
        // With Gratis chosen, no price is entered, and the event is stored with ticketType "0" and
        // price 0.
        editor.findViewById(R.id.selanjutnya2).performClick();
        editor.findViewById(R.id.btnEventCreate).performClick();
        waitUntil(editor::isFinishing);
        CommerceState.Event e = commerce.events.values().iterator().next();
        assertEquals("Seminar Wirausaha", e.post);
        assertEquals("0", e.ticketType);
        assertEquals(0, e.ticketPrice);
        // A free event goes on to the same success screen as a paid one.
        assertEquals(SuksesEventBerbayarActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /** A community's private event is not in its calendar for someone outside it. */
    @Test
    public void aNonMembersCalendarHoldsNoPrivateEvent() throws Exception {
        event("Rapat pengurus", 0).isPrivate = true;
        event("Bazar warga", 0);
        enter(panitia);
        View events = open(LainnyaEventActivity.class, new Intent()).findViewById(R.id.viewpager);
        // Waiting for the public event first makes sure the list has loaded before the private one
        // is checked as absent.
        waitUntil(() -> texts(events).contains("Bazar warga"));
        assertTrue(texts(events).contains("Bazar warga"));
        assertFalse(texts(events).contains("Rapat pengurus"));
    }

    /** The community whose screens are opened next, as its page sets it. */
    void enter(Group g) {
        // Builds a UserAccount holding only the group's id and full name and makes it App's
        // current group, which the screens opened next read.
        UserAccount open = new UserAccount();
        open.setAccountId(g.id);
        open.setFullname(g.fullname);
        App.getInstance().setCurrentGroup(open);
    }
}
