/*
 * Robolectric tests of the help-transaction chat. setUp seeds a help post by a second account and
 * a transaction on it by the signed-in account. chat() opens the screen with the extras its caller
 * passes. send() types and taps send, waits until the last list item is replaced or marked failed,
 * and returns the final item. A message on the matching transaction is stored in the two parties'
 * personal chat under the same id. A message on someone else's transaction is marked failed, shows
 * a resend control, and stores nothing.
 */
package mirivik.fintech.oorth.siapbantu;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.db.room.entity.ChatMessage;
import mirivik.fintech.oorth.money.MoneyTestSupport;
import standin.server.Account;
import standin.server.MoneyState;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chatting with the other party of a help transaction (ChatSiapBantuActivity, HelpChatFragment). */
@RunWith(RobolectricTestRunner.class)
public class HelpChatTest extends MoneyTestSupport {
    private Account siti;
    private MoneyState.HelpTx tx;

    @Before
    public void setUp() throws Exception {
        startServer();
        siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia1");
        siti.fullname = "Siti Aminah";
        // The transaction's id is a string; chat() passes it as a Long in the intent.
        tx = money.addHelpTx(money.addHelp(siti.id, "1", "Antar barang ke pasar"), me.id, "1");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** The chat as SiapBantuActivity opens it for an accepted transaction. */
    private ChatSiapBantuActivity chat(String transactionId) {
        // The action bar subtitle is taken from the "kategoriBantuan" extra, as the first test
        // checks.
        return open(ChatSiapBantuActivity.class, new Intent().putExtra("isModeSiapBantu", true).putExtra("chatId", 0)
                .putExtra("profileId", siti.id).putExtra("withProfile", "Siti Aminah").putExtra("kategoriBantuan", "Antar barang")
                .putExtra("id_transaksi_bantuan", Long.valueOf(transactionId)));
    }

    private ChatMessage send(ChatSiapBantuActivity screen, String text) throws Exception {
        ((EditText) screen.findViewById(R.id.messageText)).setText(text);
        screen.findViewById(R.id.sendMessage).performClick();
        ListView list = screen.findViewById(R.id.listView);
        // The item added by the tap is kept so the wait can tell when it is replaced.
        ChatMessage shown = (ChatMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        // The wait ends when the server answer swaps in a new last item (an identity check) or
        // when the same item gets isRead -2, the failed mark.
        waitUntil(() -> shown != list.getAdapter().getItem(list.getAdapter().getCount() - 1) || shown.getIsRead() == -2);
        // The row is built through the adapter to check the text the list would show for the
        // message.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(texts(row), texts(row).contains(text));
        return (ChatMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    @Test
    public void messageGoesToTheOtherPartyOfTheTransaction() throws Exception {
        ChatSiapBantuActivity screen = chat(tx.id);
        assertEquals("Antar barang", screen.getSupportActionBar().getSubtitle());
        ChatMessage sent = send(screen, "Saya tunggu di depan pasar");

        // isRead 0 marks a delivered message, while -2 marks a failed one.
        assertEquals(0, sent.getIsRead());
        SocialState.Chat c = SocialState.of(server.store).personalChat(me.id, siti.id);
        assertEquals("Saya tunggu di depan pasar", c.messages.get(c.messages.size() - 1).text);
        // The id on screen matches the stored message's id.
        assertEquals(c.messages.get(c.messages.size() - 1).id, sent.getMessageId());
    }

    @Test
    public void messageOfAnotherTransactionIsRefusedAndCanBeResent() throws Exception {
        Account joko = server.store.addAccount("joko", "joko@contoh.id", "rahasia1");
        // The help transaction is taken by a third account, so the signed-in account is not a
        // party to it.
        MoneyState.HelpTx other = money.addHelpTx(money.addHelp(siti.id, "2", "Belanja"), joko.id, "1");
        ChatSiapBantuActivity screen = chat(other.id);
        ChatMessage failed = send(screen, "Halo");

        assertEquals(-2, failed.getIsRead());
        ListView list = screen.findViewById(R.id.listView);
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutResend).getVisibility());
        // Nothing was stored in the chat with the other party.
        assertTrue(SocialState.of(server.store).personalChat(me.id, siti.id).messages.isEmpty());
    }
}
