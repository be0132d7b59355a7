/*
 * Seeds a personal chat with one incoming message and opens the chat screen with the chat id,
 * partner id and partner name as extras. It then sends a reply through the text field and waits
 * until both the on-screen list and the server's message list hold two entries. Finally it checks
 * the stored text and sender, and that the screen title is the partner's name.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.chat.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Account;
import standin.server.SocialState;

/** Chat: the user opens a personal chat (from a list, a profile or the map) and answers. */
@RunWith(RobolectricTestRunner.class)
public class PersonalChatTest {
    private final Social s = new Social();

    public PersonalChatTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void sentMessageJoinsTheConversation() throws Exception {
        Account siti = s.person("sitirahma", "Siti Rahma");
        SocialState.Chat chat = s.state.personalChat(s.me.id, siti.id);
        s.state.addMessage(chat, siti.id, "Halo Budi");
        // The chat id is cast so it is put as an int extra. The withProfile name is what the title
        // assertion below expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatId", (int) chat.id).putExtra("profileId", siti.id).putExtra("withProfile", siti.fullname);
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        RecyclerView messages = screen.findViewById(R.id.recycler_view);
        // The seeded message loads asynchronously. Waiting for a count of 1 makes the reply below
        // the second entry.
        Social.until(() -> messages.getAdapter().getItemCount() == 1);
        ((EditText) screen.findViewById(R.id.messageText)).setText("Halo juga, Siti");
        screen.findViewById(R.id.sendMessage).performClick();
        // Waits on both the adapter and the server, because either may update first.
        Social.until(() -> messages.getAdapter().getItemCount() == 2 && chat.messages.size() == 2);

        assertEquals(2, chat.messages.size());
        assertEquals("Halo juga, Siti", chat.messages.get(1).text);
        // The sender must be the signed-in user from Social, not the chat partner.
        assertEquals(s.me.id, chat.messages.get(1).fromUserId);
        assertEquals("Siti Rahma", screen.getTitle().toString());
    }
}
