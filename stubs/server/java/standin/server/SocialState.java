package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What the social areas (friends and followers, community members and moderation, chats and group
 * chats, posts, notes and articles with their likes and comments) hold while the server runs, next
 * to the shared {@link Store}. Public so that a test can seed it and check what it now holds:
 * {@code SocialState.of(server.store)}.
 */
public final class SocialState {
    private static final Map<Store, SocialState> STATES = new WeakHashMap<>();

    /** The state that belongs to a server's store (made on first use). */
    public static synchronized SocialState of(Store store) {
        SocialState s = STATES.get(store);
        if (s == null) {
            s = new SocialState(store);
            STATES.put(store, s);
        }
        return s;
    }

    final Store store;
    private long nextId = 5000;

    SocialState(Store store) {
        this.store = store;
    }

    long newId() {
        return nextId++;
    }

    // ---- people

    /** Account id -> ids of its friends (kept both ways by {@link #befriend}). */
    public final Map<Long, Set<Long>> friends = new LinkedHashMap<>();
    /** Account id -> ids of the profiles it follows. */
    public final Map<Long, Set<Long>> following = new LinkedHashMap<>();
    /** Account ids that are online. */
    public final Set<Long> online = new LinkedHashSet<>();

    public void befriend(long a, long b) {
        friendsOf(a).add(b);
        friendsOf(b).add(a);
    }

