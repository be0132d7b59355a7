/*
 * Robolectric tests that take the server away by pointing the app's server_url preference at a
 * closed local port, send a message so it fails, and then point the preference back to the running
 * test server. The personal-chat test also joins Siti through a socket.io client, whose received
 * texts are gathered in heard. It checks that the resend reaches her, shows an unread tick and is
 * stored once in the local ChatMessage table. The help-chat test pauses and resumes
 * ChatSiapBantuActivity to check that what arrived meanwhile is loaded while the failed message
 * keeps its resend row.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.siapbantu.ChatSiapBantuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import standin.server.MoneyState;
import standin.server.SocialState;

/**
 * A personal message sent while the server is down shows as failed and is resent once it
 * is back (Siti gets it live); a help chat shows on resume what Siti sent while it was paused, and
 * keeps a failed message's resend.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatOutageTest extends FeedChatSupport {
    /**
     * Siti's socket, set by sitiPhone and closed after each test.
     */
    private Socket phone;
    /**
     * Texts of the personal messages Siti's socket receives; a copy-on-write list because socket
     * callbacks add to it while waitUntil reads it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void failedPersonalMessageIsResentWhenTheServerIsBack() throws Exception {
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        ChatActivity screen = open(ChatActivity.class, new Intent().putExtra("chatId", (int) chat.id)
                .putExtra("profileId", siti.id).putExtra("withProfile", "Siti Rahma"));
        // Siti joins the room before the server is switched away, so the later resend can reach
        // her live.
        sitiPhone("room-" + chat.id);
        String failed = screen.getString(R.string.fc_gagal_kirim);
        // Port 0 makes the system pick a free port; once the try block closes the socket nothing
        // listens there, so requests to it cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            serverAt("http://127.0.0.1:" + closed.getLocalPort()); // nothing answers there once closed
        }
        ((EditText) screen.findViewById(R.id.messageText)).setText("Jadi berangkat?");
        screen.findViewById(R.id.sendMessage).performClick();
        waitUntil(() -> find(screen, failed) != null);
        // The failed send never reached the server's store.
        assertEquals(0, chat.messages.size());

        serverAt(server.url());
        // Resend is tapped through the layoutResend ancestor of the failed label.
        ancestor(find(screen, failed), R.id.layoutResend).performClick();
        waitUntil(() -> heard.contains("Jadi berangkat?") && find(screen, failed) == null);
        // Comparing with a one-element list checks that Siti heard the message exactly once.
        assertEquals(List.of("Jadi berangkat?"), heard);
        assertNull(find(screen, failed));
        ImageView tick = ancestor(find(screen, "Jadi berangkat?"), R.id.row).findViewById(R.id.img_readState);
        // The read-state icon is compared by the drawable resource it was created from.
        assertEquals(R.drawable.ic_message_unread, Shadows.shadowOf(tick.getDrawable()).getCreatedFromResId());
        // The message must be stored locally once and still marked unread.
        waitUntil(() -> rows("SELECT * FROM ChatMessage WHERE message = 'Jadi berangkat?' AND is_read = 0") == 1);
        assertEquals(1, rows("SELECT * FROM ChatMessage WHERE message = 'Jadi berangkat?' AND is_read = 0"));
    }

    @Test
    public void helpChatShowsOnResumeWhatCameDuringThePause() throws Exception {
        MoneyState money = MoneyState.of(server.store);
        // A help request by Siti and Budi's transaction on it; the transaction id is a string,
        // parsed to a long for the intent.
        MoneyState.HelpTx tx = money.addHelpTx(money.addHelp(siti.id, "2", "Belanja sayur"), budi.id, "1");
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        social.addMessage(chat, siti.id, "Halo Budi");
        // Built with buildActivity instead of open so the controller can pause and resume it
        // later; chatId is passed as 0 next to the help transaction id.
        ActivityController<ChatSiapBantuActivity> help = Robolectric.buildActivity(ChatSiapBantuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatSiapBantuActivity.class).putExtra("chatId", 0)
                        .putExtra("profileId", siti.id).putExtra("id_transaksi_bantuan", Long.parseLong(tx.id))).setup();
        waitUntil(() -> find(help.get(), "Halo Budi") != null);
        String failed = help.get().getString(R.string.fc_gagal_kirim);
        try (ServerSocket closed = new ServerSocket(0)) {
            serverAt("http://127.0.0.1:" + closed.getLocalPort());
        }
        ((EditText) help.get().findViewById(R.id.messageText)).setText("Sudah sampai?");
        help.get().findViewById(R.id.sendMessage).performClick();
        waitUntil(() -> find(help.get(), failed) != null);
        // The server is restored before the pause so the load on resume can reach it.
        serverAt(server.url());
        help.pause(); // the screen leaves the room: what Siti sends now does not reach it live
        social.addMessage(chat, siti.id, "Saya berangkat");
        help.resume();
        waitUntil(() -> find(help.get(), "Saya berangkat") != null);
        assertEquals("Saya berangkat", find(help.get(), "Saya berangkat").getText().toString());
        assertNotNull(find(help.get(), failed)); // the failed message keeps its resend
    }

    @After
    public void closePhone() {
        if (phone != null) phone.close();
    }

    private static void serverAt(String url) {
        // commit writes synchronously, so the new URL is stored before the next step runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("server_url", url).commit();
    }

    /** Siti's phone in the room (the messages she hears in `heard`), once Budi's screen is in it too. */
    private void sitiPhone(String room) throws Exception {
        // A session token for Siti, sent with the join event.
        String sitiToken = server.store.newSession(siti);
        phone = IO.socket(server.url());
        List<Object> both = new CopyOnWriteArrayList<>();
        // Join replies carry a room count; only a count of 2, with Budi's screen also in the room,
        // is recorded.
        phone.on("join personal", a -> {
            if (((org.json.JSONObject) a[0]).optInt("roomPersonCount") == 2) both.add(a[0]);
        });
        // Only the message text inside jsonMessage is kept.
        phone.on("personal message receive", a -> heard.add(((org.json.JSONObject) a[0]).optJSONObject("jsonMessage").optString("message")));
        // The join is emitted on connect so it goes out once the socket is up, with the room,
        // Siti's id, a username and the token as positional arguments.
        phone.on(Socket.EVENT_CONNECT, a -> phone.emit("join personal", room, siti.id, "sitirahma", sitiToken, 0, siti.id, 0));
        phone.connect();
        // Blocks until a join reply showed two people, so messages sent afterwards have a
        // listener.
        waitUntil(() -> !both.isEmpty());
    }
}
