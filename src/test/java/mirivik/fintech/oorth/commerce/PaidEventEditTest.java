/*
 * Edits paid events through the detail screen and the editor, and checks that a guest list names
 * each ticket's attendee. editPrice opens the event detail, taps edit, and uses hold() to delay
 * one server route, so that either the package list or the event's own data arrives later than the
 * other. The edit test runs both orders for a profit-sharing event and for a package event, and
 * asserts that only the ticket price changed. hold() swaps a handler in the server's private route
 * map through reflection and puts the real one back on first use. The guest-list test seeds
 * tickets and guests directly, then follows the reservation page to the attendee list.
 */
package mirivik.fintech.oorth.commerce;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.event.ActivityViewDetailReservasi;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.event.CalendarEventEditorActivity;
import mirivik.fintech.oorth.event.DaftarHadirReservasiActivity;
import standin.server.CommerceState;
import standin.server.Handler;
import standin.server.MoneyState;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a paid event keeps its type, package, price and quota; a guest list names each ticket's attendee. */
@RunWith(RobolectricTestRunner.class)
public class PaidEventEditTest extends CommerceTestSupport {
    /**
     * Prefix of the server's method routes. A method name is appended to form the key that hold()
     * replaces in the route map.
     */
    static final String V2 = "/api/v2/method/";

