package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.PengaturanProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** E4: the profile settings show the user's name; logging out returns to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {
    private ListsStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new ListsStandIn();
        standIn.signIn("budisantoso");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void showsNameAndLogsOut() throws Exception {
        PengaturanProfileActivity screen = Robolectric.buildActivity(PengaturanProfileActivity.class).setup().get();
        TextView name = screen.findViewById(R.id.tvProfileName);
        ListsStandIn.until(() -> name.getText().length() > 0);
        assertEquals("Budi Santoso", name.getText().toString());

        screen.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListsStandIn.until(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, App.getInstance().getId());
    }
}
