package mirivik.fintech.oorth.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.dianwijayaputra.LoginEmailActivity;
import mirivik.fintech.oorth.dianwijayaputra.PengaturanProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Account;
import standin.server.StandInServer;

/** The stand-in server for one test, the app pointed at it, and moving from screen to screen. */
public abstract class StartSupport {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        server.store.logMessages = false;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs the app in as the account (a session the server knows). */
    protected void signIn(Account a) {
        App.getInstance().setId(a.id);
        App.getInstance().setAccessToken(server.store.newSession(a));
    }

    /** From the login choice screen: "Masuk", then the name and password sent; the sign-in screen. */
    protected LoginEmailActivity logIn(LoginActivity start, String username, String password) throws InterruptedException {
        start.findViewById(R.id.masuk).performClick();
        LoginEmailActivity login = next(start, LoginEmailActivity.class);
        ((EditText) login.findViewById(R.id.signinUsername)).setText(username);
        ((EditText) login.findViewById(R.id.signinPassword)).setText(password);
        login.findViewById(R.id.signinBtn).performClick();
        return login;
    }

    /** From the main screen: the profile menu, Pengaturan, "Keluar" and "Ya"; the settings screen that signed out. */
    protected PengaturanProfileActivity signOut(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.profileImage).performClick();
        waitUntil(() -> main.findViewById(R.id.buttonPengaturan) != null);
        main.findViewById(R.id.buttonPengaturan).performClick();
        PengaturanProfileActivity settings = next(main, PengaturanProfileActivity.class);
        settings.findViewById(R.id.logout).performClick(); // "Keluar"
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Ya"
        return settings;
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** Waits for the screen that `from` starts, checks it is `screen` and opens it with its intent. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        return nextController(from, screen).get();
    }

    protected <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> screen)
            throws InterruptedException {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Idles the main looper until the condition holds (Volley answers arrive on it), at most 5 s. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As waitUntil, while the user looks at the screen: its clock runs, so delayed posts come due as on a device. */
    protected static void waitWatching(BooleanSupplier condition) throws InterruptedException {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** How many rows the query finds in the app's database (what the app stores in the background). */
    protected static int rows(String sql) {
        try (Cursor c = AppDatabaseHolder.getInstance(RuntimeEnvironment.getApplication()).getDatabase().query(sql, null)) {
            return c.getCount();
        }
    }

    /** The first visible text view under `v` (null when none) that shows the text. */
    protected static TextView find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    protected static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The nearest view from `v` up that has the id. */
    protected static View ancestor(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    /** Every visible text of the screen, one a line. */
    protected static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
