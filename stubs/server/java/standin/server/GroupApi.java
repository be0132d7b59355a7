package standin.server;

import java.util.ArrayList;
import java.util.List;

/** Community area: recommendations after sign-up and following a community. */
final class GroupApi {
    private final Store store;

    private GroupApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        GroupApi g = new GroupApi(s.store);
        s.route("/api/v2/method/account.recomendedgroup", g::recommended);
        s.route("/api/v2/method/group.follow", g::follow);
    }

    /** A community in the fields UserProfile2.fromJson reads (plus a few more). */
    static Json.Obj group(Store store, Group g, String language) {
        Category c = store.category(g.categoryId);
        return Json.obj()
                .put("id", g.id)
                .put("username", g.username)
                .put("fullname", g.fullname)
                .put("lowPhotoUrl", g.lowPhotoUrl)
                .put("followersCount", SocialState.of(store).memberCount(g))
                .put("kategori_id", g.categoryId)
                .put("kategori_caption", c == null ? "" : c.caption(language))
                .put("verify", String.valueOf(g.verify))
                .put("is_private", g.privacy(store));
    }

    /**
     * {auth, limit}: data[] = communities the account is not in and has not asked to join, those
     * matching its interests first.
     */
    Reply recommended(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        List<Group> matching = new ArrayList<>(), others = new ArrayList<>();
        for (Group g : store.groups.values()) {
            if (g.followers.contains(a.id) || g.requests.contains(a.id)) continue;
            (a.minat.contains(g.categoryId) ? matching : others).add(g);
        }
        matching.addAll(others);
        int limit = r.integer("limit", 10);
        Json.Arr data = Json.arr();
        for (Group g : matching) {
            if (data.size() >= limit) break;
            data.add(group(store, g, a.language));
        }
        return Reply.json(Api.ok().put("data", data));
    }

    /**
     * {auth, groupId}: joins a public community (the first one becomes the account's base
     * community), or asks to join a private one (pending until accepted); a member leaves and a
     * requester cancels the request (the same call toggles, as GroupFragment and
     * InfoChatKomunitasActivity use it). follow: member or requester now; accept: 1 member, 0 not.
     * With a group chat's id (InfoGroupChatActivity's leave button) the member leaves the chat.
     * A member frozen in the community is refused until a manager lets him back in.
     */
    Reply follow(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("groupId", 0));
        SocialState.Chat chat = g == null ? SocialState.of(store).chats.get(r.number("groupId", 0)) : null;
        if (chat != null && chat.group && chat.members.remove(a.id)) { // a group chat's member leaves it
            FeedChatState.of(store).leftBy(a.id).add(chat.id);
            return Reply.json(Api.ok().put("groupId", chat.id).put("follow", false).put("followersCount", chat.members.size()));
        }
        if (g == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan"));
        if (SocialState.of(store).blockedIn(g.id).contains(a.id)) return Reply.json(Api.fail(Api.ERR_PARAMS, "Anda dibekukan di komunitas ini"));
        boolean leave = g.followers.remove(a.id) | g.requests.remove(a.id);
        if (leave && a.communityId == g.id) a.communityId = 0;
        boolean pending = !leave && g.isPrivate;
        if (leave) {
            // left or cancelled
        } else if (pending) {
            g.requests.add(a.id);
        } else {
            g.followers.add(a.id);
            if (a.communityId == 0) a.communityId = g.id;
        }
        if (pending) Notices.send(store, g.authorId, a, 20, g.id);
        return Reply.json(Api.ok().put("groupId", g.id).put("follow", !leave).put("pending", pending)
                .put("accept", g.followers.contains(a.id) ? 1 : 0).put("followersCount", SocialState.of(store).memberCount(g)));
    }
}
