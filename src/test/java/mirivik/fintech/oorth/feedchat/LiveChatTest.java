package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.chat.ChatGroupActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.SocialState;

/**
 * Live updates (issue 8): Budi has a group chat open; Siti, on her own phone, is in the same chat
 * (her app: a socket.io client in the chat's room, and its HTTP message post). Her typing and her
 * message show on Budi's open screen, his message reaches her, and her read receipt ticks it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest extends FeedChatSupport {

    @Test
    public void openChatShowsTheOtherMembersTypingMessageAndReadTick() throws Exception {
        SocialState.Chat chat = new SocialState.Chat();
        chat.id = 700;
        chat.group = true;
        chat.members.add(budi.id);
        chat.members.add(siti.id);
        social.chats.put(chat.id, chat);
        ChatGroupActivity screen = open(ChatGroupActivity.class, new Intent().putExtra("chatId", 700)
                .putExtra("withProfile", "Pelari").putExtra("fromUserId", budi.id));
        TextView status = screen.findViewById(R.id.chatStatus);

        String sitiToken = server.store.newSession(siti);
        Socket sitiPhone = IO.socket(server.url());
        List<JSONObject> heard = new CopyOnWriteArrayList<>();
        sitiPhone.on("personal message receive", args -> heard.add(((JSONObject) args[0]).optJSONObject("jsonMessage")));
        sitiPhone.on(Socket.EVENT_CONNECT, args -> sitiPhone.emit("join personal", "room-700", siti.id, "sitirahma", sitiToken, 700, siti.id, 0));
        sitiPhone.connect();
        try {
            String online = "2 " + screen.getString(R.string.chat_group_online);
            waitUntil(() -> status.getText().toString().equals(online));
            assertEquals(online, status.getText().toString());

            sitiPhone.emit("personal typing", "room-700", siti.id, "sitirahma");
            waitUntil(() -> status.getText().toString().startsWith("Siti Rahma "));
            assertEquals("Siti Rahma " + screen.getString(R.string.chat_typing), status.getText().toString());

            post("msgGroup.new", "accountId=" + siti.id + "&accessToken=" + sitiToken + "&chatId=700&messageText="
                    + URLEncoder.encode("Besok lari jam 6?", StandardCharsets.UTF_8));
            waitUntil(() -> find(screen, "Besok lari jam 6?") != null);
            assertEquals("Besok lari jam 6?", find(screen, "Besok lari jam 6?").getText().toString());

            ((EditText) screen.findViewById(R.id.messageText)).setText("Siap, jam 6");
            screen.findViewById(R.id.sendMessage).performClick();
            waitUntil(() -> heard.stream().anyMatch(m -> m.optString("message").equals("Siap, jam 6")));
            JSONObject mine = heard.stream().filter(m -> m.optString("message").equals("Siap, jam 6")).findFirst().get();
            waitUntil(() -> tick(screen, "Siap, jam 6") == R.drawable.ic_message_unread); // sent; Siti reads it now
            sitiPhone.emit("personal message received read", "room-700", siti.id, "sitirahma", mine.getLong("id"), sitiToken);
            waitUntil(() -> tick(screen, "Siap, jam 6") == R.drawable.ic_message_read);
            assertEquals(R.drawable.ic_message_read, tick(screen, "Siap, jam 6"));
        } finally {
            sitiPhone.close();
        }
    }

    /** The read-state icon of the user's own message row. */
    private static int tick(ChatGroupActivity screen, String text) {
        TextView t = find(screen, text);
        if (t == null) return 0;
        ImageView icon = ancestor(t, R.id.row).findViewById(R.id.img_readState);
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** An HTTP form post to the stand-in, as the other member's app sends it. */
    private void post(String method, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v2/method/" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().readAllBytes();
    }
}
