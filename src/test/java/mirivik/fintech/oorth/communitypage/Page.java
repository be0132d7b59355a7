package mirivik.fintech.oorth.communitypage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserAccount;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.Account;
import standin.server.Group;
import standin.server.SocialState;
import standin.server.StandInServer;

/** The stand-in server for one test of the community page screens, the app signed in to it. */
final class Page {
    final StandInServer server = StandInServer.start(0);
    final SocialState social = SocialState.of(server.store);
    final Account me;

    Page() throws Exception {
        server.store.logMessages = false;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url()).commit();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        me = person("budisantoso", "Budi Santoso");
        App.getInstance().setId(me.id);
        App.getInstance().setAccessToken(server.store.newSession(me));
    }

    Account person(String username, String fullname) {
        Account a = server.store.addAccount(username, username + "@mail.example", "rahasia1");
        a.fullname = fullname;
        return a;
    }

    /** A community run by the author, made the app's open community. */
    Group community(String username, String name, Account author) {
        Group g = server.store.addGroup(username, name, "12", false);
        g.authorId = author.id;
        App.getInstance().setGroupId(g.id);
        UserAccount open = new UserAccount();
        open.setAccountId(g.id);
        open.setFullname(name);
        App.getInstance().setCurrentGroup(open);
        return g;
    }

    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        extras.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, extras).setup().get();
    }

    /** The community's page, built so that a test can turn or close it. */
    static ActivityController<GroupActivity> build(Group g) {
        return Robolectric.buildActivity(GroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("groupId", g.id)).setup();
    }

    /** The community's page as every list opens it, once its name shows. */
    static GroupActivity page(Group g) throws InterruptedException {
        GroupActivity screen = open(GroupActivity.class, new Intent().putExtra("groupId", g.id));
        TextView name = screen.findViewById(R.id.groupName2);
        until(() -> g.fullname.equals(name.getText().toString()));
        return screen;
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
