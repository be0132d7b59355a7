/*
 * Checks GroupSettingsActivity for a group whose authorId is s.me.id, opened from intent extras
 * that include no url_photo. One test edits the name and location and saves: the name reaches the
 * group and the result intent, and the location reaches the group's settings. The other recreates
 * the screen and checks that the author field is still enabled.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import mirivik.fintech.oorth.GroupSettingsActivity;
import mirivik.fintech.oorth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.Group;
import standin.server.SocialState;

/**
 * The author edits the community's name and place, opened from the menu (which
 * sends no url_photo), and saves.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunitySettingsTest {
    private final Social s = new Social();

    public CommunitySettingsTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void settingsAreSavedAndReturned() throws Exception {
        Group g = s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false);
        g.authorId = s.me.id;
        // The extras give group id, username, name, empty location, description and site, and the
        // author id as a string with the author's name; url_photo is left out, as the class
        // comment says.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSettingsActivity.class)
                .putExtra("group_id", g.id).putExtra("username", g.username).putExtra("group_name", g.fullname)
                .putExtra("group_location", "").putExtra("group_desc", "").putExtra("group_site", "")
                .putExtra("author", String.valueOf(s.me.id)).putExtra("nama_author", s.me.fullname);
        GroupSettingsActivity screen = Robolectric.buildActivity(GroupSettingsActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.groupFullname)).setText("Lari Pagi Bandung");
        ((EditText) screen.findViewById(R.id.groupLocation)).setText("Bandung");
        // Saving finishes the screen, so Social.until is handed isFinishing before the stored
        // values are read.
        screen.findViewById(R.id.groupCreate).performClick();
        Social.until(screen::isFinishing);

        // The name is read from the group itself, while the location is read from the group's
        // settings entry.
        assertEquals("Lari Pagi Bandung", g.fullname);
        assertEquals("Bandung", s.state.settingsOf(g.id).location);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The caller gets the new name back in the group_name extra along with RESULT_OK.
        assertEquals("Lari Pagi Bandung", shadowOf(screen).getResultIntent().getStringExtra("group_name"));
    }

    /** The retained settings screen, built again (as on a turn of the phone), still lets the author hand the community on. */
    @Test
    public void authorFieldStaysOpenAfterRecreation() throws Exception {
        Group g = s.server.store.addGroup("laripagi3", "Lari Pagi", "1", false);
        g.authorId = s.me.id;
        // This intent leaves out location, description and site as well as url_photo, so
        // recreating the screen must work with fewer extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSettingsActivity.class)
                .putExtra("group_id", g.id).putExtra("username", g.username).putExtra("group_name", g.fullname)
                .putExtra("author", String.valueOf(s.me.id)).putExtra("nama_author", s.me.fullname);
        ActivityController<GroupSettingsActivity> screen = Robolectric.buildActivity(GroupSettingsActivity.class, intent).setup();
        // recreate rebuilds the activity from the same controller, and get() below returns the new
        // instance.
        screen.recreate();

        // The author field must be enabled after the rebuild, or the group could not be handed to
        // another author.
        assertTrue(screen.get().findViewById(R.id.author).isEnabled());
    }
}
