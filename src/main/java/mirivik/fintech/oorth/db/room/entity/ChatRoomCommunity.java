package mirivik.fintech.oorth.db.room.entity;

/**
 * A row of the ChatRoomCommunity table.
 */
public class ChatRoomCommunity extends ChatRoom {
}
