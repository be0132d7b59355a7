/*
 * Tests how post rows and post pages name the event a post belongs to, and which default avatar
 * they show for an author without a photo. Data goes into the server's store before each screen
 * opens. Event names are checked in Umpan, where tapping the name is expected to start
 * CalendarEventDetailActivity with title and date extras. They are also checked in
 * KirimanMenungguActivity, which is reached through the lihat link on the community page. Avatar
 * checks compare the resource id that Robolectric records for the author photo's drawable, on both
 * the post page and the marketplace page.
 */
package mirivik.fintech.oorth.feedchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.KirimanMenungguActivity;
import mirivik.fintech.oorth.dianwijayaputra.PencarianKirimanActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.marketplace.ViewItemMarketPlaceActivity;
import mirivik.fintech.oorth.model.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.CommunityAdminApi;
import standin.server.CommunityState;
import standin.server.Group;
import standin.server.SocialState;

/** Post rows and pages as the stand-in now answers them. */
@RunWith(RobolectricTestRunner.class)
public class PostEventNamesAndAvatarTest extends FeedChatSupport {
    /** An event's post names its event in Umpan (its tap opens the event) and in the author's waiting list. */
    @Test
    public void eventPostsNameTheirEvent() throws Exception {
        App.setPreference("FIRST_TAB_FORUM", "1");
        Group g = server.store.addGroup("relawankota", "Relawan Kota", "1", false);
        g.authorId = siti.id;
        g.followers.add(budi.id);
        // With this setting, the community post below is expected in the waiting list, not in
        // Umpan.
        social.settingsOf(g.id).allowPosts = 2;
        CommunityState.Event e = new CommunityState.Event();
        e.id = 77;
        e.groupId = g.id;
        e.title = "Lomba lari";
        // dateStart is passed on unchanged as the eventDate extra when the event name is tapped.
        e.dateStart = "2030-05-01 07:00:00";
        CommunityState.of(server.store).events.add(e);
        // A personal post (group 0) tied to the event; it is the one Umpan shows.
        social.addItem("post", budi.id, 0, "Latihan untuk lomba", "").eventId = e.id;
        // A community post by budi tied to the same event; the waiting list must hold it as its
        // only row.
        social.addItem("post", budi.id, g.id, "Pendaftaran lomba dibuka", "").eventId = e.id;

        MainActivity main = open(MainActivity.class);
        main.selectTab(1);
        waitUntil(() -> find(main, "Latihan untuk lomba") != null);
        // In this row the groupname view holds the event's title, not a community name.
        TextView event = ancestor(find(main, "Latihan untuk lomba"), R.id.feedRow).findViewById(R.id.groupname);
        assertEquals("Lomba lari", event.getText().toString());
        event.performClick();
        // getNextStartedActivity reads the intent that the tap started without launching the
        // activity, so its extras can be checked directly.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarEventDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Lomba lari", opened.getStringExtra("eventTitle"));
        assertEquals(e.dateStart, opened.getStringExtra("eventDate"));

        // Both the app's group id and its current group (a UserAccount with only the account id
        // set) point at the community before the page opens.
        App.getInstance().setGroupId(g.id);
        UserAccount open = new UserAccount();
        open.setAccountId(g.id);
        App.getInstance().setCurrentGroup(open);
        GroupActivity page = open(GroupActivity.class, new Intent().putExtra("groupId", g.id));
        View link = page.findViewById(R.id.lihat);
        // The lihat link's parent becomes visible only after the page loads, so the test waits on
        // the parent, not the link.
        waitUntil(() -> ((View) link.getParent()).getVisibility() == View.VISIBLE);
        link.performClick();
        KirimanMenungguActivity waiting = next(page, KirimanMenungguActivity.class);
        ListView list = waiting.findViewById(R.id.listView);
        // Exactly one row is expected: the community post, not the personal one.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.groupname);
        assertEquals("Lomba lari", name.getText().toString());
    }

    /** A search row says "mengirim ke" only for an event or a community. */
    @Test
    public void searchRowsNameNoEvent() throws Exception {
        social.addItem("post", siti.id, 0, "Jalan sehat pagi", "");
        PencarianKirimanActivity search = open(PencarianKirimanActivity.class, new Intent().putExtra("query", "Jalan sehat"));
        waitUntil(() -> find(search, "Jalan sehat pagi") != null);
        // For a post with neither an event nor a community, the row's mengirimkan view must be
        // GONE.
        assertEquals(View.GONE, ancestor(find(search, "Jalan sehat pagi"), R.id.feedRow).findViewById(R.id.mengirimkan).getVisibility());
    }

    /** A woman with no photo gets the woman's avatar on her post's page and her sale's page. */
    @Test
    public void womanWithoutPhotoGetsTheWomansAvatar() throws Exception {
        // The account's sex field is set to 2 and no photo is set, before either page loads the
        // author.
        siti.sex = 2;
        SocialState.Item post = social.addItem("post", siti.id, 0, "Senam pagi", "");
        ViewItemActivity page = open(ViewItemActivity.class, new Intent().putExtra("itemId", post.id));
        waitUntil(() -> texts(page).contains("Senam pagi"));
        ImageView avatar = page.findViewById(R.id.itemAuthorPhoto);
        // getCreatedFromResId gives the resource the drawable was built from, which proves it is
        // default_female rather than a downloaded image.
        assertEquals(R.drawable.default_female, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        SocialState.Item item = social.addItem("post", siti.id, 0, "Kue kering", "");
        CommunityAdminApi.Sale sale = new CommunityAdminApi.Sale();
        sale.price = 50000;
        // A Sale with price 50000, keyed by the item's id, is the store entry that marks this post
        // as an item for sale on the marketplace page.
        CommunityAdminApi.State.of(server.store).sales.put(item.id, sale);
        ViewItemMarketPlaceActivity sold = open(ViewItemMarketPlaceActivity.class, new Intent().putExtra("itemId", item.id));
        waitUntil(() -> texts(sold).contains("Kue kering"));
        ImageView seller = sold.findViewById(R.id.itemAuthorPhoto);
        assertEquals(R.drawable.default_female, shadowOf(seller.getDrawable()).getCreatedFromResId());
    }
}
