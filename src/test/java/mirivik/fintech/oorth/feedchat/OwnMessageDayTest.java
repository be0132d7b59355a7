package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.siapbantu.ChatSiapBantuActivity;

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
 * A day that begins with one's own message shows its date (personal and help chat); a help
 * message still sending when the screen resumes turns sent once its answer comes. A send's
 * answer replaces its own row, not another unsent one, and shows once when the reload brought it.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnMessageDayTest extends FeedChatSupport {
    private static final String TODAY = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(new Date());

    @Test
    public void personalChatDayBeginningWithOwnMessageShowsItsDate() throws Exception {
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        social.addMessage(chat, siti.id, "Selamat malam").createAt -= 86400;
        social.addMessage(chat, budi.id, "Selamat pagi");
        ChatActivity screen = open(ChatActivity.class, new Intent().putExtra("chatId", (int) chat.id)
                .putExtra("profileId", siti.id).putExtra("withProfile", "Siti Rahma"));
        waitUntil(() -> find(screen, "Selamat pagi") != null);
        assertNotNull(find(ancestor(find(screen, "Selamat pagi"), R.id.row), TODAY));
    }

    @Test
    public void helpMessageSendingAcrossAResumeTurnsSent() throws Exception {
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        social.addMessage(chat, siti.id, "Halo Budi").createAt -= 86400;
        ActivityController<ChatSiapBantuActivity> help = helpChat();
        waitUntil(() -> find(help.get(), "Halo Budi") != null);
        CountDownLatch reached = new CountDownLatch(1), answer = new CountDownLatch(1);
        serverAt(slowPort(reached, answer, false));
        ((EditText) help.get().findViewById(R.id.messageText)).setText("Sudah sampai?");
        help.get().findViewById(R.id.sendMessage).performClick();
        waitUntil(() -> reached.getCount() == 0);
        serverAt(server.url());
        help.pause();
        social.addMessage(chat, siti.id, "Saya berangkat").createAt -= 86400;
        help.resume();
        waitUntil(() -> find(help.get(), "Saya berangkat") != null); // the reload has come
        answer.countDown();
        waitUntil(() -> chat.messages.size() == 3 && find(help.get(), "Sudah sampai?") != null && tickOf(help.get(), "Sudah sampai?") == R.drawable.ic_message_unread);
        assertEquals(R.drawable.ic_message_unread, tickOf(help.get(), "Sudah sampai?"));
        assertNotNull(find(ancestor(find(help.get(), "Sudah sampai?"), R.id.row), TODAY));
    }

    /** A failed help message keeps its row and resend; one sent across a pause shows once, sent. */
    @Test
    public void helpMessageAfterAFailedOneShowsOnceInItsOwnRow() throws Exception {
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        ActivityController<ChatSiapBantuActivity> help = helpChat();
        String failed = failWhileDown(help.get(), "Di teras depan, dua galon");
        CountDownLatch reached = new CountDownLatch(1), answer = new CountDownLatch(1);
        serverAt(slowPort(reached, answer, true));
        say(help.get(), "Nenek menunggu di dalam");
        waitUntil(() -> chat.messages.size() == 1); // the server holds it; its answer is still on the way
        serverAt(server.url());
        help.pause().resume(); // the reload brings the server's copy
        waitUntil(() -> count(help.get(), "Nenek menunggu di dalam") == 2);
        answer.countDown();
        waitUntil(() -> count(help.get(), "Nenek menunggu di dalam") == 1 && tickOf(help.get(), "Nenek menunggu di dalam") == R.drawable.ic_message_unread);
        assertEquals(R.drawable.ic_message_unread, tickOf(help.get(), "Nenek menunggu di dalam"));
        assertNotNull(find(ancestor(find(help.get(), "Di teras depan, dua galon"), R.id.row), failed)); // still failed, with its resend
    }

    /** In a personal chat a message sent after a failed one turns sent in its own row. */
    @Test
    public void personalMessageAfterAFailedOneTurnsSentInItsOwnRow() throws Exception {
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        ChatActivity screen = open(ChatActivity.class, new Intent().putExtra("chatId", (int) chat.id)
                .putExtra("profileId", siti.id).putExtra("withProfile", "Siti Rahma"));
        String failed = failWhileDown(screen, "Jadi berangkat?");
        serverAt(server.url());
        say(screen, "Kabari ya");
        waitUntil(() -> chat.messages.size() == 1 && find(screen, "Kabari ya") != null && tickOf(screen, "Kabari ya") == R.drawable.ic_message_unread);
        assertEquals(R.drawable.ic_message_unread, tickOf(screen, "Kabari ya"));
        assertNotNull(find(ancestor(find(screen, "Jadi berangkat?"), R.id.row), failed));
    }

    /** Rebuilt (as on turning the phone), a personal chat keeps a failed row's resend; one in flight turns sent, shown once. */
    @Test
    public void personalChatRebuiltKeepsItsUnsentRows() throws Exception {
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        ActivityController<ChatActivity> personal = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatId", (int) chat.id).putExtra("profileId", siti.id).putExtra("withProfile", "Siti Rahma")).setup();
        String failed = failWhileDown(personal.get(), "Sudah di jalan?");
        serverAt(server.url());
        personal.recreate(); // a first rebuild, the failed row alone
        CountDownLatch reached = new CountDownLatch(1), answer = new CountDownLatch(1);
        serverAt(slowPort(reached, answer, true));
        say(personal.get(), "Bawa payung");
        waitUntil(() -> chat.messages.size() == 1); // the server holds it; its answer is still on the way
        serverAt(server.url());
        ChatActivity screen = personal.recreate().get();
        waitUntil(() -> count(screen, "Bawa payung") == 2); // the reload brings the server's copy
        answer.countDown();
        waitUntil(() -> count(screen, "Bawa payung") == 1 && tickOf(screen, "Bawa payung") == R.drawable.ic_message_unread);
        assertEquals(R.drawable.ic_message_unread, tickOf(screen, "Bawa payung"));
        ancestor(find(screen, failed), R.id.layoutResend).performClick();
        waitUntil(() -> chat.messages.size() == 2 && find(screen, failed) == null);
        assertEquals(1, count(screen, "Sudah di jalan?"));
        assertEquals(R.drawable.ic_message_unread, tickOf(screen, "Sudah di jalan?"));
        assertEquals(2, chat.messages.size());
    }

    /** The help chat of a new transaction with Siti, as SiapBantuActivity opens it. */
    private ActivityController<ChatSiapBantuActivity> helpChat() {
        MoneyState money = MoneyState.of(server.store);
        MoneyState.HelpTx tx = money.addHelpTx(money.addHelp(siti.id, "2", "Belanja sayur"), budi.id, "1");
        return Robolectric.buildActivity(ChatSiapBantuActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatSiapBantuActivity.class)
                .putExtra("chatId", 0).putExtra("profileId", siti.id).putExtra("id_transaksi_bantuan", Long.parseLong(tx.id))).setup();
    }

    private static void say(android.app.Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.messageText)).setText(text);
        screen.findViewById(R.id.sendMessage).performClick();
    }

    /** Sends the text while nothing answers at the server's address, until its row shows failed; the failed label. */
    private static String failWhileDown(android.app.Activity screen, String text) throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            serverAt("http://127.0.0.1:" + closed.getLocalPort());
        }
        say(screen, text);
        String failed = screen.getString(R.string.fc_gagal_kirim);
        waitUntil(() -> find(screen, failed) != null);
        return failed;
    }

    private static long count(android.app.Activity screen, String text) {
        return texts(screen).lines().filter(text::equals).count();
    }

    private int tickOf(android.app.Activity screen, String text) {
        ImageView tick = ancestor(find(screen, text), R.id.row).findViewById(R.id.img_readState);
        return Shadows.shadowOf(tick.getDrawable()).getCreatedFromResId();
    }

    private static void serverAt(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("server_url", url).commit();
    }

    /** A port that takes one connection and passes it on to the server (or, when lateAnswer, its answer back) only once `answer` opens. */
    private String slowPort(CountDownLatch reached, CountDownLatch answer, boolean lateAnswer) throws IOException {
        ServerSocket port = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (ServerSocket p = port; Socket app = p.accept()) {
                reached.countDown();
                if (!lateAnswer) answer.await();
                try (Socket real = new Socket(InetAddress.getLoopbackAddress(), server.port())) {
                    Thread up = new Thread(() -> pipe(app, real));
                    up.setDaemon(true);
                    up.start();
                    if (lateAnswer) answer.await();
                    pipe(real, app);
                }
            } catch (IOException | InterruptedException e) {
                // the test ends
            }
        });
        t.setDaemon(true);
        t.start();
        return "http://127.0.0.1:" + port.getLocalPort();
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // closed
        }
    }
}
