/*
 * Robolectric tests that seed the test server's social and feed-chat state, open a screen, wait
 * for it to load and then find views by their text. The forward test passes three message ids to
 * ChatForwardActivity, taps Siti's row and opens the personal chat to check each forwarded row's
 * kind. The search test types into the toolbar's SearchView. The media test counts items in each
 * tab's grid through the grid helper. The last test reads the hub's chat list, using the budi,
 * siti, social and server fields inherited from FeedChatSupport.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import mirivik.fintech.oorth.ChatMediaFragment;
import mirivik.fintech.oorth.GroupSearchActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.MediaChatActivity;
import mirivik.fintech.oorth.MediaVideoFragment;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.chat.ChatForwardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.FeedChatState;
import standin.server.Group;
import standin.server.SocialState;

/** Community search rows, forwarded kinds in a personal chat, the Gambar tab, a ping as a chat's last message. */
@RunWith(RobolectricTestRunner.class)
public class ChatKindsSearchAndMediaTest extends FeedChatSupport {

    /** A location, a contact and a ping forwarded from a group chat show as such in the personal chat. */
    @Test
    public void forwardedKindsShowInThePersonalChat() throws Exception {
        // The panitia chat is made as a personal chat between Budi and a new account, then flagged
        // as a group so it serves as the source group chat for the forward.
        SocialState.Chat panitia = social.personalChat(budi.id, server.store.addAccount("andi", "andi@contoh.id", "rahasia1").id);
        panitia.group = true; // a group chat of Budi's
        FeedChatState fc = FeedChatState.of(server.store);
        // Each message is created with empty text, so its kind is set only through the
        // FeedChatState extra keyed by its id.
        SocialState.Msg spot = social.addMessage(panitia, budi.id, "");
        FeedChatState.Extra place = fc.extra(spot.id);
        place.location = true;
        place.lat = -6.2;
        place.lng = 106.8;
        place.mapUrl = server.url() + "/media/peta.png";
        SocialState.Msg card = social.addMessage(panitia, budi.id, "");
        // fc.extra is called once per field, so each call must hand back the same Extra for the
        // same message id, as the location block above also assumes.
        fc.extra(card.id).contact = true;
        fc.extra(card.id).contactName = "Pak RT";
        fc.extra(card.id).contactNumber = "0812345678";
        SocialState.Msg ping = social.addMessage(panitia, budi.id, "");
        fc.extra(ping.id).ping = 1;

        // Siti's personal chat already holds one text message, so after the forward it holds 4 and
        // the forwarded rows sit at adapter positions 1 to 3.
        SocialState.Chat personal = social.personalChat(budi.id, siti.id);
        social.addMessage(personal, siti.id, "Kirim hasil rapatnya ya");
        // The ids go in the order location, contact, ping, which is the order the assertions below
        // expect at positions 1, 2 and 3.
        ChatForwardActivity forward = open(ChatForwardActivity.class, new Intent().putExtra("idmessages", new long[]{spot.id, card.id, ping.id}));
        waitUntil(() -> find(forward, "Siti Rahma") != null);
        // The found view is the text inside a row; climbing parents until the parent is the
        // ListView yields the row itself, which performItemClick needs together with its position.
        View row = find(forward, "Siti Rahma");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView chats = (ListView) row.getParent();
        chats.performItemClick(row, chats.getPositionForView(row), 0);
        // Waits on the server's copy: 1 original message plus 3 forwarded ones.
        waitUntil(() -> personal.messages.size() == 4);

        // chatId goes as an int extra, so the long chat id is narrowed by the cast.
        ChatActivity screen = open(ChatActivity.class, new Intent().putExtra("chatId", (int) personal.id)
                .putExtra("profileId", siti.id).putExtra("withProfile", "Siti Rahma"));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // bound creates and binds a fresh holder for a position, so these checks work without the
        // RecyclerView laying out its rows; Budi's location shows on the right side.
        assertEquals(View.VISIBLE, ChatMediaRowsTest.bound(list, 1).findViewById(R.id.right_imgLocation).getVisibility());
        // The contact row shows the name and number as one text joined by a newline.
        assertNotNull(find(ChatMediaRowsTest.bound(list, 2), "Pak RT\n0812345678"));
        assertNotNull(find(ChatMediaRowsTest.bound(list, 3), "(((Ping!!!)))"));
    }

