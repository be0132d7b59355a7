/*
 * Checks ResendEmailActivity against a fresh StandIn server per test. In one test an account
 * waiting for activation gets its activation mail again. In the other, an address the screen
 * rejects sends nothing. The send helper types into the screen's email field and clicks its button
 * without waiting, so each test decides whether to wait for a server answer.
 */
package mirivik.fintech.oorth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.ResendEmailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;

/** A user whose account still waits for its activation email asks for it again. */
@RunWith(RobolectricTestRunner.class)
public class ResendEmailTest {
    private StandIn standIn;
    private ResendEmailActivity screen;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        screen = Robolectric.buildActivity(ResendEmailActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private void send(String email) throws Exception {
        ((EditText) screen.findViewById(R.id.PasswordRecoveryEmail)).setText(email);
        screen.findViewById(R.id.PasswordRecoveryBtn).performClick();
    }

    @Test
    public void activationEmailIsSentAgain() throws Exception {
        // Added straight to the store rather than through signIn, so the app stays signed out, as
        // it would be on this screen; the known emailCode lets the test find the code in the sent
        // mail.
        Account a = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        a.emailCode = "abc123";

        send("siti@mail.example");
        StandIn.until(() -> ShadowToast.getLatestToast() != null);

        assertTrue(standIn.server.store.lastMessageTo("siti@mail.example").text.contains("abc123"));
        assertEquals("Email verifikasi telah dikirim ke siti@mail.example", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badAddressKeepsButtonOffAndSendsNothing() throws Exception {
        // No server call is expected here, so the checks run at once without waiting.
        send("siti@mail");

        assertFalse(((Button) screen.findViewById(R.id.PasswordRecoveryBtn)).isEnabled());
        assertEquals(screen.getString(R.string.error_email), ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.server.store.outbox.isEmpty());
    }
}
