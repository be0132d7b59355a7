/*
 * Opens the bill-payment screen, fills in the prepaid electricity form fragment, and checks that
 * the bill screen receives the chosen amount and shows the customer name the test server returns
 * for the meter number.
 */
package mirivik.fintech.oorth.commerce;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.DetailPlnActivity;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PlnPrepaidFragment;
import mirivik.fintech.oorth.dianwijayaputra.pembelian.PpobActivity;

import static org.junit.Assert.assertEquals;

/** An electricity token from its first screen: the token form hands the meter number and amount to the bill. */
@RunWith(RobolectricTestRunner.class)
public class PpobTest extends CommerceTestSupport {
    @Before
    public void setUp() throws Exception {
        startCommerce();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void tokenFormOpensTheBillOfTheChosenAmount() throws Exception {
        PpobActivity ppob = open(PpobActivity.class, new Intent());
        View form = null;
        // The form is found by scanning the fragment manager for the prepaid fragment. If none is
        // attached, form stays null and the next line throws.
        for (androidx.fragment.app.Fragment f : ppob.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlnPrepaidFragment) form = f.getView();
        }
        ((EditText) form.findViewById(R.id.idpelanggan)).setText("123456789012");
        ((android.widget.Spinner) form.findViewById(R.id.Snominal)).setSelection(1);
        // Idling the main looper runs the spinner's selection handling before the pay button reads
        // the chosen amount.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        form.findViewById(R.id.bayar).performClick();

        DetailPlnActivity bill = follow(ppob, DetailPlnActivity.class);
        // Spinner position 1 gives the amount "50000", and the intent's billid is expected to be
        // "2".
        assertEquals("50000", bill.getIntent().getStringExtra("nominalpulsa"));
        assertEquals("2", bill.getIntent().getStringExtra("billid"));
        TextView name = bill.findViewById(R.id.nama);
        waitUntil(() -> name.getText().length() > 0);
        // The name ends with the last four digits of the meter number typed above, 123456789012
        // giving 9012.
        assertEquals("PELANGGAN 9012", name.getText().toString());
    }
}
