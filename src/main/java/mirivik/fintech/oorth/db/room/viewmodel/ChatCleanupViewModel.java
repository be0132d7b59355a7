/*
 * Passes cleanup requests from the UI straight to a notification repository built for the
 * application: one chat room's notifications, all rows, or the ones the repository handles as type
 * two.
 */
package mirivik.fintech.oorth.db.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import mirivik.fintech.oorth.db.room.repository.DeviceNotificationRepository;

public class ChatCleanupViewModel extends AndroidViewModel {
    private DeviceNotificationRepository repository;


    public ChatCleanupViewModel(Application application) {
        super(application);
        repository = new DeviceNotificationRepository(application);
    }

    public void delete(int chatRoomId) {
        repository.cancelChatNotifications(chatRoomId);
    }

    public void refresh() {
        repository.deleteAll();
    }

    public void clear() {
        repository.cancelTypeTwoNotifications();
    }
}
