/*
 * Drives the notifications screen under Robolectric against the test server's store. Each test
 * seeds accounts, groups, wallets, help offers or notifications for the signed-in account, opens
 * NotificationsActivity, taps rows or menu items, and checks the screen that opens or the store's
 * changed state. The app loads and answers asynchronously, so most checks first wait on their
 * condition with waitUntil and then assert it. The setup signs in the first account and keeps the
 * notification state that tests write into and read back. The last test swaps the server address
 * kept in preferences so that one page request fails and is then retried.
 */
package mirivik.fintech.oorth.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mirivik.fintech.oorth.NotificationsActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.artikel.ArtikelDetailActivity;
import mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.Group;
import standin.server.MoneyState;
import standin.server.SocialState;
import standin.server.StartApi;

/** Notifications: the list (a tap marks read), where a row leads, a community invite, a help request, mark all read and remove all. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends StartSupport {
    private Account me, siti;
    /**
     * Notification state of the server's store; tests add notifications through it and read its
     * list after the app has acted.
     */
    private StartApi.State state;

    @Before
    public void signInBudi() {
        me = server.store.addAccount("budisantoso", "budi@contoh.id", "rahasia1");
        siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia1");
        siti.fullname = "Siti Aminah";
        // Signing in before any test opens a screen makes every screen below load Budi's
        // notifications.
        signIn(me);
        state = StartApi.State.of(server.store);
    }

    /**
     * Waits until the list's adapter holds exactly the given number of rows, then asserts the
     * count so a mismatch fails with both numbers; the returned list lets callers tap rows by
     * position.
     */
    private ListView list(NotificationsActivity screen, int rows) throws InterruptedException {
        ListView list = screen.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    private static void tap(ListView list, int position) {
        // getView with no recycled view builds the row as the adapter shows it, and
        // performItemClick hands it to the item click listener with the position also passed as
        // the row id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    @Test
    public void rowsOpenTheLikedPostAndTheCommunityWallet() throws Exception {
        SocialState.Item post = SocialState.of(server.store).addItem("post", me.id, 0, "Kerja bakti Minggu", "");
        StartApi.Notification like = state.notify(me, 0, "Siti Aminah", "");
        // The notification's itemId is what the tap should open; it is checked below as the itemId
        // extra of ViewItemActivity.
        like.itemId = post.id;
        Group g = server.store.addGroup("karangtaruna", "Karang Taruna", "12", false);
        g.authorId = me.id;
        // Opens a group wallet named Kas and moves 40000 into it; the wallet screen should show
        // this as "Rp. 40.000", with a dot grouping thousands.
        MoneyState.of(server.store).moveGroup(MoneyState.of(server.store).addGroupWallet(g.id, "Kas", me.id), 40000, 0, false, "Iuran", "");
        // Created after the like, this row is expected at position 0 and the like at position 1,
        // the newer notification on top.
        state.notify(me, 16, "Karang Taruna", "").targetId = g.id;
        NotificationsActivity screen = open(NotificationsActivity.class);
        ListView list = list(screen, 2);
        assertTrue(texts(screen), texts(screen).contains("Siti Aminah"));

        tap(list, 1);
        assertEquals(post.id, next(screen, ViewItemActivity.class).getIntent().getLongExtra("itemId", 0));
        // Marking read follows the tap and is not awaited by it, so the flag is polled before it
        // is asserted.
        waitUntil(() -> like.read);
        assertTrue(like.read);

        tap(list, 0);
        DompetKomunitasActivity wallet = next(screen, DompetKomunitasActivity.class);
        waitUntil(() -> texts(wallet).contains("Rp. 40.000"));
        assertTrue(texts(wallet), texts(wallet).contains("Rp. 40.000"));
    }

    @Test
    public void aCommunityInviteIsAcceptedFromItsRow() throws Exception {
        Group g = server.store.addGroup("relawankota", "Relawan Kota", "12", true);
        // Only the group id is attached; tapping the row should raise a confirm dialog whose
        // positive button joins the group.
        state.notify(me, 13, "Relawan Kota", "").targetId = g.id;
        NotificationsActivity screen = open(NotificationsActivity.class);
        tap(list(screen, 1), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting has three effects, awaited together: Budi joins the followers, the invite
        // notification leaves the store, and a toast names the group.
        waitUntil(() -> g.followers.contains(me.id) && state.notifications.isEmpty()
                && "Anda bergabung dengan Relawan Kota".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(g.followers.contains(me.id));
        assertTrue(state.notifications.isEmpty());
        assertEquals("Anda bergabung dengan Relawan Kota", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHelperAcceptsARequestFromItsNotification() throws Exception {
        MoneyState money = MoneyState.of(server.store);
        MoneyState.Help offer = money.addHelp(me.id, "1", "Antar barang ke pasar");
        MoneyState.HelpTx tx = money.addHelpTx(offer, siti.id, "0");
        // Help ids are strings in the money state and postId is a long, so the offer id is parsed;
        // a non-numeric id would throw here.
        state.notify(me, 29, "Siti Aminah", "").postId = Long.parseLong(offer.id);
        NotificationsActivity screen = open(NotificationsActivity.class);
        tap(list(screen, 1), 0);
        // The wait checks for the dialog with the siapbantuan button, not just any dialog, because
        // it appears only once the request has loaded.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.siapbantuan) != null);
        Dialog request = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) request.findViewById(R.id.fullname)).getText().toString().startsWith("Siti Aminah"));
        request.findViewById(R.id.siapbantuan).performClick();
        // The transaction was created with status "0"; the button should change it to "1".
        waitUntil(() -> tx.status.equals("1"));
        assertEquals("1", tx.status);
    }

    @Test
    public void allAreMarkedReadThenRemoved() throws Exception {
        state.notify(me, 0, "Siti Aminah", "");
        state.notify(me, 0, "Andi", "");
        NotificationsActivity screen = open(NotificationsActivity.class);
        ListView list = list(screen, 2);
        // clickMenuItem runs the options item handler as a menu tap would; marking all read asks
        // for confirmation, so its positive button is clicked next.
        shadowOf(screen).clickMenuItem(R.id.action_mark_all_as_read);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> state.notifications.stream().allMatch(n -> n.read));
        assertTrue(state.notifications.stream().allMatch(n -> n.read));

        // Removing all needs no confirmation here: no dialog is answered before waiting for the
        // list to empty.
        shadowOf(screen).clickMenuItem(R.id.action_remove_all);
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
        // Besides the empty list, none of Budi's notifications may remain in the store.
        assertFalse(state.notifications.stream().anyMatch(n -> n.accountId == me.id));
    }

    /** An article opened from its notification shows its author and its date. */
    @Test
    public void anArticleOpensFromItsRowWithItsDate() throws Exception {
        SocialState.Item article = SocialState.of(server.store).addItem("article", siti.id, 0, "Tips hemat air", "<p>Tutup keran.</p>");
        article.createAt = 1709802000L; // 7 March 2024
        state.notify(me, 3, "Siti Aminah", "").itemId = article.id;
        NotificationsActivity screen = open(NotificationsActivity.class);
        tap(list(screen, 1), 0);
        TextView author = next(screen, ArtikelDetailActivity.class).findViewById(R.id.tvDescription);
        // Built with the same pattern and the default locale, from createAt in seconds times 1000,
        // so the expected text matches whatever locale the test runs in.
        String shown = "Dibuat oleh Siti Aminah - " + new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(new Date(article.createAt * 1000));
        waitUntil(() -> author.getText().toString().equals(shown));
        assertEquals(shown, author.getText().toString());
    }

    /** A next page lost with the connection while scrolling comes after the rows shown when the user taps retry. */
    @Test
    public void aFailedNextPageIsAddedOnRetry() throws Exception {
        // Twenty-five notifications span two pages: the first load shows 20 rows and leaves 5 for
        // the next page.
        for (int i = 1; i <= 25; i++) state.notify(me, 0, "Teman " + i, "");
        NotificationsActivity screen = open(NotificationsActivity.class);
        ListView list = list(screen, 20);
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before retrying.
        NetworkInfo online = network.getActiveNetworkInfo();
        try (ServerSocket down = new ServerSocket(0)) { // the next page is asked for, then the phone goes offline
            down.setSoTimeout(20000); // a request that never comes fails the test instead of hanging it
            // Port 0 gave a free local port; pointing the app at it sends the next-page request to
            // this socket instead of the server.
            serverAt("http://127.0.0.1:" + down.getLocalPort());
            // Selecting the last of the 20 rows and then running the main looper's pending tasks
            // triggers the request for the next page.
            list.setSelection(19);
            shadowOf(Looper.getMainLooper()).idle();
            // Blocks until the app connects, so the network goes off only once the request is
            // under way.
            Socket asked = down.accept();
            shadowOf(network).setActiveNetworkInfo(null);
            // Closing the accepted socket without a reply fails the request while the app sees no
            // network; the try block then closes the listening socket.
            asked.close();
        }
        waitUntil(() -> screen.findViewById(R.id.snackbar_action) != null);
        shadowOf(network).setActiveNetworkInfo(online);
        serverAt(server.url());
        // With the network and the real server back, retry must add the 5 missing rows after the
        // 20 shown, giving 25.
        screen.findViewById(R.id.snackbar_action).performClick();
        list(screen, 25);
    }

    private static void serverAt(String url) {
        // commit writes before returning, so the new address under server_url is in place before
        // the next request.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("server_url", url).commit();
    }
}
