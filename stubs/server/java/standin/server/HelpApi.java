package standin.server;

import static standin.server.MoneyApi.V2;

/**
 * Help-request area (SiapBantu): help categories, offering or asking for help, the user's active
 * help, help received and its rating.
 */
final class HelpApi {
    /** Longest description accepted, as error 401 tells the app. */
    static final int MAX_DESCRIPTION = 500;

    private final Store store;
    private final MoneyState st;

    private HelpApi(Store store, MoneyState st) {
        this.store = store;
        this.st = st;
    }

    static void register(StandInServer s, MoneyState st) {
        HelpApi h = new HelpApi(s.store, st);
        s.route(V2 + "kategori_bantuan.get", h::categories);
        s.route(V2 + "bantuan_aktif.get", h::active);
        s.route(V2 + "bantuan.add", r -> h.save(r, null));
        s.route(V2 + "bantuan.update", r -> h.save(r, r.str("itemId")));
        s.route(V2 + "bantuan_histori_diterima.get", h::received);
        s.route(V2 + "bantuan_rating", h::rate);
    }

    /** {data: [{id, nama_ind, nama_eng}]} */
    Reply categories(Req r) {
        if (store.auth(r) == null) return Api.notAuthorized();
        Json.Arr data = Json.arr();
        for (String[] c : st.helpCategories) data.add(Json.obj().put("id", c[0]).put("nama_ind", c[1]).put("nama_eng", c[2]));
        return Reply.json(Api.ok().put("data", data));
    }

    String[] category(String id) {
        for (String[] c : st.helpCategories) {
            if (c[0].equals(id)) return c;
        }
        return null;
    }

    /** A help as HelpRequest and the edit forms read it. */
    Json.Obj help(MoneyState.Help h) {
        String[] c = category(h.categoryId);
        Account owner = store.account(h.ownerId);
        Group g = store.groups.get(h.groupId);
        int count = 0, rated = 0, stars = 0;
        for (MoneyState.HelpTx t : st.helpTxs.values()) {
            if (t.helpId.equals(h.id)) count++;
            MoneyState.Help of = st.helps.get(t.helpId);
            if (of != null && of.ownerId == h.ownerId && !t.rating.equals("0")) {
                rated++;
                stars += Integer.parseInt(t.rating);
            }
        }
        return Json.obj().put("id_bantuan", h.id).put("id_kategori_bantuan", h.categoryId)
                .put("nama_ind", c == null ? "" : c[1]).put("nama_eng", c == null ? "" : c[2])
                .put("deskripsi", h.description).put("user_id", String.valueOf(h.ownerId)).put("status", state(st, h))
                .put("tanggal_bantuan", h.date).put("jumlah_transaksi", String.valueOf(count))
                .put("fullname", owner == null ? "" : owner.fullname).put("lowPhotoUrl", owner == null ? "" : owner.photoUrl)
                .put("sex", owner == null ? "1" : String.valueOf(owner.sex)).put("phone_pembuat", h.phone)
                .put("id_komunitas", String.valueOf(h.groupId)).put("nama_komunitas", g == null ? "" : g.fullname)
                .put("mode_bantuan", h.mode).put("status_transaksi", "-1").put("lat", h.lat).put("lng", h.lng)
                .put("rating", String.valueOf(rated == 0 ? 0 : Math.round((float) stars / rated)));
    }

    /** The help's state as the screens read it: 0 open, 1 someone asks for it, 2 under way, 3 closed. */
    static String state(MoneyState st, MoneyState.Help h) {
        if (!h.status.equals("1")) return "3";
        String s = "0";
        for (MoneyState.HelpTx t : st.helpTxs.values()) {
            if (!t.helpId.equals(h.id)) continue;
            if (t.status.equals("1")) return "2";
            if (t.status.equals("0")) s = "1";
        }
        return s;
    }

    /** A help row with one of its open transactions: the other party, where it stands, and the viewer's unread messages in its chat. */
    Json.Obj withTx(Json.Obj row, MoneyState.HelpTx t, Account viewer) {
        Account p = store.account(t.receiverId);
        row.put("jumlah_msg", String.valueOf(unread(st.helps.get(t.helpId), t, viewer)));
        return row.put("id_transaksi", t.id).put("status_transaksi", t.status).put("id_pengguna", String.valueOf(t.receiverId))
                .put("nama_pengguna", p == null ? "" : p.fullname).put("fullname_pengguna", p == null ? "" : p.fullname)
                .put("photo_pengguna", p == null ? "" : p.photoUrl).put("sex_pengguna", p == null ? "1" : String.valueOf(p.sex));
    }

