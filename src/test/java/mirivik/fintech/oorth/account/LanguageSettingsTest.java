/*
 * Signs in before each test, opens PengaturanBahasaActivity with Indonesian ticked, switches to
 * English and confirms, then checks that the choice reaches the server's account, App and the
 * default shared preferences.
 */
package mirivik.fintech.oorth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.RadioButton;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.PengaturanBahasaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The user switches the app language in the language settings. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
        standIn.signIn("budisantoso");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void choosingEnglishIsSavedOnServerAndDevice() throws Exception {
        PengaturanBahasaActivity screen = Robolectric.buildActivity(PengaturanBahasaActivity.class).setup().get();
        assertTrue(((RadioButton) screen.findViewById(R.id.indonesia)).isChecked());
        // Read before the clicks, so the expected toast text comes from the resources as they
        // resolve before the language is switched.
        String changed = screen.getString(R.string.alreadychangelanguage);

        screen.findViewById(R.id.english).performClick();
        screen.findViewById(R.id.ok).performClick();
        // The save is answered asynchronously; the toast appearing marks the end of that round
        // trip.
        StandIn.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals(changed, ShadowToast.getTextOfLatestToast());
        assertEquals("en", standIn.account.language);
        assertEquals("en", App.getInstance().getLanguage());
        // The empty default makes a missing key fail the check instead of returning null.
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(screen)
                .getString("Locale.Helper.Selected.Language", ""));
    }
}
