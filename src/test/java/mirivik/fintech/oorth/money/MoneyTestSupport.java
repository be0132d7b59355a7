package mirivik.fintech.oorth.money;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import mirivik.fintech.oorth.app.App;
import standin.server.Account;
import standin.server.MoneyState;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the money-area tests: a stand-in server, a signed-in account, screens. */
public abstract class MoneyTestSupport {
    protected StandInServer server;
    protected MoneyState money;
    protected Account me;

    protected void startServer() throws Exception {
        server = StandInServer.start(0);
        money = MoneyState.of(server.store);
        me = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia");
        me.fullname = "Budi Santoso";
        String token = server.store.newSession(me);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url()).commit();
        App.getInstance().setId(me.id);
        App.getInstance().setAccessToken(token);
        App.getInstance().setFullname(me.fullname);
        try {
            // What Picasso's provider does when the manifest declares it.
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test in this sandbox
        }
    }

    protected void stopServer() {
        if (server != null) server.stop();
    }

    /** Opens a screen with the intent its caller starts it with. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Idles the main looper until the condition holds (Volley answers arrive on it), at most 5 s. */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every visible text under the view, joined by newlines. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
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
