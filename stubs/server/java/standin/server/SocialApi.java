package standin.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Social area: friends and followers, a community's members and their moderation (join requests,
 * invitations, frozen members), community settings, personal and group chats (lists, forwarding,
 * shared media, group chat members), people and friends nearby. State in {@link SocialState}.
 * Lists page by an id cursor: itemId 0 asks for the first page, the answer's itemId is the id of the
 * last row it holds, and the next request sends it back; a page holds 20 rows.
 */
final class SocialApi {
    static final String V2 = "/api/v2/method/";
    static final String NODE = "/api/node/method/";
    static final int PAGE = 20;

    private final Store store;
    private final SocialState st;

    SocialApi(Store store) {
        this.store = store;
        this.st = SocialState.of(store);
    }

    static void register(StandInServer s) {
        SocialApi a = new SocialApi(s.store);
        s.route(V2 + "friends.get", a::friends);
        s.route(V2 + "profile.follow", a::follow);
        s.route(V2 + "profile.followers", a::followers);
        s.route(V2 + "group.friendToInvite", a::friendsToInvite);
        s.route(V2 + "group.invite", a::invite);
        s.route(V2 + "group.unacceptedFollower", a::joinRequests);
        s.route(V2 + "group.setAcceptedFollower", a::acceptRequest);
        s.route(V2 + "group.removeFollower", a::removeFollower);
        s.route(V2 + "group.getBlockedFollower", a::blockedFollowers);
        s.route(V2 + "group.setBlockedFollower", r -> a.block(r, true));
        s.route(V2 + "group.openBlockedFollower", r -> a.block(r, false));
        s.route(V2 + "group.get", a::group);
        s.route(V2 + "group.getMyGroups", a::myGroups);
        s.route(V2 + "group.getMyGroups_all", a::myGroups);
        s.route(V2 + "group.getFollowers", a::groupMembers);
        s.route(V2 + "group.getGroupFollowers", a::groupMembers);
        s.route(V2 + "group.saveSettings", a::saveSettings);
        s.route(V2 + "group.new", a::createGroup);
        s.route(V2 + "group.uploadPhoto", a::uploadGroupPhoto);
        s.route(V2 + "group.report", a::reportGroup);
        s.route(V2 + "dialogs_new.get", a::dialogs);
        s.route(V2 + "dialogs_get_chat", a::dialogOf);
        s.route(V2 + "msg.forwardMessage", a::forward);
        s.route(V2 + "chat.get", a::chatMessages);
        s.route(V2 + "msg.new", a::sendMessage);
        s.route(V2 + "chat.media", a::media);
        s.route(V2 + "chat.setGroupChat", a::createGroupChat);
        s.route(V2 + "chat.setGroupChatupdate", a::updateGroupChat);
        s.route(V2 + "chat.addMemberGroupChat", a::addGroupChatMembers);
        s.route(V2 + "radiusAllUsers.get", a::nearbyPeople);
        s.route(NODE + "geo.getNearby", a::nearbyFriends);
    }

    // ---- shapes

    private String photo(Account a) {
        return a.photoUrl == null ? "" : a.photoUrl;
    }

    private String timeAgo(Account a) {
        return st.online.contains(a.id) ? "online" : FeedChatApi.ago(a.lastSeen);
    }

    /** A person as UserProfile4 reads it, seen by the viewer. */
    Json.Obj person(Account a, Account viewer) {
        SocialState.Chat chat = null;
        for (SocialState.Chat c : st.chats.values()) {
            if (!c.group && c.members.contains(a.id) && c.members.contains(viewer.id)) chat = c;
        }
        return Json.obj()
                .put("id", a.id)
                .put("fullname", a.fullname)
                .put("username", a.username)
                .put("photoUrl", photo(a))
                .put("lowPhotoUrl", photo(a))
                .put("normalPhotoUrl", photo(a))
                .put("sex", a.sex)
                .put("verify", a.verified ? 1 : 0)
                .put("state", a.state())
                .put("accountType", 0)
                .put("online", st.online.contains(a.id))
                .put("timeAgo", timeAgo(a))
                .put("friendsCount", st.friendsOf(a.id).size())
                .put("follow", st.followingOf(viewer.id).contains(a.id))
                .put("follower", st.followingOf(a.id).contains(viewer.id))
                .put("friend", st.friendsOf(viewer.id).contains(a.id))
                .put("chatId", chat == null ? 0 : chat.id);
    }

    /** A friend row as model.Friend and the member pickers read it. */
    Json.Obj friendRow(Account a, Account viewer) {
        return person(a, viewer)
                .put("friendUserId", a.id)
                .put("friendUserFullname", a.fullname)
                .put("friendUserUsername", a.username)
                .put("friendUserPhoto", photo(a))
                .put("friendUserVerify", a.verified ? 1 : 0)
                .put("allowMessages", 1);
    }

