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

/** A2 in English: with English chosen at the first start, the login pages, the home tab and the settings read in English. */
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
        main.findViewById(R.id.profileImage).performClick();
        waitUntil(() -> main.findViewById(R.id.buttonPengaturan) != null);
        main.findViewById(R.id.buttonPengaturan).performClick();
        PengaturanProfileActivity settings = next(main, PengaturanProfileActivity.class);
        assertTrue(texts(settings).contains("Account Settings"));
    }
}
