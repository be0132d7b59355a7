/*
 * Setup shared by the list tests. It starts a server, writes its address into the server_url
 * preference, signs a user in, and offers helpers to wait on the main looper and to read
 * RecyclerView rows. A test builds it in setUp, calls signIn before seeding anything that needs
 * the user's id, and calls stop in tearDown.
 */
package mirivik.fintech.oorth.lists;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import mirivik.fintech.oorth.app.App;

import org.robolectric.RuntimeEnvironment;

import standin.server.Account;
import standin.server.SocialState;
import standin.server.StandInServer;

/** The stand-in server for one test, the app pointed at it and signed in. */
final class ListsStandIn {
    final StandInServer server;
    final SocialState social;
    Account me;

    ListsStandIn() throws Exception {
        server = StandInServer.start(0);
        server.store.logMessages = false;
        social = SocialState.of(server.store);
        // commit writes synchronously, so the address is stored before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url()).commit();
    }

    Account signIn(String username) {
        me = server.store.addAccount(username, username + "@mail.example", "rahasia1");
        me.fullname = "Budi Santoso";
        // The id and token are set directly on the App singleton, so screens act as this user
        // without going through login.
        App.getInstance().setId(me.id);
        App.getInstance().setAccessToken(server.store.newSession(me));
        return me;
    }

    /** Runs the main looper until the condition holds (the server's answer has arrived). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 800 rounds of 25 ms, about 20 seconds. If the condition never holds, the method
        // returns quietly and the caller's asserts report the failure.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle runs any work posted by the final answer, even when the condition already
        // held on entry.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row at position, laid out as the user sees it. */
    static View row(RecyclerView list, int position) {
        // The list is given a fixed 1080 by 1920 size because a RecyclerView with no size lays out
        // no rows, and findViewByPosition would then return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    void stop() {
        server.stop();
    }
}
