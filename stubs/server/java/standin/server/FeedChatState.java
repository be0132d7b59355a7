package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** What the feed and chat area keeps next to SocialState; public so a test can check it. */
public final class FeedChatState {
    private static final Map<Store, FeedChatState> STATES = new WeakHashMap<>();
    /** A 1x1 PNG, stored as a video's thumbnail. */
    static final byte[] THUMBNAIL = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    public static synchronized FeedChatState of(Store store) {
        return STATES.computeIfAbsent(store, s -> new FeedChatState());
    }

    /** Community id -> the id of its chat in SocialState.chats. */
    public final Map<Long, Long> communityChats = new LinkedHashMap<>();
    /** Chat id -> pinned message id. */
    public final Map<Long, Long> pinned = new LinkedHashMap<>();
    /** Ids of removed messages. */
    public final Set<Long> removed = new LinkedHashSet<>();
    /** Account id -> ids of chats it left. */
    public final Map<Long, Set<Long>> left = new LinkedHashMap<>();
    /** "chatId:accountId" -> id of the last message the account has read. */
    public final Map<String, Long> read = new LinkedHashMap<>();
    /** Message id -> what a chat message carries beside SocialState.Msg. */
    public final Map<Long, Extra> extras = new LinkedHashMap<>();
    public final List<String> stickers = new ArrayList<>(List.of("senyum.png", "tertawa.png", "jempol.png", "hati.png"));

    public Set<Long> leftBy(long accountId) {
        return left.computeIfAbsent(accountId, k -> new LinkedHashSet<>());
    }

    long readUpTo(long chatId, long accountId) {
        Long id = read.get(chatId + ":" + accountId);
        return id == null ? 0 : id;
    }

    public Extra extra(long messageId) {
        return extras.computeIfAbsent(messageId, k -> new Extra());
    }

    public static final class Extra {
        public long replyTo, tempId;
        public int ping, sticker;
        public boolean location, contact;
        public double lat, lng;
        public String mapUrl = "", contactName = "", contactNumber = "";
    }
}
