/*
 * Before each test, adds and signs in an account with a name and the interest "1". Three tests
 * drive the home screen. The first joins a recommended community from its card and checks the
 * store. The second seeds a balance and one photo post, then reads the profile menu and the album.
 * The third sets the account verified and checks that the profile menu and the wallet both show
 * it. State is put straight into the store, MoneyState and SocialState before the screens open.
 */
package mirivik.fintech.oorth.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.GalleryActivity;
import mirivik.fintech.oorth.LompatanLanguage;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SplashScreen;
import mirivik.fintech.oorth.dianwijayaputra.ActivityDompet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.Group;
import standin.server.MoneyState;
import standin.server.SocialState;

/** The home tab (join a recommended community), the profile menu and my album from it. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest extends StartSupport {
    private Account budi;

    @Before
    public void signedIn() {
        budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        budi.fullname = "Budi Santoso";
        budi.minat.add("1");
        signIn(budi);
    }

    /** A community the home tab recommends is joined from its card. */
    @Test
    public void homeJoinsRecommendedCommunity() throws Exception {
        MainActivity main = open(MainActivity.class);
        waitUntil(() -> find(main.getWindow().getDecorView(), "Komunitas Lari Pagi") != null);
        // Looked up in the store by the name shown on screen, so the join can be checked on the
        // server side.
        Group lari = server.store.groups.values().stream().filter(g -> g.fullname.equals("Komunitas Lari Pagi")).findFirst().get();
        View card = find(main.getWindow().getDecorView(), "Komunitas Lari Pagi");
        while (card.findViewById(R.id.buttongabung) == null) card = (View) card.getParent();
        // The loop above climbs from the title view to its first ancestor holding a join button,
        // which is the card.
        card.findViewById(R.id.buttongabung).performClick();
        waitUntil(() -> lari.followers.contains(budi.id));
        assertTrue(lari.followers.contains(budi.id));
    }

    /** The profile menu shows the balance and counts; the album lists my photos. */
    @Test
    public void profileMenuAndAlbum() throws Exception {
        // 125000 in the store is expected on screen as "Rp. 125.000", grouped with dots.
        MoneyState.of(server.store).balances.put(budi.id, 125000L);
        // One post with an image URL, the single photo the album should list.
        SocialState.of(server.store).addItem("post", budi.id, 0, "Foto lari", "").imgUrl = server.url() + "/media/lari.jpg";
        MainActivity main = open(MainActivity.class);
        // The wait below needs the menu's own label, since the home tab also shows the balance.
        main.findViewById(R.id.profileImage).performClick();
        // The home tab shows the balance too: wait for the menu's own label before reading it.
        waitUntil(() -> texts(main).contains("Saldo SkyPay") && texts(main).contains("Rp. 125.000")
                && texts(main).contains("Budi Santoso"));
        assertTrue(texts(main).contains("Rp. 125.000"));
        assertTrue(texts(main).contains("Budi Santoso"));

        main.findViewById(R.id.buttonAlbum).performClick();
        GalleryActivity album = next(main, GalleryActivity.class);
        RecyclerView photos = album.findViewById(R.id.recycler_view);
        waitUntil(() -> photos.getAdapter().getItemCount() == 1);
        assertEquals(1, photos.getAdapter().getItemCount());
    }

    /** The profile menu and the wallet answer from the account's one verification state. */
    @Test
    public void profileMenuAndWalletAgreeOnVerification() throws Exception {
        budi.verified = true;
        // Starts through the launcher, with LompatanLanguage following the splash, before reaching
        // the main screen.
        MainActivity main = next(next(open(SplashScreen.class), LompatanLanguage.class), MainActivity.class);
        main.findViewById(R.id.profileImage).performClick();
        waitUntil(() -> main.findViewById(R.id.statusverifikasi) != null);
        // The menu's status is Indonesian here, while the wallet's label below is expected in
        // English. Both reflect the verified flag set above.
        assertEquals("Terverifikasi", ((TextView) main.findViewById(R.id.statusverifikasi)).getText().toString());

        main.findViewById(R.id.buttonSkypay).performClick();
        ActivityDompet wallet = next(main, ActivityDompet.class);
        TextView verified = wallet.findViewById(R.id.verified);
        // "Verified" and "Unverified" both end in "erified", so the wait stops once any status
        // arrives. The assert then picks the exact one.
        waitUntil(() -> verified.getText().toString().endsWith("erified"));
        assertEquals("Verified", verified.getText().toString());
    }
}
