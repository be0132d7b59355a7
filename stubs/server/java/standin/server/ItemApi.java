package standin.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts, notes, articles and videos (one id space, {@link SocialState#items}): a community's notes
 * and articles, the account's notes across its communities, one item with its comments, likes,
 * comments, reposts and edits, a standalone video, link previews, and the remove, hide and report
 * actions. Rows come newest first; itemId is a cursor (0 = first page, then the last id sent).
 */
final class ItemApi {
    static final String V2 = SocialApi.V2;
    static final String NODE = SocialApi.NODE;

    private final Store store;
    private final SocialState st;

    private ItemApi(Store store) {
        this.store = store;
        this.st = SocialState.of(store);
    }

    static void register(StandInServer s) {
        ItemApi a = new ItemApi(s.store);
        s.route(V2 + "notes.get", r -> a.groupItems(r, "note"));
        s.route(V2 + "artikel.get", r -> a.groupItems(r, "article"));
        s.route(NODE + "notes_all_group.get", r -> a.myGroupsItems(r, "note"));
        s.route(NODE + "artikel_all_group.get", r -> a.myGroupsItems(r, "article"));
        s.route(V2 + "group.subkomunitasByAccessPrivilege", a::branches);
        s.route(V2 + "notes.remove", a::remove);
        s.route(V2 + "items.remove", a::remove);
        s.route(V2 + "item.block_post", a::hide);
        s.route(V2 + "items.report", a::report);
        s.route(V2 + "items.like", a::like);
        s.route(V2 + "likes.get", a::likers);
        s.route(V2 + "item.get", a::item);
        s.route(V2 + "comments.new", a::comment);
        s.route(V2 + "comments.remove", a::removeComment);
        s.route(V2 + "items.new", a::create);
        s.route(V2 + "items.edit", a::edit);
        s.route(V2 + "ios.getMetadata", a::metadata);
        s.route(V2 + "video.upload", a::uploadVideo);
        s.route(V2 + "video.new", a::newVideo);
        s.route(V2 + "gallery.get", a::gallery);
        s.route(V2 + "images.remove", a::remove);
        s.route(V2 + "images.report", a::report);
    }

    /** An item in the note/post fields the lists, model.Post and the detail screens read. */
    Json.Obj item(SocialState.Item i, Account viewer) {
        Account author = store.account(i.fromUserId);
        Group g = store.groups.get(i.groupId);
        Json.Obj o = Json.obj()
                .put("error", false)
                .put("id", i.id)
                .put("fromUserId", i.fromUserId)
                .put("fromUserUsername", author == null ? "" : author.username)
                .put("fromUserFullname", author == null ? "" : author.fullname)
                .put("fromUserPhotoUrl", author == null ? "" : author.photoUrl)
                .put("post", i.post)
                .put("imgUrl", i.imgUrl)
                .put("imgUrlJson", i.imgUrlJson)
                .put("videoUrl", i.videoUrl)
                .put("description", i.description)
                .put("description_notes", i.description)
                .put("dateStart", "")
                .put("parentEventId", String.valueOf(i.eventId)).put("parentEventName", eventName(i.eventId))
                .putAll(parentEvent(store, i.eventId))
                .put("fromUserSex", author == null ? 0 : author.sex)
                .put("previewVideoImgUrl", i.videoImgUrl)
                .put("lat", i.lat).put("lng", i.lng).put("area", i.area).put("country", i.country)
                .put("city", i.city).put("sourcePic", i.sourcePic)
                .put("date", FeedChatApi.date(i.createAt, "yyyy-MM-dd HH:mm:ss"))
                .put("createAt", i.createAt)
                .put("timeAgo", FeedChatApi.ago(i.createAt))
                .put("category", category(store, i.id))
                .put("urgent", "0")
                .put("groupId", i.groupId)
                .put("fromGroupFullname", g == null ? "" : g.fullname)
                .put("fromGroupUsername", g == null ? "" : g.username)
                .put("groupAuthor", g == null ? 0 : g.authorId)
                .put("is_private", String.valueOf(i.isPrivate))
                .put("slug", i.slug)
                .put("rePostId", i.rePostId)
                .put("rePostsCount", String.valueOf(rePosts(store, i.id)))
                .put("accessMode", i.accessMode)
                .put("postType", i.kind.equals("note") || i.kind.equals("article") ? 2 : 0)
                .put("likesCount", i.likes.size())
                .put("myLike", i.likes.contains(viewer.id))
                .put("myRePost", rePosted(store, i.id, viewer))
                .put("commentsCount", i.comments.size())
                .put("allowComments", 1).put("groupAllowComments", st.settingsOf(i.groupId).allowComments);
        // An item for sale also carries its price (MarketItemFragment shows it).
        CommunityState.Sale sale = CommunityState.of(store).sales.get(i.id);
        CommunityAdminApi.Sale put = CommunityAdminApi.State.of(store).sales.get(i.id);
        if (sale != null || put != null) o.put("harga", String.valueOf(sale != null ? sale.price : put.price));
        o.putAll(rePost(store, i.rePostId));
        o.putAll(newsAuthor(store, i));
        return o;
    }

    /** The price of an item for sale, or -1 when it is not for sale (the sale panels' "harga"). */
    static long price(Store store, long id) {
        CommunityState.Sale sale = CommunityState.of(store).sales.get(id);
        CommunityAdminApi.Sale put = CommunityAdminApi.State.of(store).sales.get(id);
        return sale != null ? sale.price : put != null ? put.price : -1;
    }

    /**
     * The reposted item's fields under the names model.ShareContent and model.Post read (its
     * text, photo, background, author, time, place, price, type); none when there is no such item.
     */
    static Json.Obj rePost(Store store, long rePostId) {
        SocialState.Item r = SocialState.of(store).items.get(rePostId);
        if (r == null) return Json.obj();
        Account a = store.account(r.fromUserId);
        return Json.obj().put("rePostPost", r.post).put("rePostImgUrl", r.imgUrl).put("reSourcePic", r.sourcePic)
                .put("rePostFromUserId", r.fromUserId).put("rePostFromUserUsername", a == null ? "" : a.username)
                .put("rePostFromUserFullname", a == null ? "" : a.fullname).put("rePostFromUserPhotoUrl", a == null ? "" : a.photoUrl)
                .put("rePostTimeAgo", FeedChatApi.ago(r.createAt)).put("rePostDate", FeedChatApi.date(r.createAt, "yyyy-MM-dd HH:mm:ss"))
                .put("rePostRemoveAt", r.removed ? 1 : 0).put("reVideoUrl", r.videoUrl)
                .put("reArea", r.area).put("reCity", r.city).put("reCountry", r.country).put("reLat", r.lat).put("reLng", r.lng)
                .put("reHarga", price(store, r.id)).put("reCategory", r.kind.equals("note") || r.kind.equals("article") ? 2 : 0)
                .put("reIs_private", r.isPrivate).put("reSlug", r.slug);
    }

    /** The sale's category of an item for sale, or -1 when it is not for sale (the rows' "category"). */
    static int category(Store store, long id) {
        CommunityState.Sale sale = CommunityState.of(store).sales.get(id);
        CommunityAdminApi.Sale put = CommunityAdminApi.State.of(store).sales.get(id);
        String c = sale != null ? sale.categoryId : put != null ? put.categoryId : null;
        return c == null ? -1 : c.matches("\\d+") ? Integer.parseInt(c) : 0;
    }

    /** The title of the community event a post belongs to (parent_post), "" when none. */
    private String eventName(long eventId) {
        for (CommunityState.Event e : CommunityState.of(store).events) if (e.id == eventId) return e.title;
        return "";
    }

    /**
     * The event a post belongs to under the keys ShareContent and model.Post read (parentEventTitle,
     * parentEventDate, parentEventDescription, parentEventImgUrl): a community event, else an event of
     * the calendar; none when the post has no event.
     */
    static Json.Obj parentEvent(Store store, long eventId) {
        for (CommunityState.Event e : CommunityState.of(store).events) {
            if (e.id == eventId) return Json.obj().put("parentEventTitle", e.title).put("parentEventDate", e.dateStart)
                    .put("parentEventDescription", e.description).put("parentEventImgUrl", "");
        }
        CommerceState.Event e = CommerceState.of(store).events.get(String.valueOf(eventId));
        if (e == null) return Json.obj();
        return Json.obj().put("parentEventTitle", e.post).put("parentEventDate", e.dateStart)
                .put("parentEventDescription", e.description).put("parentEventImgUrl", e.imgUrl);
    }

    /** A news item's editor and source as its author, as itemsNews.get sends them; none for other items. */
    static Json.Obj newsAuthor(Store store, SocialState.Item i) {
        CommunityState.News n = CommunityState.of(store).news.get(i.id);
        return n == null ? Json.obj() : Json.obj().put("fromUserFullname", n.editor).put("fromUserUsername", n.source);
    }

    /** How many reposts of the item stand (the rows' "rePostsCount"). */
    static int rePosts(Store store, long id) {
        int n = 0;
        for (SocialState.Item o : SocialState.of(store).items.values()) if (!o.removed && o.rePostId == id) n++;
        return n;
    }

    /** The item's last comment as the feed rows carry it: isErrorcomment 1 and empty when there is none. */
    static Json.Obj lastComment(Store store, SocialState.Item i) {
        SocialState.Comment c = i.comments.isEmpty() ? null : i.comments.get(i.comments.size() - 1);
        Account a = c == null ? null : store.account(c.fromUserId);
        return Json.obj().put("isErrorcomment", c == null ? 1 : 0).put("name_comment", a == null ? "" : a.fullname)
                .put("text_comment", c == null ? "" : c.text).put("foto_url_comment", a == null || a.photoUrl == null ? "" : a.photoUrl);
    }

    /** Whether the viewer has a standing repost of the item (the rows' "myRePost"). */
    static boolean rePosted(Store store, long id, Account viewer) {
        for (SocialState.Item o : SocialState.of(store).items.values()) {
            if (viewer != null && !o.removed && o.rePostId == id && o.fromUserId == viewer.id) return true;
        }
        return false;
    }

    Json.Obj comment(SocialState.Comment c) {
        Account a = store.account(c.fromUserId);
        Account to = store.account(c.replyToUserId);
        return Json.obj()
                .put("id", c.id)
                .put("fromUserId", c.fromUserId)
                .put("fromUserUsername", a == null ? "" : a.username)
                .put("fromUserFullname", a == null ? "" : a.fullname)
                .put("fromUserPhotoUrl", a == null ? "" : a.photoUrl)
                .put("fromUserSex", a == null ? 0 : a.sex)
                .put("fromUserVerify", 0)
                .put("comment", c.text)
                .put("imgUrl", c.imgUrl)
                .put("replyToUserId", c.replyToUserId)
                .put("replyToUsername", to == null ? "" : to.username)
                .put("replyToFullname", to == null ? "" : to.fullname)
                .put("createAt", c.createAt)
                .put("timeAgo", FeedChatApi.ago(c.createAt));
    }

    private boolean sees(SocialState.Item i, Account a) {
        return st.sees(i, a, false);
    }

    private Reply list(Req r, Account me, List<SocialState.Item> rows, int limit) {
        rows.sort((x, y) -> Long.compare(y.id, x.id));
        long cursor = r.number("itemId", 0);
        Json.Arr arr = Json.arr();
        long next = cursor;
        for (SocialState.Item i : rows) {
            if (cursor > 0 && i.id >= cursor) continue;
            if (arr.size() >= limit) break;
            arr.add(item(i, me));
            next = i.id;
        }
        return Reply.json(Api.ok().put("itemId", next).put("items", arr));
    }

    private static boolean matches(SocialState.Item i, String search) {
        return search.isEmpty() || i.post.toLowerCase().contains(search.toLowerCase());
    }

    /** {auth, groupId, itemId, limit}: a community's notes or articles. */
    Reply groupItems(Req r, String kind) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        long groupId = r.number("groupId", 0);
        List<SocialState.Item> rows = new ArrayList<>();
        for (SocialState.Item i : st.items.values()) {
            if (i.kind.equals(kind) && i.groupId == groupId && sees(i, me)) rows.add(i);
        }
        return list(r, me, rows, r.integer("limit", SocialApi.PAGE));
    }

    /**
     * {auth, itemId, groupId (empty = all), search, [is_owner=1]}: notes or articles of the
     * communities the account belongs to (only its own with is_owner).
     */
    Reply myGroupsItems(Req r, String kind) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        long groupId = r.number("groupId", 0);
        boolean owner = r.integer("is_owner", 0) == 1;
        List<SocialState.Item> rows = new ArrayList<>();
        for (SocialState.Item i : st.items.values()) {
            if (!i.kind.equals(kind) || !sees(i, me) || !matches(i, r.str("search"))) continue;
            if (owner && i.fromUserId != me.id) continue;
            Group g = store.groups.get(i.groupId);
            boolean member = g != null && (g.followers.contains(me.id) || g.authorId == me.id);
            if (groupId != 0 ? i.groupId != groupId : !member && !owner) continue;
            rows.add(i);
        }
        return list(r, me, rows, r.integer("limit", SocialApi.PAGE));
    }

    /** {auth, groupId}: the community's branches, in the fields CommunityMembership reads. */
    Reply branches(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        long parent = r.number("groupId", 0);
        String q = r.str("search").toLowerCase();
        Json.Arr arr = Json.arr();
        for (Group g : store.groups.values()) {
            if (st.settingsOf(g.id).parentId != parent || parent == 0) continue;
            if (!q.isEmpty() && !g.fullname.toLowerCase().contains(q)) continue;
            arr.add(Json.obj().put("subcommunity_id", g.id).put("id", g.id).put("login", g.username)
                    .put("fullname", g.fullname).put("kas", 1).put("artikel", 1).put("notes", 1)
                    .put("event", 1).put("donasi", 1));
        }
        return Reply.json(Api.ok().put("data", arr));
    }

    private SocialState.Item find(Req r, String... names) {
        for (String n : names) {
            SocialState.Item i = st.items.get(r.number(n, 0));
            if (i != null && !i.removed) return i;
        }
        return null;
    }

    private Reply fail(int code, String text) {
        return Reply.json(Api.fail(code, text));
    }

    /** {auth, itemId}: the author (or the community's author or officer) removes a post, note or article. */
    Reply remove(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Item i = find(r, "itemId");
        if (i == null) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
        Group g = store.groups.get(i.groupId);
        if (i.fromUserId != me.id && (g == null || !g.manages(store, me.id))) {
            return fail(Api.ERR_PARAMS, "Tidak dapat dihapus");
        }
        i.removed = true;
        return Reply.json(Api.ok());
    }

    /** {auth, postId}: hides a post for the caller only. */
    Reply hide(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Item i = find(r, "postId", "itemId");
        if (i == null) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
        i.hiddenBy.add(me.id);
        return Reply.json(Api.ok());
    }

    /** {auth, itemId, abuseId}: reports a post. */
    Reply report(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Item i = find(r, "itemId");
        if (i == null) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
        i.reports.put(me.id, r.integer("abuseId", 0));
        return Reply.json(Api.ok());
    }

    /** {auth, itemId}: likes, or takes the like back. */
    Reply like(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Item i = find(r, "itemId");
        if (i == null) return likeEvent(r, me);
        if (!i.likes.remove(me.id)) i.likes.add(me.id);
        Notices.liked(store, i, me, false);
        return Reply.json(Api.ok().put("itemId", i.id).put("likesCount", i.likes.size())
                .put("myLike", i.likes.contains(me.id)));
    }

    /** An event (CommerceState) liked by its id or by its reservation page's id. */
    private Reply likeEvent(Req r, Account me) {
        CommerceState cs = CommerceState.of(store);
        CommerceState.Event e = cs.events.get(r.str("itemId"));
        if (e == null) e = cs.byReservation(r.str("itemId"));
        if (e == null) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
        if (!e.likes.remove(me.id)) e.likes.add(me.id);
        return Reply.json(Api.ok().put("itemId", r.str("itemId")).put("likesCount", e.likes.size())
                .put("myLike", e.likes.contains(me.id)));
    }

    /** {auth, itemId, likeId}: the people who like the item, after the likeId cursor. */
    Reply likers(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Item i = find(r, "itemId");
        if (i == null) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
        SocialApi people = new SocialApi(store);
        long cursor = r.number("likeId", 0);
        Json.Arr arr = Json.arr();
        long next = cursor;
        for (Long id : new java.util.TreeSet<>(i.likes)) {
            Account a = store.account(id);
            if (a == null || a.id <= cursor || arr.size() >= SocialApi.PAGE) continue;
            arr.add(people.person(a, me));
            next = a.id;
        }
        return Reply.json(Api.ok().put("likeId", next).put("items", arr));
    }

    /**
     * {auth, itemId, commentId}: the item in items[0] and its comments after commentId (all when
     * empty or 0), in comments{commentId, comments[]}.
     */
    Reply item(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Item i = find(r, "itemId");
        if (i == null || !st.sees(i, me, true)) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
        long after = r.number("commentId", 0);
        Json.Arr comments = Json.arr();
        long last = after;
        for (SocialState.Comment c : i.comments) {
            if (c.id <= after) continue;
            comments.add(comment(c));
            last = c.id;
        }
        return Reply.json(Api.ok().put("itemId", i.id).put("items", Json.arr().add(item(i, me)))
                .put("comments", Json.obj().put("commentId", String.valueOf(last)).put("comments", comments)));
    }

    /** {auth, itemId, commentText, replyToUserId, imgUrl}: a new comment, answered as comment{}. */
    Reply comment(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Item i = find(r, "itemId");
        if (i == null || !st.sees(i, me, true)) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
        String text = r.str("commentText");
        if (text.isEmpty() && r.str("imgUrl").isEmpty()) return fail(Api.ERR_PARAMS, "Komentar kosong");
        SocialState.Comment c = new SocialState.Comment();
        c.id = st.newId();
        c.fromUserId = me.id;
        c.replyToUserId = r.number("replyToUserId", 0);
        c.text = text;
        c.imgUrl = r.str("imgUrl");
        c.createAt = System.currentTimeMillis() / 1000;
        i.comments.add(c);
        Notices.commented(store, i, c, me, false);
        return Reply.json(Api.ok().put("comment", comment(c)));
    }

    /** {auth, commentId}: the comment's author, the item's author or its community's leader removes it. */
    Reply removeComment(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        long id = r.number("commentId", 0);
        for (SocialState.Item i : st.items.values()) {
            for (SocialState.Comment c : i.comments) {
                if (c.id != id) continue;
                Group g = store.groups.get(i.groupId);
                if (c.fromUserId != me.id && i.fromUserId != me.id && (g == null || g.authorId != me.id)) return fail(Api.ERR_PARAMS, "Tidak dapat dihapus");
                i.comments.remove(c);
                return Reply.json(Api.ok());
            }
        }
        return fail(Api.ERR_NOT_FOUND, "Komentar tidak ditemukan");
    }

    private static String firstImage(String postImg) {
        String s = postImg.trim();
        if (s.startsWith("[")) {
            s = s.replaceAll("^\\[\\s*\"?", "").replaceAll("\"?\\s*(,.*)?\\]$", "");
        }
        return s.replace("\\/", "/");
    }

    /** Every photo of postImg (a JSON array of URLs, or one URL) as a JSON array; "" when none. */
    static String images(String postImg) {
        Json.Arr list = Json.arr();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]+)\"").matcher(postImg);
        while (m.find()) list.add(m.group(1).replace("\\/", "/"));
        if (list.size() == 0 && !firstImage(postImg).isEmpty()) list.add(firstImage(postImg));
        return list.size() == 0 ? "" : list.toString();
    }

    /**
     * {auth, postText, postImg, videoUrl, postMode, groupId, [rePostId], [parent_post], ...}: a new post (a
     * repost when rePostId names an item, a campaign's update when parent_post names its post, else
     * parent_post is its event); a community post needs membership. The post keeps its place and
     * background (place); the answer's post carries harga as the feed rows do (-1: not for sale) and
     * is_publish (0 while it waits for a manager's approval).
     */
    Reply create(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        long groupId = r.number("groupId", 0);
        Group g = store.groups.get(groupId);
        if (groupId != 0 && (g == null || (!g.followers.contains(me.id) && g.authorId != me.id))) {
            return fail(Api.ERR_PARAMS, "Anda bukan anggota komunitas ini");
        }
        long rePostId = r.number("rePostId", 0);
        if (rePostId != 0 && find(r, "rePostId") == null) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
        String text = r.str("postText");
        String img = firstImage(r.str("postImg"));
        if (text.isEmpty() && img.isEmpty() && r.str("videoUrl").isEmpty() && rePostId == 0) return fail(Api.ERR_PARAMS, "Kiriman kosong");
        // parent_post naming a campaign's post: an update of the campaign, not a feed post.
        CommunityState.Campaign campaign = CommunityState.of(store).campaignOfPost(r.number("parent_post", 0));
        SocialState.Item i = st.addItem(campaign == null ? "post" : "update", me.id, groupId, text, "");
        i.imgUrl = img;
        i.imgUrlJson = images(r.str("postImg"));
        i.videoUrl = r.str("videoUrl");
        i.videoImgUrl = r.str("videoImgUrl");
        i.rePostId = rePostId;
        i.accessMode = r.integer("postMode", 0);
        if (campaign == null) i.eventId = r.number("parent_post", 0);
        place(i, r);
        if (campaign != null) campaign.updates.add(i.id);
        Notices.mentions(store, text, me, 22, i.id);
        return Reply.json(Api.ok().put("post", item(i, me).put("harga", price(store, i.id))
                .put("is_publish", new CommunityAdminApi(store).pending(i) ? 0 : 1)).put("response", "Kiriman terkirim"));
    }

    /** {auth, postId, postText, postImg}: the author edits a post (answered with harga, as items.new). */
    Reply edit(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        SocialState.Item i = find(r, "postId");
        if (i == null) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
        if (i.fromUserId != me.id) return fail(Api.ERR_PARAMS, "Hanya penulis yang dapat mengubah");
        i.post = r.str("postText");
        if (r.has("postImg")) i.imgUrl = firstImage(r.str("postImg"));
        if (r.has("postImg")) i.imgUrlJson = images(r.str("postImg"));
        if (r.has("postCity")) place(i, r); // the upload job's edit sends the place; EditItemFragment's does not
        return Reply.json(Api.ok().put("post", item(i, me).put("harga", price(store, i.id))));
    }

    /** Keeps the place and background an upload sends (postArea, postCountry, postCity, postLat, postLng, sourcePic). */
    static void place(SocialState.Item i, Req r) {
        i.area = r.str("postArea");
        i.country = r.str("postCountry");
        i.city = r.str("postCity");
        i.lat = coord(r.str("postLat"));
        i.lng = coord(r.str("postLng"));
        i.sourcePic = r.str("sourcePic");
    }

    private static double coord(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** {auth, text}: a preview of the link the text holds (a post link shows that post). */
    Reply metadata(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("https?://[^\\s]+").matcher(r.str("text"));
        if (!m.find()) return fail(Api.ERR_PARAMS, "Tidak ada tautan");
        String url = m.group();
        String title = url.replaceAll("^https?://", "").replaceAll("/.*", "");
        String desc = "";
        String img = "";
        java.util.regex.Matcher post = java.util.regex.Pattern.compile("/post/(\\d+)").matcher(url);
        if (post.find()) {
            SocialState.Item i = st.items.get(Long.parseLong(post.group(1)));
            if (i != null && !i.removed) {
                Account a = store.account(i.fromUserId);
                title = a == null ? title : a.fullname;
                desc = i.post;
                img = i.imgUrl;
            }
        }
        return Reply.json(Api.ok().put("title", title).put("description", desc).put("pageUrl", url)
                .put("canonicalUrl", url.replaceAll("^https?://", "").replaceAll("/.*", "")).put("images", img));
    }

    /**
     * {auth, profileId | groupId, itemId}: the photos a person posted, or the photos posted into a
     * community, newest first, in the fields ImageItem reads.
     */
    Reply gallery(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        long groupId = r.number("groupId", 0);
        long profileId = r.number("profileId", 0);
        List<SocialState.Item> rows = new ArrayList<>();
        for (SocialState.Item i : st.items.values()) {
            if (i.imgUrl.isEmpty() || !sees(i, me)) continue;
            if (groupId != 0 ? i.groupId != groupId : i.fromUserId != profileId) continue;
            rows.add(i);
        }
        rows.sort((x, y) -> Long.compare(y.id, x.id));
        long cursor = r.number("itemId", 0);
        Json.Arr arr = Json.arr();
        long next = cursor;
        for (SocialState.Item i : rows) {
            if (cursor > 0 && i.id >= cursor) continue;
            if (arr.size() >= SocialApi.PAGE) break;
            Account a = store.account(i.fromUserId);
            arr.add(Json.obj().put("id", i.id).put("fromUserId", i.fromUserId)
                    .put("fromUserFullname", a == null ? "" : a.fullname)
                    .put("fromUserUsername", a == null ? "" : a.username)
                    .put("fromUserPhoto", a == null ? "" : a.photoUrl)
                    .put("imgUrl", i.imgUrl).put("images", Json.arr().add(i.imgUrl).toString())
                    .put("comment", i.post).put("timeAgo", FeedChatApi.ago(i.createAt)).put("accessMode", i.accessMode)
                    .put("likesCount", i.likes.size()).put("myLike", i.likes.contains(me.id)));
            next = i.id;
        }
        return Reply.json(Api.ok().put("itemId", next).put("items", arr));
    }

    /** Multipart {uploaded_file (thumbnail), uploaded_video_file, auth}: imgFileUrl, videoFileUrl. */
    Reply uploadVideo(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Upload thumb = r.file("uploaded_file");
        Upload video = r.file("uploaded_video_file");
        if (thumb == null || video == null) return fail(Api.ERR_PARAMS, "Video belum dipilih");
        return Reply.json(Api.ok()
                .put("imgFileUrl", r.url("/media/" + store.addMedia(thumb.bytes, me.id).name))
                .put("videoFileUrl", r.url("/media/" + store.addMedia(video.bytes, me.id).name)));
    }

    /** {auth, accessMode, comment, imgUrl, videoUrl, ...}: a video post. */
    Reply newVideo(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        if (r.str("videoUrl").isEmpty()) return fail(Api.ERR_PARAMS, "Video belum diunggah");
        SocialState.Item i = st.addItem("video", me.id, 0, r.str("comment"), "");
        i.imgUrl = r.str("imgUrl");
        i.videoUrl = r.str("videoUrl");
        i.accessMode = r.integer("accessMode", 0);
        return Reply.json(Api.ok().put("itemId", i.id));
    }
}
