package mirivik.fintech.oorth.db.room.entity;

/**
 * A row of the ChatRoomGroup table.
 */
public class ChatRoomGroup extends ChatRoom {
}
