/*
 * Checks that a completed order shows up on the seller's sales-history screen and that its contact
 * button opens the chat with the order's buyer. setUp starts the commerce test server before each
 * test and tearDown stops it. The test writes its order straight into the server's money state,
 * then reads the screen's list and the intent the click starts.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.marketplace.riwayat.penjualan.PenjualanTransaksiMarketplaceActivity;
import mirivik.fintech.oorth.marketplace.riwayat.penjualan.SalesCompletedFragment;
import standin.server.Account;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seller's completed sales and a chat with the buyer from a sale. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest extends CommerceTestSupport {
    @Before
    public void setUp() throws Exception {
        startCommerce();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void completedSaleOpensTheChatWithItsBuyer() throws Exception {
        Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        MoneyState.Order o = new MoneyState.Order();
        o.id = money.newId();
        o.product = "Topi rimba";
        o.price = 25000;
        // The order is put into the server state directly, with status 4 and the signed-in account
        // as seller, so that it is listed on the seller's side.
        o.status = 4;
        o.buyerId = siti.id;
        o.sellerId = me.id;
        o.date = "2024-05-01 10:00:00";
        money.orders.put(o.id, o);
        // The personal chat is created before the screen opens, so its id can later be compared
        // with the one the started intent carries.
        SocialState.Chat chat = SocialState.of(server.store).personalChat(me.id, siti.id);

        PenjualanTransaksiMarketplaceActivity screen = open(PenjualanTransaksiMarketplaceActivity.class, new Intent());
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView done = CrowdTest.list(screen, SalesCompletedFragment.class, R.id.recyclerDikirim);
        waitUntil(() -> done.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(done, 0)).contains("Topi rimba"));
        row(done, 0).findViewById(R.id.hubungipenjual).performClick();
        // Finding the chat happens asynchronously, so the test waits until some activity has been
        // started before it takes the intent.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent talk = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), talk.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails the check unless the chat's id is
        // itself 0.
        assertEquals(chat.id, talk.getIntExtra("chatId", 0));
        assertEquals("Topi rimba", talk.getStringExtra("sellTitle"));
    }
}
