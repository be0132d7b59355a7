package standin.server;

import java.util.ArrayList;
import java.util.List;

/**
 * What the post screens still ask for beyond the social area: a photo or video item opened on its
 * own with its likes and comments (the items of {@link SocialState} that carry a picture or a
 * video), a campaign update's photo upload, the edit of a community post by the upload job, the
 * posts removed since the home feed was cached, and whether a seller has an address.
 */
final class PostExtrasApi {
    static final String V2 = "/api/v2/method/";
    static final String WEB = "/api/web/method/";

    private final Store store;
    private final SocialState social;
    private final MoneyState money;
    private final CommunityAdminApi rows;

    private PostExtrasApi(Store store) {
        this.store = store;
        this.social = SocialState.of(store);
        this.money = MoneyState.of(store);
        this.rows = new CommunityAdminApi(store);
    }

    static void register(StandInServer s) {
        PostExtrasApi a = new PostExtrasApi(s.store);
        s.route(V2 + "images.get", r -> a.mediaItem(r, false));
        s.route(V2 + "videoItem.get", r -> a.mediaItem(r, true));
        s.route(V2 + "images.like", a::like);
        s.route(V2 + "video.like", a::like);
        s.route(V2 + "images.comment", a::comment);
        s.route(V2 + "video.comment", a::comment);
        s.route(V2 + "items.uploadImg", a::uploadImage);
        s.route(V2 + "items.update_post_komunitas", a::updateCommunityPost);
        s.route(V2 + "feeds_removed.get", a::removedPosts);
        s.route(WEB + "account.cekAlamatPenjual", a::addressCount);
    }

    private static Reply fail(int code, String text) {
        return Reply.json(Api.fail(code, text));
    }

    private boolean sees(SocialState.Item i, Account a) {
        return social.sees(i, a, true);
    }

    /** {itemId}: a photo (model.ImageItem fields) or video (model.VideoItem) item with its comments. */
    Reply mediaItem(Req r, boolean video) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        SocialState.Item i = social.items.get(r.number("itemId", 0));
        if (i == null || !sees(i, a) || (video ? i.videoUrl.isEmpty() : i.imgUrl.isEmpty())) {
            return fail(Api.ERR_NOT_FOUND, video ? "Video tidak ditemukan" : "Foto tidak ditemukan");
        }
        Account author = store.account(i.fromUserId);
        String photo = author == null ? "" : author.photoUrl;
        Json.Obj item = Json.obj().put("id", i.id).put("fromUserId", i.fromUserId)
                .put("fromUserFullname", author == null ? "" : author.fullname)
                .put("fromUserUsername", author == null ? "" : author.username)
                .put("fromUserPhoto", photo).put("fromUserPhotoUrl", photo).put("fromUserVerify", 0)
                .put("imgUrl", i.imgUrl).put("images", !i.imgUrlJson.isEmpty() ? i.imgUrlJson : i.imgUrl.isEmpty() ? "[]" : Json.arr().add(i.imgUrl).toString())
                .put("videoUrl", i.videoUrl).put("comment", i.post).put("post", i.post).put("timeAgo", FeedChatApi.ago(i.createAt))
                .put("city", i.city).put("country", i.country).put("accessMode", i.accessMode).put("allowComments", 1)
                .put("likesCount", i.likes.size()).put("myLike", i.likes.contains(a.id));
        Json.Arr comments = Json.arr();
        for (SocialState.Comment c : i.comments) comments.add(rows.comment(c));
        return Reply.json(Api.ok().put("itemId", i.id).put("items", Json.arr().add(item))
                .put("comments", Json.obj().put("commentId", 0).put("comments", comments)));
    }

    /** {itemId}: like or unlike the photo or video. */
    Reply like(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        SocialState.Item i = social.items.get(r.number("itemId", 0));
        if (i == null || !sees(i, a)) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
        if (!i.likes.remove(a.id)) i.likes.add(a.id);
        Notices.liked(store, i, a, true);
        return Reply.json(Api.ok().put("itemId", i.id).put("likesCount", i.likes.size()).put("myLike", i.likes.contains(a.id)));
    }

    /** {itemId, commentText, replyToUserId}: a comment on the photo or video. */
    Reply comment(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        SocialState.Item i = social.items.get(r.number("itemId", 0));
        if (i == null || !sees(i, a)) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
        if (r.str("commentText").trim().isEmpty()) return fail(Api.ERR_PARAMS, "Komentar kosong");
        SocialState.Comment c = new SocialState.Comment();
        c.id = social.newId();
        c.fromUserId = a.id;
        c.replyToUserId = r.number("replyToUserId", 0);
        c.text = r.str("commentText");
        c.createAt = System.currentTimeMillis() / 1000;
        i.comments.add(c);
        Notices.commented(store, i, c, a, true);
        return Reply.json(Api.ok().put("comment", rows.comment(c)));
    }

    /** Multipart {uploaded_file}: a photo for a campaign update; answers its address as imgUrl. */
    Reply uploadImage(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Upload u = r.file("uploaded_file");
        if (u == null || u.bytes.length == 0) return fail(Api.ERR_PARAMS, "Foto belum dipilih");
        Media m = store.addMedia(u.bytes, a.id);
        return Reply.json(Api.ok().put("imgUrl", r.url("/media/" + m.name)));
    }

    /** {postId, postText, postImg, groupId, ...}: the upload job saves an edit of a community post. */
    Reply updateCommunityPost(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        SocialState.Item i = social.items.get(r.number("postId", 0));
        if (i == null || i.removed) return fail(Api.ERR_NOT_FOUND, "Kiriman tidak ditemukan");
        if (i.fromUserId != a.id) return fail(Api.ERR_PARAMS, "Hanya penulis yang dapat mengubah");
        i.post = r.str("postText");
        String img = r.str("postImg").replaceAll("^\\[\\s*\"?", "").replaceAll("\"?\\s*(,.*)?\\]$", "").replace("\\/", "/");
        if (r.has("postImg")) i.imgUrl = img;
        if (r.has("postImg")) i.imgUrlJson = ItemApi.images(r.str("postImg"));
        if (r.has("postCity")) ItemApi.place(i, r);
        if (r.has("postMode")) i.accessMode = r.integer("postMode", i.accessMode);
        return Reply.json(Api.ok().put("post", rows.post(i, a)));
    }

    /** The ids of posts removed (the home feed drops them from its cache). */
    Reply removedPosts(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        Json.Arr ids = Json.arr();
        List<Long> removed = new ArrayList<>();
        for (SocialState.Item i : social.items.values()) if (i.removed) removed.add(i.id);
        for (long id : removed) ids.add(id);
        return Reply.json(Api.ok().put("items", ids));
    }

    /** {profileId}: how many addresses the seller has (with one, a buyer can buy now; else cash on delivery). */
    Reply addressCount(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        long seller = r.number("profileId", 0);
        int n = 0;
        for (MoneyState.Address x : money.addresses.values()) if (x.accountId == seller) n++;
        return Reply.json(Api.ok().put("count_alamat", n));
    }
}
