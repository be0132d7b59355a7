/*
 * Drives the email step of sign-up under Robolectric against a local server whose account store
 * the test seeds. The same screen is used twice: first with an address that is already registered,
 * which must leave an error on the email field, then with an unregistered address, which must
 * start NamaActivity with that address as the "email" extra. A fresh ListsStandIn is made before
 * each test and stopped after it, so accounts seeded in one test do not carry over to the next.
 */
package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.SignupEmailActivity;
import mirivik.fintech.oorth.dianwijayaputra.signup.NamaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign-up's email step: a taken address is refused on the field, a free one goes on to the name step. */
@RunWith(RobolectricTestRunner.class)
public class SignupEmailTest {
    /**
     * Created anew in setUp and stopped in tearDown; its server.store holds the accounts that the
     * email check runs against.
     */
    private ListsStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new ListsStandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void takenEmailIsRefusedFreeOneGoesOn() throws Exception {
        standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        SignupEmailActivity screen = Robolectric.buildActivity(SignupEmailActivity.class).setup().get();
        EditText email = screen.findViewById(R.id.PasswordRecoveryEmail);

        email.setText("siti@mail.example");
        screen.findViewById(R.id.PasswordRecoveryBtn).performClick();
        // The check answers after the click, so the assertion waits for the error to be set
        // instead of reading it straight away.
        ListsStandIn.until(() -> email.getError() != null);
        assertEquals("Email sudah terdaftar", email.getError().toString());

        email.setText("budi@mail.example");
        screen.findViewById(R.id.PasswordRecoveryBtn).performClick();
        // The second attempt reuses the same screen and field, so the earlier error does not stop
        // it from going on to the name step.
        ListsStandIn.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NamaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("budi@mail.example", next.getStringExtra("email"));
    }
}
