/*
 * Signs in as budisantoso, opens profile settings and clicks btnPengaturanAkun, which must start
 * SettingsActivity. That screen is built from the very intent the click produced. Once its list
 * holds three rows, two titles are checked and the first row is clicked, which must start
 * InputPasswordActivity.
 */
package mirivik.fintech.oorth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import mirivik.fintech.oorth.InputPasswordActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SettingsActivity;
import mirivik.fintech.oorth.dianwijayaputra.PengaturanProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account preferences, reached from the profile settings, lead to changing the password. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private final StandIn standIn;

    /**
     * JUnit makes a new instance for each test method, so each test gets its own StandIn, and
     * tearDown stops it.
     */
    public AppPreferencesTest() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void preferencesOpenPasswordChange() throws Exception {
        standIn.signIn("budisantoso");
        PengaturanProfileActivity profile = Robolectric.buildActivity(PengaturanProfileActivity.class).setup().get();
        // getNextStartedActivity removes the intent from the queue, so the later check in this
        // test sees only what settings starts.
        profile.findViewById(R.id.btnPengaturanAkun).performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        // Building with the opened intent gives SettingsActivity the same extras the click passed.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        ListView list = settings.findViewById(android.R.id.list);
        // The rows fill in after the screen is created, so the test waits for exactly three before
        // reading them.
        StandIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row, whose title is then read.
            titles.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.title)).getText()).append('\n');
        }
        assertTrue(titles.toString().contains("Ubah password"));
        assertTrue(titles.toString().contains("Bahasa"));

        // The title checks use contains and ignore order, but this click assumes row 0 is the
        // password entry.
        shadowOf(list).performItemClick(0);
        assertEquals(InputPasswordActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
