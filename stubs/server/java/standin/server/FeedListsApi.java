package standin.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Lists a few screens open with: the posts the account likes (its favourites), the posts of a
 * hashtag and the most liked posts (over {@link SocialState#items}), a username's account id (for
 * @mentions), and a community's banners with publishing and removing them (over
 * {@link SettingsApi.State#banners}). Post lists page like the other areas: itemId 0 asks for the first
 * page, the answer's cursor is the id of the last row sent, and a page holds 20 rows.
 */
final class FeedListsApi {
    static final String V2 = SocialApi.V2;
    static final int PAGE = SocialApi.PAGE;

    private final Store store;
    private final SocialState social;

    private FeedListsApi(Store store) {
        this.store = store;
        this.social = SocialState.of(store);
    }

    static void register(StandInServer s) {
        FeedListsApi a = new FeedListsApi(s.store);
        s.route(V2 + "favorites.get", a::favorites);
        s.route(V2 + "hashtags.get", a::hashtag);
        s.route(V2 + "popular.get", a::popular);
        s.route(V2 + "account.getUserId", a::userId);
        s.route(V2 + "bannerkomunitas.get", a::banners);
        s.route(V2 + "bannerkomunitas.publish", a::publishBanner);
        s.route(V2 + "bannerkomunitas.remove", a::removeBanner);
    }

    // ---- posts

    /** A post in the fields model.Post reads (it stops at the first key it misses). */
    Json.Obj post(SocialState.Item i, Account viewer) {
        Account author = store.account(i.fromUserId);
        Group g = store.groups.get(i.groupId);
        return Json.obj()
                .put("error", false)
                .put("id", i.id)
                .put("fromUserId", i.fromUserId)
                .put("fromUserUsername", author == null ? "" : author.username)
                .put("fromUserFullname", author == null ? "" : author.fullname)
                .put("fromUserPhotoUrl", author == null ? "" : author.photoUrl)
                .put("groupId", i.groupId)
                .put("fromGroupFullname", g == null ? "" : g.fullname)
                .put("post", i.post)
                .put("imgUrl", i.imgUrl)
                .put("likesCount", i.likes.size())
                .put("commentsCount", i.comments.size())
                .put("myLike", i.likes.contains(viewer.id))
                .put("description", i.description)
                .put("dateStart", "")
                .put("category", 0)
                .put("urgent", 0)
                .put("rePostId", i.rePostId)
                .put("createAt", i.createAt)
                .put("timeAgo", FeedChatApi.ago(i.createAt));
    }

    /** Posts a viewer may see (SocialState#sees). */
    private boolean sees(SocialState.Item i, Account a) {
        return i.kind.equals("post") && social.sees(i, a, false);
    }

    /** Newest first, after the itemId cursor; the cursor sent back is the last id listed. */
    private Json.Obj page(List<SocialState.Item> rows, long cursor, Account me, String cursorName, String listName) {
        rows.sort((x, y) -> Long.compare(y.id, x.id));
        Json.Arr arr = Json.arr();
        long next = cursor;
        for (SocialState.Item i : rows) {
            if (cursor > 0 && i.id >= cursor) continue;
            if (arr.size() >= PAGE) break;
            arr.add(post(i, me));
            next = i.id;
        }
        return Api.ok().put(cursorName, next).put(listName, arr);
    }

    /** {auth, clientId, itemId}: the posts the account likes. */
    Reply favorites(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        List<SocialState.Item> rows = new ArrayList<>();
        for (SocialState.Item i : social.items.values()) {
            if (sees(i, me) && i.likes.contains(me.id)) rows.add(i);
        }
        return Reply.json(page(rows, r.number("itemId", 0), me, "itemId", "items"));
    }

    /** True when the text holds the tag as a whole word ("#lari" matches "#lari pagi", not "#larian"). */
    static boolean hasTag(String text, String tag) {
        String t = "#" + tag.toLowerCase(Locale.ROOT);
        String s = text.toLowerCase(Locale.ROOT);
        for (int at = s.indexOf(t); at >= 0; at = s.indexOf(t, at + 1)) {
            int end = at + t.length();
            if (end == s.length() || !Character.isLetterOrDigit(s.charAt(end)) && s.charAt(end) != '_') return true;
        }
        return false;
    }

    /** {auth, itemId, language, hashtag}: posts holding the tag (with or without its "#"). */
    Reply hashtag(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        String query = r.str("hashtag").trim();
        String tag = query.startsWith("#") ? query.substring(1) : query;
        if (tag.isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Tagar kosong"));
        List<SocialState.Item> rows = new ArrayList<>();
        for (SocialState.Item i : social.items.values()) {
            if (sees(i, me) && hasTag(i.post, tag)) rows.add(i);
        }
        return Reply.json(page(rows, r.number("itemId", 0), me, "postId", "posts").put("query", query));
    }

    /**
     * {auth, rating, category, language}: the most liked posts (ties: newest first) among those
     * liked at least once; rating is a cursor in likes (0 = from the top, else only posts with
     * fewer likes), and the answer's rating is the like count of the last post sent.
     */
    Reply popular(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        int rating = r.integer("rating", 0);
        List<SocialState.Item> rows = new ArrayList<>();
        for (SocialState.Item i : social.items.values()) {
            if (!sees(i, me) || i.likes.isEmpty()) continue;
            if (rating > 0 && i.likes.size() >= rating) continue;
            rows.add(i);
        }
        rows.sort((x, y) -> x.likes.size() != y.likes.size()
                ? Integer.compare(y.likes.size(), x.likes.size()) : Long.compare(y.id, x.id));
        Json.Arr arr = Json.arr();
        int last = rating;
        for (SocialState.Item i : rows) {
            if (arr.size() >= PAGE) break;
            arr.add(post(i, me));
            last = i.likes.size();
        }
        return Reply.json(Api.ok().put("rating", last).put("category", r.integer("category", 0)).put("items", arr));
    }

    /** {auth, username}: the account id of a username (an @mention); 404 when there is none. */
    Reply userId(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        String name = r.str("username").trim();
        if (name.startsWith("@")) name = name.substring(1);
        Account a = store.byUsername(name);
        if (a == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Pengguna tidak ditemukan"));
        return Reply.json(Api.ok().put("id", a.id));
    }

    // ---- banners

    private boolean manages(Group g, Account a) {
        return g.manages(store, a.id);
    }

    /** The banner with this id, when the account manages its community; else null. */
    private SettingsApi.Banner managedBanner(Req r, Account a) {
        long id = r.number("banner_id", -1);
        for (SettingsApi.Banner b : SettingsApi.State.of(store).banners) {
            if (b.id != id) continue;
            Group g = store.groups.get(b.groupId);
            return g != null && manages(g, a) ? b : null;
        }
        return null;
    }

    /** {auth, community_id}: every banner of the community, published or not, for its managers. */
    Reply banners(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("community_id", -1));
        if (g == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan"));
        if (!manages(g, a)) return Reply.json(Api.fail(403, "Bukan pengurus komunitas ini"));
        Json.Arr list = Json.arr();
        for (SettingsApi.Banner b : SettingsApi.State.of(store).banners) {
            if (b.groupId != g.id) continue;
            list.add(Json.obj().put("banner_id", String.valueOf(b.id)).put("banner_caption", b.caption)
                    .put("banner_information", b.information).put("banner_img_url", b.image)
                    .put("banner_img_desc_url", b.descImage).put("banner_url", b.url)
                    .put("banner_publish", b.publish).put("banner_kategori", b.kategori));
        }
        return Reply.json(Api.ok().put("banner", list));
    }

    /** {auth, banner_id}: shows a hidden banner or hides a shown one; answers the new publish. */
    Reply publishBanner(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        SettingsApi.Banner b = managedBanner(r, a);
        if (b == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Banner tidak ditemukan"));
        b.publish = b.publish.equals("1") ? "0" : "1";
        return Reply.json(Api.ok().put("banner_id", String.valueOf(b.id)).put("publish", b.publish));
    }

    /** {auth, banner_id}: removes the banner. */
    Reply removeBanner(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        SettingsApi.Banner b = managedBanner(r, a);
        if (b == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Banner tidak ditemukan"));
        for (Iterator<SettingsApi.Banner> it = SettingsApi.State.of(store).banners.iterator(); it.hasNext(); ) {
            if (it.next() == b) it.remove();
        }
        return Reply.json(Api.ok().put("response", "Banner dihapus"));
    }
}
