/*
 * Checks that account and session data survive in local storage. Room keeps the signed-in account
 * through CommunityViewModel until deleteAll. AuthorizeTable saves the App session's id, token and
 * group and restores them after resetSession. When a database file has lost room_master_table,
 * AppDatabase rewrites the row if every table matches, and throws IllegalStateException naming the
 * table if one does not.
 */
package mirivik.fintech.oorth.db;

import static mirivik.fintech.oorth.db.DbTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.database.AuthorizeTable;
import mirivik.fintech.oorth.db.room.AppDatabase;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.entity.UserAccount;
import mirivik.fintech.oorth.db.room.viewmodel.CommunityViewModel;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
    /**
     * The Robolectric application is the app's own App class; the cast gives access to its session
     * setters and getters.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabases() throws Exception {
        // Closes the database objects held by AppDatabaseHolder and OorthDatabase and clears them,
        // so the next getInstance builds new ones.
        DbTestSupport.reset();
    }

    /** The splash screen keeps the signed-in account in Room and clears it on sign-out. */
    @Test
    public void signedInAccountIsStoredReadAndCleared() throws Exception {
        CommunityViewModel accounts = new CommunityViewModel(app);
        UserAccount account = new UserAccount();
        account.setAccountId(42);
        account.setUsername("siti");
        account.setAccessToken("token-42");
        account.setLatitude(-6.2);
        accounts.insert(account);
        // Polls the LiveData until the list holds one row, so the assertions do not depend on when
        // the insert reaches the database.
        UserAccount read = await(accounts.getItems(), l -> l.size() == 1).get(0);
        assertEquals(42, read.getAccountId());
        assertEquals("token-42", read.getAccessToken());
        // A delta of 0 requires the stored latitude to come back exactly as -6.2.
        assertEquals(-6.2, read.getLatitude(), 0);

        accounts.deleteAll();
        // Waiting for the empty list is the assertion itself: await throws AssertionError if the
        // list never empties.
        await(accounts.getItems(), List::isEmpty);
    }

    /** The account kept in the account table comes back after a restart with its community. */
    @Test
    public void keptAccountComesBackWithItsCommunity() throws Exception {
        app.setId(42);
        app.setAccessToken("token-42");
        app.setGroupId(7);
        new AuthorizeTable(app).saveAuthorize();
        // resetSession plays the restart, so the assertions below pass only on values that
        // loadAuthorize read back from the table.
        app.resetSession();

        assertTrue(new AuthorizeTable(app).loadAuthorize());
        assertEquals(42, app.getId());
        assertEquals("token-42", app.getAccessToken());
        assertEquals(7, app.getGroupId());
    }

    /** A file without Room's identity row is opened only after every table matches the entities. */
    @Test
    public void existingFileIsCheckedAgainstTheSchema() throws Exception {
        // Opening through Room creates the file on first use and writes its identity row.
        SupportSQLiteDatabase file = reopen();
        // With the identity row gone, the next open cannot recognise the file and has to compare
        // each table with the entities.
        file.execSQL("DROP TABLE room_master_table");
        SupportSQLiteDatabase checked = reopen();
        try (Cursor hash = checked.query("SELECT identity_hash FROM room_master_table")) {
            assertTrue(hash.moveToFirst());
            // The rewritten identity must equal this constant, which has to match the hash Room
            // derives from the current entity set.
            assertEquals("b75904d86476a090c0f313ae482aff3d", hash.getString(0));
        }

        checked.execSQL("DROP TABLE room_master_table");
        checked.execSQL("DROP TABLE SearchHistory");
        // Recreates SearchHistory with a column set that differs from the entity, so the next
        // unidentified open must fail.
        checked.execSQL("CREATE TABLE SearchHistory (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, query TEXT)");
        IllegalStateException mismatch = assertThrows(IllegalStateException.class, this::reopen);
        // The exception message names the table that failed the check, here SearchHistory.
        assertTrue(mismatch.getMessage().contains("SearchHistory"));
    }

    /**
     * Reset drops the held objects but leaves the file, so changes made through the previous
     * handle carry into the next open and its checks.
     */
    private SupportSQLiteDatabase reopen() throws Exception {
        DbTestSupport.reset();
        AppDatabase database = AppDatabaseHolder.getInstance(app).getDatabase();
        // Asking for the writable database is what actually opens the file and runs the checks.
        return database.getOpenHelper().getWritableDatabase();
    }
}
