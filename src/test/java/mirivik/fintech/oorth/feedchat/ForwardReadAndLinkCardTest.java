/*
 * Checks two chat details: a forwarded personal message names its first author and shows the read
 * tick after Budi reopens the chat, and a group chat's message with an address shows a link card.
 * Each test seeds chats and messages on the server, opens the chat screen, waits for the text, and
 * reads the matching row.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.chat.ChatGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.SocialState;

/** Personal read ticks after a reload, where a forwarded message comes from, a group message's link card. */
@RunWith(RobolectricTestRunner.class)
public class ForwardReadAndLinkCardTest extends FeedChatSupport {

    /** Budi forwarded Siti's note to her; once she has opened the chat, his reload shows it read and from whom. */
    @Test
    public void personalForwardShowsItsAuthorAndStaysReadAfterReload() throws Exception {
        // The note sits in a personal chat between Siti and a new account, so it is a separate
        // message that Budi's copy can point back to.
        SocialState.Msg note = social.addMessage(social.personalChat(siti.id, server.store.addAccount("andi", "andi@contoh.id",
                "rahasia1").id), siti.id, "Lomba lari 10K Minggu");
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        // Budi's copy has the same text and records the note's id in forwardFrom.
        social.addMessage(chat, budi.id, note.text).forwardFrom = note.id;
        signIn(siti);
        // Siti, signed in as herself, opens the chat through a full lifecycle and then destroys
        // it, so the message is opened on her side before Budi signs back in.
        ActivityController<ChatActivity> hers = Robolectric.buildActivity(ChatActivity.class, new Intent(App.getInstance(),
                ChatActivity.class).putExtra("chatId", (int) chat.id).putExtra("profileId", budi.id)).setup();
        waitUntil(() -> find(hers.get(), note.text) != null);
        hers.pause().stop().destroy();

        signIn(budi);
        ChatActivity screen = open(ChatActivity.class, new Intent().putExtra("chatId", (int) chat.id)
                .putExtra("profileId", siti.id).putExtra("withProfile", "Siti Rahma"));
        // Waits for the text and for the tick to show read, since both load after the screen
        // opens.
        waitUntil(() -> find(screen, note.text) != null && tick(ancestor(find(screen, note.text), R.id.row)) == R.drawable.ic_message_read);
        View row = ancestor(find(screen, note.text), R.id.row);
        assertEquals(R.drawable.ic_message_read, tick(row));
        assertEquals("Diteruskan dari Siti Rahma", ((TextView) row.findViewById(R.id.tvRight_forwardAuthor)).getText().toString());
    }

    /** Siti's message with an address shows its link card in the community chat. */
    @Test
    public void groupMessageWithALinkShowsItsCard() throws Exception {
        SocialState.Chat group = social.personalChat(budi.id, siti.id);
        // A personal chat flagged as a group, opened below in the group chat screen.
        group.group = true;
        social.addMessage(group, siti.id, "Daftar di https://lari.example/daftar ya");
        ChatGroupActivity screen = open(ChatGroupActivity.class, new Intent().putExtra("chatId", (int) group.id)
                .putExtra("withProfile", "Pelari").putExtra("fromUserId", budi.id));
        waitUntil(() -> find(screen, "https://lari.example/daftar") != null);
        View row = ancestor(find(screen, "https://lari.example/daftar"), R.id.row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.left_linkContainer).getVisibility());
    }

    private static int tick(View row) {
        ImageView icon = row.findViewById(R.id.img_readState);
        // Returns 0 when the icon has no drawable, so a missing tick never matches a drawable id.
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