    /** A community in the fields model.UserAccount reads from group.get and the group lists. */
    Json.Obj community(Group g, Account viewer) {
        SocialState.GroupSettings s = st.settingsOf(g.id);
        String photo = s.photoUrl.isEmpty() ? g.lowPhotoUrl : s.photoUrl;
        Category c = store.category(g.categoryId);
        int mutual = 0;
        for (Long f : st.friendsOf(viewer.id)) if (g.followers.contains(f) && !st.blockedIn(g.id).contains(f)) mutual++;
        Group parent = store.groups.get(s.parentId);
        long skypay = 0, offline = 0;
        for (MoneyState.GroupWallet w : MoneyState.of(store).groupWallets.values()) {
            if (w.groupId == g.id) {
                skypay += w.skypay;
                offline += w.offline;
            }
        }
        Json.Obj zis = DonationPayApi.zisOf(store, g, viewer);
        return Json.obj()
                .put("error", false)
                .put("id", g.id)
                .put("username", g.username)
                .put("fullname", g.fullname)
                .put("lowPhotoUrl", photo)
                .put("normalPhotoUrl", photo)
                .put("bigPhotoUrl", photo)
                .put("color", SettingsApi.State.of(store).colors.getOrDefault(g.id, ""))
                .put("verify", g.verify)
                .put("followersCount", st.memberCount(g))
                .put("jumlah_anggota", st.memberCount(g))
                .put("accountAuthor", g.authorId)
                .put("admin1", g.officer(store, 0))
                .put("admin2", g.officer(store, 1))
                .put("accountType", 1)
                .put("accountCategory", s.category)
                .put("kategori_caption", c == null ? "" : c.caption(viewer.language))
                .put("location", s.location)
                .put("namaAuthor", store.account(g.authorId) == null ? "" : store.account(g.authorId).fullname)
                .put("status", s.description)
                .put("my_page", s.website)
                .put("allowPosts", s.allowPosts)
                .put("allowComments", s.allowComments)
                .put("is_private", g.privacy(store))
                .put("show_map", s.showMap)
                .put("year", s.year)
                .put("month", s.month)
                .put("day", s.day)
                .put("parentId", s.parentId)
                .put("state", 0)
                .put("follow", g.followers.contains(viewer.id) || g.requests.contains(viewer.id))
                .put("accept", g.followers.contains(viewer.id) ? 1 : 0)
                .put("artikel", 1)
                .put("notes", 1)
                .put("postsCount", 0)
                .put("jumlah_photos", 0)
                .put("chatGroupId", 0)
                .put("jumlah_sub_komunitas", 0)
                .put("mutual_friend", String.valueOf(mutual))
                .put("nama_parent_komunitas", parent == null ? "" : parent.fullname)
                .put("accept_parent", parent != null && CommunityAdminApi.State.of(store).branchFeatures.containsKey(g.id) ? 1 : 0)
                .put("is_zis", zis == null ? "0" : "1")
                .put("zis_data", zis == null ? "" : zis.toString())
                .put("walletAmount", (double) (skypay + offline))
                .put("walletOffline", (double) offline)
                .put("walletSkypay", (double) skypay);
    }

    /** The rows after the cursor, at most one page, as {itemId, list}. */
    private static <T> List<T> page(List<T> rows, long cursor, java.util.function.ToLongFunction<T> id) {
        List<T> out = new ArrayList<>();
        for (T t : rows) {
            if (id.applyAsLong(t) > cursor && out.size() < PAGE) out.add(t);
        }
        return out;
    }

    private List<Account> accounts(Collection<Long> ids, String search) {
        List<Account> list = new ArrayList<>();
        String q = search == null ? "" : search.toLowerCase();
        for (Long id : ids) {
            Account a = store.account(id);
            if (a == null) continue;
            if (!q.isEmpty() && !a.fullname.toLowerCase().contains(q) && !a.username.toLowerCase().contains(q)) continue;
            list.add(a);
        }
        list.sort((x, y) -> Long.compare(x.id, y.id));
        return list;
    }

    private Reply people(Req r, Account me, Collection<Long> ids, String key, boolean friendRows, Group g) {
        long cursor = r.number("itemId", 0);
        List<Account> rows = page(accounts(ids, r.str("search")), cursor, a -> a.id);
        Json.Arr arr = Json.arr();
        for (Account a : rows) arr.add(friendRows ? friendRow(a, me) : person(a, me)
                .put("role", g != null && SettingsApi.State.of(store).adminsOf(g.id).contains(a.id) ? "ADMIN" : ""));
        long next = rows.isEmpty() ? cursor : rows.get(rows.size() - 1).id;
        return Reply.json(Api.ok().put("itemId", next).put("id", next).put(key, arr)
                .put("followers_count", ids.size()));
    }

    private Group group(Req r, String... names) {
        for (String n : names) {
            long id = r.number(n, 0);
            if (id != 0 && store.groups.containsKey(id)) return store.groups.get(id);
        }
        return null;
    }

    private static boolean manages(Group g, Account a) {
        return g.authorId == a.id;
    }

    private Reply fail(int code, String text) {
        return Reply.json(Api.fail(code, text));
    }

    // ---- friends and followers

