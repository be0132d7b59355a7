/*
 * Checks the event listing screens against events seeded through the support class's event helper:
 * the explore list and its likes, the two committee tabs, the calendar list and its search, and
 * the ticket reservation list. Each test creates events in either the shared community or the
 * second group made in setUp, then opens a screen. Lists fill from asynchronous replies, so every
 * test waits on the adapter's count before reading rows. Clicks are checked through the intents
 * Robolectric records rather than by opening the next screen.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.ListTiketReservasiActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.event.ActivityViewDetailReservasi;
import mirivik.fintech.oorth.event.CalendarEventActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.event.CompletedEventsFragment;
import mirivik.fintech.oorth.event.ExploreEventAllKomunitasActivity;
import mirivik.fintech.oorth.event.KomiteBerlangsungFragment;
import mirivik.fintech.oorth.event.ListKomiteEventActivity;
import mirivik.fintech.oorth.event.RecommendedEventFragment;
import standin.server.CommerceState;
import standin.server.Group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Explore my communities' events and like one, committee events, the calendar's search, ticket reservations. */
@RunWith(RobolectricTestRunner.class)
public class EventListsTest extends CommerceTestSupport {
    /**
     * A second group, separate from the shared community; its events are the ones the explore list
     * must leave out.
     */
    Group other;

    @Before
    public void setUp() throws Exception {
        startCommerce();
        other = server.store.addGroup("karangtaruna", "Karang Taruna", "1", false);
    }

    @After
    public void tearDown() {
        stopServer();
    }


    @Test
    public void myCommunitiesEventsAreExploredAndLiked() throws Exception {
        CommerceState.Event mine = event(community, "Donor darah akbar");
        // Only the community event should reach the explore list, so the wait is for one row, and
        // this second event proves the filter.
        event(other, "Turnamen futsal");
        ExploreEventAllKomunitasActivity screen = open(ExploreEventAllKomunitasActivity.class, new Intent());
        RecyclerView list = CrowdTest.list(screen, RecommendedEventFragment.class, R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertTrue(texts(row).contains("Donor darah akbar"));
        // The row shows the community's name beside the event title.
        assertTrue(texts(row).contains("Relawan Kota"));

        row.findViewById(R.id.buttonsuka).performClick();
        // The like adds my id to the stored event's likes once the reply returns.
        waitUntil(() -> mine.likes.contains(me.id));
        assertTrue(mine.likes.contains(me.id));
        row.findViewById(R.id.linear).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CalendarEventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the event id as a string extra named id.
        assertEquals(mine.id, detail.getStringExtra("id"));
    }

    /** The event was deleted before the like, so the server refuses it; the row's heart and count come back. */
    @Test
    public void aRefusedLikePutsTheHeartBack() throws Exception {
        CommerceState.Event gone = event(community, "Donor darah akbar");
        ExploreEventAllKomunitasActivity screen = open(ExploreEventAllKomunitasActivity.class, new Intent());
        RecyclerView list = CrowdTest.list(screen, RecommendedEventFragment.class, R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Removing the event after the list has loaded keeps the row on screen while the server no
        // longer knows the event, so the like request is refused.
        commerce.events.remove(gone.id);

        row(list, 0).findViewById(R.id.buttonsuka).performClick();
        // After the refusal, the heart is back to the unliked drawable and the count reads 0.
        waitUntil(() -> heart(row(list, 0)) == R.drawable.like);
        assertEquals(R.drawable.like, heart(row(list, 0)));
        assertEquals("0", ((TextView) row(list, 0).findViewById(R.id.countLike)).getText().toString());
    }

    /**
     * Reads the resource id the heart image's drawable was created from, using the Robolectric
     * shadow, so tests compare resource ids rather than images.
     */
    private static int heart(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.loveimage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void committeeListsOnlyEventsISitOn() throws Exception {
        // committee maps an account id to a value. Adding my id seats me on this event, while the
        // second event, which lacks it, must stay out of the list.
        event(other, "Pentas seni").committee.put(me.id, 0);
        event(other, "Lomba 17-an");
        ListKomiteEventActivity screen = open(ListKomiteEventActivity.class, new Intent());
        RecyclerView list = CrowdTest.list(screen, KomiteBerlangsungFragment.class, R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(list, 0)).contains("Pentas seni"));
    }

    @Test
    public void committeesFinishedEventShowsItsLikes() throws Exception {
        CommerceState.Event done = event(other, "Bazar amal");
        // An end date in the past puts the event on the completed tab. The two likes added below
        // must show as the count 2.
        done.dateEnd = "2026-01-10 12:00:00";
        done.committee.put(me.id, 0);
        done.likes.add(7L);
        done.likes.add(8L);
        ListKomiteEventActivity screen = open(ListKomiteEventActivity.class, new Intent());
        RecyclerView list = CrowdTest.list(screen, CompletedEventsFragment.class, R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.countLike)).getText().toString());
    }

    @Test
    public void calendarSearchFindsTheMeeting() throws Exception {
        event(community, "Rapat pengurus");
        event(community, "Bakti sosial");
        mirivik.fintech.oorth.app.App.getInstance().setSelectedGroupId(community.id); // as switching to it does
        CalendarEventActivity screen = open(CalendarEventActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listView);
        // Both community events load before the search. The lowercase query then has to match the
        // capitalised title, so matching is expected to ignore case.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        ((EditText) screen.findViewById(R.id.edNoteSearch)).setText("rapat");
        screen.findViewById(R.id.btnNoteSearch).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Rapat pengurus"));
    }

    @Test
    public void aCalendarEventOpensWithItsStartDate() throws Exception {
        event(community, "Rapat pengurus");
        mirivik.fintech.oorth.app.App.getInstance().setSelectedGroupId(community.id);
        CalendarEventActivity screen = open(CalendarEventActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // No date is set in this test, so the expected value is the start the event helper gives
        // new events, passed on as the eventDate extra.
        assertEquals("2026-01-10 08:00:00", shadowOf(screen).getNextStartedActivity().getStringExtra("eventDate"));
    }

    @Test
    public void openReservationsAreListedAndOpenTheirPage() throws Exception {
        CommerceState.Event seminar = event(other, "Seminar kewirausahaan");
        // Only this event is made open with a price. The second event keeps the helper's defaults
        // and is expected to stay off the list.
        seminar.open = true;
        seminar.ticketType = "1";
        seminar.ticketPrice = 25000;
        event(other, "Rapat tertutup");
        ListTiketReservasiActivity screen = open(ListTiketReservasiActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertTrue(texts(row).contains("Seminar kewirausahaan"));
        // The price is shown with a dot as the thousands separator. Passing texts(row) as the
        // message shows the row's text if the check fails.
        assertTrue(texts(row), texts(row).contains("25.000"));
        row.findViewById(R.id.linear).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityViewDetailReservasi.class.getName(), page.getComponent().getClassName());
        assertEquals(Long.parseLong(seminar.reservationId), page.getLongExtra("publikasiId", 0));
        // The default true means a missing extra also fails the check: a page opened from the
        // public list must not come as the leader.
        assertFalse(page.getBooleanExtra("is_ketua", true));
    }
}
