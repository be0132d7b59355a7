/*
 * Exercises the help forms and the help-received history under Robolectric against the test
 * server, and checks what each action stores in the server's help and transaction maps.
 * fillAndSend is the path shared by the request form and the offer form: it waits for the
 * categories, picks one, fills the description and phone, sends, and waits for the form to finish.
 * The history tests seed transactions with different statuses and check which are listed, which
 * can be rated, paging on scroll, and leaving while a request is pending. The last test checks
 * that GPS updates start with the offer form and stop when it is destroyed.
 */
package mirivik.fintech.oorth.money;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import mirivik.fintech.oorth.MintaBantuanActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.TestApp;
import mirivik.fintech.oorth.siapbantu.BuatBantuanActivity;
import mirivik.fintech.oorth.siapbantu.riwayat.RiwayatBantuanActivity;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Ask for help, offer help and help received, rated (only ended help listed, only finished help rated). */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends MoneyTestSupport {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private void fillAndSend(Activity screen, String description) throws Exception {
        Spinner category = screen.findViewById(R.id.spCategory);
        // Selecting before the categories arrive would pick from an empty adapter, so this waits
        // until the spinner holds every seeded category.
        waitUntil(() -> category.getAdapter().getCount() == money.helpCategories.size());
        // Spinner position 2 is stored as category id "3", as askingForHelpRecordsAnUrgentRequest
        // checks.
        category.setSelection(2); // Kesehatan
        waitUntil(() -> true);
        ((EditText) screen.findViewById(R.id.edDeskripsi)).setText(description);
        ((EditText) screen.findViewById(R.id.edNoTelp)).setText("081234567890");
        screen.findViewById(R.id.buatBantuan).performClick();
        waitUntil(screen::isFinishing);
    }

    @Test
    public void askingForHelpRecordsAnUrgentRequest() throws Exception {
        MintaBantuanActivity screen = open(MintaBantuanActivity.class, new Intent());
        fillAndSend(screen, "Butuh antar ke puskesmas");

        // 1200 is the result code both forms set after a successful send.
        assertEquals(1200, shadowOf(screen).getResultCode());
        assertEquals("Bantuan berhasil dibuat", ShadowToast.getTextOfLatestToast());
        // No help existed before, so the first value in the map is the one just made.
        MoneyState.Help help = money.helps.values().iterator().next();
        // The request form stores mode "2"; the offer form below stores mode "1".
        assertEquals("2", help.mode);
        assertEquals("3", help.categoryId);
        assertEquals(me.id, help.ownerId);
        assertEquals("Butuh antar ke puskesmas", help.description);
    }

    @Test
    public void offeringHelpRecordsAnOffer() throws Exception {
        BuatBantuanActivity screen = open(BuatBantuanActivity.class, new Intent());
        fillAndSend(screen, "Bisa mengantar obat");

        assertEquals(1200, shadowOf(screen).getResultCode());
        MoneyState.Help help = money.helps.values().iterator().next();
        assertEquals("1", help.mode);
        assertEquals("081234567890", help.phone);
        assertEquals("Bisa mengantar obat", help.description);
    }

    /** Offering help with a community picked, the phone turned before sending: the offer keeps the community. */
    @Test
    public void offerKeepsItsCommunityWhenTheScreenIsRebuilt() throws Exception {
        standin.server.Group g = server.store.addGroup("karangtaruna", "Karang Taruna", "1", false);
        // Following the group is what lets the community search find it.
        g.followers.add(me.id);
        ActivityController<BuatBantuanActivity> form = Robolectric.buildActivity(BuatBantuanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuatBantuanActivity.class)).setup();
        EditText community = form.get().findViewById(R.id.edCommunity);
        // Typing part of the name brings up the popup of matching communities.
        community.setText("Karang");
        waitUntil(() -> groupRow() != null);
        groupRow().performClick();
        // recreate rebuilds the activity as a rotation would; the picked community must survive it
        // and reach the request.
        form.recreate();
        fillAndSend(form.get(), "Bisa mengantar obat");

        assertEquals(g.id, money.helps.values().iterator().next().groupId);
    }

    /** The first row of the community popup, once its list has one. */
    private static View groupRow() {
        // While no popup exists this returns null, so the caller's wait keeps polling.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null) return null;
        RecyclerView list = (RecyclerView) popup.getContentView();
        // The popup's list has no rows until it is laid out.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        View row = list.getChildCount() > 0 ? list.getChildAt(0) : null;
        // A row whose name is still empty has not been bound yet, so it counts as not there.
        return row != null && ((TextView) row.findViewById(R.id.fullname)).getText().length() > 0 ? row : null;
    }

    @Test
    public void receivedHelpCanBeRatedOnce() throws Exception {
        standin.server.Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        siti.fullname = "Siti Aminah";
        // Status "3" is listed as "Bantuan selesai" and can be rated.
        MoneyState.HelpTx tx = money.addHelpTx(money.addHelp(siti.id, "1", "Antar belanjaan"), me.id, "3");
        RiwayatBantuanActivity screen = open(RiwayatBantuanActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(true, texts(list).contains("Antar barang") && texts(list).contains("Bantuan selesai"));

        // Child rows exist only after the layout above, so the first child can be read here.
        list.getChildAt(0).findViewById(R.id.berirating).performClick();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bintang4).performClick();
        ((EditText) dialog.findViewById(R.id.txtComent)).setText("Cepat dan ramah");
        dialog.findViewById(R.id.selesaiRating).performClick();
        // The rating is saved by a request that finishes later, so the test polls the transaction
        // instead of asserting at once.
        waitUntil(() -> tx.rating.equals("4"));

        assertEquals("4", tx.rating);
        assertEquals("Cepat dan ramah", tx.comment);
    }

    @Test
    public void onlyEndedHelpIsListedAndOnlyFinishedHelpRated() throws Exception {
        standin.server.Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        // This status "1" transaction must not be listed; the status "2" one below shows as
        // "Bantuan dibatalkan".
        money.addHelpTx(money.addHelp(siti.id, "2", "Belanja sayur"), me.id, "1");
        MoneyState.HelpTx cancelled = money.addHelpTx(money.addHelp(siti.id, "1", "Antar belanjaan"), me.id, "2");
        RiwayatBantuanActivity screen = open(RiwayatBantuanActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(true, texts(list).contains("Bantuan dibatalkan"));

        list.getChildAt(0).findViewById(R.id.berirating).performClick();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bintang4).performClick();
        dialog.findViewById(R.id.selesaiRating).performClick();
        // Rating a cancelled transaction is refused, so the toast reads "Failed" and the stored
        // rating stays "0".
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("0", cancelled.rating);
    }

    /** Leaving the help received right after a rating the server refuses closes it without a crash. */
    @Test
    public void leavingRightAfterARefusedRatingClosesQuietly() throws Exception {
        standin.server.Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        money.addHelpTx(money.addHelp(siti.id, "1", "Antar belanjaan"), me.id, "3");
        ActivityController<RiwayatBantuanActivity> history = Robolectric.buildActivity(RiwayatBantuanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RiwayatBantuanActivity.class)).setup();
        RecyclerView list = history.get().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.berirating).performClick();
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        synchronized (server.store) { // the server answers once the user has left
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.selesaiRating).performClick(); // no star: refused
            history.pause().stop().destroy();
        }
        // No open requests left means the late answer was received and handled after the activity
        // was destroyed.
        waitUntil(() -> open.get() == 0);
        assertEquals(0, open.get());
    }

    /** Scrolling to the end of a full first page of help received brings the rest, each once. */
    @Test
    public void scrollingOnListsTheRestOfTheHelpReceived() throws Exception {
        standin.server.Account siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        // 25 finished transactions are more than the 20 of the first page, so the last 5 need a
        // second load.
        for (int i = 0; i < 25; i++) money.addHelpTx(money.addHelp(siti.id, "1", "Antar belanjaan " + i), me.id, "3");
        AtomicInteger open = TestApp.openRequests(); // requests sent and not yet answered
        RiwayatBantuanActivity screen = open(RiwayatBantuanActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waiting for no open request as well makes the later check for a new request catch the
        // scroll's load, not a leftover first-page one.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20 && open.get() == 0);
        // Exact measure specs fix the list at 1000 × 2000, so it lays out only the rows that fit
        // and a scroll can reach the end.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // Scrolling far past the end lands on the last row, which must start the request for the
        // next page.
        list.scrollBy(0, 100000);
        // A request must first start and then every request must finish, so the count below is
        // read after the second page is in.
        waitUntil(() -> open.get() > 0);
        waitUntil(() -> open.get() == 0);

        // 20 + 5 = 25; a page loaded twice would give more.
        assertEquals(25, list.getAdapter().getItemCount());
    }

    /** Closing the offer form stops following the device location. */
    @Test
    public void closingTheOfferFormStopsLocationUpdates() throws Exception {
        // The permission is granted first so that the form can request GPS updates during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager location = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        ActivityController<BuatBantuanActivity> form = Robolectric.buildActivity(BuatBantuanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuatBantuanActivity.class)).setup();
        // Exactly one GPS request is registered once the form is set up.
        assertEquals(1, shadowOf(location).getLocationRequests(android.location.LocationManager.GPS_PROVIDER).size());

        form.pause().stop().destroy();
        assertEquals(0, shadowOf(location).getLocationRequests(android.location.LocationManager.GPS_PROVIDER).size());
    }
}