    /** {auth, profileId, itemId, search}: the profile's friends. */
    Reply friends(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        long profileId = r.number("profileId", me.id);
        return people(r, me, st.friendsOf(profileId == 0 ? me.id : profileId), "items", true, null);
    }

    /** {auth, profileId}: the account follows the profile. */
    Reply follow(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Account target = store.account(r.number("profileId", 0));
        if (target == null) return fail(Api.ERR_NOT_FOUND, "Profil tidak ditemukan");
        if (target.id == me.id) return fail(Api.ERR_PARAMS, "Tidak dapat mengikuti diri sendiri");
        boolean followed = st.followingOf(me.id).add(target.id);
        int followers = 0;
        for (Set<Long> f : st.following.values()) if (f.contains(target.id)) followers++;
        if (followed && !st.friendsOf(me.id).contains(target.id)) Notices.send(store, target.id, me, 1, me.id);
        return Reply.json(Api.ok().put("follow", true).put("followersCount", followers));
    }

    /**
     * {auth, profileId, itemId, search}: a community's members (frozen ones left out), or the
     * people who follow a person.
     */
    Reply followers(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        long id = r.number("profileId", 0);
        Group g = store.groups.get(id);
        List<Long> ids = new ArrayList<>();
        if (g != null) {
            for (Long f : g.followers) if (!st.blockedIn(g.id).contains(f)) ids.add(f);
        } else {
            for (java.util.Map.Entry<Long, Set<Long>> e : st.following.entrySet()) {
                if (e.getValue().contains(id)) ids.add(e.getKey());
            }
        }
        return people(r, me, ids, "friends", false, g);
    }

    /** {auth, profileId, itemId, groupId, search}: the account's friends not yet in the community (frozen ones left out). */
    Reply friendsToInvite(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Group g = group(r, "groupId");
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        List<Long> ids = new ArrayList<>();
        for (Long f : st.friendsOf(me.id)) if (!g.followers.contains(f) && !st.blockedIn(g.id).contains(f)) ids.add(f);
        long cursor = r.number("itemId", 0);
        List<Account> rows = page(accounts(ids, r.str("search")), cursor, a -> a.id);
        Json.Arr arr = Json.arr();
        for (Account a : rows) arr.add(friendRow(a, me).put("invited", st.invitedTo(g.id).contains(a.id)));
        return Reply.json(Api.ok().put("itemId", rows.isEmpty() ? cursor : rows.get(rows.size() - 1).id).put("items", arr));
    }

    /** {auth, clientId, groupId}: invites a friend into a community the account belongs to. */
    Reply invite(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Group g = group(r, "groupId");
        Account friend = store.account(r.number("clientId", 0));
        if (g == null || friend == null) return fail(Api.ERR_NOT_FOUND, "Komunitas atau teman tidak ditemukan");
        if (!g.followers.contains(me.id) && !manages(g, me)) return fail(Api.ERR_PARAMS, "Anda bukan anggota komunitas ini");
        if (g.followers.contains(friend.id)) return fail(Api.ERR_PARAMS, friend.fullname + " sudah menjadi anggota");
        if (st.blockedIn(g.id).contains(friend.id)) return fail(Api.ERR_PARAMS, friend.fullname + " dibekukan di komunitas ini");
        st.invitedTo(g.id).add(friend.id);
        Notices.send(store, friend.id, me, 13, g.id);
        return Reply.json(Api.ok().put("invited", true));
    }

    // ---- community moderation

    /** {auth, profileId (community), itemId, search}: people waiting to be accepted. */
    Reply joinRequests(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Group g = group(r, "profileId", "groupId");
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        return people(r, me, g.requests, "friends", false, null);
    }

    /** {auth, communityId, followerId}: the manager accepts a join request. */
    Reply acceptRequest(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Group g = group(r, "communityId", "groupId");
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        if (!manages(g, me)) return fail(Api.ERR_PARAMS, "Hanya pengurus yang dapat menerima anggota");
        long id = r.number("followerId", 0);
        if (!g.requests.remove(id)) return fail(Api.ERR_NOT_FOUND, "Permintaan tidak ditemukan");
        g.followers.add(id);
        Notices.send(store, id, me, 21, g.id);
        return Reply.json(Api.ok());
    }

    /** {auth, groupId|communityId, follower|userId}: drops a join request or removes a member (of a community or a group chat). */
    Reply removeFollower(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Group g = group(r, "groupId", "communityId");
        long id = r.number("follower", r.number("userId", 0));
        SocialState.Chat chat = g == null ? st.chats.get(r.number("groupId", 0)) : null;
        if (chat != null && chat.group) { // a group chat's admin removes a member
            if (chat.authorId != me.id) return fail(Api.ERR_PARAMS, "Hanya admin yang dapat mengeluarkan anggota");
            return chat.members.remove(id) ? Reply.json(Api.ok()) : fail(Api.ERR_NOT_FOUND, "Anggota tidak ditemukan");
        }
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        if (id != me.id && !manages(g, me)) return fail(Api.ERR_PARAMS, "Hanya pengurus yang dapat mengeluarkan anggota");
        boolean done = g.requests.remove(id) | g.followers.remove(id);
        // A branch (or a branch request) is removed with the same call: follower is then its community id.
        Group branch = done ? null : store.groups.get(id);
        if (branch != null && branch.id != g.id && st.settingsOf(branch.id).parentId == g.id && manages(g, me)) {
            st.settingsOf(branch.id).parentId = 0;
            done = true;
        }
        if (!done) return fail(Api.ERR_NOT_FOUND, "Anggota tidak ditemukan");
        return Reply.json(Api.ok());
    }

