/*
 * Robolectric tests of SiapBantuActivity, which lists help offers in a RecyclerView and puts
 * helpers on a Google map as markers. Offers are seeded through MoneyState of the server's store.
 * TestApp.openRequests counts requests the app has sent and not yet had answered. That count lets
 * a test wait for a burst of requests to begin and then to finish after a camera move or a
 * category change. Helper markers are counted by a title equal to the account id. The user's own
 * marker is titled with the lokasi string.
 */
package mirivik.fintech.oorth.lists;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.util.concurrent.atomic.AtomicInteger;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.app.TestApp;
import mirivik.fintech.oorth.siapbantu.SiapBantuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.Account;
import standin.server.MoneyState;

/** The user opens SiapBantu and sees the help offered around, urgent requests left out. */
@RunWith(RobolectricTestRunner.class)
public class HelpMapTest {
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

    /**
     * Two offers by one helper, the second with mode set to "2". Only one row may appear, and it
     * must show the helper's full name. Its category text must equal element 1 of entry 1 in
     * money.helpCategories.
     */
    @Test
    public void helpOffersAreListed() throws Exception {
        MoneyState money = MoneyState.of(standIn.server.store);
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        siti.fullname = "Siti Aminah";
        money.addHelp(siti.id, "2", "Masak nasi kotak");
        money.addHelp(siti.id, "6", "Antar ke puskesmas").mode = "2";

        SiapBantuActivity screen = Robolectric.buildActivity(SiapBantuActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewBantuan);
        // The null check lets the wait start before an adapter is attached; calling getItemCount
        // on a null adapter would throw.
        ListsStandIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Siti Aminah", ListsStandIn.rowText(list, 0, R.id.nama));
        assertEquals(money.helpCategories.get(1)[1], ListsStandIn.rowText(list, 0, R.id.jenis));
    }

    /** The map comes to rest again: the helpers already on it get no second marker. */
    @Test
    public void helpersKeepOneMarkerEachWhenTheMapSettlesAgain() throws Exception {
        MoneyState money = MoneyState.of(standIn.server.store);
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        Account rudi = standIn.server.store.addAccount("rudihartono", "rudi@mail.example", "rahasia1");
        money.addHelp(siti.id, "2", "Masak nasi kotak");
        money.addHelp(rudi.id, "3", "Antar obat");
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered

        SiapBantuActivity screen = Robolectric.buildActivity(SiapBantuActivity.class).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Waits for both helpers to have a marker and no request to be open, so the later count
        // starts from a settled map.
        ListsStandIn.until(() -> map[0] != null && helperMarkers(map[0], siti, rudi) == 2 && open.get() == 0);
        // A move to the camera's current position changes nothing on screen, but the screen still
        // answers it with new requests, which the next wait requires.
        map[0].moveCamera(CameraUpdateFactory.newCameraPosition(map[0].getCameraPosition()));
        // The wait is first for a request to open, then for all to close; waiting only for zero
        // could pass at once, before the request was even sent.
        ListsStandIn.until(() -> open.get() > 0);
        ListsStandIn.until(() -> open.get() == 0);

        // Two helpers must still give two markers; a higher count means markers were added again
        // for helpers already shown.
        assertEquals(2, helperMarkers(map[0], siti, rudi));
    }

    /** The user picks a category: the map shows that category's helpers and still the user's own marker. */
    @Test
    public void ownMarkerStaysWhenACategoryIsChosen() throws Exception {
        MoneyState money = MoneyState.of(standIn.server.store);
        Account siti = standIn.server.store.addAccount("sitiaminah", "siti@mail.example", "rahasia1");
        money.addHelp(siti.id, "2", "Masak nasi kotak");
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered

        SiapBantuActivity screen = Robolectric.buildActivity(SiapBantuActivity.class).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        Spinner spinner = screen.findViewById(R.id.spCategory);
        ListsStandIn.until(() -> map[0] != null && spinner.getCount() > 1 && open.get() == 0);
        // After position 2 is chosen and the new requests finish, the helper with an offer in
        // category "2" must have one marker and the user's marker must still be there.
        spinner.setSelection(2);
        ListsStandIn.until(() -> open.get() > 0);
        ListsStandIn.until(() -> open.get() == 0);

        assertEquals(1, helperMarkers(map[0], siti));
        int own = 0;
        for (Marker m : map[0].getMarkers()) {
            if (screen.getString(R.string.lokasi).equals(m.getTitle())) own++;
        }
        assertEquals(1, own);
    }

    /** My location tapped before the help map is ready: the map then opens on the place then known. */
    @Test
    public void myLocationTappedBeforeTheHelpMapIsReadyCentresItThere() throws Exception {
        TestApp.gpsOnAt(-6.2, 106.8);
        // The activity is only created when the button is tapped, so the map is not ready yet.
        // setLat moves the latitude from -6.2 to -6.25 before the tap. The first marker must then
        // sit at -6.25, the place known at tap time, not -6.2.
        ActivityController<SiapBantuActivity> controller = Robolectric.buildActivity(SiapBantuActivity.class).create();
        App.getInstance().setLat(-6.25); // the user has moved since the screen was opened
        controller.get().findViewById(R.id.getMyLocation).performClick();
        SiapBantuActivity screen = controller.start().postCreate(null).resume().visible().get();
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        ListsStandIn.until(() -> map[0] != null);

        assertEquals(-6.25, map[0].getMarkers().get(0).getPosition().latitude, 0.0001);
    }

    /**
     * Counts markers whose title equals one of the given accounts' ids as text. A helper with two
     * markers counts twice, which is how duplicate markers show up in the tests.
     */
    private static int helperMarkers(GoogleMap map, Account... helpers) {
        int n = 0;
        for (Marker m : map.getMarkers()) {
            for (Account a : helpers) {
                if (String.valueOf(a.id).equals(m.getTitle())) n++;
            }
        }
        return n;
    }
}
