/*
 * Checks the life of stored device notifications. DeviceNotificationRepository adds rows.
 * ChatCleanupViewModel.delete marks one chat's rows as removed, and refresh deletes the marked
 * rows. Each state is read back with raw SQL through the event DAO on a worker thread, polling
 * until the expected number of rows is there.
 */
package mirivik.fintech.oorth.db;

import static mirivik.fintech.oorth.db.DbTestSupport.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.entity.DeviceNotification;
import mirivik.fintech.oorth.db.room.repository.DeviceNotificationRepository;
import mirivik.fintech.oorth.db.room.viewmodel.ChatCleanupViewModel;

@RunWith(RobolectricTestRunner.class)
public class NotificationStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabases() throws Exception {
        DbTestSupport.reset();
    }

    /** Shown notifications are kept; opening a chat cancels its own, and the clean-up removes them. */
    @Test
    public void chatNotificationsAreCancelledThenRemoved() throws Exception {
        DeviceNotificationRepository notifications = new DeviceNotificationRepository(app);
        notifications.addNotification(notification(7, 101));
        notifications.addNotification(notification(8, 102));
        // Waits until both rows are visible instead of assuming the repository wrote them before
        // returning.
        awaitRows("SELECT * FROM DeviceNotification", 2);

        ChatCleanupViewModel cleanup = new ChatCleanupViewModel(app);
        // Marks chat 7's notification removed. The cancelled row is expected to carry 101, the
        // shownAs value given for chat 7.
        cleanup.delete(7);
        List<DeviceNotification> cancelled = awaitRows("SELECT * FROM DeviceNotification WHERE isRemoved = 1", 1);
        assertEquals(101, cancelled.get(0).getDeviceNotificationId());

        // refresh deletes the marked row. Chat 8's row must remain, with a false status.
        cleanup.refresh();
        List<DeviceNotification> left = awaitRows("SELECT * FROM DeviceNotification", 1);
        assertEquals(8, left.get(0).getChatId());
        assertTrue(!left.get(0).getStatus());
    }

    /**
     * Uses the chat id as both sender and object id and stores shownAs as the object type, with
     * category 1 and not cancelled.
     */
    private static DeviceNotification notification(int chatId, int shownAs) {
        DeviceNotification notification = new DeviceNotification();
        notification.setSenderId(chatId);
        notification.setObjectId(chatId);
        notification.setObjectType(shownAs);
        notification.setCategory(1);
        notification.setCancelled(false);
        return notification;
    }

    /**
     * Polls up to 300 times, 10 ms apart. A pass returns the rows once their count equals count
     * exactly, and AssertionError follows if no pass does.
     */
    private List<DeviceNotification> awaitRows(String sql, int count) throws Exception {
        for (int i = 0; i < 300; i++) {
            // The query runs on a worker thread because Room refuses synchronous queries on the
            // main thread. Each pass builds a fresh SimpleSQLiteQuery.
            List<DeviceNotification> rows = onWorker(() ->
                    AppDatabaseHolder.getInstance(app).getDatabase().getEventDao().queryAll(new SimpleSQLiteQuery(sql)));
            if (rows.size() == count) return rows;
            Thread.sleep(10);
        }
        throw new AssertionError("expected " + count + " rows for " + sql);
    }
}
