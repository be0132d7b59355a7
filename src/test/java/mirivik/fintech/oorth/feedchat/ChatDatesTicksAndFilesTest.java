/*
 * Drives the chat screens against the server state kept in social and server from FeedChatSupport.
 * Each case seeds messages as Budi or Siti, opens screens with open or next, and polls with
 * waitUntil and find until the expected text shows. The cases cover the hub's unread badge and
 * message age, per-day date headers, the read tick after Siti opens a group chat, the sent time on
 * a shared file, and a reply to a file showing its size after reload.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.MediaChatActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.chat.ChatGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.SocialState;

/** Chat dates, read ticks after a reload, the unread badge and its age, a quoted file's size. */
@RunWith(RobolectricTestRunner.class)
public class ChatDatesTicksAndFilesTest extends FeedChatSupport {
    /**
     * Three days in seconds. Message createAt values are seconds, which is why the date checks
     * multiply them by 1000.
     */
    private static final long DAYS_3 = 3 * 86400;

    /** The hub's personal page shows Siti's unread message and its age; once read the badge goes. */
    @Test
    public void chatListShowsUnreadBadgeAndAge() throws Exception {
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        // addMessage returns the message. Moving its createAt back three days makes the chat list
        // show "3 hari".
        social.addMessage(chat, siti.id, "Besok jadi lari?").createAt -= DAYS_3;
        App.setPreference("FIRST_TAB_CHAT", "1");
        MainActivity main = open(MainActivity.class);
        // Tab 3 is the chat hub, whose pager holds the chat pages.
        main.selectTab(3);
        // Selects page 0 again on every pass until a row shows the age text.
        waitUntil(() -> {
            ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(0);
            return find(main, "3 hari") != null;
        });
        View row = ancestor(find(main, "3 hari"), R.id.row);
        // The row's badge must show one unread message.
        assertNotNull(find(row.findViewById(R.id.chatNewMessagesCount), "1"));

        row.performClick();
        // The intent is taken before next opens the chat, so the result can later be sent back for
        // that same request.
        Intent opened = shadowOf(main).peekNextStartedActivity();
        ChatActivity screen = next(main, ChatActivity.class);
        waitUntil(() -> find(screen, "Besok jadi lari?") != null);
        // Returning RESULT_OK to the hub should make the list reload and show the chat as read.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, new Intent());
        // Each pass finds the row again by its age text, since the reloaded list may bind new
        // views.
        waitUntil(() -> find(ancestor(find(main, "3 hari"), R.id.row), "1") == null);
        assertEquals(View.GONE, ancestor(find(main, "3 hari"), R.id.row).findViewById(R.id.chatNewMessagesCount).getVisibility());
    }

    /** A personal chat's older messages sit under their own day, today's under today (row 0 has none). */
    @Test
    public void personalChatDatesSitUnderTheirDay() throws Exception {
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        // Message ages are six days, three days and today, which puts them under three different
        // days.
        social.addMessage(chat, siti.id, "Jadi lari?").createAt -= 2 * DAYS_3;
        SocialState.Msg old = social.addMessage(chat, siti.id, "Sudah sampai?");
        old.createAt -= DAYS_3;
        social.addMessage(chat, budi.id, "Sudah");
        ChatActivity screen = open(ChatActivity.class, new Intent().putExtra("chatId", (int) chat.id)
                .putExtra("profileId", siti.id).putExtra("withProfile", "Siti Rahma"));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // All three messages must be loaded before the headers are read.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Row 1, three days old, carries its own day header. Row 2, sent today, carries today's.
        assertEquals(App.formatDate(old.createAt * 1000, "dd MMMM yyyy"), header(list, 1));
        assertEquals(App.formatDate(System.currentTimeMillis(), "dd MMMM yyyy"), header(list, 2));
    }

    /** After Siti has opened the group chat, Budi's reload shows his message read. */
    @Test
    public void readTickAfterReload() throws Exception {
        SocialState.Chat group = social.personalChat(budi.id, siti.id);
        // Changing the personal chat into a group chat lets ChatGroupActivity open it.
        group.group = true; // the two's chat made a group chat
        social.addMessage(group, budi.id, "Rapat jam 7");
        // Siti opens the chat as herself, which should mark Budi's message read on the server. Her
        // screen is then torn down.
        signIn(siti);
        ActivityController<ChatGroupActivity> hers = Robolectric.buildActivity(ChatGroupActivity.class, chatIntent(group, siti.id)).setup();
        waitUntil(() -> find(hers.get(), "Rapat jam 7") != null);
        hers.pause().stop().destroy();

        // Budi opens a new screen, so the tick comes from a fresh load and not from a live update.
        signIn(budi);
        ChatGroupActivity screen = open(ChatGroupActivity.class, chatIntent(group, budi.id));
        // tick yields the drawable's resource id, so reaching ic_message_read means the reload
        // shows the message read.
        waitUntil(() -> tick(screen, "Rapat jam 7") == R.drawable.ic_message_read);
        assertEquals(R.drawable.ic_message_read, tick(screen, "Rapat jam 7"));
    }

