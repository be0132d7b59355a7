/*
 * Tests the donation and sponsorship screens under Robolectric against the test server that setUp
 * starts. Each test seeds the server's account store and money state directly, then opens one
 * activity with the extras it reads. It polls with waitUntil until a server-filled view shows
 * data, and then acts through clicks or touch events. The asserts check the screen (texts, toasts,
 * the next started activity) and what the server recorded, such as withdrawals, payments and
 * proposal status. Seeding has to come after startServer, because the server and its state come
 * from that call, and tearDown stops the server after every test.
 */
package mirivik.fintech.oorth.money;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.DetailKegiatanSponsor;
import mirivik.fintech.oorth.DetailProposalDiajukanKeCsrKu;
import mirivik.fintech.oorth.HistoryProposalSponsorActivity;
import mirivik.fintech.oorth.PencairanZisActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SuksesPencairanZisActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.DetailProyekActivity;
import mirivik.fintech.oorth.dianwijayaputra.donasi.ViewVirtualAccount;
import mirivik.fintech.oorth.RiwayatActivity;
import standin.server.Account;
import standin.server.Group;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Donation payment code, withdraw ZIS funds, CSR project, cancel my proposal, a proposal sent to my project, my proposals. */
@RunWith(RobolectricTestRunner.class)
public class DonationTest extends MoneyTestSupport {
    /**
     * A second account besides me: she owns the finance officer's bank details and sends proposals
     * to my project.
     */
    private Account siti;
    /**
     * The Zakat fund that openZisWithdrawal seeds, kept in a field so the withdrawal tests can
     * read its disbursed total afterwards.
     */
    private MoneyState.Donation zakat;

