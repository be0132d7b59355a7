/*
 * Checks the event-history screen against seeded commerce data. ticket() stores one event and one
 * ticket for p.me, linked only through a shared reservation id, and each test then opens
 * RiwayatEventActivity. One test reads the names shown in the first row. The other deletes the
 * ticket after the first load, fires the swipe-refresh listener by reflection, and expects an
 * empty list with the nodata view shown. The Page in field p is stopped after every test.
 */
package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RiwayatEventActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.CommerceState;
import standin.server.Group;

/** The account's event history lists the events it holds tickets for. */
@RunWith(RobolectricTestRunner.class)
public class EventHistoryTest {
    private final Page p = new Page();

    public EventHistoryTest() throws Exception {
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including one whose assertion threw, so the Page is
        // stopped each time.
        p.stop();
    }

    private CommerceState.Ticket ticket() throws Exception {
        Group g = p.community("relawan", "Relawan Kota", p.person("sitirahma", "Siti Rahma"));
        CommerceState commerce = CommerceState.of(p.server.store);
        CommerceState.Event e = new CommerceState.Event();
        e.id = "771";
        e.reservationId = "881";
        e.groupId = g.id;
        e.post = "Seminar relawan bencana";
        e.location = "Balai Kota";
        e.dateStart = "2026-03-01 09:00:00";
        e.dateEnd = "2026-03-01 12:00:00";
        commerce.events.put(e.id, e);
        CommerceState.Ticket t = new CommerceState.Ticket();
        t.id = "991";
        // The ticket reaches its event only through this reservation id, so it must equal the
        // event's; the account id decides whose history lists it.
        t.reservationId = e.reservationId;
        t.accountId = p.me.id;
        t.date = "2026-02-20 10:00:00";
        commerce.tickets.add(t);
        return t;
    }

    @Test
    public void ticketedEventIsListed() throws Exception {
        ticket();
        RiwayatEventActivity screen = Page.open(RiwayatEventActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.myRecycler);
        // Rows appear only once the screen's request is answered, so row 0 is awaited before its
        // views are read.
        Page.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Seminar relawan bencana", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.nama_event)).getText().toString());
        assertEquals("Relawan Kota", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.nama_komunitas)).getText().toString());
    }

    @Test
    public void aRefreshWithNoTicketsLeftEmptiesTheHistory() throws Exception {
        CommerceState.Ticket t = ticket();
        RiwayatEventActivity screen = Page.open(RiwayatEventActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.myRecycler);
        Page.until(() -> list.getAdapter().getItemCount() == 1);
        // The ticket is removed after the first load, so only a refresh can bring the empty result
        // to the screen.
        CommerceState.of(p.server.store).tickets.remove(t);

        // The user pulls the list down; the spinner calls its listener as its animation ends, which
        // Robolectric never draws, so the listener is called as the spinner would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private in SwipeRefreshLayout; without setAccessible the get below throws
        // IllegalAccessException.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipe_refresh))).onRefresh();
        Page.until(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        // An empty answer must also make the nodata view visible, not just clear the adapter.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nodata).getVisibility());
    }
}
