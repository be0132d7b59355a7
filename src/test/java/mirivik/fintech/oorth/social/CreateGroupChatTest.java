/*
 * Checks buatGroupChatActivity, which makes a group chat from a chosen friend and a name. One
 * friend is set up with befriend; a click on the friend's row picks them, the name field is
 * filled, and save creates a chat whose authorId is s.me.id and whose members include the friend.
 * Further tests cover having no group, adding a gallery photo, the row showing the username, and a
 * refusal when nobody was picked.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.chat.buatGroupChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.SocialState;

/** The user makes a group chat with a friend picked from the list. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupChatTest {
    private final Social s = new Social();

    public CreateGroupChatTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void groupChatIsMadeWithPickedFriend() throws Exception {
        Account siti = s.person("sitirahma", "Siti Rahma");
        s.state.befriend(s.me.id, siti.id);
        // Here s.me.id follows a group; groupChatIsMadeWithoutACommunity below leaves this out and
        // expects the same friend list.
        s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false).followers.add(s.me.id);
        buatGroupChatActivity screen = Robolectric.buildActivity(buatGroupChatActivity.class).setup().get();

        // The click goes to the row's linear view, which is what picks the friend.
        Social.row(screen.findViewById(R.id.recyclerList), 0).findViewById(R.id.linear).performClick();
        ((EditText) screen.findViewById(R.id.nama)).setText("Keluarga");
        screen.findViewById(R.id.save).performClick();
        Social.until(screen::isFinishing);

        // Only one chat exists in the state, so the first value is the new chat.
        SocialState.Chat chat = s.state.chats.values().iterator().next();
        assertEquals("Keluarga", chat.name);
        assertTrue(chat.group && chat.members.contains(siti.id) && chat.authorId == s.me.id);
        // The toast text carries the chosen chat name, so "Keluarga" appears in it.
        assertEquals("Grup Keluarga berhasil dibuat", ShadowToast.getTextOfLatestToast());
    }

    /** A user in no community still gets the friends list and makes the group. */
    @Test
    public void groupChatIsMadeWithoutACommunity() throws Exception {
        Account siti = s.person("sitirahma", "Siti Rahma");
        s.state.befriend(s.me.id, siti.id);
        buatGroupChatActivity screen = Robolectric.buildActivity(buatGroupChatActivity.class).setup().get();

        Social.row(screen.findViewById(R.id.recyclerList), 0).findViewById(R.id.linear).performClick();
        ((EditText) screen.findViewById(R.id.nama)).setText("Keluarga");
        screen.findViewById(R.id.save).performClick();
        Social.until(screen::isFinishing);

        assertTrue(s.state.chats.values().iterator().next().members.contains(siti.id));
    }

    /** On a fresh install a group chat made with a photo from the gallery has it. */
    @Test
    public void groupChatIsMadeWithAGalleryPhoto() throws Exception {
        Account siti = s.person("sitirahma", "Siti Rahma");
        s.state.befriend(s.me.id, siti.id);
        s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false).followers.add(s.me.id);
        // The storage permission is granted up front, so the photo step runs as if the user had
        // already allowed it.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        buatGroupChatActivity screen = Robolectric.buildActivity(buatGroupChatActivity.class).setup().get();
        screen.findViewById(R.id.addImage).performClick();
        // The addImage click comes first and FeedChatSupport.pickFromGallery is called right after
        // on the same screen, in that order.
        mirivik.fintech.oorth.feedchat.FeedChatSupport.pickFromGallery(screen);
        Social.row(screen.findViewById(R.id.recyclerList), 0).findViewById(R.id.linear).performClick();
        ((EditText) screen.findViewById(R.id.nama)).setText("Keluarga");
        screen.findViewById(R.id.save).performClick();
        Social.until(screen::isFinishing);

        SocialState.Chat chat = s.state.chats.values().iterator().next();
        // The last path segment of the chat's photoUrl must be a key in the server store's media
        // map, which ties the saved photo to the stored upload.
        assertTrue(s.server.store.media.containsKey(chat.photoUrl.substring(chat.photoUrl.lastIndexOf('/') + 1)));
    }

    /** A friend's row shows the friend's username under the name. */
    @Test
    public void friendRowShowsTheUsername() throws Exception {
        Account siti = s.person("sitirahma", "Siti Rahma");
        s.state.befriend(s.me.id, siti.id);
        buatGroupChatActivity screen = Robolectric.buildActivity(buatGroupChatActivity.class).setup().get();

        // The username row shows the login name "sitirahma", not the full name "Siti Rahma".
        TextView username = Social.row(screen.findViewById(R.id.recyclerList), 0).findViewById(R.id.username);
        assertEquals("sitirahma", username.getText().toString());
    }

    @Test
    public void noMemberIsRefused() throws Exception {
        // Nobody is picked before saving, so the refusal toast shows at once without a wait, and
        // the chats map must stay empty.
        buatGroupChatActivity screen = Robolectric.buildActivity(buatGroupChatActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.nama)).setText("Keluarga");
        screen.findViewById(R.id.save).performClick();
        assertEquals(screen.getString(R.string.anggotablmditambahkan), ShadowToast.getTextOfLatestToast());
        assertTrue(s.state.chats.isEmpty());
    }
}
