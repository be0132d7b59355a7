package mirivik.fintech.oorth.commerce;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import standin.server.CommerceState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The organizer's withdrawal link carries the event's slug. */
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
        // The slug joins a fixed prefix with the id; an id of 42, for example, gives
        // konser-amal-42. The assertions read it back from event.slug instead of rebuilding it.
        event.slug = "konser-amal-" + event.id;
        commerce.events.put(event.id, event);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Opens the detail with event_expired true and an empty image URL. It waits until the location
     * text appears, which shows the event's reply has been applied before the withdrawal button is
     * read.
     */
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
        // The withdrawal button is expected to be visible to the owner of this ended, paid event.
        assertEquals(View.VISIBLE, withdraw.getVisibility());
        withdraw.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView link = dialog.findViewById(R.id.tvOpenLink);
        assertEquals(event.slug, link.getText().toString());
        link.performClick();
        // The started activity's data is the fixed event address followed by the slug.
        assertEquals("https://www.eventapp.example/v2/event/" + event.slug,
                shadowOf(detail).getNextStartedActivity().getData().toString());
    }
}
