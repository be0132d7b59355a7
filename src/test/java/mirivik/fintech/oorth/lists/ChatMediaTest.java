/*
 * Tests the media screen of a personal chat. It seeds a chat between the signed-in user and Siti
 * with one text message and one picture message, then opens the screen on that chat. It checks
 * that the pictures tab lists only the picture, and that tapping it starts the photo viewer with
 * the picture's address.
 */
package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import mirivik.fintech.oorth.MediaChatActivity;
import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Account;
import standin.server.SocialState;

/** From a chat's info the user browses the pictures the chat holds and opens one. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    private ListsStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new ListsStandIn();
        standIn.signIn("budisantoso");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void picturesOfTheChatAreListedAndOpen() throws Exception {
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        SocialState.Chat chat = standIn.social.personalChat(standIn.me.id, siti.id);
        standIn.social.addMessage(chat, siti.id, "Halo");
        // The second message has empty text and an image URL on the test server; only it should
        // count as media, so the list expects one item.
        standIn.social.addMessage(chat, siti.id, "").imgUrl = standIn.server.url() + "/media/foto.jpg";

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaChatActivity.class)
                .putExtra("chatId", String.valueOf(chat.id));
        MediaChatActivity screen = Robolectric.buildActivity(MediaChatActivity.class, intent).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(screen.getString(R.string.gambar), tabs.getTabAt(0).getText().toString());
        // The pager is read through the activity's static field, and its list fills only once the
        // server answers, so the adapter may still be null while waiting.
        RecyclerView list = MediaChatActivity.viewPager.findViewById(R.id.recycler_view);
        ListsStandIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        ListsStandIn.row(list, 0).findViewById(R.id.image).performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), opened.getComponent().getClassName());
        // The viewer must receive the exact picture URL stored on the message.
        assertEquals(standIn.server.url() + "/media/foto.jpg", opened.getStringExtra("imgUrl"));
    }
}
