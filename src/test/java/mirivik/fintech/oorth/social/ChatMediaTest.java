/*
 * Checks the chat media screen: a personal chat between s.me.id and another account holds two
 * image messages, one text-only message and one video message. Opened with the chat id, the screen
 * should list 2 items in the ChatMediaFragment grid and 1 in the MediaVideoFragment grid. The grid
 * helper finds each page's RecyclerView by the fragment's class.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.ChatMediaFragment;
import mirivik.fintech.oorth.MediaChatActivity;
import mirivik.fintech.oorth.MediaVideoFragment;
import mirivik.fintech.oorth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.SocialState;

/** The user browses the photos and videos shared in a chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    private final Social s = new Social();

    public ChatMediaTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * Returns the recycler_view of the first fragment of the given class among the activity's
     * fragments, or null when none is attached.
     */
    private RecyclerView grid(MediaChatActivity screen, Class<?> page) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.recycler_view);
        }
        return null;
    }

    @Test
    public void sharedPhotosAndVideosAreListed() throws Exception {
        SocialState.Chat chat = s.state.personalChat(s.me.id, s.person("sitirahma", "Siti").id);
        // Of four messages, two carry imgUrl, one is plain text with no media, and one carries
        // videoUrl; the plain "halo" must appear in neither grid.
        s.state.addMessage(chat, s.me.id, "").imgUrl = "http://127.0.0.1/media/1.jpg";
        s.state.addMessage(chat, s.me.id, "halo");
        s.state.addMessage(chat, s.me.id, "").imgUrl = "http://127.0.0.1/media/2.jpg";
        s.state.addMessage(chat, s.me.id, "").videoUrl = "http://127.0.0.1/media/3.mp4";
        // The chat id is passed as a string extra, not as a number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaChatActivity.class)
                .putExtra("chatId", String.valueOf(chat.id));
        MediaChatActivity screen = Robolectric.buildActivity(MediaChatActivity.class, intent).setup().get();

        // Both grids are waited on together, because each fills on its own.
        Social.until(() -> grid(screen, ChatMediaFragment.class).getAdapter().getItemCount() == 2
                && grid(screen, MediaVideoFragment.class).getAdapter().getItemCount() == 1);
        assertEquals(2, grid(screen, ChatMediaFragment.class).getAdapter().getItemCount());
        assertEquals(1, grid(screen, MediaVideoFragment.class).getAdapter().getItemCount());
    }
}
