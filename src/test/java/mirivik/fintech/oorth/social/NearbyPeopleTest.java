package mirivik.fintech.oorth.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.app.TestApp;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.dianwijayaputra.NearbyActivity;
import mirivik.fintech.oorth.siapbantu.sekitar.FriendsMapFragment;
import mirivik.fintech.oorth.siapbantu.sekitar.LocationGroupFragment;
import mirivik.fintech.oorth.siapbantu.sekitar.SellerLocationFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.Account;
import standin.server.SocialState;

/** The user looks for people near them on the map. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPeopleTest {
    private final Social s = new Social();
    private GoogleMap map;

    public NearbyPeopleTest() throws Exception {
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void peopleNearbyAreMarked() throws Exception {
        Account siti = s.person("sitirahma", "Siti Rahma");
        siti.lat = -6.201;
        siti.lng = 106.801;
        Account far = s.person("andiwijaya", "Andi Wijaya");
        far.lat = 3.59;
        far.lng = 98.67;
        App.getInstance().setLat(-6.2);
        App.getInstance().setLng(106.8);
        NearbyActivity screen = Robolectric.buildActivity(NearbyActivity.class).setup().get();

        ((MapView) screen.findViewById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap m) {
                map = m;
            }
        });
        Social.until(() -> map != null && map.getMarkers().size() > 1);

        assertEquals(2, map.getMarkers().size());
        Marker person = map.getMarkers().get(1);
        assertEquals("Siti Rahma", person.getTitle());
        assertTrue(Math.abs(s.me.lat + 6.2) < 0.01);
    }

    /** The user leaves the map before the people nearby arrive: the screen closes without a crash. */
    @Test
    public void leavingBeforeThePeopleArriveClosesQuietly() throws Exception {
        Account siti = s.person("sitirahma", "Siti Rahma");
        siti.lat = -6.201;
        siti.lng = 106.801;
        App.getInstance().setLat(-6.2);
        App.getInstance().setLng(106.8);
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        synchronized (s.server.store) { // the server answers once the user has left
            ActivityController<NearbyActivity> screen = Robolectric.buildActivity(NearbyActivity.class).setup();
            ((MapView) screen.get().findViewById(R.id.map)).getMapAsync(m -> map = m);
            Social.until(() -> map != null && open.get() > 0);
            screen.pause().stop().destroy();
        }
        Social.until(() -> open.get() == 0);
        assertEquals(0, open.get());
    }

    /** Chat with a friend found on the friends map opens the conversation the two already have. */
    @Test
    public void chatWithANearbyFriendOpensTheirConversation() throws Exception {
        Account siti = s.person("sitirahma", "Siti Rahma");
        siti.lat = -6.201;
        siti.lng = 106.801;
        s.state.befriend(s.me.id, siti.id);
        SocialState.Chat chat = s.state.personalChat(s.me.id, siti.id);
        App.getInstance().setLat(-6.2);
        App.getInstance().setLng(106.8);
        NearbyActivity screen = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        // No screen hosts the friends map yet: it takes the people map's place in this screen.
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, new FriendsMapFragment()).commitNow();
        ((MapView) screen.findViewById(R.id.map)).getMapAsync(m -> map = m);
        Social.until(() -> map != null && map.getMarkers().size() > 1);

        // The stand-in map has no taps: its marker listener is told of the tap on Siti's marker.
        Field tap = GoogleMap.class.getDeclaredField("markerClickListener");
        tap.setAccessible(true);
        ((GoogleMap.OnMarkerClickListener) tap.get(map)).onMarkerClick(map.getMarkers().get(1));
        screen.findViewById(R.id.kirimpesan).performClick();
        Social.until(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(chat.id, opened.getIntExtra("chatId", 0));
    }

    /** The user leaves the communities map before the communities around arrive: it closes without a crash. */
    @Test
    public void leavingBeforeTheCommunitiesArriveClosesQuietly() throws Exception {
        leaveBeforeTheAnswer(new LocationGroupFragment());
    }

    /** The user leaves the map of things for sale before they arrive: it closes without a crash. */
    @Test
    public void leavingBeforeTheThingsForSaleArriveClosesQuietly() throws Exception {
        leaveBeforeTheAnswer(new SellerLocationFragment());
    }

    /** The map in the people map's place (no screen hosts it yet), left before the server answers its search. */
    private void leaveBeforeTheAnswer(Fragment nearby) throws Exception {
        App.getInstance().setLat(-6.2);
        App.getInstance().setLng(106.8);
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        ActivityController<NearbyActivity> screen = Robolectric.buildActivity(NearbyActivity.class).setup();
        Social.until(() -> open.get() == 0);
        synchronized (s.server.store) { // the server answers once the user has left
            screen.get().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, nearby).commitNow();
            Social.until(() -> open.get() > 0);
            screen.pause().stop().destroy();
        }
        Social.until(() -> open.get() == 0);
        assertEquals(0, open.get());
    }

    /** My location tapped on the communities map before the map is ready: the map then opens on the place then known. */
    @Test
    public void myLocationTappedBeforeTheCommunitiesMapIsReadyCentresItThere() throws Exception {
        TestApp.gpsOnAt(-6.2, 106.8);
        NearbyActivity screen = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, new LocationGroupFragment()).commitNow();
        App.getInstance().setLat(-6.25); // the user has moved since the map was opened
        screen.findViewById(R.id.getMyLocation).performClick();
        ((MapView) screen.findViewById(R.id.map)).getMapAsync(m -> map = m);
        Social.until(() -> map != null);

        assertEquals(-6.25, map.getMarkers().get(0).getPosition().latitude, 0.0001);
    }
}
