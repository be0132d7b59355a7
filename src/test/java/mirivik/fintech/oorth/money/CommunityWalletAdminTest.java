/*
 * Each test starts the server with a group authored by me that holds one wallet funded with 50000,
 * and sets that group as the app's current group before any screen opens. DompetKomunitasActivity
 * lists the group's wallets. The tests check the balance, the row text and the author's create
 * button. They check that creating and editing through TambahDompetActivity reach money and the
 * CommunityAdminApi wallet rules, that a destroyed wallet screen ignores the reload broadcast, and
 * that each row opens its own details.
 */
package mirivik.fintech.oorth.money;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.app.TestApp;
import mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.TambahDompetActivity;
import mirivik.fintech.oorth.model.UserAccount;
import standin.server.CommunityAdminApi;
import standin.server.Group;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A community's wallets; its author creates a wallet, then edits it from its row. */
@RunWith(RobolectricTestRunner.class)
public class CommunityWalletAdminTest extends MoneyTestSupport {
    private Group g;

    @Before
    public void setUp() throws Exception {
        startServer();
        g = server.store.addGroup("karangtaruna", "Karang Taruna", "12", false);
        g.authorId = me.id;
        MoneyState.GroupWallet kas = money.addGroupWallet(g.id, "Kas Bulanan", me.id);
        // The 50000 credited here is the balance expected as "Rp. 50.000", both on the screen and
        // in a row's details.
        money.moveGroup(kas, 50000, 0, false, "Iuran", "SkyPay");
        UserAccount open = new UserAccount(); // the community the user is in
        open.setAccountId(g.id);
        open.setAccountAuthor(me.id);
        // The group and its author are set on App directly, so every screen opened in a test
        // already finds them.
        App.getInstance().setCurrentGroup(open);
        App.getInstance().setGroupId(g.id);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void authorCreatesAWalletAndEditsIt() throws Exception {
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), DompetKomunitasActivity.class).putExtra("communityId", g.id);
        ActivityController<DompetKomunitasActivity> screen = Robolectric.buildActivity(DompetKomunitasActivity.class, opened).setup();
        DompetKomunitasActivity wallets = screen.get();
        RecyclerView list = wallets.findViewById(R.id.listWallet);
        // The list fills after a server reply, so the test waits for its single row before reading
        // the balance and the rows.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Rp. 50.000", ((TextView) wallets.findViewById(R.id.saldo)).getText().toString());
        assertTrue(texts(list), texts(list).contains("Kas Bulanan"));
        View create = wallets.findViewById(R.id.btnBuatDompet);
        // The create button is expected to be visible because the current group's author was set
        // to me in setUp.
        assertEquals(View.VISIBLE, create.getVisibility());

        create.performClick();
        TambahDompetActivity form = open(TambahDompetActivity.class, shadowOf(wallets).getNextStartedActivity());
        // Waits for the spinner's adapter before typing, so the fields are filled after the form
        // has finished setting itself up.
        waitUntil(() -> ((android.widget.Spinner) form.findViewById(R.id.spinTujuan)).getAdapter() != null);
        ((EditText) form.findViewById(R.id.edNamaDompet)).setText("Dana Sosial");
        ((EditText) form.findViewById(R.id.edDeskripsi)).setText("Untuk warga yang sakit");
        ((EditText) form.findViewById(R.id.edMaxSaldo)).setText("1000000");
        form.findViewById(R.id.btnSimpan).performClick();
        waitUntil(form::isFinishing);
        MoneyState.GroupWallet made = money.groupWallets.values().stream().filter(w -> w.name.equals("Dana Sosial")).findFirst().get();
        assertEquals(g.id, made.groupId);
        // The maximum balance is kept as the typed string, in the admin API's wallet rules keyed
        // by the new wallet's id rather than on the wallet itself.
        assertEquals("1000000", CommunityAdminApi.State.of(server.store).walletRules.get(made.id).maxBalance);

