/*
 * Each test gets a fresh StandIn, the signed-in budisantoso account and an InputPasswordActivity,
 * all built in the constructor. save fills both password fields and taps the simpan menu item.
 * Matching entries must store the new password's md5, show msg_password_changed and open
 * AccountSettingsActivity. A mismatch must show "Password tidak sama" and leave the old md5 in
 * place.
 */
package mirivik.fintech.oorth.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import mirivik.fintech.oorth.AccountSettingsActivity;
import mirivik.fintech.oorth.InputPasswordActivity;
import mirivik.fintech.oorth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.Store;

/** The user sets a new password, then lands on the profile form. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private final StandIn standIn;
    private final Account account;
    private final InputPasswordActivity screen;

    /**
     * Signing in before the build means the screen is created with an account already present.
     */
    public ChangePasswordTest() throws Exception {
        standIn = new StandIn();
        account = standIn.signIn("budisantoso");
        screen = Robolectric.buildActivity(InputPasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private void save(String password, String retype) {
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.edtRetypePassword)).setText(retype);
        // clickMenuItem goes through the activity's options menu handling, as a tap on the toolbar
        // action would.
        shadowOf(screen).clickMenuItem(R.id.simpan);
    }

    @Test
    public void newPasswordIsKeptAndProfileFormOpens() throws Exception {
        save("baru12345", "baru12345");
        // The save waits on a server answer; the screen finishing marks that the answer has been
        // handled.
        StandIn.until(screen::isFinishing);

        // The Account returned by signIn is read after the save, so the test expects the server to
        // update that same object.
        assertEquals(Store.md5("baru12345"), account.passwordMd5);
        assertEquals(screen.getString(R.string.msg_password_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountSettingsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void differentRetypeChangesNothing() throws Exception {
        // No wait follows, so the mismatch must be caught on the screen before any request is
        // sent.
        save("baru12345", "baru54321");

        assertEquals("Password tidak sama", ShadowToast.getTextOfLatestToast());
        // "rahasia1" is the password the test expects the account to hold from sign-in.
        assertEquals(Store.md5("rahasia1"), account.passwordMd5);
    }
}
