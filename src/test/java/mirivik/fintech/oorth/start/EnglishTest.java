package mirivik.fintech.oorth.start;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SplashScreen;
import mirivik.fintech.oorth.dianwijayaputra.LoginEmailActivity;
import mirivik.fintech.oorth.dianwijayaputra.PengaturanProfileActivity;
import mirivik.fintech.oorth.dianwijayaputra.SplashLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;

/** A2 in English: with English chosen at the first start, the login pages, the home, Transaksi, Donasi and Komunitas tabs and the settings read in English. */
@RunWith(RobolectricTestRunner.class)
public class EnglishTest extends StartSupport {

    @Test
    public void englishFromTheStart() throws Exception {
        Account budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        budi.communityId = server.store.groups.keySet().iterator().next();
        SplashLanguageActivity language = next(open(SplashScreen.class), SplashLanguageActivity.class);
        language.findViewById(R.id.english).performClick();
        language.findViewById(R.id.selanjutnya).performClick();

        LoginActivity start = next(language, LoginActivity.class);
        assertTrue(texts(start).contains("Log in with username or email"));
        start.findViewById(R.id.masuk).performClick();
        LoginEmailActivity login = next(start, LoginEmailActivity.class);
        assertTrue(texts(login).contains("Forgot password?"));
        ((EditText) login.findViewById(R.id.signinUsername)).setText("budisantoso");
        ((EditText) login.findViewById(R.id.signinPassword)).setText("rahasia1");
        login.findViewById(R.id.signinBtn).performClick();

        MainActivity main = next(login, MainActivity.class);
        waitUntil(() -> find(main, "See all") != null);
        assertTrue(texts(main).contains("Home\nForum\nTransactions\n"));
        main.selectTab(2); // Transaksi, Donasi and Komunitas: their layouts' texts
        waitUntil(() -> find(main, "Withdraw balance") != null && find(main, "Ask for help") != null);
        main.selectTab(4);
        waitUntil(() -> find(main, "Fundraising") != null);
        main.selectTab(5);
        waitUntil(() -> find(main, "Create a community") != null && find(main, "Community dues") != null);
        main.findViewById(R.id.profileImage).performClick();
        waitUntil(() -> main.findViewById(R.id.buttonPengaturan) != null);
        main.findViewById(R.id.buttonPengaturan).performClick();
        PengaturanProfileActivity settings = next(main, PengaturanProfileActivity.class);
        assertTrue(texts(settings).contains("Account Settings"));
    }
}