    /** The other party's messages the viewer has not read in the help's chat (the personal chat of the transaction's two parties). */
    int unread(MoneyState.Help h, MoneyState.HelpTx t, Account viewer) {
        long other = h.ownerId == viewer.id ? t.receiverId : h.ownerId;
        FeedChatState fc = FeedChatState.of(store);
        SocialState.Chat c = SocialState.of(store).findPersonalChat(viewer.id, other);
        if (c == null) return 0;
        int n = 0;
        for (SocialState.Msg m : c.messages) {
            if (m.fromUserId == other && m.id > fc.readUpTo(c.id, viewer.id) && !fc.removed.contains(m.id)) n++;
        }
        return n;
    }

    /**
     * {data_bantuan_aktif: the user's latest active offer (mode 1) with the one it helps or who asks for it,
     * minta_bantuan: its latest active request (mode 2), data_bantuan: active helps of others (with the
     * user's open transaction on one; one under way with somebody else left out), and the user's own
     * help once per open transaction on it (to accept it, or to chat); data_bantuan only of the category
     * kategori_bantuan when it is sent and not "0"}.
     */
    Reply active(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.Help mine = null, asking = null;
        MoneyState.HelpTx mineTx = null;
        Json.Arr others = Json.arr();
        String category = r.str("kategori_bantuan");
        for (MoneyState.Help h : st.helps.values()) {
            if (!h.status.equals("1")) continue;
            boolean listed = category.isEmpty() || category.equals("0") || category.equals(h.categoryId);
            MoneyState.HelpTx asked = null, party = null;
            for (MoneyState.HelpTx t : st.helpTxs.values()) {
                if (!t.helpId.equals(h.id) || !(t.status.equals("0") || t.status.equals("1"))) continue;
                if (h.ownerId == a.id) {
                    if (listed) others.add(withTx(help(h), t, a));
                    if (party == null || t.status.equals("1")) party = t; // the one under way, else the first to ask
                } else if (t.receiverId == a.id) asked = t;
            }
            if (h.ownerId == a.id) {
                if (h.mode.equals("2")) asking = h;
                else {
                    mine = h;
                    mineTx = party;
                }
            } else if (listed && (asked != null || (!far(r, h) && !state(st, h).equals("2")))) {
                others.add(asked == null ? help(h) : withTx(help(h), asked, a));
            }
        }
        // Both sections are always there (SiapBantu, TransaksiFragment read them unchecked); their
        // own "error" tells whether the user has an active help / an active request for help.
        Json.Obj o = Api.ok().put("data_bantuan", others)
                .put("data_bantuan_aktif", mine != null ? (mineTx == null ? help(mine) : withTx(help(mine), mineTx, a)).put("error", false)
                        : Json.obj().put("error", true))
                .put("minta_bantuan", asking != null ? help(asking).put("error", false) : Json.obj().put("error", true));
        if (mine == null && asking == null) o.put("error", others.size() == 0);
        return Reply.json(o);
    }

