package standin.server;

/** Uploads: keeps the bytes and serves them back from this server. */
final class MediaApi {
    private final Store store;

    private MediaApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        MediaApi m = new MediaApi(s.store);
        s.route("/web/upload-image", m::uploadImage);
        s.routePrefix("/media/", m::serve);
    }

    /** Multipart {imgs (one or more files), accountId, accessToken} -> awsUrl[] (one URL per file). */
    Reply uploadImage(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Json.Arr urls = Json.arr();
        for (Upload u : r.files) {
            if (u.field.equals("imgs") || u.field.startsWith("imgs[")) {
                urls.add(r.url("/media/" + store.addMedia(u.bytes, a.id).name));
            }
        }
        if (urls.size() == 0) return Reply.json(Api.fail(Api.ERR_PARAMS, "Tidak ada gambar"));
        return Reply.json(Api.ok().put("awsUrl", urls));
    }

    /** GET /media/{name} */
    Reply serve(Req r) {
        Media m = store.media.get(r.path.substring("/media/".length()));
        if (m == null) return Reply.text(404, "not found");
        return Reply.bytes(m.contentType, m.bytes);
    }
}