    @Before
    public void setUp() throws Exception {
        startServer();
        siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        // This full name is the one the proposal page must show as the sender.
        siti.fullname = "Siti Aminah";
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void zisWithdrawalGoesToTheFinanceOfficersAccount() throws Exception {
        PencairanZisActivity screen = openZisWithdrawal();
        EditText bankField = screen.findViewById(R.id.bank);
        // The bank name and account number come from the group's bank list seeded in
        // openZisWithdrawal, not from the intent.
        assertEquals("BSI", bankField.getText().toString());
        assertEquals("7001234567", ((EditText) screen.findViewById(R.id.norekening)).getText().toString());

        ((EditText) screen.findViewById(R.id.nominalpencairan)).setText("150000");
        screen.findViewById(R.id.selanjutnya).performClick();
        // The screen finishes only after the request has come back, so the server state is read
        // after it changed.
        waitUntil(screen::isFinishing);

        assertEquals(SuksesPencairanZisActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        MoneyState.Withdrawal w = money.withdrawals.get(0);
        assertEquals(150000, w.amount);
        assertEquals(zakat.id, w.donationId);
        // The 100000 already disbursed plus this 150000 gives 250000.
        assertEquals(250000, zakat.disbursed);
    }

    @Test
    public void zisWithdrawalTappedTwiceIsSentOnce() throws Exception {
        PencairanZisActivity screen = openZisWithdrawal();
        ((EditText) screen.findViewById(R.id.nominalpencairan)).setText("150000");
        // Real touch events rather than performClick, so a button disabled after the first tap
        // swallows the second one.
        tap(screen.findViewById(R.id.selanjutnya));
        tap(screen.findViewById(R.id.selanjutnya));
        waitUntil(screen::isFinishing);
        // The pause and the extra idle give a late second request time to land before the count,
        // so a duplicate can't slip past the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, money.withdrawals.size());
        // A second accepted withdrawal would have made this 100000 + 150000 + 150000 = 400000.
        assertEquals(250000, zakat.disbursed);
    }

    /** A finger's tap: down and up on the view, which a disabled view ignores. */
    private static void tap(View v) {
        // Both events share the down time t; the up event comes 50 ms later at the point (1, 1).
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the click that the view posts to the main looper, so the tap's effect happens
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the withdrawal of a Zakat fund of Rp 500.000, Rp 100.000 of it disbursed, in a
     * community whose finance officer banks at BSI, once the bank has loaded.
     */
    private PencairanZisActivity openZisWithdrawal() throws Exception {
        // The community whose fund is withdrawn; App's group id must point to it, since the bank
        // list is looked up per group.
        Group g = server.store.addGroup("masjidalikhlas", "Masjid Al Ikhlas", "6", false);
        App.getInstance().setGroupId(g.id);
        zakat = new MoneyState.Donation();
        zakat.id = money.newId();
        zakat.name = "Zakat Fitrah";
        zakat.groupId = g.id;
        zakat.collected = 500000;
        zakat.disbursed = 100000;
        // Putting the donation in the map makes the server know it under its new id.
        money.donations.put(zakat.id, zakat);
        MoneyState.BankInfo bank = new MoneyState.BankInfo();
        bank.ownerId = siti.id;
        bank.holder = "Siti Aminah";
        bank.bankName = "BSI";
        bank.accountNumber = "7001234567";
        // Banks are kept per group id, so this single entry is what the screen's bank fields load.
        money.groupBanks.put(g.id, new java.util.ArrayList<>(java.util.List.of(bank)));

        // The amounts travel as strings, and sisasaldo is terkumpul minus telahdicairkan: 500000 −
        // 100000 = 400000.
        Intent intent = new Intent().putExtra("id_donasi", zakat.id).putExtra("terkumpul", "500000")
                .putExtra("telahdicairkan", "100000").putExtra("sisasaldo", "400000");
        PencairanZisActivity screen = open(PencairanZisActivity.class, intent);
        EditText bankField = screen.findViewById(R.id.bank);
        // A filled bank field shows that the bank list has been fetched, which every withdrawal
        // test needs before it sends.
        waitUntil(() -> bankField.getText().length() > 0);
        return screen;
    }

    @Test
    public void proposalSentToMyProjectShowsItsSender() throws Exception {
        // My project receives a proposal from siti, so the sender shown must be her full name.
        MoneyState.Project project = money.addProject(me.id, "Karang Taruna", "Beasiswa Anak Desa", "Bantuan biaya sekolah");
        MoneyState.Proposal proposal = money.addProposal(project, siti.id, "Relawan Peduli", "Les Gratis Akhir Pekan");
        proposal.members = 35;
        DetailProposalDiajukanKeCsrKu screen = open(DetailProposalDiajukanKeCsrKu.class, new Intent().putExtra("itemId", proposal.id));
        TextView title = screen.findViewById(R.id.nama_proyek);
        waitUntil(() -> title.getText().length() > 0);

        assertEquals("Les Gratis Akhir Pekan", title.getText().toString());
        assertEquals("Siti Aminah", ((TextView) screen.findViewById(R.id.tv_diajukan_oleh)).getText().toString());
        assertEquals("35", ((TextView) screen.findViewById(R.id.tv_jumlah_anggota)).getText().toString());
        // Loading the page once must leave the proposal's opened counter at 1.
        assertEquals(1, proposal.opened);
    }

    @Test
    public void myProposalHistoryListsWhatISent() throws Exception {
        MoneyState.Project project = money.addProject(siti.id, "Bank Sampah", "Kampung Bersih", "");
        // Two proposals are mine, one of them with status "1", and one is siti's: the history must
        // list both of mine, whatever their status, and leave hers out.
        money.addProposal(project, me.id, "Karang Taruna", "Kerja Bakti Bulanan").status = "1";
        money.addProposal(project, me.id, "Karang Taruna", "Pelatihan Daur Ulang");
        money.addProposal(project, siti.id, "Bank Sampah", "Bukan milik saya");
        HistoryProposalSponsorActivity screen = open(HistoryProposalSponsorActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerProposal);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView makes its child rows only on layout, so measure and layout come before
        // texts reads them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        String shown = texts(list);
        assertTrue(shown, shown.contains("Pelatihan Daur Ulang") && shown.contains("Kerja Bakti Bulanan"));
        assertTrue(shown, !shown.contains("Bukan milik saya"));
    }

    @Test
    public void projectPageListsTheProposalsItGot() throws Exception {
        MoneyState.Project project = money.addProject(siti.id, "Bank Sampah", "Kampung Bersih", "Pengelolaan sampah warga");
        money.addProposal(project, me.id, "Karang Taruna", "Kerja Bakti Bulanan");
        DetailProyekActivity screen = open(DetailProyekActivity.class, new Intent().putExtra("itemId", project.id));
        TextView title = screen.findViewById(R.id.nama_proyek);
        waitUntil(() -> title.getText().length() > 0);
        RecyclerView list = screen.findViewById(R.id.recyclerProposal);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        assertEquals("Kampung Bersih", title.getText().toString());
        // The single seeded proposal gives the count text "1 proposal".
        assertEquals("1 proposal", ((TextView) screen.findViewById(R.id.jumlahproposal)).getText().toString());
        assertTrue(texts(list), texts(list).contains("Kerja Bakti Bulanan"));
        assertEquals(1, project.opened);
    }

    @Test
    public void senderCancelsTheirProposal() throws Exception {
        // A proposal with no project; only its sender, me, matters on this page.
        MoneyState.Proposal proposal = money.addProposal(null, me.id, "Karang Taruna", "Kerja Bakti Bulanan");
        DetailKegiatanSponsor screen = myProposal(proposal);
        screen.findViewById(R.id.batal).performClick();
        waitUntil(screen::isFinishing);

        assertEquals("Konfirmasi berhasil", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Cancelling sets the proposal's status to "3".
        assertEquals("3", proposal.status);
    }

    @Test
    public void senderOpensTheEditPageOfTheirProposal() throws Exception {
        MoneyState.Proposal proposal = money.addProposal(null, me.id, "Karang Taruna", "Kerja Bakti Bulanan");
        DetailKegiatanSponsor screen = myProposal(proposal);
        screen.findViewById(R.id.infolebih).performClick();

        // The edit link opens outside the app as an ACTION_VIEW intent whose data URL carries the
        // proposal id.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://www.portal.example/project_crowdsourcing/edit_proposal_sponsor?id=" + proposal.id, next.getDataString());
    }

    /** The page of a proposal I sent, once it has loaded. */
    private DetailKegiatanSponsor myProposal(MoneyState.Proposal proposal) throws Exception {
        DetailKegiatanSponsor screen = open(DetailKegiatanSponsor.class, new Intent().putExtra("itemId", proposal.id));
        TextView title = screen.findViewById(R.id.nama_proyek);
        // The title fills in only once the proposal has loaded, so the page's buttons then act on
        // fetched data.
        waitUntil(() -> title.getText().length() > 0);
        return screen;
    }

    @Test
    public void donationPaymentCodeIsPendingAndBackShowsTheHistory() throws Exception {
        MoneyState.Donation d = new MoneyState.Donation();
        d.id = money.newId();
        d.name = "Sumur Bor Desa";
        money.donations.put(d.id, d);
        // nominal is a string and biaya_admin a double; the recorded amount adds them: 50000 +
        // 2500 = 52500.
        Intent intent = new Intent().putExtra("nama", "0").putExtra("nominal", "50000").putExtra("id_donasi", d.id)
                .putExtra("namabank", "BRIN").putExtra("donasi_type", 1).putExtra("biaya_admin", 2500.0);
        ViewVirtualAccount screen = open(ViewVirtualAccount.class, intent);
        TextView code = screen.findViewById(R.id.kodevirtual);
        // The code exists only after the server has made the payment, so this waits until the
        // payment is recorded and the screen shows its code.
        waitUntil(() -> !money.payments.isEmpty() && code.getText().toString().equals(money.payments.get(0).code));

        MoneyState.Payment p = money.payments.get(0);
        assertEquals(p.code, code.getText().toString());
        assertEquals("BRIN", p.channel);
        assertEquals(52500, p.amount);
        assertEquals("pending", p.status);
        // Back from the payment code screen must open the history screen, not just close.
        screen.onBackPressed();
        assertEquals(RiwayatActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
