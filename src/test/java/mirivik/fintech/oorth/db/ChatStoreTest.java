/*
 * Checks chat storage in Room and in the older SQLite table. ChatRoomViewModel lists chat 7's
 * messages. A pending message is confirmed by updateSent, which matches on temp id and sets the
 * server id. deleteAll then removes it. SearchPersonalViewModel filters stored personal rooms
 * through its query LiveData, and updateLastMessage changes the room's last message and unread
 * count as seen in the filtered results.
 */
package mirivik.fintech.oorth.db;

import static mirivik.fintech.oorth.db.DbTestSupport.await;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.database.ChatMessageTable;
import mirivik.fintech.oorth.db.room.entity.ChatMessage;
import mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal;
import mirivik.fintech.oorth.db.room.viewmodel.ChatRoomViewModel;
import mirivik.fintech.oorth.db.room.viewmodel.SearchPersonalViewModel;

@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabases() throws Exception {
        DbTestSupport.reset();
    }

    /** A message is shown while sending, takes the server's id once sent, and goes when deleted. */
    @Test
    public void sentMessageIsShownConfirmedAndDeleted() throws Exception {
        // The current chat id is set before the view model is built and equals the message's chat
        // id 7.
        app.setCurrentChatId(7);
        ChatRoomViewModel messages = new ChatRoomViewModel(app);
        ChatMessage pending = new ChatMessage();
        pending.setMessageId(9001);
        // The temp id equals the local message id. updateSent finds the row by this 9001 and
        // replaces the message id with the server's 501.
        pending.setTempId(9001);
        pending.setChatId(7);
        // isRead -1 marks the message as still sending. After confirmation the row is expected to
        // read 0.
        pending.setIsRead(-1);
        pending.setShowPage(true);
        pending.setMessage("Halo");
        messages.insert(pending);
        assertEquals("Halo", await(messages.getMessages(), l -> l.size() == 1).get(0).getMessage());

        ChatMessage sent = new ChatMessage();
        sent.setMessageId(501);
        sent.setTempId(9001);
        // The confirming object carries only the server id and the temp id, and the temp id is
        // what selects the row.
        messages.updateSent(sent);
        await(messages.getMessages(), l -> l.size() == 1 && l.get(0).getMessageId() == 501 && l.get(0).getIsRead() == 0);

        // The confirmed object with id 501 is enough to delete the row that started as 9001.
        messages.deleteAll(Collections.singletonList(sent));
        await(messages.getMessages(), List::isEmpty);

        ChatMessageTable table = new ChatMessageTable(app);
        // The same message is written to the SQLite table under chat 7 and read back by that chat
        // id with its server id.
        table.saveAll(new ArrayList<>(Collections.singletonList(sent)), 7);
        assertEquals(501, table.getAllByChatId(7).get(0).getMessageId());
    }

    /** The chat list shows a stored room, finds it by name and follows its last message. */
    @Test
    public void personalRoomIsListedSearchedAndUpdated() throws Exception {
        SearchPersonalViewModel rooms = new SearchPersonalViewModel(app);
        ChatRoomPersonal room = new ChatRoomPersonal();
        // Id 12 from the JSON is the key that updateLastMessage uses below.
        room.fromJson(new JSONObject("{\"id\":12,\"withUserFullname\":\"Budi Santoso\",\"lastMessage\":\"Hai\",\"lastMessageCreateAt\":5}"));
        room.setChatType(1);
        rooms.insertAll(Collections.singletonList(room));
        // Setting the query drives getResults. "Budi" matches part of "Budi Santoso".
        rooms.query.setValue("Budi");
        await(rooms.getResults(), l -> l.size() == 1 && l.get(0).getLastMessage().equals("Hai"));

        // Updates room 12. The results must then show "Sampai jumpa" with an unread count of 3.
        rooms.updateLastMessage(12, "Sampai jumpa", "baru saja", 9L, 3);
        await(rooms.getResults(), l -> l.size() == 1 && l.get(0).getLastMessage().equals("Sampai jumpa")
                && l.get(0).getNewMessagesCount() == 3);
        // No stored name contains "Andi", so the filtered list must empty.
        rooms.query.setValue("Andi");
        await(rooms.getResults(), List::isEmpty);
    }
}
