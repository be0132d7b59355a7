/*
 * Robolectric test that puts a video and a document from Budi in a group chat, forwards both into
 * Budi's personal chat with Siti through ChatForwardActivity, and then opens that personal chat
 * once as Budi and once as Siti. Rows are checked with bound, which makes and binds a row straight
 * from the adapter. Budi's copies use the right-side views and Siti's copies the left-side ones.
 * bound is static and package-visible, so ChatKindsSearchAndMediaTest uses it too.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.chat.ChatForwardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.SocialState;

/** A video and a document put in a personal chat show their play button and file row to both sides. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaRowsTest extends FeedChatSupport {

    /**
     * Position 0 in both views is Siti's first text, so the forwarded video and document sit at
     * positions 1 and 2.
     */
    @Test
    public void videoAndDocumentShowToBothSides() throws Exception {
        SocialState.Chat personal = social.personalChat(budi.id, siti.id);
        social.addMessage(personal, siti.id, "Kirim rekaman rapatnya ya");
        // The group chat goes straight into social.chats with a fixed id and Budi as its only
        // member, instead of being made through personalChat.
        SocialState.Chat panitia = new SocialState.Chat(); // a group chat where Budi sent both (ChatService, msgGroup.new)
        panitia.id = 9001;
        panitia.group = true;
        panitia.name = "Panitia";
        panitia.members.add(budi.id);
        social.chats.put(panitia.id, panitia);
        SocialState.Msg video = social.addMessage(panitia, budi.id, "");
        video.videoUrl = server.url() + "/media/rapat.mp4";
        video.imgUrl = server.url() + "/media/rapat.jpg";
        SocialState.Msg doc = social.addMessage(panitia, budi.id, "");
        doc.fileUrl = server.url() + "/media/notulen.pdf";
        doc.fileCaption = "notulen.pdf";
        // The file size is kept in the message as text.
        doc.fileSize = "2048";

        // the group chat's forward button, then Siti's personal chat
        ChatForwardActivity forward = open(ChatForwardActivity.class, new Intent().putExtra("idmessages", new long[]{video.id, doc.id}));
        waitUntil(() -> find(forward, "Siti Rahma") != null);
        View row = find(forward, "Siti Rahma");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView chats = (ListView) row.getParent();
        chats.performItemClick(row, chats.getPositionForView(row), 0);
        // Waits for the server copy to hold 3 messages and for a toast, whose text then confirms
        // the forward.
        waitUntil(() -> personal.messages.size() == 3 && ShadowToast.getLatestToast() != null);
        assertEquals("Pesan berhasil diteruskan", ShadowToast.getTextOfLatestToast());

        // Opened as the signed-in Budi talking with Siti, so his own messages render on the right.
        RecyclerView mine = messages(siti);
        assertEquals(View.VISIBLE, bound(mine, 1).findViewById(R.id.rightItemPlayVideo).getVisibility());
        View myFile = bound(mine, 2);
        assertEquals(View.VISIBLE, myFile.findViewById(R.id.right_file).getVisibility());
        assertEquals("notulen.pdf", ((TextView) myFile.findViewById(R.id.right_tvFileName)).getText().toString());

        // After signIn the session is Siti's, and the same chat opened with Budi as the other side
        // shows his messages on the left.
        signIn(siti);
        RecyclerView hers = messages(budi);
        assertEquals(View.VISIBLE, bound(hers, 1).findViewById(R.id.leftItemPlayVideo).getVisibility());
        View herFile = bound(hers, 2);
        assertEquals(View.VISIBLE, herFile.findViewById(R.id.left_file).getVisibility());
        assertEquals("notulen.pdf", ((TextView) herFile.findViewById(R.id.left_tvFileName)).getText().toString());
    }

    /** The personal chat with the other person, as the chat hub opens it, once its messages are in. */
    private RecyclerView messages(Account other) throws InterruptedException {
        // Always opens the Budi–Siti chat and only changes the profile passed in; the count of 3
        // is the first text plus the two forwarded messages.
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        ChatActivity screen = open(ChatActivity.class, new Intent().putExtra("chatId", (int) chat.id)
                .putExtra("profileId", other.id).putExtra("withProfile", other.fullname));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    /** Row i as the list's adapter makes and binds it. */
    static View bound(RecyclerView list, int i) {
        // createViewHolder and bindViewHolder make a holder for row i's view type and fill it with
        // row i's data, without the RecyclerView laying the row out.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }
}