    /** {auth, profileId (community), itemId}: frozen members. */
    Reply blockedFollowers(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Group g = group(r, "profileId", "groupId", "communityId");
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        return people(r, me, st.blockedIn(g.id), "friends", false, null);
    }

    /** {auth, communityId, followerId}: freezes a member, or lets a frozen one back in. */
    Reply block(Req r, boolean block) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Group g = group(r, "communityId", "groupId");
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        if (!manages(g, me)) return fail(Api.ERR_PARAMS, "Hanya pengurus yang dapat membekukan anggota");
        long id = r.number("followerId", 0);
        if (id == g.authorId) return fail(Api.ERR_PARAMS, "Pengurus tidak dapat dibekukan");
        if (block) {
            if (!g.followers.contains(id)) return fail(Api.ERR_NOT_FOUND, "Anggota tidak ditemukan");
            st.blockedIn(g.id).add(id);
            g.followers.remove(id); // a frozen member is no longer a follower
        } else {
            if (!st.blockedIn(g.id).remove(id)) return fail(Api.ERR_NOT_FOUND, "Anggota tidak ditemukan");
            g.followers.add(id);
        }
        return Reply.json(Api.ok());
    }

    // ---- communities and group chats

    /** {auth, groupId}: a community, or a group chat in the same fields. */
    Reply group(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        long id = r.number("groupId", r.number("itemId", 0));
        Group g = store.groups.get(id);
        // accountType here is the caller's own, as the account reply has it: the community page copies it into the app.
        if (g != null) return Reply.json(community(g, me).put("accountType", store.accountType(me)));
        SocialState.Chat c = st.chats.get(id);
        if (c != null && c.group) {
            return Reply.json(Api.ok().put("id", c.id).put("fullname", c.name).put("username", "")
                    .put("lowPhotoUrl", c.photoUrl).put("normalPhotoUrl", c.photoUrl).put("bigPhotoUrl", c.photoUrl)
                    .put("followersCount", c.members.size()).put("accountAuthor", c.authorId)
                    .put("chatGroupId", c.id).put("follow", c.members.contains(me.id))
                    // the rest of a community row, as UserAccount(json) reads it
                    .put("accountCategory", 0).put("state", 0).put("year", 0).put("month", 0).put("day", 0)
                    .put("location", "").put("my_page", "").put("status", "").put("verify", 0)
                    .put("postsCount", 0).put("allowComments", 1));
        }
        return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
    }

    /** {auth, itemId, query, limit}: communities the account belongs to or made. */
    Reply myGroups(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        String q = r.str("query").toLowerCase();
        long cursor = r.number("itemId", 0);
        List<Group> mine = new ArrayList<>();
        for (Group g : store.groups.values()) {
            if (!g.followers.contains(me.id) && g.authorId != me.id) continue;
            if (!q.isEmpty() && !g.fullname.toLowerCase().contains(q)) continue;
            mine.add(g);
        }
        List<Group> rows = page(mine, cursor, g -> g.id);
        Json.Arr arr = Json.arr();
        for (Group g : rows) arr.add(community(g, me));
        return Reply.json(Api.ok().put("itemId", rows.isEmpty() ? cursor : rows.get(rows.size() - 1).id).put("items", arr));
    }

    /** {auth, groupId, itemId, search}: members of a community or of a group chat, with its author. */
    Reply groupMembers(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        long id = r.number("groupId", 0);
        Collection<Long> ids;
        long author;
        Group g = store.groups.get(id);
        SocialState.Chat c = st.chats.get(id);
        if (g != null) {
            ids = g.followers;
            author = g.authorId;
        } else if (c != null && c.group) {
            ids = c.members;
            author = c.authorId;
        } else {
            return fail(Api.ERR_NOT_FOUND, "Grup tidak ditemukan");
        }
        long cursor = r.number("itemId", 0);
        List<Account> rows = page(accounts(ids, r.str("search")), cursor, a -> a.id);
        Json.Arr arr = Json.arr();
        for (Account a : rows) arr.add(person(a, me));
        return Reply.json(Api.ok().put("itemId", rows.isEmpty() ? cursor : rows.get(rows.size() - 1).id)
                .put("author", author).put("items", arr));
    }

    /**
     * {auth, group_id, group_name, username, group_location, group_site, group_desc, group_category,
     * group_allow_posts, group_allow_comments, is_private, year, month, day, lat, lng, show_map,
     * imgUrl, [author], [parentGroupId]}: error_code 1 username taken, 2 username format, 3 parent.
     */
    Reply saveSettings(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Group g = group(r, "group_id");
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        if (!manages(g, me)) return fail(Api.ERR_PARAMS, "Hanya pengurus yang dapat mengubah pengaturan");
        String username = r.str("username");
        if (!Store.USERNAME.matcher(username).matches()) {
            return Reply.json(Api.ok().put("error_code", "2").put("error_description", "Format username salah"));
        }
        for (Group o : store.groups.values()) {
            if (o != g && o.username.equalsIgnoreCase(username)) {
                return Reply.json(Api.ok().put("error_code", "1").put("error_description", "Username sudah dipakai"));
            }
        }
        long parent = r.number("parentGroupId", 0);
        if (parent != 0 && (parent == g.id || !store.groups.containsKey(parent))) {
            return Reply.json(Api.ok().put("error_code", "3").put("error_description", "Komunitas induk tidak valid"));
        }
        SocialState.GroupSettings s = st.settingsOf(g.id);
        g.username = username;
        g.fullname = r.str("group_name");
        g.isPrivate = r.integer("is_private", 0) == 1;
        s.location = r.str("group_location");
        s.website = r.str("group_site");
        s.description = r.str("group_desc");
        s.category = r.integer("group_category", 0);
        s.allowPosts = r.integer("group_allow_posts", 1);
        s.allowComments = r.integer("group_allow_comments", 1);
        s.privacy = r.integer("is_private", 0);
        s.year = r.integer("year", 0);
        s.month = r.integer("month", 0);
        s.day = r.integer("day", 0);
        s.showMap = r.integer("show_map", 0);
        s.parentId = parent;
        try {
            s.lat = Double.parseDouble(r.str("lat"));
            s.lng = Double.parseDouble(r.str("lng"));
        } catch (NumberFormatException ignored) {
        }
        if (!r.str("imgUrl").isEmpty()) s.photoUrl = r.str("imgUrl");
        long author = r.number("author", 0);
        if (author != 0 && store.account(author) != null) g.authorId = author;
        return Reply.json(Api.ok().put("error_code", "0"));
    }

    /**
     * {auth, group_name, username, group_desc, group_category, is_private, lat, lng, member "12,34"}:
     * a new community with the account as author and the listed friends as its first members
     * (error_code 1 username taken, 2 username format).
     */
    Reply createGroup(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        String username = r.str("username");
        String name = r.str("group_name");
        if (name.length() < 2) return fail(Api.ERR_PARAMS, "Nama komunitas terlalu pendek");
        if (!Store.USERNAME.matcher(username).matches()) return fail(2, "Format username salah");
        for (Group o : store.groups.values()) {
            if (o.username.equalsIgnoreCase(username)) return fail(1, "Username sudah dipakai");
        }
        Group g = store.addGroup(username, name, "", r.integer("is_private", 0) != 0);
        g.authorId = me.id;
        g.followers.add(me.id);
        g.followers.addAll(ids(r.str("member")));
        SocialState.GroupSettings s = st.settingsOf(g.id);
        s.description = r.str("group_desc");
        s.category = r.integer("group_category", 0);
        s.lat = param(r, "lat");
        s.lng = param(r, "lng");
        if (me.communityId == 0) me.communityId = g.id;
        return Reply.json(Api.ok().put("groupId", g.id).put("response", "Komunitas " + name + " berhasil dibuat"));
    }

    /** Multipart {uploaded_file, auth, groupId}: the community photo. */
    Reply uploadGroupPhoto(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Group g = group(r, "groupId");
        Upload f = r.file("uploaded_file");
        if (g == null || f == null) return fail(Api.ERR_PARAMS, "Foto atau komunitas tidak ada");
        String url = r.url("/media/" + store.addMedia(f.bytes, me.id).name);
        st.settingsOf(g.id).photoUrl = url;
        return Reply.json(Api.ok().put("lowPhotoUrl", url).put("normalPhotoUrl", url).put("bigPhotoUrl", url));
    }

    /** {auth, groupId, abuseId}: a member reports the community; the reason is kept per reporter. */
    Reply reportGroup(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Group g = group(r, "groupId");
        if (g == null) return fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan");
        st.reportsOf(g.id).put(me.id, r.integer("abuseId", 0));
        return Reply.json(Api.ok());
    }

    // ---- chats

    /** A personal chat as model.ChatSummary reads it, seen by the viewer. */
    Json.Obj dialog(SocialState.Chat c, Account me) {
        long otherId = 0;
        for (Long m : c.members) if (m != me.id) otherId = m;
        Account other = store.account(otherId);
        SocialState.Msg last = c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
        long read = FeedChatState.of(store).readUpTo(c.id, me.id);
        return Json.obj()
                .put("id", c.id)
                .put("fromUserId", me.id)
                .put("toUserId", otherId)
                .put("withUserId", otherId)
                .put("withUserVerify", 0)
                .put("withUserState", other == null ? 0 : other.state())
                .put("withUserUsername", other == null ? "" : other.username)
                .put("friendUserUsername", other == null ? "" : other.username)
                .put("withUserFullname", other == null ? "" : other.fullname)
                .put("withUserPhotoUrl", other == null ? "" : photo(other))
                .put("sex", other == null ? 0 : other.sex)
                .put("online", other != null && st.online.contains(other.id))
                .put("timeAgo", other == null ? "" : timeAgo(other))
                .put("lastMessage", last == null ? "" : FeedChatApi.preview(FeedChatState.of(store), last))
                .put("lastMessageAgo", last == null ? "" : FeedChatApi.ago(last.createAt))
                .put("lastMessageCreateAt", last == null ? 0 : last.createAt)
                .put("createAt", last == null ? 0 : last.createAt)
                .put("newMessagesCount", c.messages.stream().filter(m -> m.id > read && m.fromUserId != me.id).count());
    }

    /** {auth, messageCreateAt}: the account's personal chats, newest message first. */
    Reply dialogs(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        List<SocialState.Chat> list = new ArrayList<>();
        for (SocialState.Chat c : st.chats.values()) {
            if (!c.group && c.members.contains(me.id)) list.add(c);
        }
        list.sort((x, y) -> Long.compare(lastAt(y), lastAt(x)));
        long before = r.number("messageCreateAt", 0);
        Json.Arr arr = Json.arr();
        long next = 0;
        for (SocialState.Chat c : list) {
            if (before > 0 && lastAt(c) >= before) continue;
            if (arr.size() >= PAGE) break;
            arr.add(dialog(c, me));
            next = lastAt(c);
        }
        return Reply.json(Api.ok().put("messageCreateAt", next).put("chats", arr));
    }

    private static long lastAt(SocialState.Chat c) {
        return c.messages.isEmpty() ? 0 : c.messages.get(c.messages.size() - 1).createAt;
    }

    /** {auth, chatId | friendId}: one personal chat (made for a friend on first use) in chats[0]. */
    Reply dialogOf(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat c = st.chats.get(r.number("chatId", 0));
        if (c == null) {
            Account friend = store.account(r.number("friendId", 0));
            if (friend == null) return fail(Api.ERR_NOT_FOUND, "Percakapan tidak ditemukan");
            c = st.personalChat(me.id, friend.id);
        }
        if (!c.members.contains(me.id)) return fail(Api.ERR_PARAMS, "Bukan percakapan Anda");
        return Reply.json(Api.ok().put("chats", Json.arr().add(dialog(c, me))));
    }

    /** A chat message in the fields db.room.entity.ChatMessage.parseJson reads. */
    Json.Obj message(SocialState.Chat c, SocialState.Msg m) {
        Account a = store.account(m.fromUserId);
        SocialState.Msg f = m.forwardFrom == 0 ? null : st.chats.values().stream().flatMap(x -> x.messages.stream())
                .filter(x -> x.id == m.forwardFrom).findFirst().orElse(null);
        Account fa = f == null ? null : store.account(f.fromUserId);
        FeedChatState.Extra x = FeedChatState.of(store).extra(m.id);
        return Json.obj().put("id", m.id).put("chatId", c.id).put("fromUserId", m.fromUserId)
                .put("fromUserState", a == null ? 0 : a.state()).put("fromUserVerify", 0)
                .put("fromUserUsername", a == null ? "" : a.username)
                .put("fromUserFullname", a == null ? "" : a.fullname)
                .put("fromUserPhotoUrl", a == null ? "" : photo(a))
                .put("message", m.text).put("imgUrl", m.imgUrl).put("createAt", m.createAt)
                .put("videoUrl", m.videoUrl).put("fileUrl", m.fileUrl).put("caption_file", m.fileCaption)
                .put("file_size", m.fileSize.matches("\\d+") ? Long.parseLong(m.fileSize) : 0) // ChatMessage reads a long
                .put("is_read", c.members.stream().anyMatch(id -> id != m.fromUserId && FeedChatState.of(store).readUpTo(c.id, id) >= m.id) ? 1 : 0)
                .put("forwardFrom", m.forwardFrom)
                .put("forwardFromAuthor", Json.obj().put("messages", f == null ? "" : f.text).put("userAuthor", fa == null ? "" : fa.fullname))
                .put("replyTo", x.replyTo)
                .put("is_ping", x.ping).put("is_sticker", x.sticker).put("isLocation", x.location)
                .put("latitude", x.lat).put("longitude", x.lng).put("urlPreviewMap", x.mapUrl)
                .put("is_contact", x.contact).put("contactName", x.contactName).put("contactNumber", x.contactNumber)
                .put("removeAt", 0).put("date", FeedChatApi.date(m.createAt, "yyyy-MM-dd")).put("timeAgo", FeedChatApi.ago(m.createAt));
    }

    /** The chat named by chatId, or the personal chat with profileId (made on first use). */
    private SocialState.Chat chatFor(Req r, Account me) {
        SocialState.Chat c = st.chats.get(r.number("chatId", 0));
        if (c != null) return c.members.contains(me.id) ? c : null;
        Account other = store.account(r.number("profileId", 0));
        if (other == null || other.id == me.id) return null;
        return st.personalChat(me.id, other.id);
    }

    /** {auth, chatId | profileId, msgId}: the messages of a chat after msgId, oldest first. */
    Reply chatMessages(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat c = chatFor(r, me);
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Percakapan tidak ditemukan");
        long after = r.number("msgId", 0);
        Json.Arr arr = Json.arr();
        for (SocialState.Msg m : c.messages) {
            if (m.id > after) arr.add(message(c, m));
        }
        if (!c.messages.isEmpty()) FeedChatState.of(store).read.put(c.id + ":" + me.id, c.messages.get(c.messages.size() - 1).id);
        return Reply.json(Api.ok().put("chatId", c.id).put("messagesCount", c.messages.size()).put("messages", arr));
    }

    /** {auth, chatId | profileId, messageText, messageImg, ...}: a new message in the chat. */
    Reply sendMessage(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat c = chatFor(r, me);
        if (c == null) return fail(Api.ERR_NOT_FOUND, "Percakapan tidak ditemukan");
        String text = r.str("messageText");
        if (text.isEmpty() && (r.str("messageImg") + r.str("messageVideo") + r.str("messageFile")).isEmpty()) return fail(Api.ERR_PARAMS, "Pesan kosong");
        SocialState.Msg m = st.addMessage(c, me.id, text);
        m.imgUrl = r.str("messageImg");
        m.videoUrl = r.str("messageVideo");
        m.fileUrl = r.str("messageFile");
        m.fileCaption = r.str("caption_file");
        m.fileSize = r.str("file_size");
        return Reply.json(Api.ok().put("chatId", c.id).put("message", message(c, m)));
    }

    /**
     * {auth, forwardFrom "3,7,9", chatId, chatToUserId}: copies the messages into the chat (the
     * personal chat with chatToUserId when chatId is 0).
     */
    Reply forward(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat target = st.chats.get(r.number("chatId", 0));
        if (target == null) {
            Account to = store.account(r.number("chatToUserId", 0));
            if (to == null) return fail(Api.ERR_NOT_FOUND, "Percakapan tidak ditemukan");
            target = st.personalChat(me.id, to.id);
        }
        int copied = 0;
        for (String s : r.str("forwardFrom").split(",")) {
            long id;
            try {
                id = Long.parseLong(s.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            for (SocialState.Chat c : st.chats.values()) {
                if (!c.members.contains(me.id)) continue;
                for (SocialState.Msg m : new ArrayList<>(c.messages)) {
                    if (m.id != id) continue;
                    SocialState.Msg copy = st.addMessage(target, me.id, m.text);
                    copy.imgUrl = m.imgUrl;
                    copy.videoUrl = m.videoUrl;
                    copy.fileUrl = m.fileUrl;
                    copy.fileCaption = m.fileCaption;
                    copy.fileSize = m.fileSize;
                    copy.forwardFrom = m.id;
                    FeedChatState.Extra x = FeedChatState.of(store).extra(m.id), y = FeedChatState.of(store).extra(copy.id);
                    y.ping = x.ping; y.sticker = x.sticker; // not replyTo: the copy answers nothing in its new chat
                    y.location = x.location; y.lat = x.lat; y.lng = x.lng; y.mapUrl = x.mapUrl;
                    y.contact = x.contact; y.contactName = x.contactName; y.contactNumber = x.contactNumber;
                    copied++;
                }
            }
        }
        if (copied == 0) return fail(Api.ERR_NOT_FOUND, "Pesan tidak ditemukan");
        return Reply.json(Api.ok().put("count", copied));
    }

    /** {auth, chatId, kategori image|video|file, itemId}: what was shared in a chat, newest first. */
    Reply media(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat c = st.chats.get(r.number("chatId", 0));
        if (c == null || !c.members.contains(me.id)) return fail(Api.ERR_NOT_FOUND, "Percakapan tidak ditemukan");
        String kind = r.str("kategori");
        long cursor = r.number("itemId", 0);
        Json.Arr arr = Json.arr();
        long next = cursor;
        for (int i = c.messages.size() - 1; i >= 0 && arr.size() < PAGE; i--) {
            SocialState.Msg m = c.messages.get(i);
            if (cursor > 0 && m.id >= cursor) continue;
            boolean match = kind.equals("video") ? !m.videoUrl.isEmpty()
                    : kind.equals("file") ? !m.fileUrl.isEmpty() : !m.imgUrl.isEmpty() && m.videoUrl.isEmpty()
                    && FeedChatState.of(store).extra(m.id).sticker == 0; // photos: no video's thumbnail, no sticker
            if (!match) continue;
            Account owner = store.account(m.fromUserId);
            // ChatConversation reads every key in order and stops at the first one missing.
            arr.add(Json.obj().put("error", false).put("error_code", "0").put("id", m.id)
                    .put("ownerId", m.fromUserId).put("ownerFullname", owner == null ? "" : owner.fullname)
                    .put("toUserId", 0).put("withUserFullname", owner == null ? "" : owner.fullname)
                    .put("withUserPhotoUrl", owner == null ? "" : owner.photoUrl)
                    .put("message", m.text).put("imgUrl", m.imgUrl)
                    .put("videoUrl", m.videoUrl).put("fileUrl", m.fileUrl).put("caption_file", m.fileCaption)
                    .put("file_size", m.fileSize).put("createAt", m.createAt).put("date", FeedChatApi.date(m.createAt, "yyyy-MM-dd HH:mm:ss"))
                    .put("lastMessageAgo", FeedChatApi.ago(m.createAt)).put("lastMessageCreateAt", m.createAt)
                    .put("newMessagesCount", "0").put("timeAgo", FeedChatApi.ago(m.createAt)).put("removeAt", 0));
            next = m.id;
        }
        return Reply.json(Api.ok().put("itemId", next).put("media", arr));
    }

    private List<Long> ids(String csv) {
        List<Long> list = new ArrayList<>();
        for (String s : csv.split(",")) {
            try {
                long id = Long.parseLong(s.trim());
                if (store.account(id) != null && !list.contains(id)) list.add(id);
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }

    /** {auth, name, member "12,34", lowPhotoUrl, ...}: a new group chat with the account as author. */
    Reply createGroupChat(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        String name = r.str("name");
        List<Long> members = ids(r.str("member"));
        if (name.isEmpty()) return fail(Api.ERR_PARAMS, "Nama grup belum diisi");
        if (members.isEmpty()) return fail(Api.ERR_PARAMS, "Anggota belum ditambahkan");
        SocialState.Chat c = new SocialState.Chat();
        c.id = st.newId();
        c.group = true;
        c.name = name;
        c.photoUrl = r.str("lowPhotoUrl");
        c.authorId = me.id;
        c.members.add(me.id);
        c.members.addAll(members);
        st.chats.put(c.id, c);
        return Reply.json(Api.ok().put("groupId", c.id).put("response", "Grup " + name + " berhasil dibuat"));
    }

    /** {auth, itemId (group chat), name, lowPhotoUrl, ...}: renames a group chat or changes its photo. */
    Reply updateGroupChat(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat c = st.chats.get(r.number("itemId", 0));
        if (c == null || !c.group) return fail(Api.ERR_NOT_FOUND, "Grup tidak ditemukan");
        if (!c.members.contains(me.id)) return fail(Api.ERR_PARAMS, "Anda bukan anggota grup ini");
        if (r.str("name").length() <= 3) return fail(Api.ERR_PARAMS, "Nama grup harus diisi");
        c.name = r.str("name");
        if (!r.str("lowPhotoUrl").isEmpty()) c.photoUrl = r.str("lowPhotoUrl");
        return Reply.json(Api.ok().put("response", "Grup berhasil diubah"));
    }

    /** {auth, groupId, member "12,34"}: adds people to a group chat. */
    Reply addGroupChatMembers(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Chat c = st.chats.get(r.number("groupId", 0));
        if (c == null || !c.group) return fail(Api.ERR_NOT_FOUND, "Grup tidak ditemukan");
        if (!c.members.contains(me.id)) return fail(Api.ERR_PARAMS, "Anda bukan anggota grup ini");
        List<Long> members = ids(r.str("member"));
        if (members.isEmpty()) return fail(Api.ERR_PARAMS, "Anggota belum dipilih");
        for (Long m : members) if (c.members.contains(m)) return fail(Api.ERR_PARAMS, "Sudah menjadi anggota grup ini");
        c.members.addAll(members);
        return Reply.json(Api.ok().put("response", "Anggota baru telah ditambahkan"));
    }

    // ---- nearby

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private double param(Req r, String name) {
        try {
            return Double.parseDouble(r.str(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** {auth, lat, lng}: other people within 50 km (the account's own place is stored). */
    Reply nearbyPeople(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        me.lat = param(r, "lat");
        me.lng = param(r, "lng");
        Json.Arr arr = Json.arr();
        for (Account a : store.accounts.values()) {
            if (a.id == me.id || (a.lat == 0 && a.lng == 0)) continue;
            if (km(me.lat, me.lng, a.lat, a.lng) > 50) continue;
            arr.add(person(a, me).put("lat", a.lat).put("lng", a.lng)
                    .put("nama_komunitas", "").put("is_employee", false));
        }
        return Reply.json(Api.ok().put("items", arr));
    }

    /** {auth, lat, lon, nearbyType=friends}: the account's friends within 50 km. */
    Reply nearbyFriends(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        me.lat = param(r, "lat");
        me.lng = param(r, "lon");
        Json.Arr arr = Json.arr();
        for (Account a : accounts(st.friendsOf(me.id), "")) {
            if (a.lat == 0 && a.lng == 0) continue;
            if (km(me.lat, me.lng, a.lat, a.lng) > 50) continue;
            Json.Obj p = person(a, me);
            arr.add(p.put("userId", a.id).put("lowPhoto", photo(a)).put("latitude", a.lat).put("longitude", a.lng));
        }
        return Reply.json(Api.ok().put("friends", arr));
    }
}
