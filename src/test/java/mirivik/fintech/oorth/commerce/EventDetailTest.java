/*
 * Exercises an event's detail screen as seen by its owner. It covers the shown fields and
 * committee, taking the reservation page down, renaming through the editor, deleting the event,
 * attaching and removing a document, opening a new reservation page, and adding a member on the
 * edit screen. setUp starts the server, adds a second account, siti, as committee member with role
 * 1, stores an event owned by me in the community and opens the detail. Tests call openDetail
 * again after changing server state the detail reads when it loads. Results are checked on the
 * server's event object as well as on screen.
 */
package mirivik.fintech.oorth.commerce;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.event.ActivityViewDetailReservasi;
import mirivik.fintech.oorth.event.BuatReservasiActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.event.CalendarEventEditorActivity;
import mirivik.fintech.oorth.event.EditCalenderActivity;
import standin.server.Account;
import standin.server.CommerceState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An event's detail as its organizer: edit, delete, attachments, take the reservation page down, open a new one. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest extends CommerceTestSupport {
    /**
     * The server's own event object: tests change it to set up a case and read it back to see what
     * the app sent.
     */
    CommerceState.Event event;
    /**
     * Replaced each time openDetail runs.
     */
    CalendarEventDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        startCommerce();
        Account siti = server.store.addAccount("sitirahma", "siti@contoh.id", "rahasia");
        event = new CommerceState.Event();
        event.id = money.newId();
        event.reservationId = money.newId();
        event.groupId = community.id;
        event.ownerId = me.id;
        event.post = "Festival Budaya";
        event.location = "Alun-alun Kota";
        event.imgUrl = server.url() + "/media/poster.jpg";
        // Dates years ahead keep the event in the future whatever day the test runs.
        event.dateStart = "2031-05-01 09:00:00";
        event.dateEnd = "2031-05-01 17:00:00";
        // siti's role 1 is what the committee list is expected to show as Ketua.
        event.committee.put(siti.id, 1);
        commerce.events.put(event.id, event);
        openDetail();
    }

    /** The detail as the event lists open it. */
    void openDetail() throws Exception {
        // Only the title, the image and the expired flag travel in the intent; the rest is loaded
        // by id. Waiting for the location text confirms that load has finished.
        detail = open(CalendarEventDetailActivity.class, new Intent().putExtra("id", event.id)
                .putExtra("eventTitle", event.post).putExtra("imgUrl", event.imgUrl).putExtra("event_expired", false));
        waitUntil(() -> texts(detail.findViewById(R.id.lokasi)).contains("Alun-alun Kota"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the roles are applied 3 s after the load
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** The positive button of the dialog shown last (androidx or platform). */
    static void confirm() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog gives whatever dialog was shown last, so confirm must be called right
        // after the click that opened the dialog.
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void organizerSeesTheEventThenTakesItsReservationDown() throws Exception {
        assertEquals("Festival Budaya", ((TextView) detail.findViewById(R.id.tvEventTitle)).getText().toString());
        assertTrue(texts(detail.findViewById(R.id.namakomunitas)).contains("Relawan Kota"));
        // The first committee row shows siti's role, Ketua, and nothing else.
        assertEquals("Ketua", texts(row(detail.findViewById(R.id.recyclerPanitia), 0)).trim());
        View reservation = detail.findViewById(R.id.panelreservasi);
        assertEquals(View.VISIBLE, reservation.getVisibility());

        // After hapusreservasi the panel hides once the response arrives, and the server's event
        // has reservationRemoved set.
        detail.findViewById(R.id.hapusreservasi).performClick();
        waitUntil(() -> reservation.getVisibility() == View.GONE);
        assertTrue(event.reservationRemoved);
        assertEquals(View.GONE, reservation.getVisibility());
    }

    @Test
    public void organizerRenamesTheEvent() throws Exception {
        detail.findViewById(R.id.ubahreservasi).performClick();
        // The edit button starts the editor for a result, with doing set to edit. Robolectric does
        // not launch it, so the test opens the editor itself from that intent.
        Intent ask = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("edit", ask.getStringExtra("doing"));
        CalendarEventEditorActivity editor = open(CalendarEventEditorActivity.class, ask);
        EditText name = editor.findViewById(R.id.edNamaEvent);
        // The editor fills its fields by loading from the server; waiting for the old name keeps
        // that load from overwriting the new one typed next.
        waitUntil(() -> name.getText().toString().equals("Festival Budaya"));
        name.setText("Festival Budaya Nusantara");
        // selanjutnya1 moves to the next step of the form before btnEventCreate saves it.
        editor.findViewById(R.id.selanjutnya1).performClick();
        editor.findViewById(R.id.btnEventCreate).performClick();
        // After a successful save the editor finishes with RESULT_OK, and the server's event holds
        // the new name.
        waitUntil(editor::isFinishing);
        assertEquals("Festival Budaya Nusantara", event.post);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void organizerDeletesTheEvent() throws Exception {
        // clickMenuItem returns false when the menu has no such item, so the assert also checks
        // that the delete entry is offered.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.hapus));
        confirm();
        waitUntil(detail::isFinishing);
        // Confirming removes the event from the server's map and closes the detail.
        assertFalse(commerce.events.containsKey(event.id));
    }

    @Test
    public void documentIsAttachedThenRemoved() throws Exception {
        // Granted up front, so the upload path reaches the picker without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.upload).performClick();
        // Item 1 of the upload dialog starts the file picker, whose result is handed back below.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        File doc = new File(detail.getCacheDir(), "notulen.pdf");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            // Only the start of the content looks like a PDF; the checks below look at the file's
            // name, not its bytes.
            out.write("%PDF-1.4 notulen".getBytes());
        }
        ArrayList<com.vincent.filepicker.filter.entity.NormalFile> files = new ArrayList<>();
        files.add(new com.vincent.filepicker.filter.entity.NormalFile(doc.getPath(), doc.getName()));
        // The picker's result is delivered by hand, as a list of NormalFile under ResultPickFILE.
        shadowOf(detail).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", files));
        RecyclerView list = detail.findViewById(R.id.recyclerLampiran);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The file's name becomes the attachment's caption on the server.
        assertEquals("notulen.pdf", event.attachments.get(0).caption);
        View row = row(list, 0);
        assertTrue(texts(row).contains("notulen.pdf"));

        // The row's hapus button asks first; after confirm, both the server's attachment list and
        // the adapter become empty.
        row.findViewById(R.id.hapus).performClick();
        confirm();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(event.attachments.isEmpty());
    }

    @Test
    public void organizerOpensANewReservationPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The reservation is marked removed and the detail reopened, so the panel starts hidden
        // and buatreservasi is the way to a new page.
        event.reservationRemoved = true;
        openDetail();
        assertEquals(View.GONE, detail.findViewById(R.id.panelreservasi).getVisibility());
        detail.findViewById(R.id.buatreservasi).performClick();
        BuatReservasiActivity form = follow(detail, BuatReservasiActivity.class);
        form.findViewById(R.id.imgEvent).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        File poster = new File(form.getCacheDir(), "poster.jpg");
        try (FileOutputStream out = new FileOutputStream(poster)) {
            // A real 40x40 JPEG, so whatever decodes the chosen image gets a valid picture.
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(poster)));
        int[] ids = {R.id.edNamaEvent, R.id.edEventDescription, R.id.edEventLocation, R.id.edTanggal, R.id.edJam, R.id.edTanggalAkhir, R.id.edJamAkhir};
        // Values line up with the ids by index: start 2031-04-01 08:00, end 2031-04-30 20:00.
        String[] values = {"Reservasi Festival", "Tempat terbatas", "Alun-alun Kota", "2031-04-01", "08:00", "2031-04-30", "20:00"};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        form.findViewById(R.id.btnEventCreate).performClick();
        waitUntil(form::isFinishing);
        assertFalse(event.reservationRemoved);
        // Date and time are joined with seconds added: 2031-04-01 and 08:00 become 2031-04-01
        // 08:00:00.
        assertEquals("2031-04-01 08:00:00", event.reservationStart);
        // The uploaded poster replaces the event image with a path under /media/; the failure
        // message shows the actual url.
        assertTrue(event.imgUrl, event.imgUrl.contains("/media/"));

        // The new page shows what was typed, on the event's panel and on the page itself.
        openDetail();
        // Reopened so the panel reads the new reservation; the test waits until its name has
        // loaded.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.namareservasi)).getText().length() > 0);
        assertEquals("Reservasi Festival", ((TextView) detail.findViewById(R.id.namareservasi)).getText().toString());
        assertEquals("Alun-alun Kota", ((TextView) detail.findViewById(R.id.lokasireservasi)).getText().toString());
        detail.findViewById(R.id.panelreservasi).performClick();
        // The panel starts the reservation page for a result, so the test opens it from that
        // intent.
        ActivityViewDetailReservasi page = open(ActivityViewDetailReservasi.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        TextView name = page.findViewById(R.id.tv_nama_acara);
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("Reservasi Festival", name.getText().toString());
        assertEquals("Tempat terbatas", ((TextView) page.findViewById(R.id.tv_detail_acara)).getText().toString());
        assertEquals("Alun-alun Kota", ((TextView) page.findViewById(R.id.tv_alamat_lokasi)).getText().toString());
        // Each end is shown as day, month name, year and time, and the two are joined by " - ".
        assertEquals("01 April 2031 08:00 - 30 April 2031 20:00", ((TextView) page.findViewById(R.id.tv_waktu)).getText().toString());
    }

    /** On the edit screen a follower whose id is part of a listed member's id (as 5 is of 15) is added, not refused as listed. */
    @Test
    public void organizerAddsAMemberWhoseIdIsPartOfAListedOne() throws Exception {
        Account budi = server.store.addAccount("budi", "budi@contoh.id", "rahasia");
        while (!String.valueOf(server.store.newId() + 1).contains(String.valueOf(budi.id))) ;
        // The loop above burns ids until the next one, in decimal, contains budi's id as text
        // (budi 5, next 15), so andi, added now, is expected to get such an id.
        event.committee.put(server.store.addAccount("andi", "andi@contoh.id", "rahasia").id, 0);
        community.followers.add(budi.id);
        // The edit screen takes the event id as a long under itemId, while the detail takes it as
        // a string under id.
        EditCalenderActivity edit = open(EditCalenderActivity.class, new Intent().putExtra("itemId", Long.parseLong(event.id)));
        RecyclerView members = edit.findViewById(R.id.recyclerHorizontal);
        // One member is listed before budi is added.
        waitUntil(() -> members.getAdapter().getItemCount() == 1);
        AutoCompleteTextView input = edit.findViewById(R.id.autoCompleteAnggota);
        input.setText("budi");
        waitUntil(() -> input.getAdapter() != null && input.getAdapter().getCount() == 1);
        // A throwaway ListView stands in as the parent for the click; position 0 is the single
        // suggestion, budi.
        ListView suggestions = new ListView(edit);
        suggestions.setAdapter(input.getAdapter());
        input.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        // budi is added alongside andi even though andi's id contains budi's id as text.
        assertEquals(2, members.getAdapter().getItemCount());
    }
}