    /** The help is placed beyond the map screens' reach from the lat/lng sent (no position sent: not far). */
    static boolean far(Req r, MoneyState.Help h) {
        try {
            double lat = Double.parseDouble(r.str("lat")), lng = Double.parseDouble(r.str("lng"));
            if (lat == 0 && lng == 0) return false;
            return CommunityApi.km(lat, lng, Double.parseDouble(h.lat), Double.parseDouble(h.lng)) > CommunityApi.RADIUS_KM;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** bantuan.add / bantuan.update {jenis_bantuan, deskripsi, phone, lat, lng, groupId[, mode][, itemId]} */
    Reply save(Req r, String id) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        if (category(r.str("jenis_bantuan")) == null) return Reply.json(Api.fail(Api.ERR_PARAMS, "Kategori belum dipilih"));
        if (r.str("phone").length() < 9) return Reply.json(Api.fail(Api.ERR_PARAMS, "Nomor telepon harus diisi dengan benar"));
        if (r.str("deskripsi").isEmpty()) return Reply.json(Api.fail(Api.ERR_PARAMS, "Deskripsi wajib diisi"));
        if (r.str("deskripsi").length() > MAX_DESCRIPTION) {
            return Reply.json(Api.fail(401, "Deskripsi terlalu panjang").put("max_length", MAX_DESCRIPTION));
        }
        MoneyState.Help h;
        if (id == null) {
            h = new MoneyState.Help();
            h.id = st.newId();
            h.ownerId = a.id;
            h.date = MoneyState.now();
            h.mode = r.str("mode").equals("2") ? "2" : "1";
            st.helps.put(h.id, h);
        } else {
            h = st.helps.get(id);
            if (h == null) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Bantuan tidak ditemukan"));
            if (h.ownerId != a.id) return Reply.json(Api.fail(403, "Hanya pembuat yang dapat mengubah bantuan"));
        }
        h.categoryId = r.str("jenis_bantuan");
        h.description = r.str("deskripsi");
        h.phone = r.str("phone");
        h.lat = r.str("lat");
        h.lng = r.str("lng");
        h.groupId = r.number("groupId", 0);
        return Reply.json(Api.ok().put("response", id == null ? "Bantuan berhasil dibuat" : "Bantuan berhasil diperbarui")
                .put("id_bantuan", h.id));
    }

    /**
     * {itemId: cursor, 0 = first page}: {itemId: the page's last transaction id, data_bantuan: [HelpRequest]} of the
     * help the user received that has ended (cancelled or finished), newest first, 20 a page.
     */
    Reply received(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        java.util.List<MoneyState.HelpTx> ended = new java.util.ArrayList<>();
        for (MoneyState.HelpTx t : st.helpTxs.values()) {
            if (t.receiverId == a.id && st.helps.containsKey(t.helpId) && (t.status.equals("2") || t.status.equals("3"))) ended.add(t);
        }
        Json.Arr data = Json.arr();
        long last = 0;
        for (MoneyState.HelpTx t : CommerceApi.page(ended, r.number("itemId", 0), t -> t.id)) {
            MoneyState.Help h = st.helps.get(t.helpId);
            last = Long.parseLong(t.id);
            Account receiver = store.account(t.receiverId);
            data.add(help(h).put("id_transaksi", t.id).put("status_transaksi", t.status)
                    .put("jumlah_rating", t.rating).put("rating", t.rating).put("comment_rate", t.comment)
                    .put("id_pengguna", String.valueOf(t.receiverId))
                    .put("fullname_pengguna", receiver == null ? "" : receiver.fullname)
                    .put("nama_pengguna", receiver == null ? "" : receiver.username)
                    .put("sex_pengguna", receiver == null ? "1" : String.valueOf(receiver.sex)));
        }
        if (data.size() == 0) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Belum ada bantuan diterima"));
        return Reply.json(Api.ok().put("itemId", last).put("data_bantuan", data));
    }

    /** {itemId: transaction id, rating 1-5, comment}: the receiver rates a finished help once. */
    Reply rate(Req r) {
        Account a = store.auth(r);
        if (a == null) return Api.notAuthorized();
        MoneyState.HelpTx t = st.helpTxs.get(r.str("itemId"));
        if (t == null || t.receiverId != a.id) return Reply.json(Api.fail(Api.ERR_NOT_FOUND, "Transaksi tidak ditemukan"));
        int rating = r.integer("rating", 0);
        if (rating < 1 || rating > 5) return Reply.json(Api.fail(Api.ERR_PARAMS, "Pilih bintang 1 sampai 5"));
        if (!t.status.equals("3")) return Reply.json(Api.fail(Api.ERR_PARAMS, "Hanya bantuan yang sudah selesai yang dapat dinilai"));
        if (!t.rating.equals("0")) return Reply.json(Api.fail(Api.ERR_PARAMS, "Bantuan sudah dinilai"));
        t.rating = String.valueOf(rating);
        t.comment = r.str("comment");
        if (st.helps.containsKey(t.helpId)) Notices.send(store, st.helps.get(t.helpId).ownerId, a, 33, t.helpId);
        return Reply.json(Api.ok().put("response", "Terima kasih atas penilaianmu"));
    }
}
