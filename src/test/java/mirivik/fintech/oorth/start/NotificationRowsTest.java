/*
 * Adds the signed-in account and a sender with sex 2, then stores one notification from that
 * sender dated 3 hours and 1 minute back. It opens the notifications screen in Indonesian, then
 * again in English. The row helper waits until the list holds one item and builds that row from
 * the adapter. The test checks the age text, title, content and avatar drawable.
 */
package mirivik.fintech.oorth.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import mirivik.fintech.oorth.NotificationsActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.StartApi;

/** Notifications: each row shows who, what and how long ago, in the app's language. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRowsTest extends StartSupport {

    @Test
    public void rowsShowTheirAgeTextAndSender() throws Exception {
        Account me = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia1");
        // Sex 2 gives the female avatar asserted below.
        siti.sex = 2;
        signIn(me);
        StartApi.Notification n = StartApi.State.of(server.store).notify(me, 0, "Siti Aminah", "menyukai kiriman Anda");
        n.fromUserId = siti.id;
        // 3 × 3600 + 60 = 10860, read as seconds, is 3 h 1 min. The row shows whole hours, so "3
        // jam yang lalu" and later "3 hours ago".
        n.createAt -= 3 * 3600 + 60;

        // Set before the screen opens, so the age is formatted in Indonesian.
        App.getInstance().setLanguage("id");
        View row = row(open(NotificationsActivity.class));
        assertEquals("3 jam yang lalu", ((TextView) row.findViewById(R.id.notifyTimeAgo)).getText().toString());
        assertEquals("Siti Aminah", ((TextView) row.findViewById(R.id.notifyTitle)).getText().toString());
        assertEquals("menyukai kiriman Anda", ((TextView) row.findViewById(R.id.notifyContent)).getText().toString());
        assertEquals(R.drawable.femaleavatar,
                shadowOf(((ImageView) row.findViewById(R.id.notifyAuthor)).getDrawable()).getCreatedFromResId());

        // The screen is opened again after the switch; the same notification must now read in
        // English.
        App.getInstance().setLanguage("en");
        assertEquals("3 hours ago", ((TextView) row(open(NotificationsActivity.class)).findViewById(R.id.notifyTimeAgo)).getText().toString());
    }

    private static View row(NotificationsActivity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView with a null convertView inflates a fresh row, without waiting for the ListView
        // to lay out its children.
        return list.getAdapter().getView(0, null, list);
    }
}
