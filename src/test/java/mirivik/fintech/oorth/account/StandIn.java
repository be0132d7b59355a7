package mirivik.fintech.oorth.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.function.BooleanSupplier;

import mirivik.fintech.oorth.app.App;

import org.robolectric.RuntimeEnvironment;

import standin.server.Account;
import standin.server.StandInServer;

/** The stand-in server for one test, the app pointed at it, and a signed-in account. */
final class StandIn {
    final StandInServer server;
    Account account;

    StandIn() throws Exception {
        server = StandInServer.start(0);
        server.store.logMessages = false;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url()).commit();
    }

    /** Adds an account and signs the app in as it. */
    Account signIn(String username) {
        account = server.store.addAccount(username, username + "@mail.example", "rahasia1");
        App.getInstance().setId(account.id);
        App.getInstance().setAccessToken(server.store.newSession(account));
        return account;
    }

    /** Runs the main looper until the condition holds (the server's answer has arrived). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void stop() {
        server.stop();
    }
}
