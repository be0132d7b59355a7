package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.siapbantu.SiapBantuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.MoneyState;

/** The user opens SiapBantu and sees the help offered around, urgent requests left out. */
@RunWith(RobolectricTestRunner.class)
public class HelpMapTest {
    private ListsStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new ListsStandIn();
        standIn.signIn("budisantoso");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void helpOffersAreListed() throws Exception {
        MoneyState money = MoneyState.of(standIn.server.store);
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        siti.fullname = "Siti Aminah";
        money.addHelp(siti.id, "2", "Masak nasi kotak");
        money.addHelp(siti.id, "6", "Antar ke puskesmas").mode = "2";

        SiapBantuActivity screen = Robolectric.buildActivity(SiapBantuActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewBantuan);
        ListsStandIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Siti Aminah", ListsStandIn.rowText(list, 0, R.id.nama));
        assertEquals(money.helpCategories.get(1)[1], ListsStandIn.rowText(list, 0, R.id.jenis));
    }
}