        // Pausing and resuming the list screen plays the return from the form; the test then waits
        // for the second row.
        screen.pause().resume(); // back from the form
        waitUntil(() -> list.getChildCount() == 2);
        // Row order is not relied on: the new wallet's row is found by its text.
        View row = texts(list.getChildAt(0)).contains("Dana Sosial") ? list.getChildAt(0) : list.getChildAt(1);
        row.findViewById(R.id.edit).performClick();
        TambahDompetActivity edit = open(TambahDompetActivity.class, shadowOf(wallets).getNextStartedActivity());
        // The edit form gets the group id as a string extra, unlike the long communityId used to
        // open the list.
        assertEquals(String.valueOf(g.id), edit.getIntent().getStringExtra("groupId"));
        EditText name = edit.findViewById(R.id.edNamaDompet);
        waitUntil(() -> ((android.widget.Spinner) edit.findViewById(R.id.spinTujuan)).getAdapter() != null);
        assertEquals("Dana Sosial", name.getText().toString());
        name.setText("Dana Sosial RW");
        edit.findViewById(R.id.btnSimpan).performClick();
        waitUntil(edit::isFinishing);
        // made is the object held in money.groupWallets, so the rename shows on it without
        // fetching it again.
        assertEquals("Dana Sosial RW", made.name);
    }

    /**
     * A wallet reload broadcast sends as many requests with the wallet screen reopened as with it
     * first open: the closed screen sends none (screens of earlier tests may answer too).
     */
    @Test
    public void closedWalletScreenIgnoresReloads() throws Exception {
        // Waiting for this count to reach 0 means every request sent so far has been answered
        // before any counting starts.
        AtomicInteger open = TestApp.openRequests();
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), DompetKomunitasActivity.class).putExtra("communityId", g.id);
        ActivityController<DompetKomunitasActivity> first = Robolectric.buildActivity(DompetKomunitasActivity.class, opened).setup();
        waitUntil(() -> ((RecyclerView) first.get().findViewById(R.id.listWallet)).getChildCount() == 1 && open.get() == 0);
        // The baseline is the requests that one broadcast causes while one wallet screen is live,
        // plus any caused by screens from earlier tests.
        int whileOpen = reloadRequests(open);

        first.pause().stop().destroy();
        DompetKomunitasActivity again = open(DompetKomunitasActivity.class, new Intent().putExtra("communityId", g.id));
        waitUntil(() -> ((RecyclerView) again.findViewById(R.id.listWallet)).getChildCount() == 1 && open.get() == 0);
        // If the destroyed screen still answered the broadcast, this count would exceed the
        // baseline by that screen's requests. With equal counts, the reopened screen accounts for
        // the first screen's share.
        assertEquals(whileOpen, reloadRequests(open));
    }

    /** The requests sent for one wallet reload broadcast, once all are answered. */
    private int reloadRequests(AtomicInteger open) throws InterruptedException {
        AtomicInteger sent = new AtomicInteger();
        RequestQueue.RequestEventListener count = (request, event) -> {
            // Only REQUEST_QUEUED is counted, so each request adds one however many later events
            // it goes through.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.incrementAndGet();
        };
        // The listener is added before the broadcast so no request is missed, and removed
        // afterwards so later counts are not affected.
        App.getInstance().getRequestQueue().addRequestEventListener(count);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("broadcast.action.dompet.reload"));
        // Returns only once at least one request has gone out and none is left unanswered.
        waitUntil(() -> sent.get() > 0 && open.get() == 0);
        App.getInstance().getRequestQueue().removeRequestEventListener(count);
        return sent.get();
    }

    /** The row's arrow opens the dropdown, whose detail link shows the wallet's balances. */
    @Test
    public void walletRowShowsItsBalances() throws Exception {
        DompetKomunitasActivity wallets = open(DompetKomunitasActivity.class, new Intent().putExtra("communityId", g.id));
        RecyclerView list = wallets.findViewById(R.id.listWallet);
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertTrue(row.findViewById(R.id.arrow).isShown());
        row.findViewById(R.id.arrow).performClick();
        // The arrow only opens the dropdown; the detail link inside it is what makes the balances
        // shown.
        row.findViewById(R.id.tvHideDetail).performClick();
        TextView skyPay = row.findViewById(R.id.tvSkyPayAmount);
        assertTrue(skyPay.isShown());
        assertEquals("Rp. 50.000", skyPay.getText().toString());
    }

    /** Each row's detail link opens its own details, also after another row's are open. */
    @Test
    public void eachRowOpensItsOwnDetails() throws Exception {
        money.addGroupWallet(g.id, "Dana Sosial", me.id);
        DompetKomunitasActivity wallets = open(DompetKomunitasActivity.class, new Intent().putExtra("communityId", g.id));
        RecyclerView list = wallets.findViewById(R.id.listWallet);
        waitUntil(() -> list.getChildCount() == 2);
        // Going through the rows in order checks that the second row's details open while the
        // first row's are already open.
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            row.findViewById(R.id.arrow).performClick();
            row.findViewById(R.id.tvHideDetail).performClick();
            assertTrue("row " + i, row.findViewById(R.id.tvSkyPayAmount).isShown());
        }
    }
}