    @Before
    public void setUp() throws Exception {
        startCommerce();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the poster picker asks for it
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** A paid event of the community: a profit-sharing one (type 1, no package) or one on package 2. */
    CommerceState.Event paidEvent(String name, int type, int quota, long price) {
        CommerceState.Event e = event(community, name);
        e.dateStart = "2031-05-01 09:00:00";
        e.dateEnd = "2031-05-01 17:00:00";
        e.reservationStart = "2031-04-01 08:00:00";
        e.reservationEnd = "2031-04-30 17:00:00";
        e.location = "Balai Warga";
        e.description = name + " untuk warga";
        e.imgUrl = server.url() + "/media/poster.jpg";
        e.typeEvent = type;
        e.packageId = type == 1 ? "0" : commerce.packages.get(1).id;
        e.ticketType = "1";
        e.ticketPrice = price;
        e.guestQuota = quota;
        e.open = true;
        return e;
    }

    /** Holds the stand-in's answers on path (leaving the server free meanwhile) until the flag is raised. */
    @SuppressWarnings("unchecked")
    AtomicBoolean hold(String path) throws Exception {
        // Reflection reads the server's private routes field. The unchecked cast relies on that
        // field being a map from path to Handler.
        Field f = StandInServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        Map<String, Handler> routes = (Map<String, Handler>) f.get(server);
        Handler real = routes.get(path);
        AtomicBoolean go = new AtomicBoolean();
        // The replacement answers the next request on this path. It blocks until go is set, puts
        // the real handler back so later calls go straight through, then answers with it.
        routes.put(path, req -> {
            while (!go.get()) server.store.wait(20); // answered under the store's lock, which wait lets go
            routes.put(path, real);
            return real.handle(req);
        });
        // The caller releases the held request by setting the flag. Until then that request stays
        // unanswered.
        return go;
    }

    /**
     * "Ubah" on the event's detail; the event's answer comes first, or late, after the organizer has
     * retyped step 1 and reached step 2, where the package spinner reports. Then a new ticket price, saved.
     */
    void editPrice(CommerceState.Event e, boolean replyFirst, String newPrice) throws Exception {
        CalendarEventDetailActivity detail = open(CalendarEventDetailActivity.class, new Intent().putExtra("id", e.id)
                .putExtra("eventTitle", e.post).putExtra("imgUrl", e.imgUrl).putExtra("event_expired", false));
        waitUntil(() -> texts(detail.findViewById(R.id.lokasi)).contains("Balai Warga"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the roles are applied 3 s after the load
        detail.findViewById(R.id.ubahreservasi).performClick();
        // With replyFirst the package list is held, so the event's own values arrive first.
        // Otherwise the event's data is held and the package list arrives first. The hold is put
        // in place after the click but before the editor opens, so the editor's first request on
        // that path is the one that gets held.
        AtomicBoolean late = hold(V2 + (replyFirst ? "paket_event.get" : "calendarId.get"));
        // The editor is started with the intent the detail screen sent for a result, so it
        // receives the same extras.
        CalendarEventEditorActivity editor = open(CalendarEventEditorActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        EditText name = editor.findViewById(R.id.edNamaEvent), quota = editor.findViewById(R.id.kuotatamu);
        Spinner packages = editor.findViewById(R.id.spPaket);
        if (replyFirst) {
            waitUntil(() -> name.getText().toString().equals(e.post));
        } else {
            // Three packages and the community's name show that the replies that were not held
            // have arrived.
            waitUntil(() -> packages.getCount() == 3 && texts(editor.findViewById(R.id.edKomunitas)).contains("Relawan Kota"));
            pickPoster(editor);
            // ids and typed are parallel arrays: each field gets the text at the same index, which
            // fills in step 1 by hand.
            int[] ids = {R.id.edNamaEvent, R.id.edEventDescription, R.id.edEventLocation, R.id.edTanggal, R.id.edJam, R.id.edTanggalAkhir, R.id.edJamAkhir};
            String[] typed = {"Acara", "Acara warga", "Balai", "2031-05-01", "09:00", "2031-05-01", "17:00"};
            for (int i = 0; i < ids.length; i++) ((EditText) editor.findViewById(ids[i])).setText(typed[i]);
            editor.findViewById(R.id.selanjutnya1).performClick();
            waitUntil(() -> quota.getText().toString().equals("50")); // the spinner reported Paket Kecil
        }
        late.set(true);
        // With replyFirst, step 1's next button is pressed only after the release, so step 2 opens
        // with the loaded values.
        if (replyFirst) editor.findViewById(R.id.selanjutnya1).performClick();
        // In both orders the test waits for the event's real name and the three packages, so the
        // late answer has replaced the text typed into step 1.
        waitUntil(() -> name.getText().toString().equals(e.post) && packages.getCount() == 3);

        EditText price = editor.findViewById(R.id.hargatiket);
        assertEquals(String.valueOf(e.ticketPrice), price.getText().toString());
        assertEquals(String.valueOf(e.guestQuota), quota.getText().toString());
        // The profit-sharing radio must be checked exactly when the event is of type 1.
        assertEquals(e.typeEvent == 1, ((RadioButton) editor.findViewById(R.id.profitSharing)).isChecked());
        price.setText(newPrice);
        editor.findViewById(R.id.selanjutnya2).performClick();
        editor.findViewById(R.id.btnEventCreate).performClick();
        waitUntil(editor::isFinishing);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the poster's preview is decoded
    public void editingAPaidEventKeepsItsTypePackageAndQuota() throws Exception {
        CommerceState.Event sharing = paidEvent("Seminar UMKM Digital", 1, 60, 30000);
        CommerceState.Event subscribed = paidEvent("Pelatihan Kopi", 0, 200, 50000);
        String pack = subscribed.packageId;
        // Each event is edited twice in one test, once for each reply order, with a different
        // price each time so that every save can be seen.
        boolean[] orders = {true, false};
        for (boolean replyFirst : orders) {
            editPrice(sharing, replyFirst, replyFirst ? "45000" : "40000");
            // ticketPrice is read from the server's own event object, which the save updates.
            assertEquals(replyFirst ? 45000 : 40000, sharing.ticketPrice);
            assertEquals(1, sharing.typeEvent);
            assertEquals("0", sharing.packageId);
            assertEquals(60, sharing.guestQuota);

            editPrice(subscribed, replyFirst, replyFirst ? "55000" : "60000");
            assertEquals(replyFirst ? 55000 : 60000, subscribed.ticketPrice);
            assertEquals(0, subscribed.typeEvent);
            assertEquals(pack, subscribed.packageId);
            assertEquals(200, subscribed.guestQuota);
            assertEquals("1", subscribed.ticketType);
        }
    }

    @Test
    public void guestListNamesEachTicketsAttendee() throws Exception {
        CommerceState.Event e = paidEvent("Konser Amal", 1, 60, 30000);
        ArrayList<MoneyState.Guest> guests = new ArrayList<>();
        for (String attendee : new String[]{"Gilang Ramadhan", "Sinta Dewi"}) { // two tickets bought by one account, as tiket_reservasi.pay keeps them
            CommerceState.Ticket t = new CommerceState.Ticket();
            t.id = money.newId();
            t.reservationId = e.reservationId;
            t.accountId = me.id;
            t.fullname = attendee;
            commerce.tickets.add(t);
            MoneyState.Guest g = new MoneyState.Guest();
            g.accountId = me.id;
            g.ticketId = t.id;
            guests.add(g);
        }
        // The guest entries are stored under the reservation id. Each one points at a ticket, and
        // the attendee's name comes from that ticket.
        money.guests.put(e.reservationId, guests);
        ActivityViewDetailReservasi page = open(ActivityViewDetailReservasi.class, new Intent()
                .putExtra("publikasiId", Long.parseLong(e.reservationId)).putExtra("eventId", Long.parseLong(e.id)).putExtra("is_ketua", true));
        waitUntil(() -> texts(page.getWindow().getDecorView()).contains("Konser Amal"));
        page.findViewById(R.id.tv_lihat_tamu).performClick();
        DaftarHadirReservasiActivity list = follow(page, DaftarHadirReservasiActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        // The rows are expected in the order the tickets were added.
        assertTrue(texts(row(rows, 0)).contains("Gilang Ramadhan"));
        assertTrue(texts(row(rows, 1)).contains("Sinta Dewi"));
    }
}
