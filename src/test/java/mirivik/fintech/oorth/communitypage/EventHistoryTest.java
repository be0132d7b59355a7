package mirivik.fintech.oorth.communitypage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RiwayatEventActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.CommerceState;
import standin.server.Group;

/** Event job 23: the account's event history lists the events it holds tickets for. */
@RunWith(RobolectricTestRunner.class)
public class EventHistoryTest {
    private final Page p = new Page();

    public EventHistoryTest() throws Exception {
    }

    @After
    public void tearDown() {
        p.stop();
    }

    @Test
    public void ticketedEventIsListed() throws Exception {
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
        t.reservationId = e.reservationId;
        t.accountId = p.me.id;
        t.date = "2026-02-20 10:00:00";
        commerce.tickets.add(t);

        RiwayatEventActivity screen = Page.open(RiwayatEventActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.myRecycler);
        Page.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Seminar relawan bencana", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.nama_event)).getText().toString());
        assertEquals("Relawan Kota", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.nama_komunitas)).getText().toString());
    }
}
