package mirivik.fintech.oorth.start;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SplashScreen;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.SplashLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.Account;

/** After signing out, the closed home's banner turning on the login screen throws nothing; another account signs in. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest extends StartSupport {

    @Test
    public void signOutWaitAndSignInAsAnother() throws Exception {
        long community = server.store.groups.keySet().iterator().next();
        server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1").communityId = community;
        Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia1");
        siti.communityId = community;
        SplashLanguageActivity language = next(open(SplashScreen.class), SplashLanguageActivity.class);
        language.findViewById(R.id.indonesia).performClick();
        language.findViewById(R.id.selanjutnya).performClick();
        ActivityController<MainActivity> home = nextController(logIn(next(language, LoginActivity.class), "budisantoso", "rahasia1"), MainActivity.class);
        MainActivity main = home.get();
        ViewPager banner = main.findViewById(R.id.view_pagerbanner);
        waitUntil(() -> banner.getCurrentItem() == 1);
        assertEquals(1, banner.getCurrentItem()); // the banner turns while the home shows

        ActivityController<LoginActivity> start = nextController(signOut(main), LoginActivity.class);
        home.pause().stop().destroy(); // the login screen clears the task: the main screen closes

        // On the login screen, the closed home's timer turns its banner once more (at most 3 s)
        int shown = banner.getCurrentItem();
        waitUntil(() -> banner.getCurrentItem() != shown);

        next(logIn(start.get(), "sitiaminah", "rahasia1"), MainActivity.class);
        assertEquals(siti.id, App.getInstance().getId());
    }
}
