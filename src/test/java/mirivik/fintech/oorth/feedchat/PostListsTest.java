/*
 * Tests lists of posts and the like buttons on cards. It covers a member's posts waiting for
 * approval, a global search across accounts, communities and posts, a video page, a community's
 * campaign cards and the event ticket list. Each test seeds the server's store, opens the screen
 * and polls until the list or text appears, because loading is asynchronous. The like tests wait
 * on the store's likes set containing budi's id, and where a count is shown, also on its text
 * reading "1", so both the request and the screen update are checked.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.ListTiketReservasiActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewVideoActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.KirimanMenungguActivity;
import mirivik.fintech.oorth.dianwijayaputra.PenggalanganActivity;
import mirivik.fintech.oorth.dianwijayaputra.SearchGlobalActivity;
import mirivik.fintech.oorth.model.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.CommerceState;
import standin.server.CommunityState;
import standin.server.Group;
import standin.server.MoneyState;
import standin.server.SocialState;

/** My posts waiting for approval, global search, a video item (like), liking a campaign's or an event's card. */
@RunWith(RobolectricTestRunner.class)
public class PostListsTest extends FeedChatSupport {
    /** A member sees their own post that waits for the community's approval. */
    @Test
    public void myWaitingPostIsListed() throws Exception {
        Group g = server.store.addGroup("relawan", "Relawan Kota", "12", false);
        g.authorId = siti.id;
        g.followers.add(budi.id);
        // The post below is added under this setting, so it is expected in the waiting list.
        social.settingsOf(g.id).allowPosts = 2;
        social.addItem("post", budi.id, g.id, "Kerja bakti hari Minggu", "");
        // KirimanMenungguActivity gets no intent extra here; the community comes from the app's
        // group id.
        App.getInstance().setGroupId(g.id);

        KirimanMenungguActivity screen = open(KirimanMenungguActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        // Exactly one waiting post is expected, and its text is read from the first adapter row.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Kerja bakti hari Minggu",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.itemPost)).getText().toString());
    }

    /** One search finds people, communities and posts with the hashtag. */
    @Test
    public void globalSearchFindsAll() throws Exception {
        // The query "lari" only matches this account through the fullname "Pelari Santai", not the
        // handle alone.
        Account lari = server.store.addAccount("pelari_santai", "lari@contoh.id", "rahasia1");
        lari.fullname = "Pelari Santai";
        server.store.addGroup("lari_pagi", "Komunitas Lari Jakarta", "1", false);
        social.addItem("post", siti.id, 0, "Minggu pagi #lari bareng", "");

        SearchGlobalActivity screen = open(SearchGlobalActivity.class);
        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("lari", true);
        // Waits for the post text, then reads the screen's texts once for all three checks.
        waitUntil(() -> texts(screen).contains("Minggu pagi #lari bareng"));
        String shown = texts(screen);
        assertTrue(shown.contains("Pelari Santai"));
        assertTrue(shown.contains("Komunitas Lari Jakarta"));
        assertTrue(shown.contains("Minggu pagi #lari bareng"));
    }

    /** A video item from a notification shows its text and takes a like. */
    @Test
    public void videoItemIsLiked() throws Exception {
        SocialState.Item video = social.addItem("video", siti.id, 0, "Latihan pagi", "");
        // The video URL is under the server's /media path; the test checks only the text and the
        // like, not playback.
        video.videoUrl = server.url() + "/media/latihan.mp4";
        ViewVideoActivity screen = open(ViewVideoActivity.class, new Intent().putExtra("itemId", video.id));
        TextView text = screen.findViewById(R.id.itemText);
        waitUntil(() -> text.getText().toString().contains("Latihan pagi"));
        screen.findViewById(R.id.itemLike).performClick();
        TextView count = screen.findViewById(R.id.itemLikesCount);
        // Waits until the store has budi's like and the count reads "1", since the view updates
        // after the server answers.
        waitUntil(() -> video.likes.contains(budi.id) && count.getText().toString().equals("1"));
        assertTrue(video.likes.contains(budi.id));
        assertEquals("1", count.getText().toString());
    }

    /** The heart on a community's campaign card likes the campaign's post. */
    @Test
    public void campaignCardIsLiked() throws Exception {
        Group g = server.store.addGroup("relawan", "Relawan Kota", "12", false);
        g.authorId = siti.id;
        SocialState.Item post = social.addItem("post", siti.id, g.id, "Bantu korban banjir", "");
        // Today's date in yyyy-MM-dd form is used as both the start and the end of the campaign.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The campaign is attached to the post and the community, with a target of 5000000; the
        // "2" argument is passed as given.
        CommunityState.of(server.store).addCampaign(MoneyState.of(server.store), post, g.id, 5000000, "2", today, today);
        UserAccount open = new UserAccount();
        open.setAccountId(g.id);
        // PenggalanganActivity lists the campaigns of the app's current group, set here to the
        // community.
        App.getInstance().setCurrentGroup(open);

        PenggalanganActivity screen = open(PenggalanganActivity.class);
        RecyclerView list = screen.findViewById(R.id.myRecycler);
        // Exactly one campaign card is expected before its heart is pressed.
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(screen).contains("Bantu korban banjir"));
        list.getChildAt(0).findViewById(R.id.buttonLike).performClick();
        // The like lands on the campaign's post in the store, not on a separate campaign object.
        waitUntil(() -> post.likes.contains(budi.id));
        assertTrue(post.likes.contains(budi.id));
    }

    /** The heart on an event's card in the ticket list likes the event. */
    @Test
    public void eventCardIsLiked() throws Exception {
        CommerceState.Event e = new CommerceState.Event();
        e.id = "801";
        e.reservationId = "901";
        e.ownerId = siti.id;
        // Ids are strings here, unlike the numeric ids in SocialState; the dates fall in 2099, so
        // they are still in the future when the test runs.
        e.post = "Konser amal";
        e.dateStart = "2099-12-20 08:00:00";
        e.dateEnd = "2099-12-20 12:00:00";
        e.open = true;
        CommerceState.of(server.store).events.put(e.id, e);

        ListTiketReservasiActivity screen = open(ListTiketReservasiActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Exactly one event card is expected in the ticket list.
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.buttonsuka).performClick();
        // The supplier looks up the count view again on each call, since the row may be rebound
        // after the like.
        java.util.function.Supplier<String> count = () -> ((TextView) list.getChildAt(0).findViewById(R.id.countLike)).getText().toString();
        waitUntil(() -> e.likes.contains(budi.id) && count.get().equals("1"));
        assertTrue(e.likes.contains(budi.id));
        assertEquals("1", count.get());
    }
}
