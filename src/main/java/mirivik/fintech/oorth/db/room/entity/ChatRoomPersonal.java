package mirivik.fintech.oorth.db.room.entity;

/**
 * A row of the ChatRoomPersonal table.
 */
public class ChatRoomPersonal extends ChatRoom {
}
