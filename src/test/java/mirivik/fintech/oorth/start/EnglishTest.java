/*
 * Uses StartSupport's server, open, next, texts, find, waitUntil and signIn helpers. Before each
 * test it adds an account whose community is the first group already in the store.
 * signedInInEnglish walks from the launcher: splash, English picked on the language screen, the
 * login start page, then the email form with that account's credentials. It ends on a loaded home
 * screen. The first test reads English labels on the home, three tabs and the profile settings.
 * The second goes from my communities to a community's page, its settings and the map picker, then
 * opens the page's Notes tab.
 */
package mirivik.fintech.oorth.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import mirivik.fintech.oorth.GetLocationMapsActivity;
import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.GroupSettingsActivity;
import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SplashScreen;
import mirivik.fintech.oorth.dianwijayaputra.KomunitaskuActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoginEmailActivity;
import mirivik.fintech.oorth.dianwijayaputra.PengaturanProfileActivity;
import mirivik.fintech.oorth.dianwijayaputra.SplashLanguageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.Group;

/** In English: with English chosen at the first start, the login pages, the home, Transaksi, Donasi and Komunitas tabs and the settings read in English. */
@RunWith(RobolectricTestRunner.class)
public class EnglishTest extends StartSupport {
    private Account budi;

    @Before
    public void budi() {
        budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        // Takes the first key of the store's groups, so the store must already hold at least one
        // group when the test begins.
        budi.communityId = server.store.groups.keySet().iterator().next();
    }

    @Test
    public void englishFromTheStart() throws Exception {
        MainActivity main = signedInInEnglish();
        // The expected block has the first three tab labels together, in this order, each followed
        // by a newline.
        assertTrue(texts(main).contains("Home\nForum\nTransactions\n"));
        main.selectTab(2); // Transaksi, Donasi and Komunitas: their layouts' texts
        // Each tab's texts come from its layouts after switching, so the wait covers both labels
        // of the tab.
        waitUntil(() -> find(main, "Withdraw balance") != null && find(main, "Ask for help") != null);
        main.selectTab(4);
        waitUntil(() -> find(main, "Fundraising") != null);
        main.selectTab(5);
        waitUntil(() -> find(main, "Create a community") != null && find(main, "Community dues") != null);
        // The settings button exists only once the profile menu is open, hence the wait before the
        // click.
        main.findViewById(R.id.profileImage).performClick();
        waitUntil(() -> main.findViewById(R.id.buttonPengaturan) != null);
        main.findViewById(R.id.buttonPengaturan).performClick();
        // next takes the activity the previous screen started and returns it running.
        PengaturanProfileActivity settings = next(main, PengaturanProfileActivity.class);
        assertTrue(texts(settings).contains("Account Settings"));
    }

    /** In English, the map screen's button (from the location field of a community's settings) and its Notes tab's search hint. */
    @Test
    public void mapAndNotesTabInEnglish() throws Exception {
        Group base = server.store.groups.get(budi.communityId); // led by budi
        // Setting the author and the follow makes this account the community's leader, which the
        // edit button on its page is waited for below.
        base.authorId = budi.id;
        base.followers.add(budi.id);
        MainActivity main = signedInInEnglish();
        main.selectTab(5);
        waitUntil(() -> main.findViewById(R.id.lihatsemua) != null);
        main.findViewById(R.id.lihatsemua).performClick(); // my communities
        KomunitaskuActivity mine = next(main, KomunitaskuActivity.class);
        ListView list = mine.findViewById(R.id.drawerCommunityList);
        waitUntil(() -> find(list, base.fullname) != null);
        // Clicks the first row; the wait above made sure this community is listed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        GroupActivity page = next(mine, GroupActivity.class);
        waitUntil(() -> page.findViewById(R.id.editgroup) != null && page.findViewById(R.id.editgroup).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.editgroup).performClick();
        // The settings screen is started for a result, so it is opened from that intent instead of
        // with next.
        GroupSettingsActivity settings = open(GroupSettingsActivity.class, shadowOf(page).getNextStartedActivityForResult().intent);
        settings.findViewById(R.id.layoutPickLocation).performClick();
        GetLocationMapsActivity map = next(settings, GetLocationMapsActivity.class);
        // The map picker's save button must read in English too.
        assertEquals("Save", ((Button) map.findViewById(R.id.simpan)).getText().toString());

        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(7); // Notes: NotesFragment sets its own hint over the layout's
        waitUntil(() -> page.findViewById(R.id.inputsearch) != null);
        // The hint is read from the view after the fragment's own setting, not from the layout.
        assertEquals("Search notes", ((EditText) page.findViewById(R.id.inputsearch)).getHint().toString());
    }

    /** From the launcher: English chosen at the first start, then signed in from the login pages; the home. */
    private MainActivity signedInInEnglish() throws Exception {
        // The splash leads to the language screen on a first start.
        SplashLanguageActivity language = next(open(SplashScreen.class), SplashLanguageActivity.class);
        language.findViewById(R.id.english).performClick();
        language.findViewById(R.id.selanjutnya).performClick();

        LoginActivity start = next(language, LoginActivity.class);
        assertTrue(texts(start).contains("Log in with username or email"));
        // Opens the username or email login form.
        start.findViewById(R.id.masuk).performClick();
        LoginEmailActivity login = next(start, LoginEmailActivity.class);
        assertTrue(texts(login).contains("Forgot password?"));
        ((EditText) login.findViewById(R.id.signinUsername)).setText("budisantoso");
        ((EditText) login.findViewById(R.id.signinPassword)).setText("rahasia1");
        login.findViewById(R.id.signinBtn).performClick();

        MainActivity main = next(login, MainActivity.class);
        // "See all" appears once the home has loaded, so callers start from a ready screen.
        waitUntil(() -> find(main, "See all") != null);
        return main;
    }
}
