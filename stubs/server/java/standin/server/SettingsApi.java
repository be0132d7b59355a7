package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Account verification (personal and community), a community's admins, theme colour and banners.
 * Its state is {@link State}: {@code SettingsApi.State.of(server.store)}.
 */
public final class SettingsApi {
    static final String V2 = "/api/v2/method/";

    /** What this area holds while the server runs, next to the shared {@link Store}. */
    public static final class State {
        private static final Map<Store, State> STATES = new WeakHashMap<>();

        public static synchronized State of(Store store) {
            State s = STATES.get(store);
            if (s == null) {
                s = new State();
                STATES.put(store, s);
            }
            return s;
        }

        /** Account id -> the personal verification it sent (field name -> value). */
        public final Map<Long, Map<String, String>> personalVerifications = new LinkedHashMap<>();
        /** Group id -> the community verification its owner sent. */
        public final Map<Long, Map<String, String>> groupVerifications = new LinkedHashMap<>();
        /** Group id -> ids of its admins besides the leader (at most two). */
        public final Map<Long, Set<Long>> admins = new LinkedHashMap<>();
        /** Group id -> theme colour such as "#ffe53935". */
        public final Map<Long, String> colors = new LinkedHashMap<>();
        public final List<Banner> banners = new ArrayList<>();
        long nextBanner = 1;

        public Set<Long> adminsOf(long groupId) {
            return admins.computeIfAbsent(groupId, k -> new LinkedHashSet<>());
        }
    }

    public static final class Banner {
        public long id;
        public long groupId;
        public String caption = "", information = "", image = "", descImage = "", url = "";
        public String publish = "0", kategori = "0";
    }

    static final int MAX_ADMINS = 2;

    private final Store store;
    private final State state;

    private SettingsApi(Store store) {
        this.store = store;
        this.state = State.of(store);
    }

    static void register(StandInServer s) {
        SettingsApi a = new SettingsApi(s.store);
        s.route(V2 + "account.uploadImgVerify", a::uploadImages);
        s.route(V2 + "account.getVerify", a::personalVerify);
        s.route(V2 + "group.getVerify", a::groupVerify);
        s.route(V2 + "account.getInfoVerify", a::verifyInfo);
        s.route(V2 + "group.listadminFollower", a::listAdmins);
        s.route(V2 + "group.searchadminFollower", a::searchFollowers);
        s.route(V2 + "group.setadminFollower", a::setAdmin);
        s.route(V2 + "group.setcolor", a::setColor);
        s.route(V2 + "banner.uploadImg", a::uploadBanner);
        s.route(V2 + "bannerkomunitas.new", r -> a.saveBanner(r, false));
        s.route(V2 + "bannerkomunitas.update", r -> a.saveBanner(r, true));
        s.route(V2 + "groupbanner.getBanner", a::banners);
    }

    /** The leader (author) or one of the admins of the group. */
    private boolean manages(Group g, Account a) {
        return g.manages(store, a.id);
    }

    private String mediaUrl(Req r, Upload u, Account a) {
        return u == null ? "" : r.url("/media/" + store.addMedia(u.bytes, a.id).name);
    }

    // ---- verification

    /** Multipart: uploaded_file (selfie), uploaded_file2 (ID card), optional uploaded_file3 (document). */
    Reply uploadImages(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        if (r.file("uploaded_file") == null || r.file("uploaded_file2") == null) {
            return Reply.json(Api.fail(Api.ERR_PARAMS, "Foto diri dan foto kartu identitas wajib diunggah"));
        }
        Json.Obj o = Api.ok()
                .put("foto_diri", mediaUrl(r, r.file("uploaded_file"), a))
                .put("foto_identitas", mediaUrl(r, r.file("uploaded_file2"), a));
        if (r.file("uploaded_file3") != null) o.put("file_komunitas", mediaUrl(r, r.file("uploaded_file3"), a));
        return Reply.json(o);
    }