    /** A chat's shared files list says when each file was sent. */
    @Test
    public void sharedFileShowsWhenItWasSent() throws Exception {
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        SocialState.Msg file = social.addMessage(chat, siti.id, "");
        // The file URL points at the test server.
        file.fileUrl = server.url() + "/media/laporan.pdf";
        file.fileCaption = "laporan.pdf";
        file.fileSize = "2500";
        file.createAt -= DAYS_3;
        // This screen takes the chat id as a String, while the chat screens take an int.
        MediaChatActivity screen = open(MediaChatActivity.class, new Intent().putExtra("chatId", String.valueOf(chat.id)));
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2); // the Dokumen tab
        // The sent time is shown with minutes, formatted from the three-day-old createAt in
        // milliseconds.
        String sent = App.formatDate(file.createAt * 1000, "dd MMMM yyyy HH:mm");
        waitUntil(() -> find(screen, sent) != null);
        assertNotNull(find(screen, sent));
    }

    /** Budi's reply to Siti's file shows the file's name and size after the chat is reopened. */
    @Test
    public void replyToAFileShowsItsSizeAfterReload() throws Exception {
        SocialState.Chat group = social.personalChat(budi.id, siti.id);
        group.group = true;
        SocialState.Msg file = social.addMessage(group, siti.id, "");
        file.fileUrl = server.url() + "/media/laporan.pdf";
        file.fileCaption = "laporan.pdf";
        // A size of 4096 bytes is expected to be shown later as "4 kB".
        file.fileSize = "4096";
        ActivityController<ChatGroupActivity> first = Robolectric.buildActivity(ChatGroupActivity.class, chatIntent(group, budi.id)).setup();
        waitUntil(() -> find(first.get(), "laporan.pdf") != null);
        // Clicking the file row opens a dialog whose reply button makes the next message a reply
        // to that file.
        ancestor(find(first.get(), "laporan.pdf"), R.id.row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnReply).performClick();
        ((EditText) first.get().findViewById(R.id.messageText)).setText("Sudah saya baca");
        first.get().findViewById(R.id.sendMessage).performClick();
        // The server's chat holds two messages once the reply has been sent.
        waitUntil(() -> group.messages.size() == 2);
        // The first screen is destroyed so that the reopened chat shows only what came back from
        // the server.
        first.pause().stop().destroy();

        ChatGroupActivity screen = open(ChatGroupActivity.class, chatIntent(group, budi.id));
        // The quote shows the name and size on two lines: laporan.pdf, then 4096 bytes as "4 kB".
        waitUntil(() -> find(screen, "laporan.pdf\n4 kB") != null);
        assertNotNull(find(ancestor(find(screen, "Sudah saya baca"), R.id.row), "laporan.pdf\n4 kB"));
    }

    /**
     * Builds the group chat intent with the chat id as an int, the title "Pelari" and the viewer's
     * id as fromUserId.
     */
    private Intent chatIntent(SocialState.Chat group, long me) {
        return new Intent(App.getInstance(), ChatGroupActivity.class).putExtra("chatId", (int) group.id)
                .putExtra("withProfile", "Pelari").putExtra("fromUserId", me);
    }

    /** The date header of row i, as the list's adapter binds it. */
    private static String header(RecyclerView list, int i) {
        // Builds and binds a ViewHolder for row i directly, so any row can be read whether it is
        // on screen or not.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        TextView date = holder.itemView.findViewById(R.id.left_tvTanggal);
        // Returns "" when the row hides its date header, as for row 0.
        return date.getVisibility() == View.VISIBLE ? date.getText().toString() : "";
    }

    /** The read-state icon of the user's own message row. */
    private static int tick(ChatGroupActivity screen, String text) {
        TextView t = find(screen, text);
        // 0 means the text is not on screen yet, which lets waitUntil keep polling.
        if (t == null) return 0;
        ImageView icon = ancestor(t, R.id.row).findViewById(R.id.img_readState);
        // The shadow gives the resource id the drawable was created from, and 0 when no icon is
        // set.
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