    public Set<Long> friendsOf(long id) {
        return friends.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    public Set<Long> followingOf(long id) {
        return following.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    // ---- communities: moderation and settings the shared Group does not hold

    /** Group id -> ids of members frozen by an admin (no longer followers). */
    public final Map<Long, Set<Long>> blocked = new LinkedHashMap<>();
    /** Group id -> ids of friends invited into it. */
    public final Map<Long, Set<Long>> invited = new LinkedHashMap<>();
    /** Group id -> its settings as group.saveSettings last stored them. */
    public final Map<Long, GroupSettings> settings = new LinkedHashMap<>();
    /** Group id -> its reports: reporter id -> reason (group.report). */
    public final Map<Long, Map<Long, Integer>> groupReports = new LinkedHashMap<>();

    public Set<Long> blockedIn(long groupId) {
        return blocked.computeIfAbsent(groupId, k -> new LinkedHashSet<>());
    }

    /** A community's member count, the same in every reply: its members less the frozen ones, as its members list. */
    public int memberCount(Group g) {
        int n = 0;
        for (Long f : g.followers) if (!blockedIn(g.id).contains(f)) n++;
        return n;
    }

    public Set<Long> invitedTo(long groupId) {
        return invited.computeIfAbsent(groupId, k -> new LinkedHashSet<>());
    }

    public Map<Long, Integer> reportsOf(long groupId) {
        return groupReports.computeIfAbsent(groupId, k -> new LinkedHashMap<>());
    }

    public GroupSettings settingsOf(long groupId) {
        return settings.computeIfAbsent(groupId, k -> new GroupSettings());
    }

    /** Community fields group.saveSettings edits beyond name and username. */
    public static final class GroupSettings {
        public String location = "", website = "", description = "", photoUrl = "";
        public int category, allowPosts = 1, allowComments = 1, privacy, showMap;
        public int year, month, day;
        public long parentId;
        public double lat, lng;
    }

    // ---- chats

    /** Chat id -> chat (personal and group chats share the id space). */
    public final Map<Long, Chat> chats = new LinkedHashMap<>();

    public static final class Chat {
        public long id;
        /** 0 for a personal chat; the group chat's id (same as its "group") otherwise. */
        public boolean group;
        public String name = "";
        public String photoUrl = "";
        public long authorId;
        /** For a personal chat the two people, for a group chat its members. */
        public final Set<Long> members = new LinkedHashSet<>();
        public final List<Msg> messages = new ArrayList<>();
    }

    public static final class Msg {
        public long id;
        public long fromUserId;
        public String text = "";
        public String imgUrl = "";
        public String videoUrl = "";
        public String fileUrl = "";
        public String fileCaption = "";
        public String fileSize = "";
        public long createAt;
        public long forwardFrom;
    }

    /** The personal chat of two people, or null while they have none. */
    public Chat findPersonalChat(long a, long b) {
        for (Chat c : chats.values()) {
            if (!c.group && c.members.contains(a) && c.members.contains(b)) return c;
        }
        return null;
    }

    /** The personal chat of two people, made on first use. */
    public Chat personalChat(long a, long b) {
        Chat found = findPersonalChat(a, b);
        if (found != null) return found;
        Chat c = new Chat();
        c.id = newId();
        c.members.add(a);
        c.members.add(b);
        chats.put(c.id, c);
        return c;
    }

    public Msg addMessage(Chat chat, long from, String text) {
        Msg m = new Msg();
        m.id = newId();
        m.fromUserId = from;
        m.text = text;
        m.createAt = System.currentTimeMillis() / 1000;
        chat.messages.add(m);
        return m;
    }

    // ---- posts, notes and articles (one id space: item.get, items.like, comments.new serve all)

    public final Map<Long, Item> items = new LinkedHashMap<>();

    public static final class Item {
        public long id;
        /** "post", "note", "article" or "video". */
        public String kind = "post";
        public long fromUserId;
        public long groupId;
        public String post = "";
        public String description = "";
        public String imgUrl = "";
        /** Every photo of a post (items.new, items.edit) as a JSON array of URLs; "" when none was sent so. */
        public String imgUrlJson = "";
        public String videoUrl = "";
        /** The video's preview picture (items.new's videoImgUrl). */
        public String videoImgUrl = "";
        public String slug = "";
        public int isPrivate;
        public int accessMode;
        public long rePostId;
        public long createAt;
        public boolean removed;
        /** Its community asked for a manager's approval when it was made (CommunityAdminApi.pending). */
        public boolean madeWaiting;
        /** Ids of the accounts that hid it (item.block_post): it leaves their lists only. */
        public final Set<Long> hiddenBy = new LinkedHashSet<>();
        public final Set<Long> likes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
        /** Reporter id -> reason. */
        public final Map<Long, Integer> reports = new LinkedHashMap<>();
        /** The community event the post belongs to (items.new's parent_post), 0 when none. */
        public long eventId;
        /** Where it was posted from (postArea, postCountry, postCity, postLat, postLng) and its background (sourcePic). */
        public String area = "", country = "", city = "", sourcePic = "";
        public double lat, lng;
    }

    public static final class Comment {
        public long id;
        public long fromUserId;
        public long replyToUserId;
        public String text = "";
        public String imgUrl = "";
        public long createAt;
    }

    /**
     * The one rule every list of posts keeps for a viewer: not removed or hidden by the viewer, not
     * waiting for a manager's approval (those show in the waiting lists only; on its own page, with
     * page, to its author and the community's managers), and a private community's to its members; a
     * private note or article (isPrivate) to its community's members and its author.
     */
    public boolean sees(Item i, Account a, boolean page) {
        Group g = store.groups.get(i.groupId);
        if (i.removed || i.hiddenBy.contains(a.id)) return false;
        if (new CommunityAdminApi(store).pending(i) && !(page && (i.fromUserId == a.id || g.manages(store, a.id)))) return false;
        if (i.isPrivate == 1 && i.fromUserId != a.id && (g == null || !g.hasMember(a.id))) return false;
        return g == null || !g.postsForMembers(store) || g.hasMember(a.id);
    }

    public Item addItem(String kind, long fromUserId, long groupId, String post, String description) {
        Item i = new Item();
        i.id = newId();
        i.kind = kind;
        i.fromUserId = fromUserId;
        i.groupId = groupId;
        i.post = post;
        i.description = description;
        i.slug = post.toLowerCase().replaceAll("[^a-z0-9]+", "-") + "." + i.id;
        i.createAt = System.currentTimeMillis() / 1000;
        i.madeWaiting = settings.containsKey(groupId) && settings.get(groupId).allowPosts == 2;
        items.put(i.id, i);
        return i;
    }
}
