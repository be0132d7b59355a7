/*
 * Tests the Komunitas tab of MainActivity in personal and community mode, with data built in
 * people() before each test. That data is a signed-in account and a friend, a community the
 * account follows and the friend authored, one only the friend follows, and one in category "5"
 * that nobody follows. communityTab opens the tab, optionally after one run of the periodic job
 * service so its synced data is stored first. card and ancestorWithId find clickable rows from a
 * piece of text inside them. The filter tests change a static category and reset it to "" before
 * they end.
 */
package mirivik.fintech.oorth.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import mirivik.fintech.oorth.FilterRekomendasiKomunitasActivity;
import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.LainnyaRekomendasi2Activity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.service.OorthPeriodicJobService;
import mirivik.fintech.oorth.start.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.Group;
import standin.server.SocialState;
import standin.server.StartApi;

/** The Komunitas tab, the community home, recommended with a filter, switching into a community. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest extends StartSupport {
    /**
     * The signed-in account and its friend.
     */
    private Account budi, siti;
    /**
     * A community the account follows, one only the friend follows, and one in another category
     * with no followers.
     */
    private Group lari, sepeda, catur;

    @Before
    public void people() {
        budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        siti = server.store.addAccount("sitirahma", "siti@contoh.id", "rahasia1");
        signIn(budi);
        // The friendship makes the friend's community one "with friends in it", so the tab can
        // offer it.
        SocialState.of(server.store).befriend(budi.id, siti.id);
        lari = server.store.addGroup("laripagi", "Lari Pagi", "1", false);
        lari.authorId = siti.id;
        lari.followers.add(budi.id);
        sepeda = server.store.addGroup("sepedasantai", "Sepeda Santai", "1", false);
        sepeda.followers.add(siti.id);
        catur = server.store.addGroup("caturkampung", "Catur Kampung", "5", false);
        App.setPreference("FIRST_TAB_FORUM", "1");
    }

    private MainActivity communityTab() throws Exception {
        return communityTab(false);
    }

    /** The Komunitas tab; `synced`: the background sync (OorthPeriodicJobService) has run first. */
    private MainActivity communityTab(boolean synced) throws Exception {
        if (synced) {
            // Calls onStartJob directly with null parameters, which runs one sync pass without any
            // scheduler.
            Robolectric.buildService(OorthPeriodicJobService.class).create().get().onStartJob(null);
            // 30 rounds of 50 ms give about 1.5 s for the background work, draining the main
            // looper each round so posted callbacks also run.
            for (int i = 0; i < 30; i++) { // its answers are stored in the background
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
        MainActivity main = open(MainActivity.class);
        // Switches MainActivity to the Komunitas tab before returning it.
        main.selectTab(5);
        return main;
    }

    /** The tab offers the communities not joined (recommended, or with friends in them); a card opens one. */
    @Test
    public void tabRecommendsCommunities() throws Exception {
        server.store.groups.keySet().removeIf(id -> id != lari.id && id != sepeda.id); // only this test's communities
        MainActivity main = communityTab();
        // Waiting for the unjoined card first means the following assertNull cannot pass merely
        // because nothing has loaded yet.
        waitUntil(() -> card(main, "Sepeda Santai") != null);
        assertNull(card(main, "Lari Pagi")); // joined already
        // card returns the linear card view in both row layouts, so the click lands on the card.
        card(main, "Sepeda Santai").performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(sepeda.id, opened.getLongExtra("groupId", 0));
    }

    /** "see all" lists the recommendations; the filter narrows them to one category. */
    @Test
    public void recommendedListIsFiltered() throws Exception {
        MainActivity main = communityTab();
        waitUntil(() -> main.findViewById(R.id.lihatrekomendasi) != null);
        main.findViewById(R.id.lihatrekomendasi).performClick();
        ActivityController<LainnyaRekomendasi2Activity> list = nextController(main, LainnyaRekomendasi2Activity.class);
        waitUntil(() -> find(list.get(), "Sepeda Santai") != null); // the most friends first; the screen shows one row

        list.get().findViewById(R.id.filter).performClick();
        FilterRekomendasiKomunitasActivity filter = next(list.get(), FilterRekomendasiKomunitasActivity.class);
        Spinner categories = filter.findViewById(R.id.kategori);
        // More than five entries means position 5 exists to be selected.
        waitUntil(() -> categories.getCount() > 5);
        categories.setSelection(5); // "5", after "Semua kategori"
        // Runs the spinner's posted selection callback before the apply button is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        filter.findViewById(R.id.terapkan).performClick();
        // Cycles the list through pause, stop and restart, as when returning from the filter
        // screen, so it can load again with the chosen category.
        list.pause().stop().restart().start().resume();
        waitUntil(() -> find(list.get(), "Sepeda Santai") == null && find(list.get(), "Catur Kampung") != null);
        assertNotNull(find(list.get(), "Catur Kampung"));
        // The category is a static field, so it is cleared here so that later tests start
        // unfiltered.
        LainnyaRekomendasi2Activity.idKategori = "";
    }

    /** The filter opens on the category in force, and applying it again keeps that category. */
    @Test
    public void reopenedFilterKeepsItsCategory() throws Exception {
        // Starts with category "5" already in force, as an earlier filter would leave it; the
        // finally block clears it whatever happens.
        LainnyaRekomendasi2Activity.idKategori = "5";
        try {
            MainActivity main = communityTab();
            waitUntil(() -> main.findViewById(R.id.lihatrekomendasi) != null);
            main.findViewById(R.id.lihatrekomendasi).performClick();
            LainnyaRekomendasi2Activity list = next(main, LainnyaRekomendasi2Activity.class);
            list.findViewById(R.id.filter).performClick();
            FilterRekomendasiKomunitasActivity filter;
            synchronized (server.store) { // the categories arrive after the first frame, as on a phone
                filter = next(list, FilterRekomendasiKomunitasActivity.class);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            Spinner categories = filter.findViewById(R.id.kategori);
            waitUntil(() -> categories.getCount() > 5);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The spinner must land on position 5 even though its categories arrived late, instead
            // of staying on the first entry.
            assertEquals(5, categories.getSelectedItemPosition());
            filter.findViewById(R.id.terapkan).performClick();
            // Applying again writes the same category back into the static field.
            assertEquals("5", LainnyaRekomendasi2Activity.idKategori);
        } finally {
            LainnyaRekomendasi2Activity.idKategori = "";
        }
    }

    /** A community of mine on the tab (synced in the background) switches the app into it. */
    @Test
    public void switchIntoMyCommunity() throws Exception {
        // The tab's own communities come from the synced data, so the background job runs before
        // the tab opens.
        MainActivity main = communityTab(true);
        waitUntil(() -> find(main.findViewById(R.id.recyclerAnggota), "Lari Pagi") != null);
        // The matched text view sits inside the row, so the walk climbs to the row view that takes
        // the click.
        ancestorWithId(find(main.findViewById(R.id.recyclerAnggota), "Lari Pagi"), R.id.row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ya).performClick();
        // The switch completes asynchronously, so wait for the static mode to change before
        // checking the group id and toast.
        waitUntil(() -> MainActivity.currentMode == MainActivity.MODE_ALTERNATE);

        assertEquals(MainActivity.MODE_ALTERNATE, MainActivity.currentMode);
        assertEquals(lari.id, App.getInstance().getGroupId());
        // The toast is the beralih string followed by a space and the community's name.
        assertEquals(main.getString(R.string.beralih) + " Lari Pagi", ShadowToast.getTextOfLatestToast());
    }

    /** In community mode the tab is the community home: its sections, and my communities to open. */
    @Test
    public void communityHomeShowsSectionsAndCommunities() throws Exception {
        // One server section holding one content item, so the community home has a titled section
        // with a post to show.
        StartApi.Section events = new StartApi.Section();
        events.sectionId = 1;
        events.name = "Acara Pilihan";
        StartApi.Content c = new StartApi.Content();
        c.id = 1;
        c.post = "Fun run 5K Senayan";
        events.contents.add(c);
        StartApi.State.of(server.store).sections.add(events);
        // Group id and static mode put MainActivity into community mode before communityTab opens
        // it.
        App.getInstance().setGroupId(lari.id);
        MainActivity.currentMode = MainActivity.MODE_ALTERNATE;
        MainActivity main = communityTab(true);
        // Section title, community name and post arrive separately, so all three are awaited
        // together.
        waitUntil(() -> find(main, "Acara Pilihan") != null && find(main, "Lari Pagi") != null
                && find(main, "Fun run 5K Senayan") != null);
        assertNotNull(find(main, "Fun run 5K Senayan"));

        ancestorWithId(find(main.findViewById(R.id.recyclerKomunitas), "Lari Pagi"), R.id.row).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(lari.id, opened.getLongExtra("groupId", 0));
    }

    /** The card of a community in one of the tab's two lists. */
    private static View card(MainActivity main, String name) {
        // Both recommendation lists are searched; a list that is not present yet is skipped
        // through the null check.
        for (int list : new int[]{R.id.recycler, R.id.recycler2}) {
            android.view.ViewGroup rv = main.findViewById(list);
            for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                // Returns the row itself when it is the card, otherwise the card view inside it,
                // so callers always get the same kind of view.
                if (find(row, name) != null) return row.getId() == R.id.linear ? row : row.findViewById(R.id.linear);
            }
        }
        return null;
    }

    static View ancestorWithId(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }
}
