/*
 * Checks picking the group's place on the map from the settings screen and saving it. App's stored
 * latitude and longitude are set first; the settings screen starts the map activity with "from"
 * set to "ubah", and the map's Simpan button sends those coordinates back to the settings label.
 * Pressing save then stores them in the group's settings.
 */
package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import mirivik.fintech.oorth.GetLocationMapsActivity;
import mirivik.fintech.oorth.GroupSettingsActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Group;

/** The author picks the community's place on the map from its settings and saves it. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPlaceTest {
    private final Social s = new Social();

    public CommunityPlaceTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void placePickedOnTheMapIsSavedWithTheSettings() throws Exception {
        Group g = s.server.store.addGroup("laripagi2", "Lari Pagi", "1", false);
        g.authorId = s.me.id;
        // These coordinates are the ones the map hands back; the label and the saved settings
        // below are both checked against them.
        App.getInstance().setLat(-6.9175);
        App.getInstance().setLng(107.6191);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSettingsActivity.class)
                .putExtra("group_id", g.id).putExtra("username", g.username).putExtra("group_name", g.fullname)
                .putExtra("group_location", "").putExtra("group_desc", "").putExtra("group_site", "")
                .putExtra("author", String.valueOf(s.me.id)).putExtra("nama_author", s.me.fullname);
        GroupSettingsActivity settings = Robolectric.buildActivity(GroupSettingsActivity.class, intent).setup().get();

        settings.findViewById(R.id.layoutPickLocation).performClick();
        // The map screen is built from the very intent the settings screen started, so its "from"
        // extra reaches it.
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals("ubah", pick.getStringExtra("from"));
        GetLocationMapsActivity map = Robolectric.buildActivity(GetLocationMapsActivity.class, pick).setup().get();
        assertEquals("Simpan", ((TextView) map.findViewById(R.id.simpan)).getText().toString());
        map.findViewById(R.id.simpan).performClick();
        // The label is the ubah-basecamp string, then ". (" with the latitude and longitude
        // separated by a comma and a space, then ")".
        assertEquals(settings.getString(R.string.label_ubah_basecamp) + ". (-6.9175, 107.6191)",
                ((TextView) settings.findViewById(R.id.label_lokasimap)).getText().toString());

        settings.findViewById(R.id.groupCreate).performClick();
        Social.until(settings::isFinishing);
        // The doubles are compared within 1e-6, so a small rounding error on the way through the
        // server still passes.
        assertEquals(-6.9175, s.state.settingsOf(g.id).lat, 1e-6);
        assertEquals(107.6191, s.state.settingsOf(g.id).lng, 1e-6);
    }
}
