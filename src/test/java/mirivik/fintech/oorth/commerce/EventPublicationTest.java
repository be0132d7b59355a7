package mirivik.fintech.oorth.commerce;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.event.ActivityViewDetailReservasi;
import mirivik.fintech.oorth.event.BuatReservasiActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import standin.server.CommerceState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Event jobs J13 (the organizer's withdrawal link) and J24 (a new reservation page shows what was typed). */
@RunWith(RobolectricTestRunner.class)
public class EventPublicationTest extends CommerceTestSupport {
    CommerceState.Event event;

    @Before
    public void setUp() throws Exception {
        startCommerce();
        event = new CommerceState.Event();
        event.id = money.newId();
        event.reservationId = money.newId();
        event.groupId = community.id;
        event.ownerId = me.id;
        event.post = "Konser Amal";
        event.location = "Gedung Serbaguna";
        event.dateStart = "2020-03-01 19:00:00";
        event.dateEnd = "2020-03-01 22:00:00";
        event.packageId = commerce.packages.get(0).id; // a paid package, its tickets sold and the event over
        event.ticketType = "1";
        event.ticketPrice = 50000;
        event.slug = "konser-amal-" + event.id;
        commerce.events.put(event.id, event);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    CalendarEventDetailActivity detail() throws Exception {
        CalendarEventDetailActivity detail = open(CalendarEventDetailActivity.class, new Intent().putExtra("id", event.id)
                .putExtra("eventTitle", event.post).putExtra("imgUrl", "").putExtra("event_expired", true));
        waitUntil(() -> texts(detail.findViewById(R.id.lokasi)).contains("Gedung Serbaguna"));
        return detail;
    }

    @Test
    public void withdrawalLinkCarriesTheEventsSlug() throws Exception {
        CalendarEventDetailActivity detail = detail();
        View withdraw = detail.findViewById(R.id.btnPencairan);
        assertEquals(View.VISIBLE, withdraw.getVisibility());
        withdraw.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView link = dialog.findViewById(R.id.tvOpenLink);
        assertEquals(event.slug, link.getText().toString());
        link.performClick();
        assertEquals("https://www.eventapp.example/v2/event/" + event.slug,
                shadowOf(detail).getNextStartedActivity().getData().toString());
    }

    @Test
    public void newReservationPageShowsWhatWasTyped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        event.reservationRemoved = true;
        CalendarEventDetailActivity detail = detail();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the roles are applied 3 s after the load
        detail.findViewById(R.id.buatreservasi).performClick();
        BuatReservasiActivity form = follow(detail, BuatReservasiActivity.class);
        form.findViewById(R.id.imgEvent).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        File poster = new File(form.getCacheDir(), "poster.jpg");
        try (FileOutputStream out = new FileOutputStream(poster)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(poster)));
        int[] ids = {R.id.edNamaEvent, R.id.edEventDescription, R.id.edEventLocation, R.id.edTanggal, R.id.edJam, R.id.edTanggalAkhir, R.id.edJamAkhir};
        String[] values = {"Konser Amal Jilid 2", "Kursi terbatas, datang lebih awal", "Taman Kota", "2031-04-01", "08:00", "2031-04-30", "20:00"};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        form.findViewById(R.id.btnEventCreate).performClick();
        waitUntil(form::isFinishing);

        CalendarEventDetailActivity back = detail();
        waitUntil(() -> ((TextView) back.findViewById(R.id.namareservasi)).getText().length() > 0);
        assertEquals("Konser Amal Jilid 2", ((TextView) back.findViewById(R.id.namareservasi)).getText().toString());
        assertEquals("Taman Kota", ((TextView) back.findViewById(R.id.lokasireservasi)).getText().toString());
        back.findViewById(R.id.panelreservasi).performClick();
        ActivityViewDetailReservasi page = open(ActivityViewDetailReservasi.class, shadowOf(back).getNextStartedActivityForResult().intent);
        TextView name = page.findViewById(R.id.tv_nama_acara);
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("Konser Amal Jilid 2", name.getText().toString());
        assertEquals("Kursi terbatas, datang lebih awal", ((TextView) page.findViewById(R.id.tv_detail_acara)).getText().toString());
        assertEquals("Taman Kota", ((TextView) page.findViewById(R.id.tv_alamat_lokasi)).getText().toString());
        assertEquals("01 April 2031 08:00 - 30 April 2031 20:00", ((TextView) page.findViewById(R.id.tv_waktu)).getText().toString());
    }
}
