/*
 * Walks the start flow from the splash screen through language choice and email login, then opens
 * the community tab. It checks that the tab fills with the user's two communities without a manual
 * refresh. It then checks that choosing one and confirming switches MainActivity to its alternate
 * mode with that group set.
 */
package mirivik.fintech.oorth.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SplashScreen;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoginEmailActivity;
import mirivik.fintech.oorth.dianwijayaputra.SplashLanguageActivity;
import mirivik.fintech.oorth.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Account;
import standin.server.Group;

/** Right after signing in, the Komunitas tab lists my communities (no job run by hand) and one switches the app into it. */
@RunWith(RobolectricTestRunner.class)
public class SignInCommunitiesTest extends StartSupport {

    @Test
    public void myCommunitiesShowRightAfterSignIn() throws Exception {
        Account budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        Group lari = server.store.addGroup("laripagi", "Lari Pagi", "1", false);
        lari.followers.add(budi.id);
        // The account follows one group and authors the other, so the list expects two rows.
        // communityId points at the followed group.
        server.store.addGroup("arisanrt05", "Arisan RT 05", "12", false).authorId = budi.id;
        budi.communityId = lari.id;

        SplashLanguageActivity language = next(open(SplashScreen.class), SplashLanguageActivity.class);
        language.findViewById(R.id.indonesia).performClick();
        language.findViewById(R.id.selanjutnya).performClick();
        LoginEmailActivity login = logIn(next(language, LoginActivity.class), "budisantoso", "rahasia1");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null); // signed in
        MainActivity main;
        // While this block holds the store's monitor, any server code that locks the same store
        // has to wait. That is how the empty first state asserted below is reached.
        synchronized (server.store) { // a slow network: the tab shows before the home sync's answers come
            main = next(login, MainActivity.class);
            ((TabLayout) main.findViewById(R.id.bottomBar)).getTabAt(5).view.performClick();
            waitUntil(() -> main.findViewById(R.id.layout_isi) != null && main.findViewById(R.id.layout_isi).isShown());
        }
        RecyclerView mine = main.findViewById(R.id.recyclerAnggota);
        assertEquals(0, mine.getAdapter().getItemCount());
        // The count and the name are checked together, so a list that shows two rows without the
        // followed group does not end the wait.
        waitWatching(() -> mine.getAdapter().getItemCount() == 2 && find(mine, "Lari Pagi") != null); // its clock runs as the answers come
        assertEquals(2, mine.getAdapter().getItemCount());

        // find returns the text view, and ancestor climbs to its enclosing row, which takes the
        // click. The dialog's yes button then confirms the switch.
        ancestor(find(mine, "Lari Pagi"), R.id.row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ya).performClick();
        waitUntil(() -> MainActivity.currentMode == MainActivity.MODE_ALTERNATE);
        assertEquals(lari.id, App.getInstance().getGroupId());
    }
}