    /** The search lists a community by its name with its members and its maker. */
    @Test
    public void communitySearchListsNameMembersAndMaker() throws Exception {
        // Siti is the author and both Budi and Siti follow the community, so the row's member
        // count and maker name have known values.
        Group g = server.store.addGroup("relawankota", "Relawan Kota", "1", false);
        g.authorId = siti.id;
        g.followers.addAll(java.util.List.of(siti.id, budi.id));
        GroupSearchActivity screen = open(GroupSearchActivity.class);
        // The search item lives in the toolbar menu, which is filled after the activity starts, so
        // the test waits for it before reaching its action view.
        waitUntil(() -> ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.options_menu_main_search) != null);
        ((SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.options_menu_main_search).getActionView())
                .setQuery("relawan", true);
        waitUntil(() -> find(screen, "Relawan Kota") != null);
        View row = find(screen, "Relawan Kota");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        // The expected text is built from the same label resource and from social.memberCount, so
        // it matches however the count is worked out.
        assertNotNull(find(row, screen.getString(R.string.label_followers) + ": " + social.memberCount(g)));
        assertNotNull(find(row, screen.getString(R.string.label_author_name) + ": Siti Rahma"));
    }

    /** The media screen's Gambar tab holds the photo only, not the video's thumbnail nor the sticker. */
    @Test
    public void gambarTabHoldsPhotosOnly() throws Exception {
        // Three messages, all with an imgUrl: a plain photo, a video with a thumbnail image, and
        // Siti's sticker whose extra sets sticker to 1.
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        social.addMessage(chat, budi.id, "").imgUrl = server.url() + "/media/foto.jpg";
        SocialState.Msg video = social.addMessage(chat, budi.id, "");
        video.imgUrl = server.url() + "/media/rapat.jpg";
        video.videoUrl = server.url() + "/media/rapat.mp4";
        SocialState.Msg sticker = social.addMessage(chat, siti.id, "");
        sticker.imgUrl = server.url() + "/sticker/senyum.png";
        FeedChatState.of(server.store).extra(sticker.id).sticker = 1;
        // Unlike ChatActivity, this screen takes the chat id as a String extra.
        MediaChatActivity screen = open(MediaChatActivity.class, new Intent().putExtra("chatId", String.valueOf(chat.id)));
        // The wait ends once the video tab shows its single item and the photo tab shows at least
        // one, so the assertion below checks that neither the thumbnail nor the sticker was added
        // to the photo tab.
        waitUntil(() -> grid(screen, MediaVideoFragment.class).getAdapter().getItemCount() == 1
                && grid(screen, ChatMediaFragment.class).getAdapter().getItemCount() > 0);
        assertEquals(1, grid(screen, ChatMediaFragment.class).getAdapter().getItemCount());
    }

    /** A personal chat whose last message is Siti's ping reads "(((Ping!!!)))" in the hub's list. */
    @Test
    public void pingIsTheLastMessageInTheList() throws Exception {
        // Set before MainActivity opens, as ChatListsTest also does for each of its tests.
        App.setPreference("FIRST_TAB_CHAT", "1");
        SocialState.Chat chat = social.personalChat(budi.id, siti.id);
        social.addMessage(chat, siti.id, "Sudah di jalan");
        // The ping is added last and with empty text, so it is the chat's latest message and its
        // preview comes only from the ping extra.
        FeedChatState.of(server.store).extra(social.addMessage(chat, siti.id, "").id).ping = 1;
        MainActivity main = open(MainActivity.class);
        // Tab 3 is the chat hub, whose pager holds personal chats on page 0.
        main.selectTab(3);
        // The page is set again on every poll, so it stays on the personal page until Siti's row
        // appears.
        waitUntil(() -> {
            ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(0);
            return find(main, "Siti Rahma") != null;
        });
        // ancestor climbs from the name to the view with id row, so the ping preview is looked for
        // within that chat's row only.
        assertNotNull(find(ancestor(find(main, "Siti Rahma"), R.id.row), "(((Ping!!!)))"));
    }

    /**
     * Returns the RecyclerView inside the first attached fragment of the given class, or null
     * while no such fragment is attached.
     */
    private static RecyclerView grid(MediaChatActivity screen, Class<?> page) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.recycler_view);
        }
        return null;
    }
}
