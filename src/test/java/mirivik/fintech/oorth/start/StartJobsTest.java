/*
 * Drives the app's start, login, sign-up and onboarding screens under Robolectric against the
 * per-test server that StartSupport starts and points server_url at. Each test seeds accounts and
 * groups in server.store, then clicks through the screens with next and nextController, which wait
 * on the main looper for each started intent and build the next activity from it. Assertions check
 * both sides: the App singleton, preferences, the Room database and toasts on the app, and the
 * store records the app changed on the server. Work the app hands to the job scheduler or a
 * background executor is driven or awaited by hand before anything is checked.
 */
package mirivik.fintech.oorth.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.LompatanLanguage;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.OtpActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SignupActivity;
import mirivik.fintech.oorth.SplashScreen;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.viewmodel.MemberViewModel;
import mirivik.fintech.oorth.dianwijayaputra.DetailResendEmailActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoginEmailActivity;
import mirivik.fintech.oorth.dianwijayaputra.MinatKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.SignupCategoryActivity;
import mirivik.fintech.oorth.dianwijayaputra.SignupEmailActivity;
import mirivik.fintech.oorth.dianwijayaputra.SignupLainnyaCategory;
import mirivik.fintech.oorth.dianwijayaputra.SignupRekomKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.SplashLanguageActivity;
import mirivik.fintech.oorth.dianwijayaputra.signup.JenisKelaminActivity;
import mirivik.fintech.oorth.dianwijayaputra.signup.NamaActivity;
import mirivik.fintech.oorth.dianwijayaputra.signup.PasswordActivity;
import mirivik.fintech.oorth.dianwijayaputra.signup.TanggalLahirActivity;
import mirivik.fintech.oorth.dianwijayaputra.signup.UsernameActivity;
import mirivik.fintech.oorth.model.UserProfile2;
import mirivik.fintech.oorth.service.OorthPeriodicJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.Group;
import standin.server.Store;

