/*
 * Checks donation storage. StatusViewModel keeps ZIS donation types in Room, lists them through
 * LiveData and empties on deleteAll. DonationTable2 caches disbursement transactions in SQLite and
 * returns them with their receiver and total.
 */
package mirivik.fintech.oorth.db;

import static mirivik.fintech.oorth.db.DbTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mirivik.fintech.oorth.database.DonationTable2;
import mirivik.fintech.oorth.db.room.viewmodel.StatusViewModel;
import mirivik.fintech.oorth.model.DonationItem;
import mirivik.fintech.oorth.model.TransactionDetail;

@RunWith(RobolectricTestRunner.class)
public class DonationStoreTest {
    /**
     * A plain Application is enough here, since no App session fields are used.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabases() throws Exception {
        DbTestSupport.reset();
    }

    /** The ZIS tab lists the stored donation types and empties when they are cleared. */
    @Test
    public void zisTypesAreListedAndCleared() throws Exception {
        StatusViewModel zis = new StatusViewModel(app);
        DonationItem zakat = new DonationItem();
        zakat.setId(3);
        zakat.setTitle("Zakat Fitrah");
        zakat.setIdWallet("W-3");
        // Title and wallet id must both come back from Room on the one listed item.
        zis.insertAll(Arrays.asList(zakat));
        DonationItem shown = await(zis.getItems(), l -> l.size() == 1).get(0);
        assertEquals("Zakat Fitrah", shown.getTitle());
        assertEquals("W-3", shown.getIdWallet());

        zis.deleteAll();
        await(zis.getItems(), List::isEmpty);
    }

    /** The disbursement moments come back from the SQLite cache as they were saved. */
    @Test
    public void momentsAreCachedInSqlite() {
        // No LiveData or worker thread is involved: DonationTable2 is written and read directly on
        // the test thread.
        TransactionDetail moment = new TransactionDetail();
        moment.setReference("9");
        moment.setReceiverName("Bantu Banjir");
        moment.setTotal(500000);
        DonationTable2 table = new DonationTable2(app);
        table.insertDonations(new ArrayList<>(Arrays.asList(moment)));
        // Only one transaction is written, so index 0 is that transaction.
        TransactionDetail cached = table.getDonations().get(0);
        assertEquals("Bantu Banjir", cached.getReceiverName());
        // The total 500000 is compared as an exact whole number.
        assertEquals(500000, cached.getTotal());
    }
}
