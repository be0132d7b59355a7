/*
 * Robolectric tests of the wallet home and of withdrawing to the payout bank. setUp credits
 * 150000, saves a payout bank record for the signed-in account and marks the account verified. The
 * home test waits for both the partner list and the formatted balance, taps the first partner, and
 * looks up the started intent's company id in the community state. The withdrawal test first tries
 * too large an amount, then a valid one through the confirmation screen and the password dialog,
 * and finally checks the balance and the stored withdrawal record.
 */
package mirivik.fintech.oorth.money;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.ActivityDompet;
import mirivik.fintech.oorth.dianwijayaputra.KonfirmasiPenarikanActivity;
import mirivik.fintech.oorth.dianwijayaputra.PenarikanActivity;
import mirivik.fintech.oorth.ppc.PPCActivity;
import standin.server.CommunityState;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Wallet home and withdrawing to the payout bank. */
@RunWith(RobolectricTestRunner.class)
public class WalletHomeTest extends MoneyTestSupport {
    @Before
    public void setUp() throws Exception {
        startServer();
        // The starting balance is 150000, so withdrawing 50000 later leaves 100000.
        money.move(me.id, 150000, 0, "Top up wallet", "");
        MoneyState.BankInfo bank = new MoneyState.BankInfo();
        bank.id = "1";
        // The withdrawal record carries this bankId as its financeId, which the last assertion
        // checks.
        bank.bankId = "4";
        bank.bankName = "Mandiri";
        bank.accountNumber = "1234567890";
        bank.holder = "Budi Santoso";
        bank.ownerId = me.id;
        // Payout banks are keyed by owner id.
        money.payoutBanks.put(me.id, bank);
        // This is what makes the home screen show "Verified".
        me.verified = true;
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void walletHomeShowsTheBalanceAndOpensAPartner() throws Exception {
        ActivityDompet home = open(ActivityDompet.class, new Intent());
        RecyclerView partners = home.findViewById(R.id.recycler);
        TextView balance = home.findViewById(R.id.saldo);
        // The partners and the balance arrive as separate answers, so the wait covers both: two
        // rows and "150.000" with a dot separator.
        waitUntil(() -> partners.getChildCount() == 2 && balance.getText().toString().equals("150.000"));
        assertEquals("150.000", balance.getText().toString());
        assertEquals("Verified", ((TextView) home.findViewById(R.id.verified)).getText().toString());

        partners.getChildAt(0).findViewById(R.id.row).performClick();
        // The click starts the partner screen directly, so the intent can be taken without
        // waiting.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PPCActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Gaido", CommunityState.of(server.store).companies.get(next.getStringExtra("id")).name);
    }

    @Test
    public void withdrawalGoesToTheSavedBankAfterThePassword() throws Exception {
        PenarikanActivity form = open(PenarikanActivity.class, new Intent());
        // The saved account number appearing shows that the payout bank has loaded.
        waitUntil(() -> ((TextView) form.findViewById(R.id.norekening)).getText().toString().equals("1234567890"));
        EditText amount = form.findViewById(R.id.jumlah);
        // 500000 is more than the 150000 balance, so the form should refuse it.
        amount.setText("500000");
        form.findViewById(R.id.konfirmasi).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Saldo tidak cukup", ShadowToast.getTextOfLatestToast());
        // Null here shows that the refused click started no screen.
        assertNull(shadowOf(form).getNextStartedActivity());

        amount.setText("50000");
        form.findViewById(R.id.konfirmasi).performClick();
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        KonfirmasiPenarikanActivity confirm = open(KonfirmasiPenarikanActivity.class, shadowOf(form).getNextStartedActivity());
        assertEquals("Bank Mandiri", ((TextView) confirm.findViewById(R.id.namabank)).getText().toString());
        confirm.findViewById(R.id.konfirmasi).performClick();
        // Here the password prompt is a plain Dialog, so it comes from ShadowDialog.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.edPassword)).setText("rahasia");
        password.findViewById(R.id.konfirm).performClick();
        waitUntil(confirm::isFinishing);

        // After the withdrawal, the confirmation screen sends the user back to the wallet home.
        assertEquals(ActivityDompet.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertEquals(100000, money.balance(me.id));
        MoneyState.Withdrawal w = money.withdrawals.get(0);
        assertEquals(50000, w.amount);
        // This is the bankId saved in setUp.
        assertEquals("4", w.financeId);
    }
}