/** The start of the app and the account jobs, screen by screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends StartSupport {

    /** A kept session is authorized again and the app opens on its main screen. */
    @Test
    public void launchRestoresSessionAndOpensMain() throws Exception {
        // signIn sets only the id and the token, so the full name the App singleton holds at the
        // end can only have come from the server when the kept session is authorized again.
        Account budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        budi.fullname = "Budi Santoso";
        budi.minat.add("1");
        signIn(budi);

        // With a session already stored, the splash goes to LompatanLanguage;
        // firstStartChoosesLanguage shows it going to SplashLanguageActivity when there is none.
        LompatanLanguage hop = next(open(SplashScreen.class), LompatanLanguage.class);
        MainActivity main = next(hop, MainActivity.class);

        assertEquals("Budi Santoso", App.getInstance().getFullname());
        // texts gathers only visible views, so this holds only if the home tab's label is actually
        // on screen.
        assertTrue(texts(main).contains("Beranda"));
    }

    /**
     * Community mode: the sync the app schedules at its start fills "my communities" on the
     * Komunitas tab; the member switches into one (its home shows) and back to personal mode.
     */
    @Test
    public void memberSwitchesIntoACommunityAndBack() throws Exception {
        Account budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        budi.minat.add("1");
        signIn(budi);
        for (String name : new String[]{"Lari Pagi", "Arisan RT 05"}) {
            // The group key is the name with spaces removed and lowercased (for example "Lari
            // Pagi" gives "laripagi"); adding the account's id to followers makes it a member
            // before the app starts.
            server.store.addGroup(name.replace(" ", "").toLowerCase(), name, "1", false).followers.add(budi.id);
        }
        MainActivity main = next(next(open(SplashScreen.class), LompatanLanguage.class), MainActivity.class);

        // Robolectric runs no job by itself: run the one the app scheduled, as the system would
        JobScheduler jobs = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // get() throws if the app scheduled no job for that service class, which fails the test at
        // this point.
        JobInfo sync = jobs.getAllPendingJobs().stream()
                .filter(j -> j.getService().getClassName().equals(OorthPeriodicJobService.class.getName())).findFirst().get();
        assertTrue(sync.isPeriodic());
        // The empty observer keeps the LiveData active; without an active observer its value is
        // not loaded and the wait below would time out.
        LiveData<List<UserProfile2>> mine = new MemberViewModel(main.getApplication()).getItemsF();
        mine.observeForever(rows -> { });
        // The service class comes from the scheduled JobInfo itself, so this runs exactly the
        // component the app registered, with null parameters.
        Robolectric.buildService(Class.forName(sync.getService().getClassName()).asSubclass(JobService.class)).create().get().onStartJob(null);
        // Two rows, one for each group the account follows.
        waitUntil(() -> mine.getValue() != null && mine.getValue().size() == 2); // stored before the user opens the tab

        // Index 5 is the tab that holds the recyclerAnggota strip.
        main.selectTab(5);
        // waitWatching moves the looper clock 50 ms per try, so its up to 400 tries cover about 20
        // s of app time, well past the tab's 3-second delay.
        waitWatching(() -> find(main.findViewById(R.id.recyclerAnggota), "Lari Pagi") != null); // the tab's 3-second rule runs on its clock
        RecyclerView strip = main.findViewById(R.id.recyclerAnggota);
        // find skips views that are not laid out, so the second card must be scrolled into place
        // before it can be found.
        strip.scrollToPosition(1); // one card a screen: the user swipes to the next
        waitWatching(() -> find(strip, "Arisan RT 05") != null);
        // ancestor climbs from the matching text to the row view, which takes the click; it then
        // opens a confirmation dialog whose "ya" button confirms the switch.
        ancestor(find(strip, "Arisan RT 05"), R.id.row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ya).performClick();
        // isShown is true only when the menu and all its ancestors are visible, so this waits
        // until the community home is really displayed.
        waitUntil(() -> find(main, "Arisan RT 05") != null && main.findViewById(R.id.menukomunitas) != null
                && main.findViewById(R.id.menukomunitas).isShown());
        assertEquals(MainActivity.MODE_ALTERNATE, MainActivity.currentMode);
        assertEquals("Arisan RT 05", App.getInstance().getCurrentGroup().getFullname());

        // The switch-back row exists only once the profile menu is built, hence the wait before
        // clicking it.
        main.findViewById(R.id.profileImage).performClick();
        waitUntil(() -> main.findViewById(R.id.linearSwitchPersonal) != null);
        main.findViewById(R.id.linearSwitchPersonal).performClick();
        assertEquals(MainActivity.MODE_DEFAULT, MainActivity.currentMode);
        // Personal mode is read as group id 0.
        assertEquals(0, App.getInstance().getGroupId());
        assertEquals("Beralih ke Personal", ShadowToast.getTextOfLatestToast());
    }

    /** On a first start the chosen language is kept and the login page opens. */
    @Test
    public void firstStartChoosesLanguage() throws Exception {
        SplashLanguageActivity language = next(open(SplashScreen.class), SplashLanguageActivity.class);
        Button nextButton = language.findViewById(R.id.selanjutnya);
        // The next button stays disabled until a language is picked.
        assertTrue(!nextButton.isEnabled());

        language.findViewById(R.id.english).performClick();
        nextButton.performClick();

        LoginActivity login = next(language, LoginActivity.class);
        // The choice is kept in two places, the App singleton and the default shared preferences
        // under the locale key, and both are checked.
        assertEquals("en", App.getInstance().getLanguage());
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("Locale.Helper.Selected.Language", ""));
        // An English label on the login screen shows the chosen locale was applied.
        assertTrue(texts(login).contains("Create a new account"));
    }

    /** A start the server turns away (no session yet) stores no account row. */
    @Test
    public void turnedAwayStartStoresNoAccount() throws Exception {
        // Waiting for the language screen first lets the splash queue its background stores before
        // the latch task is queued behind them.
        next(open(SplashScreen.class), SplashLanguageActivity.class);
        CountDownLatch stored = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so the latch opens only after every
        // store queued earlier has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(stored::countDown); // the app's stores run one after another
        assertTrue(stored.await(20, TimeUnit.SECONDS));
        // Zero rows: the turned-away start wrote nothing into the Authorize table.
        assertEquals(0, rows("SELECT * FROM Authorize"));
    }

    /** Logging in with username and password; an account without a community is onboarded. */
    @Test
    public void logInWithUsername() throws Exception {
        Account budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        // commit writes synchronously, so the login screen reads "en" when it opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Locale.Helper.Selected.Language", "en").commit();
        LoginEmailActivity login = open(LoginEmailActivity.class);

        ((EditText) login.findViewById(R.id.signinUsername)).setText("budisantoso");
        ((EditText) login.findViewById(R.id.signinPassword)).setText("rahasia1");
        login.findViewById(R.id.signinBtn).performClick();

        // Without a communityId the account is sent to MinatKomunitasActivity, unlike the member
        // in memberLogsInToMain.
        next(login, MinatKomunitasActivity.class);
        // The language reaches the server after the next screen opens, so the test waits on the
        // server-side field rather than reading it at once.
        waitUntil(() -> budi.language.equals("en"));
        assertEquals(budi.id, App.getInstance().getId());
        assertEquals("en", budi.language);
    }

    /** A member of a community goes straight to the main screen; a wrong password does not. */
    @Test
    public void memberLogsInToMain() throws Exception {
        Account budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        // Takes the first group key the store already holds; next() throws if the store starts
        // with no groups.
        budi.communityId = server.store.groups.keySet().iterator().next();
        LoginEmailActivity login = open(LoginEmailActivity.class);
        ((EditText) login.findViewById(R.id.signinUsername)).setText("budi@contoh.id");
        ((EditText) login.findViewById(R.id.signinPassword)).setText("salah123");
        login.findViewById(R.id.signinBtn).performClick();
        // A wrong password ends in a toast with the error_signin text, and no screen opens.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.error_signin), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.signinPassword)).setText("rahasia1");
        login.findViewById(R.id.signinBtn).performClick();
        next(login, MainActivity.class);
        // The App's group id comes from the account's communityId on the server.
        assertEquals(budi.communityId, App.getInstance().getGroupId());
    }

    /** Backing out of Google's sign-in screen leaves the login screen usable. */
    @Test
    public void backingOutOfGoogleSignInKeepsLogin() throws Exception {
        Account budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        budi.communityId = server.store.groups.keySet().iterator().next();
        LoginEmailActivity login = open(LoginEmailActivity.class);
        login.findViewById(R.id.btn_sign_in_google).performClick();
        // The Google button starts an activity; receiveResult hands RESULT_CANCELED with no data
        // back to the login screen, as backing out would.
        Intent google = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(google, Activity.RESULT_CANCELED, null);

        ((EditText) login.findViewById(R.id.signinUsername)).setText("budisantoso");
        ((EditText) login.findViewById(R.id.signinPassword)).setText("rahasia1");
        login.findViewById(R.id.signinBtn).performClick();
        next(login, MainActivity.class);
    }

    /** The code the server sent activates the account, then the user logs in. */
    @Test
    public void otpCodeActivatesAccount() throws Exception {
        Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia1");
        // sendOtp returns the code and keeps it on the account; the null otpCode afterwards shows
        // the server consumed it.
        String code = server.store.sendOtp(siti);
        OtpActivity otp = open(OtpActivity.class, new Intent().putExtra("email", "siti@contoh.id"));
        assertEquals("siti@contoh.id", ((TextView) otp.findViewById(R.id.email)).getText().toString());

        ((EditText) otp.findViewById(R.id.eotp)).setText(code);
        otp.findViewById(R.id.selanjutnya).performClick();

        next(otp, LoginEmailActivity.class);
        assertNull(siti.otpCode);
        // A state of 0 is what this test takes as activated.
        assertEquals(0, siti.state());
    }

    /** Back on the resend-activation screen leads to the login screen and closes the resend screen. */
    @Test
    public void backFromResendEmailClosesIt() throws Exception {
        // With fromLogin set, back leads to LoginActivity and the resend screen finishes itself.
        DetailResendEmailActivity resend = open(DetailResendEmailActivity.class,
                new Intent().putExtra("email", "siti@contoh.id").putExtra("fromLogin", true));
        resend.onBackPressed();
        next(resend, LoginActivity.class);
        assertTrue(resend.isFinishing());
    }

    /** Email, name, username, birth date, gender, interests and password make a new account. */
    @Test
    public void signUpWizardCreatesAccount() throws Exception {
        SignupActivity start = open(SignupActivity.class);
        start.findViewById(R.id.daftaremail).performClick();
        SignupEmailActivity email = next(start, SignupEmailActivity.class);
        ((EditText) email.findViewById(R.id.PasswordRecoveryEmail)).setText("siti@contoh.id");
        email.findViewById(R.id.PasswordRecoveryBtn).performClick();
        NamaActivity name = next(email, NamaActivity.class);
        ((EditText) name.findViewById(R.id.nama)).setText("Siti Aminah");
        name.findViewById(R.id.selanjutnya).performClick();
        UsernameActivity username = next(name, UsernameActivity.class);
        ((EditText) username.findViewById(R.id.username)).setText("sitiaminah");
        username.findViewById(R.id.selanjutnya).performClick();
        TanggalLahirActivity birth = next(username, TanggalLahirActivity.class);
        // The birth date is left at its default; the year assertion below expects that default to
        // be twelve years before the current year.
        birth.findViewById(R.id.selanjutnya).performClick();
        JenisKelaminActivity gender = next(birth, JenisKelaminActivity.class);
        // Picking perempuan is stored on the server as sex 2.
        gender.findViewById(R.id.perempuan).performClick();
        gender.findViewById(R.id.selanjutnya).performClick();

        // The controller is kept so the category screen can be driven through its lifecycle after
        // the sub-screen saves.
        ActivityController<SignupCategoryActivity> categories = nextController(gender, SignupCategoryActivity.class);
        categories.get().findViewById(R.id.lainnnya).performClick();
        SignupLainnyaCategory others = next(categories.get(), SignupLainnyaCategory.class);
        RecyclerView list = others.findViewById(R.id.recycler);
        waitUntil(() -> list.getChildCount() > 0);
        assertTrue(texts(others).contains("Olahraga"));
        // The first row is tapped; the final check expects it to be stored as interest "1".
        list.getChildAt(0).findViewById(R.id.linear).performClick();
        others.findViewById(R.id.simpan).performClick();
        // Cycles the screen through background and front again, as when SignupLainnyaCategory
        // closes, so whatever it does on returning runs before selanjutnya is clicked.
        categories.pause().stop().restart().start().resume();
        categories.get().findViewById(R.id.selanjutnya).performClick();
        PasswordActivity password = next(categories.get(), PasswordActivity.class);
        ((EditText) password.findViewById(R.id.nama)).setText("rahasia123");
        password.findViewById(R.id.selanjutnya).performClick();

        next(password, OtpActivity.class);
        Account siti = server.store.byEmail("siti@contoh.id");
        // The server stores the MD5 of the password typed, not the password itself.
        assertEquals(Store.md5("rahasia123"), siti.passwordMd5);
        assertEquals("Siti Aminah", siti.fullname);
        assertEquals("sitiaminah", siti.username);
        assertEquals(2, siti.sex);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 12, siti.year);
        assertEquals("1", siti.minat.get(0));
    }

    /** After a first login the user joins a recommended community and goes on. */
    @Test
    public void onboardingJoinsRecommendedCommunity() throws Exception {
        Account budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        signIn(budi);
        MinatKomunitasActivity interests = open(MinatKomunitasActivity.class);
        // Opening the screen reports the first login to the server, which the test waits to see as
        // firstLogin 1.
        waitUntil(() -> budi.firstLogin == 1);

        interests.findViewById(R.id.carikomunitas).performClick();
        SignupRekomKomunitasActivity recommended = next(interests, SignupRekomKomunitasActivity.class);
        RecyclerView list = recommended.findViewById(R.id.recycler);
        waitUntil(() -> list.getChildCount() > 0);
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.judul)).getText().toString();
        // get() fails the test if no group carries the title shown in the first row.
        Group joined = server.store.groups.values().stream().filter(g -> g.fullname.equals(first)).findFirst().get();
        assertTrue(texts(recommended).contains("Komunitas Lari Pagi"));

        list.getChildAt(0).findViewById(R.id.buttongabung).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // Either list is accepted, so the check holds whether the join is direct or a request.
        assertTrue(joined.followers.contains(budi.id) || joined.requests.contains(budi.id));
        assertEquals(recommended.getString(R.string.label_permintaan_komunitas), ShadowToast.getTextOfLatestToast());

        recommended.findViewById(R.id.selanjutnya).performClick();
        next(recommended, MainActivity.class);
    }

    /** Two quick joins each take away the row that was tapped. */
    @Test
    public void twoQuickJoinsRemoveTheTappedCommunities() throws Exception {
        Account budi = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        // Three more groups make sure at least three rows are offered.
        for (String name : new String[]{"Komunitas Sepeda", "Komunitas Buku", "Komunitas Kopi"}) {
            server.store.addGroup(name.replace(" ", "").toLowerCase(), name, "1", false);
        }
        signIn(budi);
        MinatKomunitasActivity interests = open(MinatKomunitasActivity.class);
        interests.findViewById(R.id.carikomunitas).performClick();
        SignupRekomKomunitasActivity recommended = next(interests, SignupRekomKomunitasActivity.class);
        RecyclerView list = recommended.findViewById(R.id.recycler);
        waitUntil(() -> list.getChildCount() >= 3);
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.judul)).getText().toString();
        String second = ((TextView) list.getChildAt(1).findViewById(R.id.judul)).getText().toString();
        String third = ((TextView) list.getChildAt(2).findViewById(R.id.judul)).getText().toString();
        // The count comes from the adapter, which can hold more rows than the children laid out.
        int rows = list.getAdapter().getItemCount();

        list.getChildAt(0).findViewById(R.id.buttongabung).performClick();
        // The second tap targets child 1 before the first removal is laid out, which is what makes
        // the joins quick.
        list.getChildAt(1).findViewById(R.id.buttongabung).performClick();
        // Waits until both removals show in the adapter count.
        waitUntil(() -> list.getAdapter().getItemCount() == rows - 2);
        list.measure(0, 0);
        // measure with 0 specs (unspecified) and a fixed layout bring the children up to date with
        // the adapter, because texts reads only views that are laid out.
        list.layout(0, 0, 1000, 2000);

        String shown = texts(recommended);
        assertEquals(rows - 2, list.getAdapter().getItemCount());
        // The third row must remain while both tapped rows are gone; shown is printed if it fails.
        assertTrue(shown, shown.contains(third));
        assertFalse(shown, shown.contains(first));
        assertFalse(shown, shown.contains(second));
    }
}
