package standin.server;

/** Profile area: profile.get and the photo/cover URLs. */
final class ProfileApi {
    private final Store store;

    private ProfileApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        ProfileApi p = new ProfileApi(s.store);
        s.route("/api/node/method/profile.get", p::get);
        s.route("/api/v2/method/profile.uploadPhoto", r -> p.image(r, true));
        s.route("/api/v2/method/profile.uploadCover", r -> p.image(r, false));
    }

    /** The account's interests as AccountSettingsFragment reads them. */
    static Json.Arr minat(Store store, Account a) {
        Json.Arr list = Json.arr();
        for (String id : a.minat) {
            Category c = store.category(id);
            if (c == null) continue;
            list.add(Json.obj().put("minat_kategori_id", c.id)
                    .put("kategori_caption", c.captionIn)
                    .put("kategori_caption_en", c.captionEn));
        }
        return list;
    }

    /** Puts the profile fields (flat, as profile.get and saveSettings answer) into obj. */
    static Json.Obj profile(Store store, Account a, Json.Obj obj) {
        return obj.put("id", a.id)
                .put("username", a.username)
                .put("fullname", a.fullname)
                .put("email", a.email)
                .put("phone", a.phone)
                .put("location", a.location)
                .put("fb_page", a.fbPage)
                .put("instagram_page", a.instagramPage)
                .put("status", a.bio)
                .put("sex", a.sex)
                .put("year", a.year)
                .put("month", a.month)
                .put("day", a.day)
                .put("show_map", a.showMap)
                .put("minat", minat(store, a))
                .put("photoUrl", a.photoUrl)
                .put("lowPhotoUrl", a.photoUrl)
                .put("normalPhotoUrl", a.photoUrl)
                .put("bigPhotoUrl", a.photoUrl)
                .put("coverUrl", a.coverUrl)
                .put("state", a.state())
                .put("verify", a.verified ? 1 : 0)
                .put("balance", MoneyState.of(store).balance(a.id))
                .put("friendsCount", SocialState.of(store).friendsOf(a.id).size())
                .put("jumlah_komunitas", store.groupsOf(a).size())
                .put("language", a.language);
    }

    /** {auth, profileId} */
    Reply get(Req r) {
        Account me = store.auth(r);
        if (me == null) return Api.notAuthorized();
        Account a = store.account(r.number("profileId", 0));
        if (a == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Profil tidak ditemukan"));
        return Reply.json(profile(store, a, Api.ok())
                .put("follow", SocialState.of(store).followingOf(me.id).contains(a.id))
                .put("accountType", store.accountType(a)));
    }

    /**
     * {auth, imageUrl}: sets the photo (or cover) URL. A multipart request with an "imgs" file
     * (PengaturanProfileActivity posts some files here directly) stores the file first; the reply
     * then also carries awsUrl[0] as /web/upload-image does.
     */
    Reply image(Req r, boolean photo) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Json.Obj reply = Api.ok();
        String url = r.str("imageUrl");
        Upload file = r.file("imgs");
        if (file != null) {
            url = r.url("/media/" + store.addMedia(file.bytes, a.id).name);
            reply.put("awsUrl", Json.arr().add(url));
        }
        if (url.isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "imageUrl kosong"));
        if (photo) {
            a.photoUrl = url;
            reply.put("photoUrl", url).put("lowPhotoUrl", url).put("normalPhotoUrl", url).put("bigPhotoUrl", url);
        } else {
            a.coverUrl = url;
            reply.put("coverUrl", url);
        }
        return Reply.json(reply);
    }
}
