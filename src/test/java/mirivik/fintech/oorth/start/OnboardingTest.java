/*
 * Walks the app's start from SplashScreen under Robolectric, following each screen to the next
 * with next() or nextController(). One test passes the language screen twice: first with no
 * session, then with one whose account still waits for its code. It expects the login screen and a
 * signed-out app. Another lets an account without interests pick one on the category screens and
 * checks the server kept it. The last taps the create-community entry on the home tab and follows
 * the promo to the form.
 */
package mirivik.fintech.oorth.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NewGroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SplashScreen;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.KomunitasSplashScreen;
import mirivik.fintech.oorth.dianwijayaputra.SignupCategoryActivity;
import mirivik.fintech.oorth.dianwijayaputra.SignupLainnyaCategory;
import mirivik.fintech.oorth.dianwijayaputra.SplashLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.Account;

/** A later start, interests of an existing account and the community promo. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends StartSupport {

    /** Once the language was chosen, a later choice checks the kept session; one still waiting for its code is signed out. */
    @Test
    public void laterStartChecksSession() throws Exception {
        // On the first start the splash leads to the language choice; picking Indonesian and going
        // on reaches login.
        SplashLanguageActivity first = next(open(SplashScreen.class), SplashLanguageActivity.class);
        first.findViewById(R.id.indonesia).performClick();
        first.findViewById(R.id.selanjutnya).performClick();
        next(first, LoginActivity.class);

        Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia1");
        // sendOtp leaves Siti's account waiting for its code while the app still holds her session
        // from signIn.
        server.store.sendOtp(siti);
        signIn(siti);
        SplashLanguageActivity later = next(open(SplashScreen.class), SplashLanguageActivity.class);
        later.findViewById(R.id.english).performClick();
        later.findViewById(R.id.selanjutnya).performClick();

        next(later, LoginActivity.class);
        // An id of 0 shows the kept session was dropped.
        assertEquals(0, App.getInstance().getId());
    }

    /** An account without interests picks them at start; the server keeps them and the main screen opens. */
    @Test
    public void existingAccountSavesInterests() throws Exception {
        Account budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        signIn(budi);
        // nextController keeps the category screen's controller so its lifecycle can be driven
        // after coming back to it.
        ActivityController<SignupCategoryActivity> categories = nextController(open(SplashScreen.class), SignupCategoryActivity.class);
        categories.get().findViewById(R.id.lainnnya).performClick();
        SignupLainnyaCategory others = next(categories.get(), SignupLainnyaCategory.class);
        RecyclerView list = others.findViewById(R.id.recycler);
        waitUntil(() -> list.getChildCount() > 0);
        // Picks the first interest listed; the server should store it as "1".
        list.getChildAt(0).findViewById(R.id.linear).performClick();
        others.findViewById(R.id.simpan).performClick();
        // Moves the category screen through pause, stop, restart, start and resume, as when the
        // user returns to it from the other screen.
        categories.pause().stop().restart().start().resume();
        categories.get().findViewById(R.id.selanjutnya).performClick();

        next(categories.get(), MainActivity.class);
        assertEquals("1", budi.minat.get(0));
    }

    /** Without a community, "create a community" on the home tab shows the promo, which leads to the form. */
    @Test
    public void createCommunityPromo() throws Exception {
        Account budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        // Unlike the account above, Budi already has an interest, and no community is created for
        // him.
        budi.minat.add("1");
        signIn(budi);
        MainActivity main = open(MainActivity.class);
        // Awaited because the entry may appear only after the home tab has loaded.
        waitUntil(() -> main.findViewById(R.id.buatkomunitas) != null);
        main.findViewById(R.id.buatkomunitas).performClick();

        KomunitasSplashScreen promo = next(main, KomunitasSplashScreen.class);
        assertTrue(texts(promo).contains("Buat Sekarang"));
        promo.findViewById(R.id.buatsekarang).performClick();
        next(promo, NewGroupActivity.class);
    }
}
