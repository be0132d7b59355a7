/*
 * Each test creates one Social. It starts a StandInServer with message logging off, writes the
 * server's URL into the app's server_url preference and registers Picasso's content provider. It
 * then creates the main account and signs it in by setting App's id and a new session token.
 * person adds more accounts on the same server. until pumps the main looper while polling, and row
 * uses it to wait for a RecyclerView row. stop must be called after each test.
 */
package mirivik.fintech.oorth.social;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import mirivik.fintech.oorth.app.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.Account;
import standin.server.SocialState;
import standin.server.StandInServer;

/** The stand-in server for one test, the app pointed at it and signed in, and small helpers. */
final class Social {
    final StandInServer server;
    final SocialState state;
    Account me;

    Social() throws Exception {
        server = StandInServer.start(0);
        server.store.logMessages = false;
        // Verbose server output is on only when the JVM system property social.verbose is "true".
        server.verbose = Boolean.getBoolean("social.verbose");
        state = SocialState.of(server.store);
        // commit, not apply, writes the URL synchronously, before any screen reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url()).commit();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        me = person("budisantoso", "Budi Santoso");
        App.getInstance().setId(me.id);
        App.getInstance().setAccessToken(server.store.newSession(me));
    }

    Account person(String username, String fullname) {
        // Every account gets the same password and an email built from its username.
        Account a = server.store.addAccount(username, username + "@mail.example", "rahasia1");
        a.fullname = fullname;
        return a;
    }

    /** Runs the main looper until the condition holds (the server's answer has arrived). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 800 rounds of 25 ms, about 20 seconds. On timeout it returns without failing, so
        // callers assert afterwards.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle runs whatever the final check's round posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at the position once the list shows it. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        // The row may not be laid out yet. After the wait, the second lookup finds it unless the
        // timeout ran out.
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void stop() {
        server.stop();
    }
}
