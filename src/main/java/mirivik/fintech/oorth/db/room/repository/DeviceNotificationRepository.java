/*
 * Keeps DeviceNotification rows in step with the system notification tray. Each public method
 * queues a static AsyncTask holding the CrowdSourcingDataSource DAO. The cancel tasks select rows
 * by type (and, for chats, by chat id), cancel each matching system notification through
 * NotificationManager, mark the row cancelled and write it back. Because the tasks are static,
 * they reach the Android context through the static appContext field, which every constructor
 * overwrites. addNotification queues two tasks one after the other, so under AsyncTask's default
 * serial executor the second reads the table only after the first has finished.
 */
package mirivik.fintech.oorth.db.room.repository;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.List;

import mirivik.fintech.oorth.db.room.AppDatabase;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.dao.CrowdSourcingDataSource;
import mirivik.fintech.oorth.db.room.entity.DeviceNotification;

public class DeviceNotificationRepository {
    private AppDatabase database;
    /**
     * Shared by all instances and by the static tasks; it is set in the constructor, so any task
     * created by an instance method finds it already filled.
     */
    private static Application appContext;

    public DeviceNotificationRepository(Application application) {
        database = AppDatabaseHolder.getInstance(application).getDatabase();
        AppDatabaseHolder.getInstance(application).getDatabase().getEventDao();
        appContext = application;
    }


    public void deleteAll() {
        new DeleteAllTask(database.getEventDao()).execute();
    }

    /**
     * Covers every stored row with notificationType 2, whatever its chat.
     */
    public void cancelTypeTwoNotifications() {
        new CancelTypeTwoTask(database.getEventDao()).execute();
    }


    /**
     * Only rows with notificationType 1 and this chat id are cancelled; the notifications of other
     * chats stay visible.
     */
    public void cancelChatNotifications(int chatId) {
        new CancelChatTask(database.getEventDao()).execute(chatId);
    }

    /**
     * The first task hands the given notification to the DAO's delete; the second then reads every
     * row back.
     */
    public void addNotification(DeviceNotification deviceNotification) {
        new InsertNotificationTask(database.getEventDao()).execute(deviceNotification);
        new LogNotificationsTask(database.getEventDao()).execute();
    }


    /**
     * Declared with Integer parameters but executed with none; it ignores them.
     */
    private static class DeleteAllTask extends AsyncTask<Integer, Void, Void> {
        private CrowdSourcingDataSource dao;

        DeleteAllTask(CrowdSourcingDataSource dataSource) {
            dao = dataSource;
        }

        @Override
        protected Void doInBackground(final Integer... params) {
            dao.deleteAll();
            return null;
        }
    }

    private static class InsertNotificationTask extends AsyncTask<DeviceNotification, Void, Void> {
        private CrowdSourcingDataSource dao;

        InsertNotificationTask(CrowdSourcingDataSource dataSource) {
            dao = dataSource;
        }

        @Override
        protected Void doInBackground(final DeviceNotification... params) {
            dao.delete(params[0]);
            String message = "getChatId " + params[0].getChatId() + " getDeviceNotificaitonId " + params[0].getDeviceNotificationId();
            return null;
        }
    }

    private static class CancelTypeTwoTask extends AsyncTask<Integer, Void, Void> {
        private CrowdSourcingDataSource dao;

        CancelTypeTwoTask(CrowdSourcingDataSource dataSource) {
            dao = dataSource;
        }

        @Override
        protected Void doInBackground(final Integer... params) {
            // The type is fixed in the SQL, and the list is read once, so rows added while the
            // loop runs are not cancelled.
            List<DeviceNotification> deviceNotifications = dao.queryAll(new SimpleSQLiteQuery("SELECT * FROM DeviceNotification WHERE notificationType= 2"));
            String.valueOf(deviceNotifications.size());

            for (int i = 0; i < deviceNotifications.size(); i++) {
                DeviceNotification currentNotification = deviceNotifications.get(i);

                // NotificationManager.cancel with only an id removes the notification posted under
                // that id with no tag; an id with nothing showing does nothing.
                NotificationManager notificationManager = (NotificationManager) appContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(currentNotification.deviceNotificationId);
                // The row is marked only after the tray cancel, then written back through the
                // DAO's insert with its cancelled flag set.
                currentNotification.setCancelled(true);
                dao.insert(currentNotification);
                String message = "NOTIF DEVICE" + currentNotification.getDeviceNotificationId();

            }
            return null;
        }
    }

    private static class LogNotificationsTask extends AsyncTask<Integer, Void, Void> {
        private CrowdSourcingDataSource dao;

        LogNotificationsTask(CrowdSourcingDataSource dataSource) {
            dao = dataSource;
        }

        @Override
        protected Void doInBackground(final Integer... params) {
            List<DeviceNotification> deviceNotifications = dao.queryAll(new SimpleSQLiteQuery("SELECT * FROM DeviceNotification"));
            String sizeMessage = "SIZE=> " + String.valueOf(deviceNotifications.size());

            for (int i = 0; i < deviceNotifications.size(); i++) {
                DeviceNotification currentNotification = deviceNotifications.get(i);
                String message = "NOTIF DEVICE id ==>>> " + currentNotification.getDeviceNotificationId() + " status " + currentNotification.getStatus();
            }
            return null;
        }
    }


    private static class CancelChatTask extends AsyncTask<Integer, Void, Void> {
        private CrowdSourcingDataSource dao;

        CancelChatTask(CrowdSourcingDataSource dataSource) {
            dao = dataSource;
        }

        @Override
        protected Void doInBackground(final Integer... params) {
            int chatId = params[0];
            // chatId is an int, so the joined SQL holds only digits and an optional minus sign;
            // for chatId 42 the filter reads notificationType=1 AND chatId=42.
            String q = "SELECT * FROM DeviceNotification WHERE notificationType=1 AND chatId=" + chatId;
            List<DeviceNotification> deviceNotifications = dao.queryAll(new SimpleSQLiteQuery(q));

            String.valueOf(deviceNotifications.size());

            for (int i = 0; i < deviceNotifications.size(); i++) {
                DeviceNotification currentNotification = deviceNotifications.get(i);

                NotificationManager notificationManager = (NotificationManager) appContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Same per-row sequence as the type-2 cancel: remove from the tray, set cancelled,
                // write the row back through insert.
                notificationManager.cancel(currentNotification.deviceNotificationId);
                currentNotification.setCancelled(true);
                dao.insert(currentNotification);
                String message = "NOTIF DEVICE" + currentNotification.getDeviceNotificationId();

            }
            return null;
        }
    }
}
