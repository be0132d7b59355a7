/*
 * Opens AccountSettingsActivity for a signed-in account, types a new full name and location,
 * saves, and checks the result in three places: the server's account record, the latest toast, and
 * the result the activity hands back. JUnit builds a new instance for each test, so the
 * constructor gives each test its own StandIn server and app settings, and tearDown stops that
 * server.
 */
package mirivik.fintech.oorth.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import mirivik.fintech.oorth.AccountSettingsActivity;
import mirivik.fintech.oorth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;

/** The user edits the profile form and saves it. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    private final StandIn standIn;

    public EditProfileTest() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void savedProfileIsOnServerAndReturned() throws Exception {
        Account a = standIn.signIn("budisantoso");
        // The extras fill the form before it shows; year 1990 is passed in and never edited, so
        // the later check on a.year shows that saving keeps fields the user did not touch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingsActivity.class)
                .putExtra("username", a.username).putExtra("fullname", "Budi").putExtra("email", a.email)
                .putExtra("sex", 1).putExtra("year", 1990).putExtra("month", 4).putExtra("day", 2)
                .putExtra("minat", "[]");
        AccountSettingsActivity screen = Robolectric.buildActivity(AccountSettingsActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.fullname)).setText("Budi Santoso");
        ((EditText) screen.findViewById(R.id.location)).setText("Bandung");
        screen.findViewById(R.id.save).performClick();
        // Saving goes over the network, so the main looper is run until the activity finishes,
        // which marks that the save's answer has been handled.
        StandIn.until(screen::isFinishing);

        assertEquals("Budi Santoso", a.fullname);
        assertEquals("Bandung", a.location);
        assertEquals(1990, a.year);
        assertEquals(screen.getString(R.string.msg_settings_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Budi Santoso", shadowOf(screen).getResultIntent().getStringExtra("fullname"));
    }
}
