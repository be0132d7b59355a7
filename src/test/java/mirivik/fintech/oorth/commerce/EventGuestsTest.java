/*
 * Drives the reservation detail screen against a test server whose commerce and money state each
 * test edits directly, then checks both the screen and that state. setUp builds one open, paid
 * event owned by me in the shared community. It also adds a second account that holds one ticket,
 * with its own guest entry, so the organizer path has a code to scan. Tests open screens with
 * open, poll with waitUntil until asynchronous replies have landed, and end with stopServer in
 * tearDown.
 */
package mirivik.fintech.oorth.commerce;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import mirivik.fintech.oorth.BarcodeScannerActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.event.ActivityViewDetailReservasi;
import mirivik.fintech.oorth.event.DaftarHadirReservasiActivity;
import mirivik.fintech.oorth.model.UserAccount;
import standin.server.Account;
import standin.server.CommerceState;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Show my ticket's QR, the organizer checks a guest in by QR, invite a guest into the community. */
@RunWith(RobolectricTestRunner.class)
public class EventGuestsTest extends CommerceTestSupport {
    CommerceState.Event event;
    Account rina;

    @Before
    public void setUp() throws Exception {
        startCommerce();
        // The second account holds the ticket, and its fullname is copied onto that ticket below.
        rina = server.store.addAccount("rinawati", "rina@contoh.id", "rahasia");
        rina.fullname = "Rina Wati";
        event = new CommerceState.Event();
        // Both ids come from money.newId and are later passed through Long.parseLong into intent
        // extras, so they must stay numeric strings.
        event.id = money.newId();
        event.reservationId = money.newId();
        event.groupId = community.id;
        event.ownerId = me.id;
        event.post = "Konser Amal";
        event.dateStart = "2031-05-01 19:00:00";
        event.dateEnd = "2031-05-01 22:00:00";
        event.ticketType = "1";
        event.ticketPrice = 30000;
        // open, together with ticketType "1" and a nonzero price, sets the event up as an open,
        // paid reservation.
        event.open = true;
        commerce.events.put(event.id, event);
        MoneyState.Guest guest = new MoneyState.Guest();
        guest.accountId = rina.id;
        // The guest list is keyed by reservationId, not by event id. It is a mutable ArrayList
        // because later tests insert and append guests into it.
        money.guests.put(event.reservationId, new ArrayList<>(java.util.List.of(guest)));
        CommerceState.Ticket t = new CommerceState.Ticket();
        t.id = money.newId();
        guest.ticketId = t.id; // a guest per ticket, as tiket_reservasi.pay makes them
        t.reservationId = event.reservationId;
        t.accountId = rina.id;
        t.fullname = rina.fullname;
        // This code is the exact text later handed to the scanner, so it is what links a scan to
        // this ticket and its guest.
        t.qr = "UmluYSBXYXRp";
        commerce.tickets.add(t);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** The reservation page as the event's leader opens it from the event detail. */
    ActivityViewDetailReservasi organizerPage() throws Exception {
        // Opens the page as the leader (is_ketua true) and waits for the scan button to become
        // visible, the sign that the reservation has loaded. Callers click btnScanQR right after
        // this returns.
        Intent intent = new Intent().putExtra("publikasiId", Long.parseLong(event.reservationId))
                .putExtra("eventId", Long.parseLong(event.id)).putExtra("is_ketua", true);
        ActivityViewDetailReservasi page = open(ActivityViewDetailReservasi.class, intent);
        waitUntil(() -> page.findViewById(R.id.btnScanQR).getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void guestWithAPaidTicketShowsItsQr() throws Exception {
        // Moving the event to a fresh group owned by the other account makes me an ordinary buyer
        // rather than the organizer, so the page offers btnShowQR instead of a scan.
        event.groupId = server.store.addGroup("panitiaamal", "Panitia Amal", "1", false).id;
        event.ownerId = rina.id;
        CommerceState.Ticket mine = new CommerceState.Ticket();
        mine.id = money.newId();
        mine.reservationId = event.reservationId;
        mine.accountId = me.id;
        // This ticket sets neither qr nor fullname, yet the dialog is expected to show my
        // account's name and some drawable.
        commerce.tickets.add(mine);
        Intent intent = new Intent().putExtra("publikasiId", Long.parseLong(event.reservationId)).putExtra("eventId", Long.parseLong(event.id));
        ActivityViewDetailReservasi page = open(ActivityViewDetailReservasi.class, intent);
        waitUntil(() -> page.findViewById(R.id.btnShowQR).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.btnShowQR).performClick();
        AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(qr.isShowing());
        assertEquals("Budi Santoso", ((TextView) qr.findViewById(R.id.tvFullname)).getText().toString());
        assertTrue(((android.widget.ImageView) qr.findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void organizerScansAGuestsTicket() throws Exception {
        ActivityViewDetailReservasi page = organizerPage();
        page.findViewById(R.id.btnScanQR).performClick();
        // The scan button starts the scanner for a result. Robolectric only records that intent,
        // so the test opens the scanner from it by hand.
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        BarcodeScannerActivity scanner = open(BarcodeScannerActivity.class, scan);
        scanner.handleResult(new Result("UmluYSBXYXRp", null, null, BarcodeFormat.QR_CODE)); // what the camera decodes
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null); // the answer has reached the screen
        // The scan marks the stored guest as attended, and the reply's text reaches the screen as
        // a toast.
        assertTrue(money.guests.get(event.reservationId).get(0).attended);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    /** A ticket's code marks its own guest, not the buyer's other ticket's, once; a second scan is refused. */
    @Test
    public void aTicketsCodeMarksItsOwnGuestOnce() throws Exception {
        // This adds a second ticket for the same buyer, and its guest sits first in the list. A
        // lookup by account alone would therefore mark the wrong guest.
        CommerceState.Ticket andi = new CommerceState.Ticket();
        andi.id = money.newId();
        andi.reservationId = event.reservationId;
        andi.accountId = rina.id;
        commerce.tickets.add(andi);
        MoneyState.Guest other = new MoneyState.Guest();
        other.accountId = rina.id;
        other.ticketId = andi.id;
        money.guests.get(event.reservationId).add(0, other); // listed before the scanned ticket's guest
        ActivityViewDetailReservasi page = organizerPage();
        page.findViewById(R.id.btnScanQR).performClick();
        BarcodeScannerActivity scanner = open(BarcodeScannerActivity.class, shadowOf(page).getNextStartedActivityForResult().intent);
        scanner.handleResult(new Result("UmluYSBXYXRp", null, null, BarcodeFormat.QR_CODE));
        // Index 1 now holds the scanned ticket's guest, because the other guest was inserted at
        // index 0.
        waitUntil(() -> money.guests.get(event.reservationId).get(1).attended);
        assertEquals(false, other.attended);
        // Scanning the same code again must fail. The failure appears as a dialog carrying the
        // generic error string, not as a toast.
        scanner.handleResult(new Result("UmluYSBXYXRp", null, null, BarcodeFormat.QR_CODE));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(scanner.getString(R.string.terjadi_kesalahan),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void organizerInvitesAGuestIntoTheCommunity() throws Exception {
        Account siti = server.store.addAccount("sitirahma", "siti@contoh.id", "rahasia");
        // This account follows the community and is appended as a guest without a ticket, so the
        // list has two rows: the ticket holder first and this member second.
        community.followers.add(siti.id);
        MoneyState.Guest member = new MoneyState.Guest();
        member.accountId = siti.id;
        money.guests.get(event.reservationId).add(member);
        UserAccount open = new UserAccount();
        open.setAccountId(community.id);
        // The current group is set to the community, as its page would set it, before the guest
        // list is opened from the reservation.
        App.getInstance().setCurrentGroup(open);
        ActivityViewDetailReservasi page = organizerPage();
        page.findViewById(R.id.tv_lihat_tamu).performClick();
        DaftarHadirReservasiActivity guests = follow(page, DaftarHadirReservasiActivity.class);
        RecyclerView list = guests.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.inviteButton).getVisibility()); // already a member
        View row = row(list, 0);
        row.findViewById(R.id.inviteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms the invite. The social state then lists the ticket holder
        // as invited to the community.
        waitUntil(() -> SocialState.of(server.store).invitedTo(community.id).contains(rina.id));
        assertTrue(SocialState.of(server.store).invitedTo(community.id).contains(rina.id));
    }
}
