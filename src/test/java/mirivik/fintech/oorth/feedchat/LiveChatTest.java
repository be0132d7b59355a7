/*
 * Drives Budi's chat and item screens under Robolectric while a real socket.io client and HTTP
 * form posts act as Siti, a second member on her own phone, and checks what his open screen shows.
 * Each test seeds the server's state through `social`, opens a screen and connects Siti's socket
 * to the matching room. It then waits in bothInRoom until a join reports two people, emits socket
 * events or posts API methods, and polls the screen with waitUntil. sitiPhone stores Siti's
 * session token in a field and fills the shared `joins` list, and closePhone closes `phone` after
 * each test. tick turns a row's read-state icon into its drawable resource id so ticks can be
 * compared.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.chat.ChatGroupActivity;
import mirivik.fintech.oorth.marketplace.ViewItemMarketPlaceActivity;
import mirivik.fintech.oorth.siapbantu.ChatSiapBantuActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.MoneyState;
import standin.server.SocialState;

/**
 * Live updates: Budi has a group chat open; Siti, on her own phone, is in the same chat
 * (her app: a socket.io client in the chat's room, and its HTTP message post). Her typing and her
 * message show on Budi's open screen, his message reaches her, and her read receipt ticks it.
 * The same live on a personal chat, a help chat and a market item, and her "read all".
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest extends FeedChatSupport {

    @Test
    public void openChatShowsTheOtherMembersTypingMessageAndReadTick() throws Exception {
        // Chat 700 is built straight into the server state with both members, so Budi's screen and
        // Siti's socket meet in the room "room-700".
        SocialState.Chat chat = new SocialState.Chat();
        chat.id = 700;
        chat.group = true;
        chat.members.add(budi.id);
        chat.members.add(siti.id);
        social.chats.put(chat.id, chat);
        // fromUserId marks Budi as the viewer, which is what makes his own message rows carry a
        // read tick.
        ChatGroupActivity screen = open(ChatGroupActivity.class, new Intent().putExtra("chatId", 700)
                .putExtra("withProfile", "Pelari").putExtra("fromUserId", budi.id));
        TextView status = screen.findViewById(R.id.chatStatus);

        // A fresh session for Siti; the token goes with her join, her read receipt and her HTTP
        // post.
        String sitiToken = server.store.newSession(siti);
        Socket sitiPhone = IO.socket(server.url());
        List<JSONObject> heard = new CopyOnWriteArrayList<>();
        // Keeps the jsonMessage of each message relayed to Siti, so Budi's sent text can be found
        // along with its server id. The list is copy-on-write because socket callbacks run on the
        // client's threads while the test thread streams over it.
        sitiPhone.on("personal message receive", args -> heard.add(((JSONObject) args[0]).optJSONObject("jsonMessage")));
        // The join is emitted from the connect handler, so it goes out only once the socket is
        // connected, and again on any reconnect.
        sitiPhone.on(Socket.EVENT_CONNECT, args -> sitiPhone.emit("join personal", "room-700", siti.id, "sitirahma", sitiToken, 700, siti.id, 0));
        sitiPhone.connect();
        try {
            // "2 " means two people in the room: Budi's screen and Siti's socket.
            String online = "2 " + screen.getString(R.string.chat_group_online);
            waitUntil(() -> status.getText().toString().equals(online));
            assertEquals(online, status.getText().toString());

            // The event carries the login "sitirahma", but the status must show her display name
            // followed by the typing string.
            sitiPhone.emit("personal typing", "room-700", siti.id, "sitirahma");
            waitUntil(() -> status.getText().toString().startsWith("Siti Rahma "));
            assertEquals("Siti Rahma " + screen.getString(R.string.chat_typing), status.getText().toString());

            // Siti's message goes over HTTP, not the socket, so it reaches the screen only through
            // the server's relay. The text is URL-encoded because of its spaces and "?".
            post("msgGroup.new", "accountId=" + siti.id + "&accessToken=" + sitiToken + "&chatId=700&messageText="
                    + URLEncoder.encode("Besok lari jam 6?", StandardCharsets.UTF_8));
            waitUntil(() -> find(screen, "Besok lari jam 6?") != null);
            assertEquals("Besok lari jam 6?", find(screen, "Besok lari jam 6?").getText().toString());

            ((EditText) screen.findViewById(R.id.messageText)).setText("Siap, jam 6");
            // Budi sends from the screen, and the wait below ends only once Siti's socket has
            // heard that message.
            screen.findViewById(R.id.sendMessage).performClick();
            waitUntil(() -> heard.stream().anyMatch(m -> m.optString("message").equals("Siap, jam 6")));
            // The server copy's id is needed for the read receipt below.
            JSONObject mine = heard.stream().filter(m -> m.optString("message").equals("Siap, jam 6")).findFirst().get();
            waitUntil(() -> tick(screen, "Siap, jam 6") == R.drawable.ic_message_unread); // sent; Siti reads it now
            // A receipt for that one message id; the tick is expected to turn from unread to read.
            sitiPhone.emit("personal message received read", "room-700", siti.id, "sitirahma", mine.getLong("id"), sitiToken);
            waitUntil(() -> tick(screen, "Siap, jam 6") == R.drawable.ic_message_read);
            assertEquals(R.drawable.ic_message_read, tick(screen, "Siap, jam 6"));
        } finally {
            // This socket is not held in `phone`, so closePhone would not close it; the finally
            // block closes it even when an assertion fails.
            sitiPhone.close();
        }
    }

    @Test
    public void personalChatShowsTheOthersTypingAndMessage() throws Exception {
        // A personal chat between the two; its room is "room-" followed by the chat id.
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        ChatActivity screen = open(ChatActivity.class, new Intent().putExtra("chatId", (int) chat.id)
                .putExtra("profileId", siti.id).putExtra("withProfile", "Siti Rahma"));
        // Stored in `phone` so closePhone closes it after the test.
        phone = sitiPhone("room-" + chat.id);
        bothInRoom();
        phone.emit("personal typing", "room-" + chat.id, siti.id, "sitirahma");
        // In a personal chat the typing line is the action bar subtitle. String.valueOf turns a
        // still-null subtitle into "null", which keeps the poll from throwing.
        waitUntil(() -> String.valueOf(screen.getSupportActionBar().getSubtitle()).startsWith("Siti"));
        assertEquals("Siti Rahma " + screen.getString(R.string.chat_typing), screen.getSupportActionBar().getSubtitle());
        // The form is already percent-encoded: "Sudah%20sampai%3F" is "Sudah sampai?".
        post("msg.new", sitiAuth() + "&chatId=" + chat.id + "&messageText=Sudah%20sampai%3F");
        waitUntil(() -> find(screen, "Sudah sampai?") != null);
        assertEquals("Sudah sampai?", find(screen, "Sudah sampai?").getText().toString());
    }

    @Test
    public void helpChatShowsTheOthersMessage() throws Exception {
        // A help request by Siti and a help transaction for Budi on it; tx.id is a string, parsed
        // to a long for the intent extra.
        MoneyState money = MoneyState.of(server.store);
        MoneyState.HelpTx tx = money.addHelpTx(money.addHelp(siti.id, "2", "Belanja sayur"), budi.id, "1");
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        // The screen gets chatId 0 and the transaction id, while Siti joins the room of their
        // personal chat.
        ChatSiapBantuActivity screen = open(ChatSiapBantuActivity.class, new Intent().putExtra("chatId", 0)
                .putExtra("profileId", siti.id).putExtra("id_transaksi_bantuan", Long.parseLong(tx.id)));
        phone = sitiPhone("room-" + chat.id);
        bothInRoom();
        // profileId is Budi, the other side of the message, and chatId names the personal chat
        // whose room Siti is in.
        post("bantuan_msg", sitiAuth() + "&id_transaksi_bantuan=" + tx.id + "&profileId=" + budi.id
                + "&chatId=" + chat.id + "&messageText=Saya%20berangkat");
        waitUntil(() -> find(screen, "Saya berangkat") != null);
        assertEquals("Saya berangkat", find(screen, "Saya berangkat").getText().toString());
    }

    @Test
    public void openMarketItemShowsAnotherPersonsFirstComment() throws Exception {
        // A "sell" item by Siti; its room is named after the item id.
        SocialState.Item item = social.addItem("sell", siti.id, 0, "Madu hutan 500 ml", "Madu asli.");
        ViewItemMarketPlaceActivity screen = open(ViewItemMarketPlaceActivity.class, new Intent().putExtra("itemId", item.id));
        phone = sitiPhone("room-" + item.id);
        bothInRoom();
        // idleFor advances the paused main looper's clock and runs whatever falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the comments show 3 s after the load
        // Creating the comment over HTTP is not enough on its own: the screen hears of it only
        // when Siti's socket passes the returned comment on.
        JSONObject comment = post("comments.new", sitiAuth() + "&itemId=" + item.id + "&commentText=Stok%20baru%20datang")
                .getJSONObject("comment");
        phone.emit("personal message send", comment.toString()); // as her app hands it on
        waitUntil(() -> find(screen, "Stok baru datang") != null);
        assertEquals("Stok baru datang", find(screen, "Stok baru datang").getText().toString());
    }

    @Test
    public void groupChatReadAllTurnsEveryTickRead() throws Exception {
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        // Both messages below are Budi's, so both rows carry ticks and start unread.
        chat.group = true; // the two's chat made a group chat
        SocialState.Msg first = social.addMessage(chat, budi.id, "Rapat jam 7");
        social.addMessage(chat, budi.id, "Bawa laptop");
        ChatGroupActivity screen = open(ChatGroupActivity.class, new Intent().putExtra("chatId", (int) chat.id)
                .putExtra("withProfile", "Pelari").putExtra("fromUserId", budi.id));
        phone = sitiPhone("room-" + chat.id);
        bothInRoom();
        // A receipt for the first message only; the second staying unread shows receipts act per
        // message.
        phone.emit("personal message received read", "room-" + chat.id, siti.id, "sitirahma", first.id, sitiToken);
        waitUntil(() -> tick(screen, "Rapat jam 7") == R.drawable.ic_message_read);
        assertEquals(R.drawable.ic_message_unread, tick(screen, "Bawa laptop"));
        // "Read all" carries no message id and is expected to turn every tick to read.
        phone.emit("personal message read all", "room-" + chat.id, siti.id, "sitirahma");
        waitUntil(() -> tick(screen, "Bawa laptop") == R.drawable.ic_message_read);
        assertEquals(R.drawable.ic_message_read, tick(screen, "Rapat jam 7"));
        assertEquals(R.drawable.ic_message_read, tick(screen, "Bawa laptop"));
    }

    /** Budi leaves the post he had open: his phone leaves its room, so Siti, joining it again, is alone there. */
    @Test
    public void leavingAPostLeavesItsRoom() throws Exception {
        SocialState.Item post = social.addItem("post", siti.id, 0, "Lari pagi bersama", "");
        // Built through a controller so the screen can later be taken through pause, stop and
        // destroy.
        ActivityController<ViewItemActivity> screen = Robolectric.buildActivity(ViewItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewItemActivity.class).putExtra("itemId", post.id)).setup();
        phone = sitiPhone("room-" + post.id);
        bothInRoom();
        // Destroying Budi's screen is expected to take his connection out of the post's room.
        screen.pause().stop().destroy();
        long end = System.currentTimeMillis() + 10_000; // Siti joins again until the server has heard the leave
        do {
            // Cleared before each join so joins.get(0) is the answer to this join, not an older
            // one. A count of 1 means Siti is alone; 2 means the leave has not landed yet.
            joins.clear();
            phone.emit("join personal", "room-" + post.id, siti.id, "sitirahma", sitiToken, 0, siti.id, 0);
            waitUntil(() -> !joins.isEmpty());
        } while (joins.get(0).optInt("roomPersonCount") != 1 && System.currentTimeMillis() < end);
        // If the 10 s deadline passed with the count still 2, the assertion fails here.
        assertEquals(1, joins.get(0).optInt("roomPersonCount"));
    }

    /**
     * Siti's socket from sitiPhone, or null in tests that build their own.
     */
    private Socket phone;
    /**
     * Set by sitiPhone and read by sitiAuth and the emits, so sitiPhone must run first.
     */
    private String sitiToken;
    /**
     * Join answers heard by Siti's socket; copy-on-write because socket threads add to it while
     * the test thread reads it.
     */
    private final List<JSONObject> joins = new CopyOnWriteArrayList<>();

    /** Siti's phone: a socket.io client that joins the room as her app does; `joins` gets the joins she hears. */
    private Socket sitiPhone(String room) throws Exception {
        sitiToken = server.store.newSession(siti);
        Socket client = IO.socket(server.url());
        // Every "join personal" answer is appended, including the ones sent for later joins.
        client.on("join personal", args -> joins.add((JSONObject) args[0]));
        client.on(Socket.EVENT_CONNECT, args -> client.emit("join personal", room, siti.id, "sitirahma", sitiToken, 0, siti.id, 0));
        client.connect();
        return client;
    }

    @After
    public void closePhone() {
        // Null in the first test, which closes its own socket.
        if (phone != null) phone.close();
    }

    /** Until Budi's screen and Siti's phone are both in the room (a join she hears counts two). */
    private void bothInRoom() throws InterruptedException {
        // Any heard join counting 2 ends the wait, even if it came before the latest join.
        waitUntil(() -> joins.stream().anyMatch(j -> j.optInt("roomPersonCount") == 2));
    }

    private String sitiAuth() {
        // A form prefix; callers append further fields starting with "&".
        return "accountId=" + siti.id + "&accessToken=" + sitiToken;
    }

    /** The read-state icon of the user's own message row. */
    private static int tick(ChatGroupActivity screen, String text) {
        // Returns 0 while the text or its drawable is missing, so waitUntil keeps polling instead
        // of failing on a null.
        TextView t = find(screen, text);
        if (t == null) return 0;
        // Climbs from the text to its row, whose read-state icon holds the tick.
        ImageView icon = ancestor(t, R.id.row).findViewById(R.id.img_readState);
        // The shadow records which drawable resource the icon came from, so the result compares
        // directly with the R.drawable ids.
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** An HTTP form post to the stand-in, as the other member's app sends it. */
    private JSONObject post(String method, String form) throws Exception {
        // Every call goes to /api/v2/method/ followed by the method name.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v2/method/" + method).openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST carrying the form
        // body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body stream is closed before the response is read, which ends the request body.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 status fails the test before the body is parsed.
        assertEquals(200, c.getResponseCode());
        // Callers such as the comment test read fields from the returned JSON.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
