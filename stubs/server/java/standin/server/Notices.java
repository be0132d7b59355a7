package standin.server;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What people's actions leave in the notification list ({@link StartApi.State}) of the account they
 * concern: the type whose text the list shows for the action, with the id that the tapped row
 * opens; and the calls answered from that list: a friend request's answer and a donation-status
 * notification's campaign.
 */
final class Notices {
    static final String V2 = "/api/v2/method/";
    /** "@username" as a post or comment mentions someone. */
    static final Pattern MENTION = Pattern.compile("@([A-Za-z0-9_.]+)");
    /** The text the list shows after the sender's name for the type (NotifyListAdapter's), sent as the content. */
    static final Map<Integer, String> TEXTS = Map.ofEntries(
            Map.entry(0, "menyukai kiriman Anda"), Map.entry(1, "mengirim permintaan pertemanan"),
            Map.entry(3, "mengomentari kiriman Anda"), Map.entry(4, "membalas komentar Anda"),
            Map.entry(7, "mengomentari kiriman Anda"), Map.entry(8, "membalas komentar Anda"),
            Map.entry(9, "menyukai foto Anda"), Map.entry(10, "mengomentari kiriman Anda"),
            Map.entry(11, "membalas komentar Anda"), Map.entry(12, "menyukai video Anda"),
            Map.entry(19, "menerima permintaan Anda"), Map.entry(21, "menerima permintaan bergabung Anda"),
            Map.entry(22, "menyebut Anda dalam kiriman"), Map.entry(23, "menyebut Anda dalam komentar"),
            Map.entry(25, "menerima undangan Anda"), Map.entry(29, "meminta bantuan Anda"),
            Map.entry(30, "membatalkan permintaan bantuan"), Map.entry(31, "mengakhiri bantuan"),
            Map.entry(32, "menerima permintaan bantuan Anda"), Map.entry(33, "telah memberi penilaian untuk bantuan Anda"),
            Map.entry(37, "telah melakukan reservasi"), Map.entry(38, "batal menghadiri acara"),
            Map.entry(46, "bersedia membantumu"));

    private final Store store;

    private Notices(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        Notices n = new Notices(s.store);
        s.route(V2 + "friends.acceptRequest", r -> n.answerFriend(r, true));
        s.route(V2 + "friends.rejectRequest", r -> n.answerFriend(r, false));
        s.route(V2 + "donasihome.getId", n::campaign);
    }

    /**
     * Adds to account {@code to} the notification of the type from {@code from} about {@code id}, put
     * where the row opens it for that type: the item (likes, comments, mentions, campaigns), the
     * community or person (targetId), the community asked to join (groupId), the help or reservation
     * (postId). Where the list names a community (invitation, accepted request) it is the sender.
     * None to oneself or to no one: then a notification kept nowhere is returned.
     */
    static StartApi.Notification send(Store store, long to, Account from, int type, long id) {
        Account account = store.account(to);
        if (account == null || to == from.id) return new StartApi.Notification();
        StartApi.Notification n = StartApi.State.of(store).notify(account, type, from.fullname, TEXTS.getOrDefault(type, ""));
        n.fromUserId = from.id;
        n.fromPhotoUrl = from.photoUrl == null ? "" : from.photoUrl;
        Group g = type == 5 || type == 13 || type == 20 || type == 21 || type == 25 || type == 26 || type == 28 ? store.groups.get(id) : null;
        switch (type) {
            case 1: case 5: case 19: case 21: case 13: case 26: n.targetId = id; break;
            case 20: case 25: case 28: n.groupId = id; n.targetId = id; break;
            case 29: case 30: case 31: case 32: case 33: case 37: case 38: case 46: n.postId = id; break;
            default: n.itemId = id;
        }
        if (g != null) n.groupName = g.fullname;
        if (g != null && (type == 13 || type == 21)) {
            n.fromName = g.fullname;
            n.fromPhotoUrl = g.lowPhotoUrl == null ? "" : g.lowPhotoUrl;
        }
        return n;
    }

    /** The same with an id kept as text (helps, reservations); none when it is not a number. */
    static StartApi.Notification send(Store store, long to, Account from, int type, String id) {
        try {
            return send(store, to, from, type, Long.parseLong(id));
        } catch (NumberFormatException e) {
            return new StartApi.Notification();
        }
    }

    /** Each account that the text mentions (@username) and that was not told already is told (type 22 a post, 23 a comment). */
    static void mentions(Store store, String text, Account from, int type, long itemId, Long... toldAlready) {
        Set<Long> told = new LinkedHashSet<>(List.of(toldAlready));
        Matcher m = MENTION.matcher(text == null ? "" : text);
        while (m.find()) {
            Account a = store.byUsername(m.group(1));
            if (a != null && told.add(a.id)) send(store, a.id, from, type, itemId);
        }
    }

    /** A like (not an unlike) of a post, or of a photo or video (media): its author is told. */
    static void liked(Store store, SocialState.Item i, Account from, boolean media) {
        if (!i.likes.contains(from.id)) return;
        send(store, i.fromUserId, from, !media ? 0 : i.videoUrl.isEmpty() ? 9 : 12, i.id);
    }

    /**
     * A comment on a post, or on a photo or video (media): the one replied to is told of the reply,
     * the item's author of the comment, and whoever else it mentions.
     */
    static void commented(Store store, SocialState.Item i, SocialState.Comment c, Account from, boolean media) {
        int comment = !media ? 3 : i.videoUrl.isEmpty() ? 7 : 10;
        if (c.replyToUserId != 0) send(store, c.replyToUserId, from, !media ? 4 : comment + 1, i.id);
        if (c.replyToUserId != i.fromUserId) send(store, i.fromUserId, from, comment, i.id);
        mentions(store, c.text, from, 23, i.id, c.replyToUserId, i.fromUserId);
    }

    /** A help transaction about to be cancelled: the other side is told it was cancelled (asked) or ended (under way). */
    static void helpCancelled(Store store, MoneyState.HelpTx t, MoneyState.Help h, Account from) {
        send(store, from.id == t.receiverId ? h.ownerId : t.receiverId, from, "1".equals(t.status) ? 31 : 30, h.id);
    }

    /** The type-1 notifications of the account that hold a friend request from that person. */
    private boolean dropRequests(Account a, long friendId) {
        return StartApi.State.of(store).notifications.removeIf(n -> n.accountId == a.id && n.type == 1 && n.targetId == friendId);
    }

    /**
     * {auth, friendId}: the account answers the friend request of friendId (its type-1
     * notification): accepting makes the two friends and tells the asker (type 19); either way
     * the request goes. 404 when there is no such request.
     */
    Reply answerFriend(Req r, boolean accept) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Account friend = store.account(r.number("friendId", 0));
        if (friend == null || !dropRequests(a, friend.id)) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Permintaan pertemanan tidak ditemukan"));
        if (accept) SocialState.of(store).befriend(a.id, friend.id);
        if (accept) send(store, friend.id, a, 19, a.id);
        return Reply.json(Api.ok().put("friend", accept));
    }

    /** {auth, idpost}: items[0] = the campaign of that post, in the row the donation lists send. */
    Reply campaign(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        CommunityState.Campaign c = CommunityState.of(store).campaignOfPost(r.number("idpost", 0));
        if (c == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Donasi tidak ditemukan"));
        return Reply.json(Api.ok().put("items", Json.arr().add(new CommunityApi(store).campaignRow(c, a))));
    }
}
