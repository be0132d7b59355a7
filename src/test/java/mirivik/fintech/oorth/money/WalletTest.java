package mirivik.fintech.oorth.money;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.RiwayatTransaksiPersonalActivity;
import mirivik.fintech.oorth.dianwijayaputra.TambahSaldoActivity;
import mirivik.fintech.oorth.dianwijayaputra.TopUpActivity;
import mirivik.fintech.oorth.dianwijayaputra.UpdateRekeningActivity;
import standin.server.MoneyState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Top up, payout bank and wallet history of the personal wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends MoneyTestSupport {
    @Before
    public void setUp() throws Exception {
        startServer();
        // 75000 appears as "75.000" on the top-up screen and as "Rp. 75.000" on the balance
        // screen.
        money.move(me.id, 75000, 0, "Top up wallet", "");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void topUpGivesAPendingVirtualAccountCode() throws Exception {
        TopUpActivity topUp = open(TopUpActivity.class, new Intent());
        // The balance could be in any text view, so the text of the whole window is searched.
        waitUntil(() -> texts(topUp.getWindow().getDecorView()).contains("75.000"));
        ((EditText) topUp.findViewById(R.id.nominal)).setText("50000");
        ((Spinner) topUp.findViewById(R.id.rekening)).setSelection(5); // Virtual Account Mandiri
        // An always-true condition skips the loop and idles the main looper just once, which lets
        // the spinner's selection take effect before the click.
        waitUntil(() -> true);
        topUp.findViewById(R.id.btnTopup).performClick();
        TextView code = topUp.findViewById(R.id.tvDokuVA);
        // The code field fills only after the payment answer arrives.
        waitUntil(() -> code.getText().length() > 0);

        // The new payment is the first entry, and its code must match the one the screen shows.
        MoneyState.Payment p = money.payments.get(0);
        assertEquals(p.code, code.getText().toString());
        assertEquals("BMRI", p.channel);
        assertEquals(50000, p.amount);
        assertEquals("pending", p.status);
        // A pending payment does not credit the wallet, so the balance is still 75000.
        assertEquals(75000, money.balance(me.id));

        topUp.findViewById(R.id.buttonSelanjutnya).performClick();
        // The continue button starts the balance screen directly, so the intent can be taken at
        // once.
        Intent next = shadowOf(topUp).getNextStartedActivity();
        assertEquals(TambahSaldoActivity.class.getName(), next.getComponent().getClassName());
        TambahSaldoActivity balance = open(TambahSaldoActivity.class, next);
        waitUntil(() -> texts(balance.getWindow().getDecorView()).contains("Rp. 75.000"));
        assertTrue(texts(balance.getWindow().getDecorView()).contains("Rp. 75.000"));
    }

    @Test
    public void topUpAmountBeyondTheIntRangeIsRefusedWithAMessage() throws Exception {
        TopUpActivity topUp = open(TopUpActivity.class, new Intent());
        EditText amount = topUp.findViewById(R.id.nominal);
        // 3000000000 is above Integer.MAX_VALUE, which is 2147483647.
        amount.setText("3000000000");
        topUp.findViewById(R.id.btnTopup).performClick();

        // String.valueOf turns the error CharSequence into a String; a missing error would become
        // "null" and fail the check.
        assertEquals(topUp.getString(R.string.isrequired), String.valueOf(amount.getError()));
        // The refused amount creates no payment record.
        assertTrue(money.payments.isEmpty());
    }

    @Test
    public void payoutBankIsSaved() throws Exception {
        UpdateRekeningActivity screen = open(UpdateRekeningActivity.class, new Intent());
        Spinner bank = screen.findViewById(R.id.bank);
        // The spinner is ready once its adapter holds one entry for each bank in the store.
        waitUntil(() -> bank.getAdapter() != null && bank.getAdapter().getCount() == money.banks.size());
        // Position 3 is expected to be the bank whose name is asserted below.
        bank.setSelection(3); // Mandiri
        // Idles the looper once so the selection takes effect before the fields are filled.
        waitUntil(() -> true);
        ((EditText) screen.findViewById(R.id.namaakunbank)).setText("Budi Santoso");
        ((EditText) screen.findViewById(R.id.norekening)).setText("1234567890");
        screen.findViewById(R.id.konfirmasi).performClick();
        waitUntil(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals("data bank berhasil terupdate!", ShadowToast.getTextOfLatestToast());
        MoneyState.BankInfo saved = money.payoutBanks.get(me.id);
        assertEquals("Mandiri", saved.bankName);
        assertEquals("1234567890", saved.accountNumber);
        assertEquals("Budi Santoso", saved.holder);
    }

    @Test
    public void historyShowsTheMonthsMovements() throws Exception {
        // This adds a 25000 debit to the 75000 credit, so the list has two entries: "-25.000" and
        // "+75.000".
        money.move(me.id, 0, 25000, "Transfer ke Siti Aminah - arisan", "Siti Aminah");
        RiwayatTransaksiPersonalActivity screen = open(RiwayatTransaksiPersonalActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.myRecycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        // The list is laid out at 1000 by 2000 so its rows exist as child views that texts() can
        // read.
        list.layout(0, 0, 1000, 2000);
        String shown = texts(list);

        assertTrue(shown, shown.contains("Transfer ke Siti Aminah"));
        assertTrue(shown, shown.contains("-25.000"));
        // The screen shows "Top up dompet" even though the movement was stored with "Top up
        // wallet".
        assertTrue(shown, shown.contains("Top up dompet"));
        assertTrue(shown, shown.contains("+75.000"));
        // Every movement is made during the test, so today's date in dd MMM yyyy form is expected.
        assertTrue(shown, shown.contains(new SimpleDateFormat("dd MMM yyyy").format(new Date())));
    }

    @Test
    public void historyNamesElectricityAndWithdrawalFees() throws Exception {
        money.move(me.id, 0, 20000, "Pembelian pulsa listrik PLN 5123456789", "");
        money.move(me.id, 0, 5000, "Biaya admin penarikan widraw", "Bank Mandiri");
        RiwayatTransaksiPersonalActivity screen = open(RiwayatTransaksiPersonalActivity.class, new Intent());
        // On screen, the fee's stored notes become a string resource followed by a space and the
        // detail text.
        String fee = screen.getString(R.string.biayaadminwidraw) + " Bank Mandiri";
        waitUntil(() -> texts(screen.getWindow().getDecorView()).contains(fee));

        String shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains(fee));
        assertTrue(shown, shown.contains(screen.getString(R.string.pembelianlistrik)));
    }
}