    private static Map<String, String> fields(Req r, String... names) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String n : names) m.put(n, r.str(n));
        return m;
    }

    Reply personalVerify(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Map<String, String> f = fields(r, "nama", "no_identitas", "alamat", "tmpt_lahir", "tgl",
                "status_identitas", "gender", "foto_diri", "foto_identitas");
        if (f.get("nama").isEmpty() || f.get("no_identitas").isEmpty() || f.get("foto_diri").isEmpty()
                || f.get("foto_identitas").isEmpty()) {
            return Reply.json(Api.fail(Api.ERR_PARAMS, "Data verifikasi belum lengkap"));
        }
        state.personalVerifications.put(a.id, f);
        return Reply.json(Api.ok().put("response", "Data verifikasi terkirim dan sedang ditinjau"));
    }

    Reply groupVerify(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("groupId", -1));
        if (g == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan"));
        if (g.authorId != a.id) return Reply.json(Api.fail(403, "Hanya pemilik komunitas yang dapat mengajukan verifikasi"));
        Map<String, String> f = fields(r, "nama", "no_identitas", "alamat", "nomor_hp", "tgl", "foto_diri",
                "foto_identitas", "file_verifikasi");
        if (f.get("nama").isEmpty() || f.get("foto_diri").isEmpty() || f.get("foto_identitas").isEmpty()) {
            return Reply.json(Api.fail(Api.ERR_PARAMS, "Data verifikasi belum lengkap"));
        }
        state.groupVerifications.put(g.id, f);
        return Reply.json(Api.ok().put("response", "Pengajuan verifikasi komunitas terkirim"));
    }

    /** With a groupId, the community's verification (for its managers); else the caller's own. */
    Reply verifyInfo(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Map<String, String> f;
        long groupId = r.number("groupId", -1);
        if (groupId > 0) {
            Group g = store.groups.get(groupId);
            if (g == null || !manages(g, a)) return Reply.json(Api.fail(403, "Bukan pengurus komunitas ini"));
            f = state.groupVerifications.get(groupId);
        } else {
            f = state.personalVerifications.get(a.id);
        }
        Json.Arr user = Json.arr();
        if (f != null) {
            Json.Obj o = Json.obj();
            for (Map.Entry<String, String> e : f.entrySet()) {
                o.put(e.getKey(), e.getKey().equals("gender") ? (Object) Integer.parseInt(e.getValue().isEmpty() ? "0" : e.getValue()) : e.getValue());
            }
            user.add(o);
        }
        return Reply.json(Api.ok().put("user", user));
    }

    // ---- admins

    private Json.Obj person(Account p) {
        return Json.obj().put("id", String.valueOf(p.id)).put("fullname", p.fullname)
                .put("username", p.username).put("count_friend", String.valueOf(SocialState.of(store).friendsOf(p.id).size())).put("sex", p.sex)
                .put("lowPhotoUrl", p.photoUrl).put("originPhotoUrl", p.photoUrl);
    }

    /** data = the leader and the admins; jumlahadmin = the admins besides the leader. */
    Reply listAdmins(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("communityId", -1));
        if (g == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan"));
        Json.Arr data = Json.arr();
        Account leader = store.account(g.authorId);
        if (leader != null) data.add(person(leader));
        for (long id : state.adminsOf(g.id)) {
            Account p = store.account(id);
            if (p != null) data.add(person(p));
        }
        return Reply.json(Api.ok().put("jumlahadmin", state.adminsOf(g.id).size()).put("data", data));
    }

    /** Members of the group, not yet leader or admin, whose name or username holds the query. */
    Reply searchFollowers(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("communityId", -1));
        if (g == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan"));
        String q = r.str("query").toLowerCase(Locale.ROOT);
        Json.Arr data = Json.arr();
        for (long id : g.followers) {
            Account p = store.account(id);
            if (p == null || id == g.authorId || state.adminsOf(g.id).contains(id)) continue;
            if (p.fullname.toLowerCase(Locale.ROOT).contains(q) || p.username.toLowerCase(Locale.ROOT).contains(q)) {
                data.add(person(p));
            }
        }
        return Reply.json(Api.ok().put("data", data));
    }

    /** aktif=1 makes a member an admin, aktif=0 takes it back; only the leader may. */
    Reply setAdmin(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("communityId", -1));
        if (g == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan"));
        if (g.authorId != a.id) return Reply.json(Api.fail(403, "Hanya ketua yang dapat mengatur admin"));
        long follower = r.number("followerId", -1);
        Set<Long> admins = state.adminsOf(g.id);
        if (r.str("aktif").equals("1")) {
            if (!g.followers.contains(follower) || follower == g.authorId) {
                return Reply.json(Api.fail(Api.ERR_PARAMS, "Bukan anggota komunitas ini"));
            }
            if (!admins.contains(follower) && admins.size() >= MAX_ADMINS) {
                return Reply.json(Api.fail(Api.ERR_PARAMS, "Admin sudah " + MAX_ADMINS + " orang"));
            }
            admins.add(follower);
        } else {
            if (!admins.remove(follower)) return Reply.json(Api.fail(Api.ERR_PARAMS, "Bukan admin komunitas ini"));
        }
        return Reply.json(Api.ok().put("jumlahadmin", admins.size()));
    }

    // ---- theme

    Reply setColor(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("groupId", -1));
        if (g == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan"));
        if (!manages(g, a)) return Reply.json(Api.fail(403, "Bukan pengurus komunitas ini"));
        String color = r.str("color").toLowerCase(Locale.ROOT);
        if (!color.matches("#[0-9a-f]{6,8}")) return Reply.json(Api.fail(Api.ERR_PARAMS, "Warna tidak dikenal"));
        state.colors.put(g.id, color);
        return Reply.json(Api.ok().put("response", "Tema disimpan").put("color", color));
    }

    // ---- banners

    /** Multipart: uploaded_file (banner), optional uploaded_file_desc (description picture). */
    Reply uploadBanner(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        if (r.file("uploaded_file") == null && r.file("uploaded_file_desc") == null) {
            return Reply.json(Api.fail(Api.ERR_PARAMS, "Tidak ada gambar"));
        }
        return Reply.json(Api.ok().put("banner", mediaUrl(r, r.file("uploaded_file"), a))
                .put("banner_desc", mediaUrl(r, r.file("uploaded_file_desc"), a)));
    }

    Reply saveBanner(Req r, boolean update) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        Group g = store.groups.get(r.number("community_id", -1));
        if (g == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Komunitas tidak ditemukan"));
        if (!manages(g, a)) return Reply.json(Api.fail(403, "Bukan pengurus komunitas ini"));
        Banner b = null;
        if (update) {
            long id = r.number("banner_id", -1);
            for (Banner x : state.banners) if (x.id == id && x.groupId == g.id) b = x;
            if (b == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Banner tidak ditemukan"));
        } else {
            if (r.str("banner").isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Gambar banner wajib ada"));
            b = new Banner();
            b.id = state.nextBanner++;
            b.groupId = g.id;
        }
        if (r.has("banner_caption")) b.caption = r.str("banner_caption");
        if (r.has("banner_information")) b.information = r.str("banner_information");
        if (r.has("banner")) b.image = r.str("banner");
        if (r.has("banner_desc")) b.descImage = r.str("banner_desc");
        if (r.has("banner_url")) b.url = r.str("banner_url");
        if (r.has("banner_publish")) b.publish = r.str("banner_publish");
        if (r.has("banner_kategori")) b.kategori = r.str("banner_kategori");
        if (!update) state.banners.add(b);
        return Reply.json(Api.ok().put("response", update ? "Banner diperbarui" : "Banner ditambahkan").put("banner_id", b.id));
    }

    Reply banners(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        long groupId = r.number("groupId", -1);
        Json.Arr list = Json.arr();
        for (Banner b : state.banners) {
            if (b.groupId != groupId) continue;
            list.add(Json.obj().put("banner_id", String.valueOf(b.id)).put("banner_img_url", b.image)
                    .put("banner_img_desc_url", b.descImage).put("banner_caption", b.caption)
                    .put("banner_information", b.information));
        }
        return Reply.json(Api.ok().put("banner", list));
    }
}
