/*
 * Robolectric tests of the transfer flow. A friend is picked from the autocomplete popup, an
 * amount and a message are typed, and the confirmation screen asks for the password before the
 * server moves the money. Robolectric only records started activities, so each intent the form
 * starts is taken from its shadow and opened with open(). The second test types over a picked name
 * and expects a toast and no confirmation screen.
 */
package mirivik.fintech.oorth.money;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.KonfirmasiTransferActivity;
import mirivik.fintech.oorth.dianwijayaputra.TransferActivity;
import standin.server.Account;
import standin.server.SocialState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfer balance to a friend picked from the search popup, confirmed with the password. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest extends MoneyTestSupport {
    private Account siti;

    @Before
    public void setUp() throws Exception {
        startServer();
        siti = server.store.addAccount("sitiaminah", "siti@contoh.id", "rahasia");
        siti.fullname = "Siti Aminah";
        // This gives the sender 100000, so a transfer of 30000 leaves 70000.
        money.move(me.id, 100000, 0, "Top up wallet", "");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void confirmedTransferMovesTheMoney() throws Exception {
        // The recipient becomes a friend before the form opens, so the search popup can offer
        // them.
        SocialState.of(server.store).befriend(me.id, siti.id);
        TransferActivity form = open(TransferActivity.class, new Intent());
        // The wait ends when the balance has loaded; this form prints it with no thousands
        // separator.
        waitUntil(() -> ((TextView) form.findViewById(R.id.saldo)).getText().toString().equals("Rp. 100000"));
        EditText recipient = form.findViewById(R.id.autoCompleteTextView1);
        recipient.requestFocus();
        recipient.setText("Siti");
        // The popup and its first bound row appear only after the search answer arrives, so both
        // are polled. rowOf returns null until then.
        waitUntil(() -> latestPopup() != null && rowOf(latestPopup()) != null);
        // Picking the row writes the friend's full name into the field, as the next line checks.
        rowOf(latestPopup()).performClick();
        assertEquals("Siti Aminah", recipient.getText().toString());
        ((EditText) form.findViewById(R.id.nominal)).setText("30000");
        ((EditText) form.findViewById(R.id.pesan)).setText("arisan");
        form.findViewById(R.id.transfer).performClick();
        // The intent is peeked, not taken, so it stays queued for the next line to take and
        // replay.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        KonfirmasiTransferActivity confirm = open(KonfirmasiTransferActivity.class, shadowOf(form).getNextStartedActivity());
        assertEquals("Rp. 30000", ((TextView) confirm.findViewById(R.id.nominal)).getText().toString());
        confirm.findViewById(R.id.lanjutkan).performClick();
        // The confirm button shows the password prompt as an alert dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edPassword)).setText("rahasia");
        dialog.findViewById(R.id.konfirm).performClick();
        waitUntil(confirm::isFinishing);

        // A successful transfer finishes the form as well as the confirmation screen.
        assertTrue(form.isFinishing());
        assertEquals(70000, money.balance(me.id));
        assertEquals(30000, money.balance(siti.id));
        // The recipient's newest history entry is first, and its notes join the sender's full name
        // and the message.
        assertEquals("Transfer dari Budi Santoso - arisan", money.historyOf(siti.id).get(0).notes);
    }

    @Test
    public void recipientRetypedByHandAfterAPickIsNotTheFriend() throws Exception {
        SocialState.of(server.store).befriend(me.id, siti.id);
        TransferActivity form = open(TransferActivity.class, new Intent());
        EditText recipient = form.findViewById(R.id.autoCompleteTextView1);
        recipient.requestFocus();
        recipient.setText("Siti");
        waitUntil(() -> latestPopup() != null && rowOf(latestPopup()) != null);
        rowOf(latestPopup()).performClick();
        // A name that was never picked overwrites the picked one.
        recipient.setText("Rina Wulandari");
        ((EditText) form.findViewById(R.id.nominal)).setText("30000");
        ((EditText) form.findViewById(R.id.pesan)).setText("arisan");
        form.findViewById(R.id.transfer).performClick();

        assertEquals(form.getString(R.string.nopilihtranfer), ShadowToast.getTextOfLatestToast());
        // The toast is the only response: no confirmation screen was started.
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The first row of the friend popup, once its list has one. */
    private static View rowOf(PopupWindow popup) {
        // Robolectric does not lay out popup content, so the list is measured and laid out at 600
        // by 600 to create its rows.
        RecyclerView list = (RecyclerView) popup.getContentView();
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        View row = list.getChildCount() > 0 ? list.getChildAt(0) : null;
        // A row whose name is still empty counts as not yet bound.
        return row != null && ((TextView) row.findViewById(R.id.fullname)).getText().length() > 0 ? row : null;
    }
}
